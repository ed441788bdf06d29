/*
 * Parses the URL once to get its host. URI throws on bad syntax, and requireNotNull throws when
 * there is no host.
 */
package se.synenia.media.reader.replica.interstitials

import java.net.URI

/**
 * A URL together with its host. Building it throws when the string is no absolute URL with a
 * host.
 */
internal data class HostAndUrl(val host: String, val url: String) {
    constructor(url: String) : this(requireNotNull(URI(url).host) { "No host in `$url`" }, url)
}
