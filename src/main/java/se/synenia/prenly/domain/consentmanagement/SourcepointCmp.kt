/*
 * Sourcepoint variant of Cmp: hands the feature mapping and version hash to the base class and
 * keeps its own settings.
 */
package se.synenia.prenly.domain.consentmanagement

class SourcepointCmp(
    featureByPurpose: FeatureByPurpose,
    versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash) {

    /**
     * purposeIds maps each Purpose to a list of string IDs.
     */
    data class Config(
        val accountId: Int,
        val propertyId: Int,
        val propertyName: String,
        val privacyManagerId: String,
        val purposeIds: Map<Purpose, List<String>>,
    )
}
