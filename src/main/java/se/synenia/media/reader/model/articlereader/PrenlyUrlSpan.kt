/*
 * Makes link clicks parse the span's URL and pass it to openAppOrBrowser on the clicked view's
 * context.
 */
package se.synenia.media.reader.model.articlereader

import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import se.synenia.media.reader.web.openAppOrBrowser

class PrenlyUrlSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        val context = widget.context
        val uri = Uri.parse(url)

        context.openAppOrBrowser(uri)
    }

}
