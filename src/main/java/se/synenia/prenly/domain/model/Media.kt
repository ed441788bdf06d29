/*
 * Describes a media item read from JSON keys such as thumbnail_url and focus_x; it can also be
 * Java-serialized. Its identifier is the checksum when present, otherwise a fingerprint of the URL
 * or thumbnail URL. A fingerprint is the supplied value or, failing that, a URL-safe Base64
 * encoding of that URL. The fingerprint getters write their derived value back into the private
 * fields that equals and hashCode compare, so those results can depend on whether a fingerprint
 * was read first.
 */
package se.synenia.prenly.domain.model

import android.util.Base64
import java.nio.charset.StandardCharsets
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class Media(
    @SerialName("checksum")
    val checksum: String? = "",
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("thumbnail_url_fingerprint")
    private var _thumbnailUrlFingerprint: String? = null,
    @SerialName("url")
    val url: String? = null,
    @SerialName("url_fingerprint")
    private var _urlFingerprint: String? = null,
    @SerialName("type")
    private var _type: String? = null,
    @SerialName("size")
    val size: Long = 0,
    @SerialName("focus_x")
    val focusX: Float = 50.0F,
    @SerialName("focus_y")
    val focusY: Float = 0.0F
): java.io.Serializable {

    /**
     * Builds a Media from only a checksum, type and size; the URLs and fingerprints stay null and
     * the focus keeps its defaults of 50 and 0.
     */
    constructor(
        mediaChecksum: String?,
        mediaType: String?,
        mediaSize: Long
    ) : this(
        mediaChecksum,
        null,
        null,
        null,
        null,
        mediaType,
        mediaSize
    )

    // Checksum wins over the URL, which wins over the thumbnail URL
    val id: String
        get() = if (!checksum.isNullOrEmpty()) {
            checksum
        } else if (!url.isNullOrEmpty()) {
            // Not null here: with a non-empty url, the fingerprint falls back to encoding that
            // url.
            urlFingerprint!!
        } else if (!thumbnailUrl.isNullOrEmpty()) {
            thumbnailUrlFingerprint!!
        } else {
            ""
        }

    /**
     * True when at least one of checksum, url or thumbnailUrl is non-empty, which is exactly when
     * id is non-empty.
     */
    fun canBeDownloaded(): Boolean {
        return !(checksum.isNullOrEmpty() && url.isNullOrEmpty() && thumbnailUrl.isNullOrEmpty())
    }

    /**
     * Copies through the public getters, so the fingerprints passed on are already derived and the
     * type passed on is whatever the type getter returns.
     */
    constructor(media: Media) :
            this(
                media.checksum,
                media.thumbnailUrl,
                media.thumbnailUrlFingerprint,
                media.url,
                media.urlFingerprint,
                media.type,
                media.size,
                media.focusX,
                media.focusY
            )

    /**
     * Uses the same fallback chain as id but tries the thumbnail fingerprint before the URL
     * fingerprint.
     */
    val thumbnailId: String
        get() = if (!checksum.isNullOrEmpty()) {
            checksum
        } else if (!thumbnailUrl.isNullOrEmpty()) {
            thumbnailUrlFingerprint!!
        } else if (!url.isNullOrEmpty()) {
            urlFingerprint!!
        } else {
            ""
        }

    // The getter always reports JPEG, whatever was set
    var type: String?
        get() = "image/jpeg"
        set(value) {
            // Only the backing field changes, and that field is what equals and hashCode compare.
            _type = value
        }

    private fun calculateUrlFingerprint(url: String?, urlFp: String?): String? {
        // A supplied fingerprint always wins, even if it no longer matches the url.
        return if (!urlFp.isNullOrEmpty()) {
            urlFp
        } else if (!url.isNullOrEmpty()) {
            toBase64(url)
        } else { // both are blank
            // Here urlFp is null or empty, so it is returned unchanged.
            urlFp
        }
    }

    val thumbnailUrlFingerprint: String?
        get() {
            // Stores the derived value in the serialized field, so later reads and equality checks
            // see it.
            _thumbnailUrlFingerprint = calculateUrlFingerprint(thumbnailUrl, _thumbnailUrlFingerprint)
            return _thumbnailUrlFingerprint
        }

    val urlFingerprint: String?
        get() {
            _urlFingerprint = calculateUrlFingerprint(url, _urlFingerprint)
            return _urlFingerprint
        }

    private fun toBase64(url: String): String {
        val bytes = url.toByteArray(StandardCharsets.UTF_8)
        // Trailing padding characters are kept because NO_PADDING is not set.
        return Base64.encodeToString(
            bytes,
            Base64.URL_SAFE or Base64.NO_WRAP
        ) // URL-safe alphabet, no line breaks
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of subclasses pass this check, since Media is open.
        if (other !is Media) return false

        if (checksum != other.checksum) return false
        // Compares the stored type rather than the getter, whose value never varies.
        if (_type != other._type) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (_thumbnailUrlFingerprint != other._thumbnailUrlFingerprint) return false
        if (url != other.url) return false
        if (_urlFingerprint != other._urlFingerprint) return false
        if (size != other.size) return false
        if (focusX != other.focusX) return false
        if (focusY != other.focusY) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same nine fields that equals checks, using the usual multiply-by-31 step, so
        // equal objects get equal hashes.
        var result = checksum?.hashCode() ?: 0
        result = 31 * result + (_type?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (_thumbnailUrlFingerprint?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (_urlFingerprint?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + focusX.hashCode()
        result = 31 * result + focusY.hashCode()
        return result
    }

}
