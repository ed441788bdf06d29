package se.synenia.media.reader.screens.startpage

import unnamed.pn6
import unnamed.ry0

/**
 * Logs failures from the custom-tab-link page-model stream.
 */
internal object CustomTabLinkErrorLogger : ry0<Throwable> {
    override fun accept(it: Throwable) {
        // The throwable is not logged or rethrown; the stream simply ends.
        pn6.a.t("Failed to open custom tab deep link")
    }
}
