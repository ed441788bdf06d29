/*
 * Shows a mixed list of preview rows: issues, article and replica search hits, headers, loading
 * and retry rows, title overviews, big titles and collapsible text. setItems diffs the new list
 * against the held one and then replaces it. getItemViewType maps each item's class to a constant,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the item back and
 * binds it. Every click from a bound holder becomes a PublicationPreviewActions value pushed into
 * one shared subject, which callers read through actionStream or its filtered streams. The adapter
 * never changes its own items in response to an action.
 */
package se.synenia.media.reader.screens.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemArchiveArticleBinding
import se.synenia.media.reader.databinding.ItemArchiveHeaderBinding
import se.synenia.media.reader.databinding.ItemArchiveIssueBinding
import se.synenia.media.reader.databinding.ItemArchiveRetryBinding
import se.synenia.media.reader.databinding.ItemBigTitleBinding
import se.synenia.media.reader.databinding.ItemCollapsibleTextBinding
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.CollapsibleTextItem
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.adapter.viewholder.ArticleViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.HeaderViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.LoadingViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.RetryViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener
import se.synenia.media.reader.screens.archive.adapter.viewholder.BigTitleViewHolder
import se.synenia.media.reader.screens.archive.adapter.viewholder.CollapsibleTextViewHolder
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder
import se.synenia.prenly.domain.model.IssueIdentifier

class PublicationPreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type keys shared by getItemViewType and onCreateViewHolder, so both must be changed
     * together; any value not listed here ends up in UnknownViewHolder.
     */
    companion object {
        const val VIEW_TYPE_ISSUE = 1
        const val VIEW_TYPE_ARTICLE = 2
        const val VIEW_TYPE_REPLICA = 3
        const val VIEW_TYPE_HEADER = 4
        const val VIEW_TYPE_LOADING = 5
        const val VIEW_TYPE_RETRY = 6
        const val VIEW_TYPE_TITLE_OVERVIEW = 7
        const val VIEW_TYPE_BIG_TITLE = 8
        const val VIEW_TYPE_COLLAPSIBLE_TEXT = 9
    }

    /**
     * Positions passed in by RecyclerView index straight into this list, and only setItems
     * replaces its contents.
     */
    private val items = ArrayList<PublicationPreviewAdapterItem>()

    /**
     * Single sink for every row action. A PublishSubject does not replay, so a click made before
     * anyone subscribes is dropped.
     */
    private val actionSubject: PublishSubject<PublicationPreviewActions> = PublishSubject.create<PublicationPreviewActions>()
    /**
     * hide() hands out a read-only view, so subscribers cannot push actions into the subject
     * themselves.
     */
    val actionStream : Observable<PublicationPreviewActions> = actionSubject.hide()
    @JvmField
    val retryClickStream : Observable<PublicationPreviewActions.RetryClickAction> = actionSubject.hide().ofType(PublicationPreviewActions.RetryClickAction::class.java)
    @JvmField
    val myContentStream : Observable<PublicationPreviewActions.OpenMyContentClickAction> = actionSubject.hide().ofType(PublicationPreviewActions.OpenMyContentClickAction::class.java)
    /**
     * Emits the collapsed row and its requested state. The subscriber must call setItems with an
     * updated item for the row to change.
     */
    val collapseClickStream : Observable<PublicationPreviewActions.CollapseTextClickAction> = actionSubject.hide().ofType(PublicationPreviewActions.CollapseTextClickAction::class.java)

    /**
     * Built once and reused on every issue bind, unlike the OpenIssue listener, which
     * onBindViewHolder creates fresh on each bind.
     */
    private val downloadClickListener = ItemClickListener<PublicationPreviewBrowsableItem> {
        actionSubject.onNext(PublicationPreviewActions.DownloadClickAction(it))
    }

    private val deleteClickListener = ItemClickListener<RemovableItem> {
        actionSubject.onNext(PublicationPreviewActions.DeleteClickAction(it))
    }

    override fun getItemCount() = items.size

    /**
     * The id comes from the item itself, not from its position, so it stays the same when rows
     * move.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * An item class with no branch here throws NoWhenBranchMatchedException, so a new item type
     * needs a case here, a constant above and a case in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is IssueArchiveItem -> VIEW_TYPE_ISSUE
            is SearchArticleItem -> VIEW_TYPE_ARTICLE
            is SearchReplicaItem -> VIEW_TYPE_REPLICA
            is HeaderArchiveItem -> VIEW_TYPE_HEADER
            is LoadingArchiveItem -> VIEW_TYPE_LOADING
            is RetryArchiveItem -> VIEW_TYPE_RETRY
            is TitleOverviewItem -> VIEW_TYPE_TITLE_OVERVIEW
            is BigTitleItem -> VIEW_TYPE_BIG_TITLE
            is CollapsibleTextItem -> VIEW_TYPE_COLLAPSIBLE_TEXT
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Each cast relies on RecyclerView having built this holder from getItemViewType for the same
     * position. LoadingViewHolder and UnknownViewHolder fall through to else and get nothing
     * bound. New listener lambdas are created on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is IssueViewHolder -> {
            holder.bind(
                items[position] as IssueArchiveItem,
                ItemClickListener { actionSubject.onNext(PublicationPreviewActions.OpenIssue(it)) },
                downloadClickListener,
                deleteClickListener
            )
        }
        is ArticleViewHolder -> {
            // The row's callback hands back the search hit, and only its issue identifier and
            // article id go out in the action.
            holder.bind(items[position] as SearchArticleItem) {
                actionSubject.onNext(
                    PublicationPreviewActions.OpenArticle(
                        issueIdentifier = it.issueIdentifier,
                        articleId = it.articleId
                    )
                )
            }
        }
        is ReplicaViewHolder -> {
            // Sends the page, spread and search boxes with the action so the receiver can open the
            // replica at that spread with its search matches.
            holder.bind(items[position] as SearchReplicaItem) {
                actionSubject.onNext(
                    PublicationPreviewActions.OpenReplicaSpreadAction(
                        issueIdentifier = it.issueIdentifier,
                        pageNo = it.pageNo,
                        spreadNo = it.spreadNo,
                        searchBoxes = it.replicaSearchBoxes
                    )
                )
            }
        }
        is HeaderViewHolder -> {
            // Headers take no listener, so header rows produce no actions.
            with(items[position] as HeaderArchiveItem) {
                holder.bind(headerString, headerRole)
            }
        }
        is RetryViewHolder -> {
            // Retry carries no data, so every retry tap emits the same RetryClickAction object.
            holder.bind {
                actionSubject.onNext(PublicationPreviewActions.RetryClickAction)
            }
        }
        is TitlesOverviewItemViewHolder -> {
            // The item is bound as the model, and both of its callbacks are turned into actions on
            // the shared subject.
            with(items[position] as TitleOverviewItem) {
                holder.bind(
                    model = this,
                    onClick = { actionSubject.onNext(PublicationPreviewActions.TitleOverviewClickedAction(it)) },
                    iconOnClick = { id, token -> actionSubject.onNext(PublicationPreviewActions.IconClickedAction(id, token)) }
                )
            }
        }
        is BigTitleViewHolder -> {
            with(items[position] as BigTitleItem) {
                // With no icon on the item, iconData stays null and the holder is bound without
                // one. The id in the action is the BigTitleItem's own id, read through the with
                // receiver.
                val iconData = icon?.let { BigTitleViewHolder.IconData(it.icon, it.iconContentDescription) {
                    actionSubject.onNext(PublicationPreviewActions.IconClickedAction(id, it.token))
                }}
                holder.bind(text, iconData)
            }
        }
        is CollapsibleTextViewHolder -> {
            with(items[position] as CollapsibleTextItem) {
                // The action carries the inverse of the current state as the request. An expanded
                // item (isCollapsed false) emits collapse = true, while the item itself stays
                // unchanged until setItems supplies a new one.
                holder.bind(text, rows, isCollapsed) {
                    actionSubject.onNext(PublicationPreviewActions.CollapseTextClickAction(this, !isCollapsed))
                }
            }
        }
        else -> {}
    }


    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The parent is still
     * passed so that layout params are read from it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ISSUE -> {
                IssueViewHolder(
                    ItemArchiveIssueBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_ARTICLE -> {
                ArticleViewHolder(
                    ItemArchiveArticleBinding.inflate(inflater, parent, false)
                )
            }
            // Replica rows inflate the layout resource directly rather than through a view
            // binding, and so do loading and unknown rows.
            VIEW_TYPE_REPLICA -> {
                ReplicaViewHolder(
                    itemView = inflater.inflate(R.layout.item_archive_replica, parent, false)
                )
            }
            VIEW_TYPE_HEADER -> {
                HeaderViewHolder(
                    viewBinding = ItemArchiveHeaderBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_LOADING -> {
                LoadingViewHolder(
                    itemView = inflater.inflate(R.layout.item_archive_loading, parent, false)
                )
            }
            VIEW_TYPE_RETRY -> {
                RetryViewHolder(
                    binding = ItemArchiveRetryBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_TITLE_OVERVIEW -> {
                TitlesOverviewItemViewHolder(
                    binding = ItemTitlesPreviewBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_BIG_TITLE -> {
                BigTitleViewHolder(
                    binding = ItemBigTitleBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_COLLAPSIBLE_TEXT -> {
                CollapsibleTextViewHolder(
                    binding = ItemCollapsibleTextBinding.inflate(inflater, parent, false)
                )
            }
            else -> {
                UnknownViewHolder(
                    itemView = inflater.inflate(R.layout.item_archive_unknown, parent, false)
                )
            }
        }
    }

    /**
     * Fallback holder for unmapped view types, with no bind logic.
     */
    class UnknownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The diff is worked out against the current contents before they are cleared, so
     * calculateDiff must stay ahead of clear(). Null is accepted by the signature, but at the
     * latest the !! below throws NullPointerException on it.
     */
    fun setItems(items: List<PublicationPreviewAdapterItem>?) {
        /**
         * calculateDiff runs synchronously on the calling thread. AdapterListUpdateCallback turns
         * the result into notifyItem* calls on this adapter.
         */
        DiffUtil.calculateDiff(SearchArchiveDiffUtil(items, this.items))
            .dispatchUpdatesTo(AdapterListUpdateCallback(this))
        this.items.clear()
        /**
         * The list is copied into the adapter's own ArrayList, so later changes to the caller's
         * list object do not show up here.
         */
        this.items.addAll(items!!)
    }

    /**
     * Being sealed lets subscribers handle actions with an exhaustive when. Data classes compare
     * by value, while parameterless actions are singleton objects.
     */
    sealed interface PublicationPreviewActions {

        /**
         * Carries the whole issue item, so the receiver can open it without a lookup.
         */
        data class OpenIssue(
            val item: PublicationPreviewBrowsableItem,
        ) : PublicationPreviewActions

        /**
         * Only the issue identifier and article id of the tapped search hit are kept.
         */
        data class OpenArticle(
            val issueIdentifier: IssueIdentifier,
            val articleId: Int,
        ) : PublicationPreviewActions

        /**
         * The page and spread numbers, plus the search boxes, are passed through unchanged from
         * SearchReplicaItem.
         */
        data class OpenReplicaSpreadAction(
            val issueIdentifier: IssueIdentifier,
            val pageNo: Int,
            val spreadNo: Int,
            val searchBoxes: ReplicaSearchBoxes,
        ) : PublicationPreviewActions

        /**
         * Emitted through deleteClickListener from issue rows.
         */
        data class DeleteClickAction(
            val item: RemovableItem,
        ) : PublicationPreviewActions

        /**
         * Emitted through downloadClickListener from issue rows.
         */
        data class DownloadClickAction(
            val item: PublicationPreviewBrowsableItem,
        ) : PublicationPreviewActions

        object RetryClickAction : PublicationPreviewActions

        object OpenMyContentClickAction : PublicationPreviewActions

        /**
         * The title id comes from the title overview holder's click callback.
         */
        data class TitleOverviewClickedAction(
            val titleId: Int,
        ) : PublicationPreviewActions

        /**
         * itemId is the id of the row that was tapped. The token is passed through as Any,
         * unchanged from the holder or icon.
         */
        data class IconClickedAction(
            val itemId: Long,
            val token: Any,
        ) : PublicationPreviewActions

        /**
         * collapse is the requested new state, always the opposite of item.isCollapsed when it was
         * emitted.
         */
        data class CollapseTextClickAction(
            val item: CollapsibleTextItem,
            val collapse: Boolean,
        ) : PublicationPreviewActions
    }
}
