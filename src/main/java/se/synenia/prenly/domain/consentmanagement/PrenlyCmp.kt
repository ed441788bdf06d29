/*
 * Models the app's own consent setup as parcelable data: the shared feature mapping and hash, the
 * consent lifetimes, and the texts for the introduction, custom settings and each purpose. Because
 * the base fields are overridden as data-class properties, they are included in the parcel, in
 * equals and in copy.
 */
package se.synenia.prenly.domain.consentmanagement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The app's own consent dialogs; the texts come from the configuration. Parcelable, as the
 * dialogs receive it in their arguments.
 */
@Parcelize
data class PrenlyCmp(
    override val featureByPurpose: FeatureByPurpose,
    override val versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash), Parcelable {

    /**
     * Consent lifetimes are in days.
     */
    @Parcelize
    data class Config(
        val texts: PrenlyCmpTexts,
        val consentExpiresIn: Int,
        val fullyRejectedConsentExpiresIn: Int,
    ) : Parcelable {
        /**
         * Groups the dialog texts. The purposes list holds each purpose entry together with the
         * user's current toggle state.
         */
        @Parcelize
        data class PrenlyCmpTexts(
            val introduction: PrenlyCmpTextComponent,
            val customSettings: PrenlyCmpTextComponent,
            val purposes: List<PrenlyPurposes>,
        ) : Parcelable

        /**
         * A heading plus a body carried as a raw HTML string; nothing here renders it.
         */
        @Parcelize
        data class PrenlyCmpTextComponent(
            val heading: String,
            val descriptionHtml: String,
        ) : Parcelable

        /**
         * approved is the user's current choice; a mandatory purpose cannot be changed.
         */
        @Parcelize
        data class PrenlyPurposes @JvmOverloads constructor(
            val id: String,
            val heading: String,
            val descriptionHtml: String,
            val approved: Boolean = false,
            val changeable: Boolean = Purpose.byId(id)?.mandatory != true,
        ) : Parcelable
    }
}
