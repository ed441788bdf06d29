/*
 * Binds one spread item of the replica overview list onto the holder's root view, which is itself
 * a ReplicaOverviewSpread, pushing page numbers, media, issue identifier, selection and loading
 * state into it.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ReplicaOverviewSpreadBinding
import se.synenia.media.reader.replica.ReplicaOverviewSpread
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem

class PageViewHolder(private val viewBinding: ReplicaOverviewSpreadBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * Every call reassigns the click listener, so a recycled holder does not keep the previous
     * item's listener, and a null listener is assigned as is.
     */
    fun bind(item: SpreadItem, isSelected: Boolean, listener: PageClickListener?) {
        val replicaOverviewSpread: ReplicaOverviewSpread = viewBinding.root
        replicaOverviewSpread.set(
            item.spreadId,
            item.leftPageNumber,
            item.rightPageNumber,
            item.leftMedia,
            item.rightMedia,
            item.issueIdentifier,
            isSelected
        )
        replicaOverviewSpread.setIsLoading(item.isLoading)
        replicaOverviewSpread.pageClickListener = listener
    }
}
