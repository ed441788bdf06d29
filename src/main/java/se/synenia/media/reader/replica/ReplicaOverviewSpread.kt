/*
 * A custom layout that binds one overview spread. Both sides go through bindPage with the same
 * spread id, issue and selection, so they always look alike. Page images load through
 * ThumbnailImageLoader. recycle() cancels and clears them when the row is reused. Taps go to
 * whatever listener is set at the moment of the tap.
 */
package se.synenia.media.reader.replica

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ReplicaOverviewSpreadBinding
import se.synenia.media.reader.drawable.BoxShadowDrawable
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

/**
 * One spread of the replica overview: the left and right page thumbnails with their page labels,
 * highlighted when selected. A tap on a page reports the issue, spread and that page's number.
 */
class ReplicaOverviewSpread @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    var pageClickListener: PageClickListener? = null

    /**
     * Binds to this view itself, so the spread layout's children must already be inside it before
     * first use. The lazy has no locking, so it is used from the UI thread only.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ReplicaOverviewSpreadBinding.bind(this) }
    /**
     * The colors are read once at construction, so a later change of theme does not reach an
     * existing spread.
     */
    private val unselectedLabelBackgroundColor = context.getColor(R.color.replicaOverviewPageUnselectedSpreadPageTextBackground)
    private val selectedLabelBackgroundColor = context.getColor(R.color.replicaOverviewPageSelectedSpreadPageTextBackground)
    private val shadowColor = context.getColor(R.color.issueShadow)

    fun set(
        spreadId: Long,
        leftPageNumber: Int,
        rightPageNumber: Int,
        leftMedia: Media?,
        rightMedia: Media?,
        issueIdentifier: IssueIdentifier,
        isSelected: Boolean,
    ) {
        // Both sides are rebound on every call, so a reused spread keeps nothing from the spread
        // it showed before.
        bindPage(binding.leftImageView, binding.spreadLabelLeft, spreadId, leftPageNumber, leftMedia, issueIdentifier, isSelected)
        bindPage(binding.rightImageView, binding.spreadLabelRight, spreadId, rightPageNumber, rightMedia, issueIdentifier, isSelected)
    }

    fun setIsLoading(isLoading: Boolean) {
        binding.loadingView.isVisible = isLoading
    }

    /** Drops the thumbnails of a row that scrolled away. */
    fun recycle() {
        // Cancels pending loads for both images and releases what they show.
        Glide.with(this).clear(binding.leftImageView)
        Glide.with(this).clear(binding.rightImageView)
    }

    // A side without a page (a spread of one page) stays empty but keeps its room.
    private fun bindPage(
        imageView: ImageView,
        label: TextView,
        spreadId: Long,
        pageNumber: Int,
        media: Media?,
        issueIdentifier: IssueIdentifier,
        isSelected: Boolean,
    ) {
        // The label follows the image, so a side without media hides its page number too.
        val visibility = if (media != null) View.VISIBLE else View.INVISIBLE
        imageView.visibility = visibility
        label.visibility = visibility
        // Called even for null media, which clears any image left from an earlier spread.
        ThumbnailImageLoader.loadThumbnail(issueIdentifier, media, imageView)
        // A new background drawable on every bind, carrying the selection state for the page
        // frame.
        imageView.background = BoxShadowDrawable(
            unselectedLabelBackgroundColor,
            shadowColor,
            selectedLabelBackgroundColor,
            BoxShadowDrawable.StandardAdapter(0, ViewUtils.dpToPx(4), ViewUtils.dpToPx(4), isSelected),
        )
        label.setBackgroundColor(if (isSelected) selectedLabelBackgroundColor else unselectedLabelBackgroundColor)
        // The page number is formatted through the shared pagenum_format string resource.
        label.text = context.getString(se.synenia.media.reader.base.R.string.pagenum_format, pageNumber.toString())
        // The issue, spread and page number are captured when bound. The listener itself is read
        // only at tap time, so it can be set after binding.
        imageView.setOnClickListener { pageClickListener?.onPageClick(issueIdentifier, spreadId, pageNumber) }
    }
}
