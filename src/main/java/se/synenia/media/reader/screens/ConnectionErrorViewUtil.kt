/*
 * Fills in and shows a connection error view through its binding. It picks the image and messages
 * for the cause, sets typefaces and the retry colour, attaches both click listeners, and then
 * makes the root visible. The caller supplies the listeners and the colour, and nothing is kept
 * between calls.
 */
package se.synenia.media.reader.screens

import android.view.View

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding
import se.synenia.media.reader.event.net.NoInternetCause

import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

object ConnectionErrorViewUtil {

    fun displayConnectionErrorView(
        cause: NoInternetCause?,
        connectionErrorBinding: DialogConnectionErrorBinding,
        myContentButtonListener: View.OnClickListener,
        retryButtonOnClickListener: View.OnClickListener,
        retryTextColor: Int
    ) {
        val connectionErrorImage = connectionErrorBinding.connectionErrorImage
        val noInternetText = connectionErrorBinding.noInternetText
        val retryInstructionsText = connectionErrorBinding.retryInstructionsText
        val retryText = connectionErrorBinding.retryText
        val showDownloadedInstructionsText = connectionErrorBinding.showDownloadedInstructionsText
        val showDownloadedText = connectionErrorBinding.showDownloadedText

        // A null cause leaves the image and both messages unchanged, so whatever the layout or an
        // earlier call set stays on screen. Fonts, colour, listeners and visibility are still
        // applied.
        when (cause) {
            null -> {}
            NoInternetCause.NO_INTERNET -> {
                connectionErrorImage.setImageResource(R.drawable.no_internet_connection)
                noInternetText.setText(se.synenia.media.reader.base.R.string.connection_error_no_internet)
                retryInstructionsText.setText(se.synenia.media.reader.base.R.string.connection_error_instructions_retry)
            }
            NoInternetCause.UNREACHABLE_SERVER -> {
                connectionErrorImage.setImageResource(R.drawable.connect_problem)
                noInternetText.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable)
                retryInstructionsText.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable_instructions)
            }
        }

        // Typefaces come from the root view's context. The value named light is the bold weight,
        // and medium is the default weight returned by getPrenlyTypeface.
        val context = connectionErrorBinding.root.context
        val light = context.getPrenlyTypeface(PrenlyFontWeight.BOLD)
        val medium = context.getPrenlyTypeface()

        noInternetText.typeface = light
        retryInstructionsText.typeface = medium
        retryText.typeface = medium
        retryText.setTextColor(retryTextColor)
        showDownloadedInstructionsText.typeface = medium
        showDownloadedText.typeface = medium
        // Each view holds a single click listener, so calling again replaces the earlier listeners
        // rather than adding to them.
        showDownloadedText.setOnClickListener(myContentButtonListener)
        retryText.setOnClickListener(retryButtonOnClickListener)

        connectionErrorBinding.root.visibility = View.VISIBLE
    }
}
