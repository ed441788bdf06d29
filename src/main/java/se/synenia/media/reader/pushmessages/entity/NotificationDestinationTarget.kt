/*
 * Describes where a push notification leads: a deep link, or a custom tab pairing a base URI with
 * a go-to URI, each exposing its target as uri. JSON decoding goes through
 * NotificationDestinationTargetSerializer, which picks the variant by key.
 */
package se.synenia.media.reader.pushmessages.entity

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = NotificationDestinationTargetSerializer::class)
internal sealed interface NotificationDestinationTarget {
    @Suppress("PropertyName")
    @Serializable
    data class Deeplink(
        @SerialName(NAME_DEEPLINK_URL)
        @Serializable(with = UriSerializer::class)
        override val uri: Uri,
    ) : NotificationDestinationTarget {
        companion object {
            const val NAME_DEEPLINK_URL: String = "deeplink_url"
        }
    }

    @Serializable
    data class CustomTab(
        @SerialName(NAME_CUSTOM_TAB)
        private val data: Data,
    ) : NotificationDestinationTarget {
        val baseUri get() = data.baseUri
        /**
         * Callers get the go-to URI, not the base URI, as the target.
         */
        override val uri get() = data.goToUri

        @Serializable
        data class Data(
            @Serializable(with = UriSerializer::class)
            @SerialName("base_url")
            val baseUri: Uri,
            @Serializable(with = UriSerializer::class)
            @SerialName("goto_url")
            val goToUri: Uri,
        ) {
            init {
                // A failed require throws IllegalArgumentException from the constructor, during
                // decoding too; a relative path such as /news fails here.
                require(goToUri.isAbsolute) { "Custom tab URI should be absolute. URI: '$goToUri'" }
                val baseHost = baseUri.host
                val gotoHost = goToUri.host
                require(baseHost == gotoHost) { "Base '$baseUri' and goTo '$goToUri' URLs don't have the same FQDN" }
            }
        }

        companion object {
            const val NAME_CUSTOM_TAB: String = "custom_tab"
        }
    }

    val uri: Uri
}
