/*
 * Holds consent choices as serializable JsBridgeOutData; SerialName maps each top-level property
 * to a snake_case JSON key, and both grant maps pair string keys with boolean flags.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserConsent(
    @SerialName("cmp")
    val module: String,

    @SerialName("prenly_purpose_grants")
    val prenlyPurposeGrants: PrenlyPurposeGrants?,

    @SerialName("tc_string")
    val tcString: String?,

    @SerialName("cmp_purpose_grants")
    val cmpPurposeGrants: Map<String, Boolean>,

    @SerialName("cmp_vendor_grants")
    val cmpVendorGrants: Map<String, Boolean>,

) : JsBridgeOutData
{
    // These three flags keep their Kotlin names as JSON keys.
    @kotlinx.serialization.Serializable
    data class PrenlyPurposeGrants(
        val functional: Boolean,
        val analytical: Boolean,
        val marketing: Boolean,
    )
}
