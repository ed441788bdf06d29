/*
 * Stores a PrenlyCmp in a dialog's argument bundle under one key and reads it back, optionally as
 * just its config. Each getter returns null when the fragment has no arguments or the key is
 * missing.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp

const val ARG_CONFIG = "CMP_DIALOG_CONFIG"

fun DialogFragment.getPrenlyCmpArgument(): PrenlyCmp? {
    return arguments?.let { BundleCompat.getParcelable(it, ARG_CONFIG, PrenlyCmp::class.java) }
}

fun DialogFragment.getPrenlyCmpConfigArgument(): PrenlyCmp.Config? {
    return getPrenlyCmpArgument()?.config
}

internal fun DialogFragment.setPrenlyCmpArgument(config: PrenlyCmp) {
    // The existing bundle is reused so that other arguments are kept, and a new one is attached
    // only when none exists.
    val fragmentArgs = arguments ?: Bundle().also { arguments = it }

    fragmentArgs.putParcelable(ARG_CONFIG, config)
}
