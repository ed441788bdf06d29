/*
 * A single callback with no arguments and no result, so each tab decides what a reselection does.
 */
package se.synenia.media.reader.screens.startpage

/**
 * A start page tab that acts when the user selects it again while it is showing.
 */
interface ReselectableTab {
    fun onReselected()
}
