/*
 * Shows the replica overview as a RecyclerView list with two kinds of row. A FirstPageItem is
 * bound by ReplicaOverviewViewHolder, and every other item is bound by PageViewHolder as a
 * SpreadItem. getItemViewType picks the layout from the item's class. setItems diffs the new list
 * against the current one and dispatches the changes before replacing the contents. Clicks from
 * holders pass through internal listeners that read the external listener fields at event time, so
 * those fields can be set or cleared without rebinding.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import se.synenia.media.reader.databinding.ItemReplicaIssueTitleBinding
import se.synenia.media.reader.databinding.ReplicaOverviewSpreadBinding
import se.synenia.media.reader.replica.ReplicaOverviewSpread
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageViewHolder
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.ReplicaOverviewViewHolder
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Adapter used to display the overview items (first pages and spreads)
 */
class ReplicaOverviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Externally set listener that receives page clicks
     */
    private var pageClickListener: PageClickListener? = null

    /**
     * List of items that is displayed
     */
    private val items: MutableList<OverviewItem> = ArrayList()

    /**
     * Internal PageClickListener, used to populate the public PageClickListener
     */
    private val internalPageClickListener = PageClickListener { pageId, bookmark, spreadId ->
        pageClickListener?.onPageClick(pageId, bookmark, spreadId)
    }

    /**
     * Listener that forwards show/hide issue events to the IssueHandlerListener
     */
    private val showHideIssueListener: ReplicaOverviewViewHolder.ShowHideClickListener
    /**
     * Target for show/hide issue events; while it is null, those events are dropped.
     */
    private var issueHandlerListener: IssueHandlerListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Type 2 gets the issue title row; any other type value gets the spread layout.
        return if (viewType == VIEW_TYPE_REPLICA_ISSUE_INFO) {
            val binding = ItemReplicaIssueTitleBinding.inflate(inflater, parent, false)
            ReplicaOverviewViewHolder(binding)
        } else {
            val binding = ReplicaOverviewSpreadBinding.inflate(inflater, parent, false)
            PageViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PageViewHolder) {
            // This cast relies on getItemViewType giving the page type to every item that is not a
            // FirstPageItem. Another OverviewItem subtype at this position would throw
            // ClassCastException.
            val spreadItem: SpreadItem = items[position] as SpreadItem
            val isSelected = spreadItem.isSelected
            holder.bind(spreadItem, isSelected, internalPageClickListener)
        } else if (holder is ReplicaOverviewViewHolder) {
            val spreadDetails = items[position] as FirstPageItem
            val isSelected = spreadDetails.isSelected
            holder.bind(spreadDetails, isSelected, showHideIssueListener, internalPageClickListener)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // The spread row's root view is cast to ReplicaOverviewSpread, and recycle is called on it
        // when RecyclerView recycles the row.
        if (holder is PageViewHolder) {
            val replicaOverviewSpread = holder.itemView as ReplicaOverviewSpread
            replicaOverviewSpread.recycle()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is FirstPageItem) VIEW_TYPE_REPLICA_ISSUE_INFO else VIEW_TYPE_REPLICA_PAGE
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing. For example, position 5 in a
     * five-item list, or -1, gives null.
     */
    fun getItemAt(position: Int): OverviewItem? {
        return if (position >= 0 && position < items.size) {
            items[position]
        } else null
    }


    fun setItems(items: List<OverviewItem>) {
        // The diff compares the incoming list with the current contents. The backing list is then
        // refilled from the incoming list's elements, so later changes to the caller's list do not
        // reach the adapter.
        val overviewDiffUtil = ReplicaOverviewDiffUtil(items, this.items)
        val diffResult = DiffUtil.calculateDiff(overviewDiffUtil)

        diffResult.dispatchUpdatesTo(this)

        this.items.clear()
        this.items.addAll(items)
    }

    /**
     * Passing null stops page clicks from being forwarded. Holders keep the internal listener,
     * which looks this field up on each click.
     */
    fun setPageClickListener(pageClickListener: PageClickListener?) {
        this.pageClickListener = pageClickListener
    }

    fun setIssueHandlerListener(issueHandlerListener: IssueHandlerListener?) {
        this.issueHandlerListener = issueHandlerListener
    }

    interface IssueHandlerListener {
        fun showIssues(issueIdentifier: IssueIdentifier?)
        fun hideIssues(issueIdentifier: IssueIdentifier?)
    }

    companion object {
        /**
         * The values only need to differ; getItemViewType and onCreateViewHolder compare against
         * them.
         */
        private const val VIEW_TYPE_REPLICA_PAGE = 1
        private const val VIEW_TYPE_REPLICA_ISSUE_INFO = 2
    }

    /**
     * showHideIssueListener is a val declared without an initializer, so it is assigned here. It
     * forwards to issueHandlerListener as that field stands when the click happens.
     */
    init {
        showHideIssueListener = object : ReplicaOverviewViewHolder.ShowHideClickListener {
            override fun showIssues(issueIdentifier: IssueIdentifier) {
                if (issueHandlerListener != null) {
                    issueHandlerListener?.showIssues(issueIdentifier)
                }
            }

            override fun hideIssues(issueIdentifier: IssueIdentifier) {
                if (issueHandlerListener != null) {
                    issueHandlerListener?.hideIssues(issueIdentifier)
                }
            }
        }
    }
}
