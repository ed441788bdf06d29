/*
 * Binds a header string into a recycled TextView and sets its accessibility role from HeaderRole:
 * heading, subheading or plain text.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ItemArchiveHeaderBinding
import se.synenia.media.reader.screens.adapter.items.HeaderRole
import se.synenia.media.reader.talkbackmanager.applySubheadingRole
import se.synenia.media.reader.talkbackmanager.clearRole

class HeaderViewHolder(private val viewBinding: ItemArchiveHeaderBinding):
                                                    RecyclerView.ViewHolder(viewBinding.root) {
    fun bind(headerString: String?, headerRole: HeaderRole = HeaderRole.Header) {
        val view: TextView = viewBinding.root
        view.text = headerString
        // Each branch resets what an earlier bind may have left, since the same view can be
        // rebound with a different role.
        when(headerRole) {
            HeaderRole.Header -> {
                view.clearRole()
                ViewCompat.setAccessibilityHeading(view, true)
            }
            // This branch does not call setAccessibilityHeading, so the heading flag keeps
            // whatever value the view already had.
            HeaderRole.SubHeader -> view.applySubheadingRole()
            HeaderRole.Text -> {
                view.clearRole()
                // Explicitly clear any heading state left on the view
                ViewCompat.setAccessibilityHeading(view, false)
            }
        }
    }
}
