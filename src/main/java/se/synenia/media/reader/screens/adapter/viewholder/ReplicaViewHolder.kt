/*
 * Binds a replica hit to the article row layout: the text fields, date and footer visibility, the
 * loading overlay and a thumbnail loaded with Glide. Every view is set on each bind, shown or
 * hidden, so a recycled holder keeps nothing from its previous item. The click listener is
 * replaced on each bind and reports the current item.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.cleanHtml
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.databinding.ItemArchiveArticleBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener
import se.synenia.media.reader.talkbackmanager.applyButtonRole
import se.synenia.media.reader.utils.toIsoDateStamp

/**
 * Holds a replica page hit of the archive search; its layout has the article row's views, and the
 * page thumbnail stands where the article row shows the article image.
 */
class ReplicaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val viewBinding = ItemArchiveArticleBinding.bind(itemView)

    init {
        itemView.applyButtonRole()
    }

    fun bind(item: SearchReplicaItem, itemClickListener: ItemClickListener<SearchReplicaItem>) {
        viewBinding.issueItemTitleText.text = item.titleName
        // The date and footer get an explicit visibility as well as their text, because a holder
        // reused from a row that showed them would otherwise leave them visible.
        viewBinding.issueItemDate.text = item.issuePublicationDate?.toIsoDateStamp()
        viewBinding.issueItemDate.visibility = if (item.issuePublicationDate != null) View.VISIBLE else View.GONE
        viewBinding.archiveCellLoadingHolder.visibility = if (item.isLoading) View.VISIBLE else View.GONE
        // A null excerpt or headline stays null, so cleanHtml runs only on real text.
        viewBinding.issueItemExcerpt.setHtmlAsTextOrGone(item.excerpt?.let(::cleanHtml))
        viewBinding.issueItemHeadline.setHtmlAsTextOrGone(item.headline?.let(::cleanHtml))
        viewBinding.issueItemPageFooter.text = item.footer
        viewBinding.issueItemPageFooter.visibility = if (item.footer.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The thumbnail is sized to itemView.width, which is 0 before the first layout pass.
        // Without downloadable media, url is null and Glide loads the placeholder drawable
        // instead.
        val url = if (item.hasMedia()) {
            GlideUtils.getMediaThumbnailGlideUrl(item.issueIdentifier.titleId, item.media, itemView.width)
        } else null
        // Loading into the same ImageView replaces any request still running for the holder's
        // previous item.
        Glide.with(viewBinding.issueItemImage)
            .load(url ?: R.drawable.placeholder_article)
            .placeholder(R.drawable.placeholder_article)
            .error(R.drawable.placeholder_article)
            .into(viewBinding.issueItemImage)

        // The lambda captures this bind's item, so a recycled holder reports the item it now
        // shows.
        viewBinding.root.setOnClickListener { itemClickListener.onClick(item) }
    }
}
