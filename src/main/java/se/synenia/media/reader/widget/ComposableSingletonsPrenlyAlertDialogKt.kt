/*
 * Holds one stored composable lambda that shows a sample delete-issue confirmation dialog through
 * PrenlyAlertDialog, with buttons whose handlers do nothing, and hands it out through a single
 * getter.
 */
package se.synenia.media.reader.widget

import unnamed.bc2
import unnamed.ks0
import unnamed.n27
import unnamed.nt0
import unnamed.ot0
import unnamed.qx6
import unnamed.rc2
import unnamed.vt0

object `ComposableSingletons$PrenlyAlertDialogKt` {
    // Preview content: a sample delete confirmation dialog with no-op handlers
    private var `lambda$695703904`: rc2 = ks0({ composer: ot0, changed: Int ->
        val vt = composer as vt0
        // With changed = 2 the second argument is false; with changed = 3 it is true. When the
        // call returns false, the dialog is not drawn and the else branch runs instead.
        if (vt.K(changed and 1, (changed and 3) != 2)) {
            var confirmClicked = vt.H()
            val empty: n27 = nt0.a
            // This is an identity check: a new handler is built and passed to vt.e0 only when vt.H
            // returned the nt0.a object itself.
            if (confirmClicked === empty) {
                confirmClicked = { qx6.a }
                vt.e0(confirmClicked)
            }
            var dismissClicked = vt.H()
            if (dismissClicked === empty) {
                dismissClicked = { qx6.a }
                vt.e0(dismissClicked)
            }
            // The two null subtitles leave both buttons without accessibility descriptions.
            PrenlyAlertDialog(
                "DELETE ISSUE",
                "Are you sure you want to delete this issue from the device?",
                "Delete",
                null,
                confirmClicked as bc2,
                "Cancel",
                null,
                dismissClicked as bc2,
                vt,
                12804534,
                72
            )
        } else {
            vt.N()
        }
        qx6.a
    }, -695703904, false)

    fun `getLambda$_695703904$reader_standardAuthPrenlyPushProviderPrenlyCmpSystemvoiceMatomoReportingRelease`(): rc2 {
        return `lambda$695703904`
    }
}
