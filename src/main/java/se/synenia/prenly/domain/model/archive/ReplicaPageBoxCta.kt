/*
 * Describes how a call to action is drawn on a page box. Colours are Int values, and every nested
 * type is java.io.Serializable, which Java serialization of the enclosing ReplicaPageBox needs.
 */
package se.synenia.prenly.domain.model.archive

/**
 * A call to action drawn on a replica page box: an icon, or a button with a label.
 */
data class ReplicaPageBoxCta(
    val type: Type,
    val icon: Icon,
    val size: Size,
    val textColor: Int,
    val borderColor: Int,
    val backgroundColor: Int,
    val gravity: Gravity,
) : java.io.Serializable {

    /**
     * Chooses between a call to action with only an icon and a button with a label.
     */
    sealed interface Type : java.io.Serializable {
        data object IconOnly : Type

        data class Button(val label: String) : Type
    }

    enum class Icon { Video, Gallery, Link, None }

    enum class Size { Small, Medium, Large }

    data class Gravity(val vertical: Vertical, val horizontal: Horizontal) : java.io.Serializable {
        enum class Vertical { Top, Center, Bottom }

        enum class Horizontal { Left, Center, Right }
    }
}
