/*
 * Decodes the clickable boxes of a replica page from issue JSON, with an optional border and
 * optional call-to-action styling. Every field has a default, so sparse boxes still decode. The
 * enum fields go through FallbackEnumSerializer subclasses, and each subclass names a fallback
 * constant to use for strings this app does not list. The nested classes also implement
 * java.io.Serializable, so the whole box can be Java-serialized as one object.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.FallbackEnumSerializer

/**
 * A clickable area of a replica page as stored in issue.json. Coordinates are percentages of the
 * page. A box with a url links out; otherwise it opens the article.
 */
@Serializable
data class ReplicaPageBoxTO(
    val type: String? = null,
    @SerialName("article_id") val articleId: Int = 0,
    @SerialName("sub_article_id") val subArticleId: Int? = null,
    val url: String? = null,
    @SerialName("public_ref") val publicRef: String? = null,
    val left: Double = 0.0,
    val top: Double = 0.0,
    val width: Double = 0.0,
    val height: Double = 0.0,
    val border: Border? = null,
    val cta: CTA? = null,
) : java.io.Serializable {

    /**
     * visibility is nullable: a missing key leaves it null, and its serializer is built with Hide
     * as the fallback.
     */
    @Serializable
    data class Border(
        @Serializable(with = VisibilitySerializer::class)
        val visibility: Visibility? = null,
        val color: String? = null,
    ) : java.io.Serializable {
        /**
         * The serial names are the lowercase JSON strings "show", "flash" and "hide".
         */
        @Serializable
        enum class Visibility {
            @SerialName("show") Show,
            @SerialName("flash") Flash,
            @SerialName("hide") Hide,
        }

        /**
         * Passes its own class name as the descriptor name, the enum's generated serializer as the
         * base, and Hide as the fallback.
         */
        object VisibilitySerializer : FallbackEnumSerializer<Visibility>(
            VisibilitySerializer::class.java.name, Visibility.serializer(), Visibility.Hide
        )
    }

    /**
     * A call to action on the box; values the app does not know read as Unsupported.
     */
    @Serializable
    data class CTA(
        val label: String? = null,
        @Serializable(with = IconSerializer::class) val icon: Icon = Icon.None,
        @Serializable(with = SizeSerializer::class) val size: Size = Size.Medium,
        val color: String? = null,
        @SerialName("border_color") val borderColor: String? = null,
        @SerialName("background_color") val backgroundColor: String? = null,
        @Serializable(with = PositionSerializer::class) val position: Position = Position.MiddleCenter,
    ) : java.io.Serializable {
        /**
         * Unsupported has a serial name of its own, so it can also arrive explicitly as
         * "unsupported".
         */
        @Serializable
        enum class Icon {
            @SerialName("video") Video,
            @SerialName("gallery") Gallery,
            @SerialName("link") Link,
            @SerialName("none") None,
            @SerialName("unsupported") Unsupported,
        }

        /**
         * Medium is the field default when the key is absent, which is a different case from an
         * unknown value.
         */
        @Serializable
        enum class Size {
            @SerialName("small") Small,
            @SerialName("medium") Medium,
            @SerialName("large") Large,
            @SerialName("unsupported") Unsupported,
        }

        /**
         * Nine anchor points on a 3 by 3 grid, named row then column; for example, "bottom-right"
         * decodes to BottomRight. MiddleCenter is the field default.
         */
        @Serializable
        enum class Position {
            @SerialName("top-left") TopLeft,
            @SerialName("top-center") TopCenter,
            @SerialName("top-right") TopRight,
            @SerialName("middle-left") MiddleLeft,
            @SerialName("middle-center") MiddleCenter,
            @SerialName("middle-right") MiddleRight,
            @SerialName("bottom-left") BottomLeft,
            @SerialName("bottom-center") BottomCenter,
            @SerialName("bottom-right") BottomRight,
            @SerialName("unsupported") Unsupported,
        }

        /**
         * A missing icon key gives None from the field default, which is not the same as the
         * Unsupported fallback.
         */
        object IconSerializer : FallbackEnumSerializer<Icon>(
            IconSerializer::class.java.name, Icon.serializer(), Icon.Unsupported
        )

        /**
         * Follows the same pattern for size, with the class name as the descriptor name and
         * Unsupported as the fallback.
         */
        object SizeSerializer : FallbackEnumSerializer<Size>(
            SizeSerializer::class.java.name, Size.serializer(), Size.Unsupported
        )

        /**
         * Follows the same pattern again for position.
         */
        object PositionSerializer : FallbackEnumSerializer<Position>(
            PositionSerializer::class.java.name, Position.serializer(), Position.Unsupported
        )
    }
}
