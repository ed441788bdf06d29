package se.synenia.media.reader.screens.startpage

import unnamed.pn6
import unnamed.ry0

/**
 * Logs failures from the tab-type-link page-model stream.
 */
internal object TabTypeLinkErrorLogger : ry0<Throwable> {
    override fun accept(it: Throwable) {
        // The throwable is dropped; only a fixed message is logged.
        pn6.a.t("Failed to get page model for open TAB")
    }
}
