/*
 * Wraps one JWT string as serializable JsBridgeOutData, keyed as jwt.
 */
package se.synenia.media.reader.web.model

import kotlinx.serialization.Serializable

@Serializable
data class UserDataJwt(
    val jwt: String
) : JsBridgeOutData
