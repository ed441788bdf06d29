/*
 * Holds the retry button of an archive list row and wires it to the listener supplied on each
 * bind.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ItemArchiveRetryBinding

class RetryViewHolder(private val binding: ItemArchiveRetryBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(retryButtonOnClickListener: View.OnClickListener) {
        binding.retryButton.setOnClickListener(retryButtonOnClickListener)
    }
}
