/*
 * Adds the Didomi setup (API key, notice id, a purpose-id map and a feature-to-vendor-ids map) to
 * the shared consent fields, which it passes straight to Cmp.
 */
package se.synenia.prenly.domain.consentmanagement

class DidomiCmp(
    featureByPurpose: FeatureByPurpose,
    versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash) {

    /**
     * One Didomi purpose id per purpose; vendor ids are keyed by feature.
     */
    data class Config(
        val apiKey: String,
        val noticeId: String,
        val purposeIds: Map<Purpose, String>,
        val vendorIdsByFeature: Map<Feature, List<String>>,
    )
}
