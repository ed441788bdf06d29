/*
 * Usercentrics variant of Cmp, keeping a settings ID and service IDs grouped per Feature.
 */
package se.synenia.prenly.domain.consentmanagement

class UsercentricsCmp(
    featureByPurpose: FeatureByPurpose,
    versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash) {

    data class Config(
        val settingsId: String,
        val serviceIdsByFeature: Map<Feature, List<String>>
    )
}
