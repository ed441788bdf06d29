package se.synenia.media.reader.titlemanager.model

/** The title the user has picked as preferred, or none. */
sealed class UserTitleSelection {
    class NotSelected : UserTitleSelection() {
        override fun equals(other: Any?) = other is NotSelected
        override fun hashCode() = 0
    }

    data class SelectedTitle(@JvmField val titleId: Int) : UserTitleSelection()
}
