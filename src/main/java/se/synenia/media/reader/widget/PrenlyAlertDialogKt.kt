@file:JvmName("PrenlyAlertDialogKt")

package se.synenia.media.reader.widget

import androidx.compose.foundation.layout.d
import se.synenia.media.reader.ui.theme.ThemeKt
import unnamed.ap0
import unnamed.b14
import unnamed.bc2
import unnamed.bg2
import unnamed.cg2
import unnamed.cw6
import unnamed.dc2
import unnamed.e14
import unnamed.fe5
import unnamed.fm6
import unnamed.fw6
import unnamed.g90
import unnamed.gp0
import unnamed.h90
import unnamed.hk6
import unnamed.hq0
import unnamed.hv3
import unnamed.jp0
import unnamed.jw5
import unnamed.ks0
import unnamed.kv3
import unnamed.n27
import unnamed.nl6
import unnamed.nt0
import unnamed.oe5
import unnamed.ot0
import unnamed.qv3
import unnamed.qx6
import unnamed.rc2
import unnamed.so5
import unnamed.sw5
import unnamed.uw5
import unnamed.vt0

/**
 * Uses the same per-argument change bits as PrenlyAlertDialog: two bits per parameter, starting at
 * bit 1.
 */
private fun DialogButton(
    text: String?,
    description: String?,
    onClick: bc2,
    composer: ot0?,
    changed: Int,
    defaults: Int
) {
    val vt = composer as vt0
    vt.V(-1004988522)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (vt.g(text)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // Bit 2 of defaults marks description as omitted; it is then treated as unchanged and replaced
    // with null further down.
    val descriptionDefaulted = defaults and 2
    var buttonDescription: String?
    if (descriptionDefaulted != 0) {
        dirty = dirty or 0x30
        buttonDescription = description
    } else if ((changed and 0x30) == 0) {
        buttonDescription = description
        // 32 means description differs from the last composition and 16 means it is equal; bit 5
        // is what descriptionChanged tests below.
        dirty = dirty or if (vt.g(description)) 32 else 16
    } else {
        buttonDescription = description
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (vt.i(onClick)) 256 else 128
    }
    // 0x93 covers the force bit and the "same" flags of text and onClick; the value 146 means
    // every argument is unchanged, so the body can be skipped.
    if (vt.K(dirty and 1, (dirty and 0x93) != 146)) {
        if (descriptionDefaulted != 0) {
            buttonDescription = null
        }
        var modifier: e14 = b14.a
        val empty: n27 = nt0.a
        // The accessibility label is added only when a description is given; otherwise the button
        // keeps an unmodified modifier.
        if (buttonDescription != null) {
            vt.T(604114160)
            val descriptionChanged = (dirty and 0x70) == 32
            var semantics = vt.H()
            // The semantics block is rebuilt when the description changes, so a stale label is
            // never kept.
            if (descriptionChanged || semantics === empty) {
                val label: String = buttonDescription
                semantics = { receiver: uw5 ->
                    sw5.c(label, receiver)
                    qx6.a
                }
                vt.e0(semantics)
            }
            modifier = jw5.a(modifier, false, semantics as dc2)
            // Each branch opens and closes its own group, with a different key, so the slot table
            // stays aligned when the description toggles between null and non-null.
            vt.p(false)
        } else {
            vt.T(573680926)
            vt.p(false)
        }
        // Theme button background, falling back to the default color when the theme has none
        val buttonsBackgroundColor: ap0? = ThemeKt.getPrenlyColors(hv3.a, vt, 0).getButtonsBackgroundColor_QN2ZGVo()
        val containerColor: Long
        if (buttonsBackgroundColor == null) {
            vt.T(573690109)
            containerColor = (vt.k(jp0.a) as gp0).a
            vt.p(false)
        } else {
            vt.T(573687164)
            vt.p(false)
            containerColor = buttonsBackgroundColor.a
        }
        val colors: g90 = h90.a(containerColor, 0L, vt, 14)
        // The click wrapper is recreated only when onClick itself changes, which keeps the
        // button's parameter stable.
        val onClickChanged = (dirty and 0x380) == 256
        var click = vt.H()
        if (onClickChanged || click === empty) {
            click = {
                onClick.invoke()
                qx6.a
            }
            vt.e0(click)
        }
        val content: ks0 = qv3.j0(801694329, { _: so5, contentComposer: ot0, contentChanged: Int ->
            val contentVt = contentComposer as vt0
            if (contentVt.K(contentChanged and 1, (contentChanged and 0x11) != 16)) {
                val buttonsTextColor: ap0? = ThemeKt.getPrenlyColors(hv3.a, contentVt, 0).getButtonsTextColor_QN2ZGVo()
                // Text uses the theme's button text colour, or ap0.i when the theme defines none.
                nl6.b(
                    text, null, if (buttonsTextColor != null) buttonsTextColor.a else ap0.i, 0L, null, null, 0L,
                    null, 0L, 0, false, 0, 0, null, contentVt, 0, 0, 131066
                )
            } else {
                contentVt.N()
            }
            qx6.a
        }, vt)
        cg2.e(click as bc2, modifier, false, oe5.a, colors, null, content, vt, 805309440, 484)
    } else {
        vt.N()
    }
    val endRestartGroup: fe5? = vt.r()
    if (endRestartGroup != null) {
        // Registers a restart lambda so the button can recompose by itself; changed or 1 forces
        // the body to run again.
        endRestartGroup.d = { restartComposer: ot0, _: Int ->
            DialogButton(text, buttonDescription, onClick, restartComposer, hq0.c0(changed or 1), defaults)
            qx6.a
        } as rc2
    }
}

/**
 * With defaults bit 4 set, confirmText falls back to the platform "OK" string; with bit 0x20 set,
 * dismissText falls back to "Cancel". Bits 8 and 0x40 make the subtitles null.
 */
fun PrenlyAlertDialog(
    title: String,
    message: String,
    confirmText: String?,
    confirmSubtitle: String?,
    confirmClicked: bc2,
    dismissText: String?,
    dismissSubtitle: String?,
    dismissClicked: bc2,
    composer: ot0?,
    changed: Int,
    defaults: Int
) {
    var confirmText = confirmText
    var confirmSubtitle = confirmSubtitle
    var dismissText = dismissText
    var dismissSubtitle = dismissSubtitle
    val vt = composer as vt0
    vt.V(958184280)
    // Record which arguments changed since the last composition
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = (if (vt.g(title)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (vt.g(message)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        // A defaulted confirmText counts as unchanged (128), because its actual value is resolved
        // inside the body.
        dirty = dirty or if ((defaults and 4) == 0 && vt.g(confirmText)) 256 else 128
    }
    val confirmSubtitleDefaulted = defaults and 8
    if (confirmSubtitleDefaulted != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or if (vt.g(confirmSubtitle)) 2048 else 1024
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or if (vt.i(confirmClicked)) 16384 else 8192
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or if ((defaults and 0x20) == 0 && vt.g(dismissText)) 131072 else 65536
    }
    val dismissSubtitleDefaulted = defaults and 0x40
    if (dismissSubtitleDefaulted != 0) {
        dirty = dirty or 0x180000
    } else if ((changed and 0x180000) == 0) {
        dirty = dirty or if (vt.g(dismissSubtitle)) 1048576 else 524288
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or if (vt.i(dismissClicked)) 8388608 else 4194304
    }
    // 0x492493 picks the force bit and each parameter's "same" bit; 4793490 is that mask with
    // every argument marked unchanged and the force bit clear.
    if (vt.K(dirty and 1, (dirty and 0x492493) != 4793490)) {
        vt.P()
        // On a forced restart where defaults need not be recomputed, the values already captured
        // are reused and the default block is skipped.
        if ((changed and 1) != 0 && !vt.w()) {
            vt.N()
        } else {
            // Apply default values for omitted arguments
            if ((defaults and 4) != 0) {
                // Resolves a resource string, so it has to run inside composition, between the P/q
                // group calls.
                confirmText = kv3.S(android.R.string.ok, vt)
            }
            if (confirmSubtitleDefaulted != 0) {
                confirmSubtitle = null
            }
            if ((defaults and 0x20) != 0) {
                dismissText = kv3.S(android.R.string.cancel, vt)
            }
            if (dismissSubtitleDefaulted != 0) {
                dismissSubtitle = null
            }
        }
        vt.q()
        val containerColor = ap0.c
        // The dismiss request is a remembered no-op, so tapping outside or pressing back does not
        // close the dialog; only the two buttons act.
        var dismissRequest = vt.H()
        if (dismissRequest === nt0.a) {
            dismissRequest = { qx6.a }
            vt.e0(dismissRequest)
        }
        bg2.b(
            dismissRequest as bc2,
            qv3.j0(6294544, { buttonComposer: ot0, buttonChanged: Int ->
                val buttonVt = buttonComposer as vt0
                if (buttonVt.K(buttonChanged and 1, (buttonChanged and 3) != 2)) {
                    // Confirm goes in the first button slot and dismiss in the third; null leaves
                    // the slot between them empty.
                    DialogButton(confirmText, confirmSubtitle, confirmClicked, buttonVt, 0, 0)
                } else {
                    buttonVt.N()
                }
                qx6.a
            }, vt),
            null,
            qv3.j0(-683536946, { buttonComposer: ot0, buttonChanged: Int ->
                val buttonVt = buttonComposer as vt0
                if (buttonVt.K(buttonChanged and 1, (buttonChanged and 3) != 2)) {
                    DialogButton(dismissText, dismissSubtitle, dismissClicked, buttonVt, 0, 0)
                } else {
                    buttonVt.N()
                }
                qx6.a
            }, vt),
            qv3.j0(-1373368436, { textComposer: ot0, textChanged: Int ->
                val textVt = textComposer as vt0
                if (textVt.K(textChanged and 1, (textChanged and 3) != 2)) {
                    val style: fm6 = (textVt.k(fw6.a) as cw6).i
                    nl6.b(
                        title, d.b(b14.a, 1.0f), 0L, 0L, null, null, 0L, hk6(3), 0L, 0, false, 0, 0, style,
                        textVt, 48, 0, 65020
                    )
                } else {
                    textVt.N()
                }
                qx6.a
            }, vt),
            qv3.j0(-1718284181, { textComposer: ot0, textChanged: Int ->
                val textVt = textComposer as vt0
                if (textVt.K(textChanged and 1, (textChanged and 3) != 2)) {
                    val style: fm6 = (textVt.k(fw6.a) as cw6).i
                    nl6.b(
                        message, d.b(b14.a, 1.0f), 0L, 0L, null, null, 0L, hk6(3), 0L, 0, false, 0, 0, style,
                        textVt, 48, 0, 65020
                    )
                } else {
                    textVt.N()
                }
                qx6.a
            }, vt),
            oe5.a,
            containerColor,
            0L,
            0L,
            0L,
            0.0f,
            null,
            vt,
            115018806
        )
    } else {
        vt.N()
    }
    val endRestartGroup: fe5? = vt.r()
    if (endRestartGroup != null) {
        // The restart lambda captures the already defaulted texts, so a restart does not resolve
        // the resources again.
        endRestartGroup.d = { restartComposer: ot0, _: Int ->
            PrenlyAlertDialog(
                title, message, confirmText, confirmSubtitle, confirmClicked, dismissText, dismissSubtitle,
                dismissClicked, restartComposer, hq0.c0(changed or 1), defaults
            )
            qx6.a
        } as rc2
    }
}

fun previewAlertDialog(composer: ot0?, changed: Int) {
    val vt = composer as vt0
    vt.V(814650588)
    // changed != 0 forces composition, because a preview has no inputs that could let it be
    // skipped.
    if (vt.K(changed and 1, changed != 0)) {
        ThemeKt.PrenlyTheme(
            null,
            false,
            `ComposableSingletons$PrenlyAlertDialogKt`.`getLambda$_695703904$reader_standardAuthPrenlyPushProviderPrenlyCmpSystemvoiceMatomoReportingRelease`(),
            vt,
            384,
            3
        )
    } else {
        vt.N()
    }
    val endRestartGroup: fe5? = vt.r()
    if (endRestartGroup != null) {
        endRestartGroup.d = { restartComposer: ot0, _: Int ->
            previewAlertDialog(restartComposer, hq0.c0(changed or 1))
            qx6.a
        } as rc2
    }
}
