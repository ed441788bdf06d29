/*
 * Shows an alert dialog built from the DialogAlertBinding layout, with the given title, message
 * and optional buttons. show() reads the content descriptions, so their setters must be called
 * before it. Each call to show() inflates a new view and creates a new dialog.
 */
package se.synenia.media.reader.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import se.synenia.media.reader.databinding.DialogAlertBinding
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

class PrenlyDialogBuilder(
    private val activity: Activity,
    private val title: String? = null,
    private val message: String? = null,
    private val onOk: ButtonPressedListener? = null,
    private val onCancel: ButtonPressedListener? = null,
    private val okButtonLabel: String? = null
) {

    fun interface ButtonPressedListener {
        fun onButtonPressed(dialog: Dialog)
    }

    private var okButtonContentDescription: String? = null
    private var cancelButtonContentDescription: String? = null

    fun setCancelButtonContentDescription(cancelButtonContentDescription: String?) = apply { this.cancelButtonContentDescription = cancelButtonContentDescription }

    fun setOkButtonContentDescription(okButtonContentDescription: String?) = apply { this.okButtonContentDescription = okButtonContentDescription }

    fun show(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)

        val binding = DialogAlertBinding.inflate(activity.layoutInflater)
        dialogBuilder.setView(binding.root)

        binding.titleLabel.typeface = activity.getPrenlyTypeface(PrenlyFontWeight.BOLD)
        binding.messageLabel.typeface = activity.getPrenlyTypeface()

        binding.titleLabel.text = title
        binding.messageLabel.text = message

        okButtonContentDescription?.let { binding.okButton.contentDescription = it }
        cancelButtonContentDescription?.let { binding.cancelButton.contentDescription = it }

        // The dialog is created before the click listeners are set because they capture it.
        val dialog = dialogBuilder.create()

        // A button gets a click handler and is made visible only when its callback was given. The
        // OK label is applied only together with onOk.
        onCancel?.let { callback ->
            binding.cancelButton.setOnClickListener { showCancelClick(callback, dialog, it) }
            binding.cancelButton.visibility = View.VISIBLE
        }

        onOk?.let { callback ->
            binding.okButton.setOnClickListener { showOkClick(callback, dialog, it) }
            binding.okButton.visibility = View.VISIBLE
            okButtonLabel?.let { binding.okButton.text = it }
        }

        dialog.show()
        return dialog
    }

    /**
     * Both handlers just pass the dialog to the listener. Nothing here dismisses it, so a listener
     * that wants it closed must dismiss it itself.
     */
    private fun showCancelClick(listener: ButtonPressedListener, v: AlertDialog, view: View?) {
        listener.onButtonPressed(v)
    }

    private fun showOkClick(listener: ButtonPressedListener, v: AlertDialog, view: View?) {
        listener.onButtonPressed(v)
    }
}
