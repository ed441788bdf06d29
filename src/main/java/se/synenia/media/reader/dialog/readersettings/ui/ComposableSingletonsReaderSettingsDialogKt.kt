/*
 * Holds four fixed composable lambdas for the reader settings dialog: a title text, a close icon
 * with its description, a font example with no font family, and a LoadedContent built from sample
 * state. Each lambda is wrapped by ks0 with a numeric key equal to the digits in its field name.
 * All four follow the same pattern. Each checks whether (changed and 0b11) differs from 2 and
 * passes that result, together with the low bit of changed, to K. The content runs only when K
 * returns true; otherwise only N is called.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import se.synenia.media.reader.base.R
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState
import se.synenia.media.reader.model.AppDisplayMode
import unnamed.f60
import unnamed.h31
import unnamed.i72
import unnamed.ks0
import unnamed.kv3
import unnamed.n95
import unnamed.nl6
import unnamed.ot0
import unnamed.qx6
import unnamed.rc2
import unnamed.vt0
import unnamed.xq2

internal object `ComposableSingletons$ReaderSettingsDialogKt` {
    internal val `lambda$_126728988`: rc2<ot0, Int, qx6> =
        ks0({ composer: ot0, changed: Int ->
            val tmpChanged = (changed and 0b11) != 2
            val tmpComposer = (composer as vt0)
            if (tmpComposer.K(changed and 0b1, tmpChanged)) {
                // Passes the text_appearance_options_title string as the only real argument; every
                // other slot is null, zero or false.
                nl6.b(
                    kv3.S(R.string.text_appearance_options_title, tmpComposer),
                    null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    tmpComposer, 0, 0, 131070,
                )
            } else {
                tmpComposer.N()
            }
        }, -126728988, false)

    internal val `lambda$430391302`: rc2<ot0, Int, qx6> =
        ks0({ composer: ot0, changed: Int ->
            val tmpChanged = (changed and 0b11) != 2
            val tmpComposer = (composer as vt0)
            if (tmpComposer.K(changed and 0b1, tmpChanged)) {
                // Draws ic_close and passes the close_text_options string as the second argument.
                xq2.b(
                    f60.W(n95.ic_close, tmpComposer, 0),
                    kv3.S(
                        R.string.close_text_options,
                        tmpComposer
                    ),
                    null,
                    0L,
                    tmpComposer,
                    0,
                    12,
                )
            } else {
                tmpComposer.N()
            }
        }, 430391302, false)

    internal val `lambda$1655829990`: rc2<ot0, Int, qx6> =
        ks0({ composer: ot0, changed: Int ->
            val tmpChanged = (changed and 0b11) != 2
            val tmpComposer = (composer as vt0)
            if (tmpComposer.K(changed and 0b1, tmpChanged)) {
                // Unlike FontExampleContent, this passes null instead of a font family and 3
                // instead of 2 as the last argument.
                ReaderSettingsDialogKt.`_access$FontExampleText_iJQMabo`(null, 0L, tmpComposer, 0, 3)
            } else {
                tmpComposer.N()
            }
        }, 1655829990, false)

    internal val `lambda$2026584386`: rc2<ot0, Int, qx6> =
        ks0({ composer: ot0, changed: Int ->
            val tmpChanged = (changed and 0b11) != 2
            val tmpComposer = (composer as vt0)
            if (tmpComposer.K(changed and 0b1, tmpChanged)) {
                // Sample state with two AvailableFont entries, Font_0 and Font_1, display mode
                // NORMAL and showDisplayModes set to true. All twelve following nullable arguments
                // are passed as null.
                ReaderSettingsDialogKt.LoadedContent(
                    ReaderSettingsState.Loaded(
                        100,
                        90,
                        1,
                        AppDisplayMode.NORMAL,
                        h31.W(
                            ReaderSettingsState.Loaded.AvailableFont(
                                "Font_0",
                                i72.k
                            ), ReaderSettingsState.Loaded.AvailableFont("Font_1", i72.o)
                        ),
                        0,
                        true,
                        true,
                        showDisplayModes = true,
                    ),
                    null, null, null, null, null, null, null, null, null, null, null, null,
                    tmpComposer,
                    0,
                    0,
                    8190,
                )
            } else {
                tmpComposer.N()
            }
        }, 2026584386, false)
}
