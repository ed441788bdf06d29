/*
 * Binds one title cell in the overview grid. It sets the title text and a row click that reports
 * the title id. It shows an optional icon whose click reports the item id together with the icon's
 * token. The thumbnail is loaded only after a post to the item view, so the row's measured width
 * can be used to build a size-matched URL for Glide.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.prenly.domain.model.Media

class TitlesOverviewItemViewHolder(val binding: ItemTitlesPreviewBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The post delays the load until after layout, because the item view's width is 0 before it
     * has been measured, and that width feeds the thumbnail URL.
     */
    private fun loadThumbnail(media: Media, titleId: Int) {
        itemView.post {
            loadMediaThumbnail(titleId, media, this)
        }
    }

    fun bind(
        model: TitleOverviewItem,
        iconOnClick: (id: Long, token: Any) -> Unit = ::ignoreValue,
        onClick: (titleId: Int) -> Unit
    ) {
        binding.issueItemTitleText.text = model.title

        model.thumbnail?.let {
            loadThumbnail(it, model.titleId)
        }

        binding.root.setOnClickListener { onTitleClick(onClick, model, it) }
        // Both branches set visibility and the click listener, so a recycled holder never keeps
        // the previous item's icon or handler.
        model.icon?.let { icon ->
            binding.titleIcon.visibility = View.VISIBLE
            binding.titleIcon.setImageDrawable(icon.icon)
            binding.titleIcon.setOnClickListener { onIconClick(iconOnClick, model, icon, it) }
        } ?: run {
            binding.titleIcon.visibility = View.GONE
            binding.titleIcon.setOnClickListener(null)
        }

    }

    companion object {

        private fun ignoreValue(
            id: Long,
            token: Any
        ) {
        }

        private fun onTitleClick(
            onClick: (titleId: Int) -> Unit,
            item: TitleOverviewItem,
            view: View
        ) {
            onClick(item.titleId)
        }

        private fun onIconClick(
            iconOnClick: (id: Long, token: Any) -> Unit,
            item: TitleOverviewItem,
            data: IconData,
            view: View
        ) {
            iconOnClick(item.id, data.token)
        }

        private fun loadMediaThumbnail(titleId: Int, media: Media, holder: TitlesOverviewItemViewHolder) = run {
            // Read inside the posted block, once layout has given the row its real width.
            val width = holder.itemView.width
            val thumbnailUrl = GlideUtils.getMediaThumbnailGlideUrl(titleId, media, width)
            // A null URL skips the load entirely.
            thumbnailUrl?.let {
                holder.binding.issueItemImage.post {
                    // Glide.with on the image view ties the request to that view, and into
                    // replaces any earlier request on it. The same placeholder is shown while
                    // loading and on failure.
                    Glide.with(holder.binding.issueItemImage).load(thumbnailUrl).apply(
                        RequestOptions()
                            .placeholder(R.drawable.placeholder_issue)
                            .error(R.drawable.placeholder_issue)
                    ).into(holder.binding.issueItemImage)
                }
            }
        }
    }
}
