/*
 * Binds one article search result into a list row: title, optional date, loading overlay,
 * HTML-cleaned excerpt and headline, page footer and thumbnail. The thumbnail loads in two posted
 * steps. The first step is posted to the row so its width is known after layout. The second step
 * is posted to the image view and starts the Glide request. The pending step is kept in a field so
 * a rebind or a hide can cancel it. The last requested URL is remembered so that rebinding the
 * same image skips a new request.
 */
package se.synenia.media.reader.screens.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.databinding.ItemArchiveArticleBinding;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.talkbackmanager.TalkbackManagerKt;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

// TODO Extract logic that is shared between ArticleViewHolder and IssueViewHolder
public class ArticleViewHolder extends RecyclerView.ViewHolder {

    private final ItemArchiveArticleBinding viewBinding;
    /**
     * URL of the last Glide request started by showThumbnail; cleared when the thumbnail is hidden
     * so that a later bind loads the image again.
     */
    private String currentlyLoadedThumbnailUrl = null;
    /** Thumbnail load posted to the views that has not yet run; null if none was posted. */
    private Runnable pendingThumbnailLoad = null;

    public ArticleViewHolder(ItemArchiveArticleBinding viewBinding) {
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;
        TalkbackManagerKt.applyButtonRole(this.itemView);
    }

    /**
     * The pending step may be queued on the row or on the image view, depending on which stage it
     * reached, so it is removed from both.
     */
    private void cancelPendingThumbnailLoad() {
        itemView.removeCallbacks(pendingThumbnailLoad);
        viewBinding.issueItemImage.removeCallbacks(pendingThumbnailLoad);
    }

    /**
     * Cancels any pending load and forgets the URL before loading the placeholder, so a late
     * posted step cannot replace it; the image view is then hidden.
     */
    private void hideThumbnail() {
        cancelPendingThumbnailLoad();
        currentlyLoadedThumbnailUrl = null;
        // Load the placeholder resource as a drawable
        Glide.with(viewBinding.issueItemImage).load(R.drawable.placeholder_article)
                .into(viewBinding.issueItemImage);
        viewBinding.issueItemImage.setVisibility(View.GONE);
    }

    private void showThumbnail(GlideUrl url) {
        currentlyLoadedThumbnailUrl = url.toStringUrl();
        Glide.with(viewBinding.issueItemImage)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_article)
                        .error(R.drawable.placeholder_article))
                .into(viewBinding.issueItemImage);
    }

    /**
     * Runs from a post on the row, so itemView.getWidth() reflects layout when it sizes the
     * thumbnail URL. A null URL, or the URL already shown, posts nothing, but the image view is
     * made visible either way.
     */
    private void doLoadThumbnail(IssueIdentifier issueIdentifier, Media thumbnail) {
        GlideUrl url = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnail, itemView.getWidth());

        if (url != null && !url.toStringUrl().equals(currentlyLoadedThumbnailUrl)) {
            pendingThumbnailLoad = () -> {
                showThumbnail(url);
            };
            // Replacing the field means cancelPendingThumbnailLoad can still remove this second
            // step from the image view.
            viewBinding.issueItemImage.post(pendingThumbnailLoad);
        }

        viewBinding.issueItemImage.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the previous item's pending step first, so a recycled holder cannot later show the
     * thumbnail of the item it held before.
     */
    private void loadThumbnail(IssueIdentifier issueIdentifier, Media thumbnail) {
        cancelPendingThumbnailLoad();
        pendingThumbnailLoad = () -> {
            doLoadThumbnail(issueIdentifier, thumbnail);
        };
        itemView.post(pendingThumbnailLoad);
    }

    private static void handleItemClick(ItemClickListener<SearchArticleItem> itemClickListener, SearchArticleItem item, View v) {
        itemClickListener.onClick(item);
    }

    /**
     * Each optional part sets visibility in both branches because a recycled holder keeps the view
     * state of its previous item.
     */
    public void bind(SearchArticleItem item, ItemClickListener<SearchArticleItem> itemClickListener) {
        viewBinding.issueItemTitleText.setText(item.getTitleName());

        if (item.getIssuePublicationDate() != null) {
            viewBinding.issueItemDate.setText(DateUtils.toIsoDateStamp(item.getIssuePublicationDate()));
            viewBinding.issueItemDate.setVisibility(View.VISIBLE);
        } else {
            viewBinding.issueItemDate.setVisibility(View.GONE);
        }

        if (item.isLoading()) {
            viewBinding.archiveCellLoadingHolder.setVisibility(View.VISIBLE);
        } else {
            viewBinding.archiveCellLoadingHolder.setVisibility(View.GONE);
        }

        String excerpt = item.getExcerpt();
        // A null or an empty excerpt hides the view; otherwise the HTML is cleaned before it is
        // parsed into styled text.
        if (excerpt != null && !excerpt.isEmpty()) {
            viewBinding.issueItemExcerpt.setVisibility(View.VISIBLE);
            String cleanedHtml = HtmlKt.cleanHtml(excerpt);
            viewBinding.issueItemExcerpt.setText(HtmlKt.fromHtml(cleanedHtml));
        } else {
            viewBinding.issueItemExcerpt.setVisibility(View.GONE);
        }

        String headline = item.getHeadline();
        if (headline != null && !headline.isEmpty()) {
            viewBinding.issueItemHeadline.setVisibility(View.VISIBLE);
            String cleanedHtml = HtmlKt.cleanHtml(headline);
            viewBinding.issueItemHeadline.setText(HtmlKt.fromHtml(cleanedHtml));
        } else {
            viewBinding.issueItemHeadline.setVisibility(View.GONE);
        }

        String footer = item.getFooter();
        if (footer != null && !footer.isEmpty()) {
            viewBinding.issueItemPageFooter.setVisibility(View.VISIBLE);
            viewBinding.issueItemPageFooter.setText(footer);
        } else {
            viewBinding.issueItemPageFooter.setVisibility(View.GONE);
        }

        if (item.hasMedia()) {
            loadThumbnail(item.getIssueIdentifier(), item.getMedia());
        } else {
            hideThumbnail();
        }

        // The listener is replaced on every bind so a click reports the current item, not one from
        // an earlier bind.
        viewBinding.getRoot().setOnClickListener(v -> handleItemClick(itemClickListener, item, v));
    }
}
