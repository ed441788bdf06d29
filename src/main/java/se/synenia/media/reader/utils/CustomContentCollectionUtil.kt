package se.synenia.media.reader.utils

import android.content.Context
import java.io.IOException
import java.net.URL
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.prenly.domain.model.CustomContent
import unnamed.CustomStringsManager

/**
 * Util that helps with looking up different types of custom content strings.
 */
object CustomContentCollectionUtil : KoinComponent {

    private val customContentRepository: CustomStringsManager by inject()

    /**
     * Returns the string for the key if it exists and isn't empty, returns the default string resource otherwise
     */
    fun getString(context: Context, key: String?, defaultValue: Int): String {
        // The resource id is resolved eagerly, even when the custom string is later found and
        // used.
        return getString(key, context.getString(defaultValue))
    }

    /**
     * Returns the string for the key if it exists and isn't empty, returns defaultValue otherwise
     */
    fun getString(key: String?, defaultValue: String): String {
        // An empty custom value counts as missing, so an empty string is never returned in place
        // of the default.
        return getString(key).takeIf { !it.isNullOrEmpty() } ?: defaultValue
    }

    /**
     * Returns the URL for the key if one is found, or the defaultValue if not or something fails
     */
    fun getUrl(key: String?, defaultValue: URL, locale: Locale): URL {
        return getUrl(key) ?: defaultValue
    }

    /**
     * Returns the URL for the key, or null if one is not found or something happens
     */
    fun getUrl(key: String?): URL? {
        // Only content typed as URL is turned into a URL; a value of another type for the same key
        // gives null rather than a URL.
        try {
            customContentRepository.findContent(key)?.let { content ->
                if (content.type == CustomContent.StringType.URL) {
                    // A value that cannot be parsed throws MalformedURLException, which is an
                    // IOException, so it is caught and null is returned.
                    return  URL(content.value)
                }
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        return null
    }

    /**
     * Returns the string for the key, or null if one is not found or something happens
     */
    fun getString(key: String?): String? {
        // Unlike getUrl, this returns the value whatever its type, and it may be empty.
        try {
            customContentRepository.findContent(key)?.let { content ->
                return content.value
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        return null
    }
}
