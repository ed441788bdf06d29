/*
 * Predicate whose apply answers true for every input value, so nothing is rejected.
 */
package se.synenia.media.reader.screens.startpage

import unnamed.nc2

internal object StartPageViewUpdatedAcceptAll : nc2<Any, Boolean> {
    override fun apply(it: Any): Boolean = true
}
