/*
 * Holds the media host in a process-wide volatile field, so any thread sees the latest value.
 */
package se.synenia.media.reader.net

/**
 * The host that serves media, from the app configuration's media_host. Until one is set, or when
 * the configuration gives an empty one, media come from the content server's own base URL.
 */
object SyneniaContentApi {
    @Volatile
    private var mediaHost: String? = null

    @JvmStatic
    fun getMediaHost(): String? = mediaHost

    @JvmStatic
    fun setMediaHost(host: String) {
        // An empty string clears the host. For example, setMediaHost("") makes getMediaHost()
        // return null.
        mediaHost = host.ifEmpty { null }
    }
}
