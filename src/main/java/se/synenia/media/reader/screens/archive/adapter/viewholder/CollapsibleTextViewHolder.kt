package se.synenia.media.reader.screens.archive.adapter.viewholder

import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ItemCollapsibleTextBinding


class CollapsibleTextViewHolder(private val binding: ItemCollapsibleTextBinding) : RecyclerView.ViewHolder(binding.root) {
    // Return whether the view is actually ellipsized
    private fun isEllipsized(textView: TextView) =
            textView.layout.text.toString() != textView.text.toString()

    /**
     * maxLines only applies while collapsed; expanded text is unlimited and not ellipsized.
     */
    fun bind(text: String?, maxLines: Int, collapsed: Boolean, onClick: () -> Unit) {
        val textView = binding.text
        textView.text = text

        // Collapse the text if requested
        if (collapsed) {
            textView.maxLines = maxLines
            textView.ellipsize = TextUtils.TruncateAt.END
        } else {
            textView.maxLines = Integer.MAX_VALUE
            textView.ellipsize = null
        }

        // If the collapsed text fits without being ellipsized it will not expand on click
        textView.post {
            if (collapsed && !isEllipsized(textView)) {
                textView.setOnClickListener(null)
            } else {
                textView.setOnClickListener { onClick() }
            }
        }
    }
}
