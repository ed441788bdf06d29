/*
 * Helpers for media: size and existence checks on local paths, the media API base URL for a title,
 * and reading a stream into a string.
 */
package se.synenia.media.reader.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.media.reader.net.SyneniaContentApi
import se.synenia.repository.ApiConfiguration
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

object PrenlyMediaUtils : KoinComponent {
    private val apiConfiguration: ApiConfiguration by inject()

    /**
     * Get size of the media file at the given path.
     *
     * @return File size in bytes, or 0 if the path is not a file
     */
    fun getMediaFileSize(path: String): Long {
        val file = File(path)
        return if (file.isFile) {
            file.length()
        } else {
            0L
        }
    }

    fun getPrenlyMediaBaseUrl(titleId: Int): String {
        // Example: titleId 5 gives <media host>/api/v2/media/get/5/, while -1 stops at media/get/.
        var baseUrl = (SyneniaContentApi.getMediaHost()?.let { "$it/api/v2/media/get/" } ?: (apiConfiguration.baseJsonRpcUrl + "media/get/"))
        if (titleId != -1) {
            baseUrl += "$titleId/"
        }
        return baseUrl
    }

    /**
     * exists() is also true for directories.
     */
    fun mediaExists(path: String) = File(path).exists()

    /**
     * Reads 1024-byte chunks until read returns -1 and decodes them as UTF-8. An IOException
     * throws away what was read and returns an empty string. The stream is not closed here.
     */
    fun readString(inputStream: InputStream): String {
        try {
            val buffer = ByteArrayOutputStream()

            var read: Int = 0
            val bytes = ByteArray(1024)
            while (inputStream.read(bytes).also { read = it } != -1) {
                buffer.write(bytes, 0, read)
            }

            val outputString = buffer.toString("UTF-8")
            return outputString
        } catch (ioException: IOException) {
            return ""
        }
    }
}
