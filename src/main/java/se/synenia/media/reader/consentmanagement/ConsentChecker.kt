/*
 * Decides whether a feature may run, given the user's consent choices. The feature's id is looked
 * up in each purpose list of the FeatureByPurpose mapping. If any matched purpose is mandatory,
 * the answer is yes without asking the module. Otherwise the feature and its purposes go to the
 * ConsentManagementModule.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.prenly.domain.consentmanagement.Cmp.Feature
import se.synenia.prenly.domain.consentmanagement.Cmp.Purpose
import se.synenia.prenly.domain.consentmanagement.FeatureByPurpose

class ConsentChecker(
    private val featurePurposeMapping: FeatureByPurpose,
    private val consentManagementModule: ConsentManagementModule
) {

    /**
     * A feature listed under several purposes gets all of them, in the order necessary,
     * functional, marketing, analytical. A feature listed nowhere gets an empty list, so the
     * mandatory check fails and the module decides.
     */
    private fun matchFeatureToPurpose(feature: Feature): List<Purpose> {
        return mutableListOf<Purpose>().apply {
            if (feature.id in featurePurposeMapping.necessary) {
                add(Purpose.NECESSARY)
            }
            if (feature.id in featurePurposeMapping.functional) {
                add(Purpose.FUNCTIONAL)
            }
            if (feature.id in featurePurposeMapping.marketing) {
                add(Purpose.MARKETING)
            }
            if (feature.id in featurePurposeMapping.analytical) {
                add(Purpose.ANALYTICAL)
            }
        }
    }

    /**
     * Works like hasConsentForFeature but also returns an explanation string. A mandatory purpose
     * reports "necessary".
     */
    fun debugConsentForFeature(feature: Feature): Pair<Boolean, String> {
        val purposes = matchFeatureToPurpose(feature)
        if (purposes.any { it.mandatory }) {
            return Pair(true, "necessary")
        }
        return consentManagementModule.debugConsentFor(feature, purposes)
    }

    fun hasConsentForFeature(feature: Feature): Boolean {
        val purposes = matchFeatureToPurpose(feature)
        if (purposes.any { it.mandatory }) {
            return true
        }
        return consentManagementModule.hasConsentFor(feature, purposes)
    }
}
