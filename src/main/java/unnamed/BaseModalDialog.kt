/*
 * Gives the app's modal dialogs one way to build and show themselves. onCreateView asks the
 * subclass for its view, hooks up the close button and sets the app font on every text view below
 * it. show then puts the dialog on the activity's fragment manager under the subclass's tag.
 * Subclasses also get helpers for html text and links, and a lifecycle scope for their Rx work.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import java.net.URL

import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

/**
 * The app's base of its modal dialogs (login, purchase, subscription notice, TTS help): the view
 * comes from [createView], its texts take the app font, and a top-bar close button dismisses it.
 */
abstract class BaseModalDialog : DialogFragment() {

    /** Ends the dialog's Rx work when the dialog is destroyed. */
    @JvmField
    protected val scope: ScopeProvider = AndroidLifecycleScopeProvider.from(this)

    /**
     * Called from onCreateView each time the dialog's view is made; the returned view then gets
     * the close button and the font.
     */
    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    /** The fragment tag the dialog is shown under. */
    abstract fun getDialogTag(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = createView(inflater, container)
        // A layout without a close_button view is left as it is, since the lookup's null result is
        // skipped.
        initializeCloseButton(view)
        setTextViewFontDefault(view)
        return view
    }

    /**
     * Uses the activity's support fragment manager, so the dialog can be found again under
     * getDialogTag.
     */
    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, getDialogTag())
    }

    protected fun initializeCloseButton(view: View) {
        view.findViewById<View>(R.id.close_button)?.setOnClickListener { dismiss() }
    }

    /** Sets the app's regular font on every text view under [rootView]. */
    open fun setTextViewFontDefault(rootView: View) = setFontDefault(rootView)

    // The walk does not go back through the open function, so an override sees only the root.
    private fun setFontDefault(view: View) {
        // Buttons and edit texts are TextViews too, so they also get the font; a TextView is never
        // a ViewGroup, so the walk stops there.
        if (view is TextView) {
            view.typeface = view.context.getPrenlyTypeface()
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setFontDefault(view.getChildAt(i))
            }
        }
    }

    /** Shows [html] in [textView], or hides the view when there is nothing to show. */
    protected fun setTextViewHtmlText(textView: TextView, html: String?) {
        textView.setHtmlAsTextOrGone(html)
    }

    /** A link to [url] with [text], or an empty string without a url or text. */
    protected fun wrapUrl(url: URL?, text: String?): String =
        if (url == null || TextUtils.isEmpty(text)) "" else "<a href=\"$url\">$text</a>"
}
