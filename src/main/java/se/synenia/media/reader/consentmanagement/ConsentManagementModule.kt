/*
 * Contract that each consent-management module implements. It streams lifecycle status as an
 * Observable and answers consent questions for a feature and its purposes. It also shows intro and
 * settings dialogs on a FragmentActivity and tells whether it matches a given Cmp configuration.
 */
package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.Cmp.Feature
import se.synenia.prenly.domain.consentmanagement.Cmp.Purpose
import io.reactivex.rxjava3.core.Observable

/**
 * Interface for consent management modules.
 */
interface ConsentManagementModule {

	/**
	 * Different states during the initialization and life cycle of the CMP module.
	 */
	enum class CmpModuleStatus {
		INITIALIZED,
		CONSENTS_CHANGED,
		INVALIDATED,
		ERROR
	}

	fun subscribeForCmpStatusChanges(): Observable<CmpModuleStatus>

	fun getConsentReport(): ConsentManagementReport

	fun hasConsentFor(feature: Feature, purposes: List<Purpose>): Boolean

	fun debugConsentFor(feature: Feature, purposes: List<Purpose>): Pair<Boolean, String>

	fun shouldDisplayConsentIntroDialog(): Boolean

	fun displayCmpIntroDialog(activity: FragmentActivity)

	fun displayCmpSettingsDialog(activity: FragmentActivity)

	/**
	 * The config is nullable, so an implementation must also answer for the no-configuration case.
	 */
	fun <C : Cmp> matchesConfiguration(config: C?) : Boolean
}
