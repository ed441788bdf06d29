/*
 * Declares one callback that takes nothing and returns nothing.
 */
package se.synenia.media.reader.widget.startpage

/**
 * The presenter of one start page component; the components manager calls [onCleared] when the
 * component leaves the start page.
 */
interface StartPageComponentPresenter {
    fun onCleared()
}
