/*
 * Lists annotation styles; fromName matches case-insensitively and returns null for an unknown
 * name.
 */
package unnamed

/**
 * The styles a string resource can give a part of its text with an annotation, e.g.
 * `<annotation style="link">`.
 */
enum class TextStyleKind {
    Link;

    companion object {
        fun fromName(name: String): TextStyleKind? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
