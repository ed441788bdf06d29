/*
 * Binds one archived issue into a list row: title, issue name, loading overlay, thumbnail, and a
 * download control. Depending on download status, the control shows a progress bar, a spinner, or
 * a download or remove button. Thumbnails load in the same two posted steps as article rows, using
 * a cancellable pending runnable and a remembered last URL. Clicks are turned into browsable or
 * removable items and passed to the listeners given to bind. After each bind, a one-shot layout
 * listener checks where the issue name was placed and re-constrains its end edge. The layout
 * update is posted so it runs after the current layout pass.
 */
package se.synenia.media.reader.screens.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.synenia.media.reader.R;
import se.synenia.media.reader.databinding.ItemArchiveIssueBinding;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.talkbackmanager.TalkbackManagerKt;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

// TODO Extract logic that is shared between ArticleViewHolder and IssueViewHolder
public class IssueViewHolder extends RecyclerView.ViewHolder {

    private final ItemArchiveIssueBinding viewBinding;
    /**
     * URL of the last Glide request; reset by hideThumbnail so the next real image is always
     * requested.
     */
    private String currentlyLoadedThumbnailUrl = null;
    /** Thumbnail load posted to the views that has not yet run; null if none was posted. */
    private Runnable pendingThumbnailLoad = null;

    public IssueViewHolder(ItemArchiveIssueBinding viewBinding) {
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;
        TalkbackManagerKt.applyButtonRole(this.itemView);
    }

    /**
     * The pending step may sit on the row or on the image view, so it is removed from both.
     */
    private void cancelPendingThumbnailLoad() {
        itemView.removeCallbacks(pendingThumbnailLoad);
        viewBinding.issueItemImage.removeCallbacks(pendingThumbnailLoad);
    }

    /**
     * Unlike the article row, the image view stays visible and shows the issue placeholder when
     * there is no media.
     */
    private void hideThumbnail() {
        cancelPendingThumbnailLoad();
        currentlyLoadedThumbnailUrl = null;
        // Load the placeholder resource as a drawable
        Glide.with(viewBinding.issueItemImage).load(R.drawable.placeholder_issue)
                .into(viewBinding.issueItemImage);
    }

    private void showThumbnail(GlideUrl url) {
        currentlyLoadedThumbnailUrl = url.toStringUrl();
        Glide.with(viewBinding.issueItemImage).load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_issue)
                        .error(R.drawable.placeholder_issue))
                .into(viewBinding.issueItemImage);
    }

    /**
     * Posted on the row so getWidth() is read after layout. Only a non-null URL that differs from
     * the one already shown posts a Glide request, so rebinding an unchanged issue keeps the
     * current image.
     */
    private void doLoadThumbnail(IssueIdentifier issueIdentifier, Media thumbnail) {
        GlideUrl url = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnail, itemView.getWidth());

        if (url != null && !url.toStringUrl().equals(currentlyLoadedThumbnailUrl)) {
            pendingThumbnailLoad = () -> {
                showThumbnail(url);
            };
            viewBinding.issueItemImage.post(pendingThumbnailLoad);
        }

        // Visibility is checked before it is set, as elsewhere in bind, so an already visible view
        // is left untouched.
        if (viewBinding.issueItemImage.getVisibility() != View.VISIBLE) {
            viewBinding.issueItemImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the previous step before posting, so a recycled row cannot later show the thumbnail
     * of its former item.
     */
    private void loadThumbnail(IssueIdentifier issueIdentifier, Media thumbnail) {
        cancelPendingThumbnailLoad();
        pendingThumbnailLoad = () -> {
            doLoadThumbnail(issueIdentifier, thumbnail);
        };
        itemView.post(pendingThumbnailLoad);
    }

    /**
     * A tap on the row opens the issue and labels it with the title name.
     */
    private static void handleTitleClick(ItemClickListener<PublicationPreviewBrowsableItem> itemClickListener, IssueArchiveItem item, View v) {
        PublicationPreviewBrowsableItem browsableItem = new PublicationPreviewBrowsableItem(
                item.getIssueIdentifier(),
                item.getThumbnailMedia(),
                item.getTitleName()
        );
        itemClickListener.onClick(browsableItem);
    }

    /**
     * The label is whatever bind passes in; for the download button that is the issue name alone.
     */
    private static void handleBrowsableClick(ItemClickListener<PublicationPreviewBrowsableItem> itemClickListener, IssueArchiveItem item, String titleAndIssue, View v) {
        PublicationPreviewBrowsableItem browsableItem = new PublicationPreviewBrowsableItem(
                item.getIssueIdentifier(),
                item.getThumbnailMedia(),
                titleAndIssue
        );
        itemClickListener.onClick(browsableItem);
    }

    /**
     * Removal needs only the issue identifier.
     */
    private static void handleRemoveClick(ItemClickListener<RemovableItem> itemClickListener, IssueArchiveItem item, View v) {
        RemovableItem removableItem = new RemovableItem(item.getIssueIdentifier());
        itemClickListener.onClick(removableItem);
    }

    /**
     * Runs once per bind. It removes itself on the first layout change, then picks the issue
     * name's end constraint from where that layout placed the name.
     */
    private final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            view.removeOnLayoutChangeListener(this);

            ViewGroup.LayoutParams layoutParams = viewBinding.issueName.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                // A name whose top is below the spinner's bottom has been laid out under the
                // download controls. It may then stretch to the parent's end. Otherwise it sits
                // beside the controls and must end at the download container, which makes it wrap
                // onto more lines.
                if (viewBinding.issueName.getTop() > viewBinding.downloadSpinner.getBottom()) {
                    // Make the issueName width dynamic (on one line)

                    constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    constraintLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                } else {
                    // Fixed width issueName (forcing more lines)

                    constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayoutParams.endToStart = (viewBinding.downloadContainer).getId();
                }

                // Re-apply the changed params after the current layout pass
                view.post(applyIssueNameLayoutParams);
            }
        }
    };

    /**
     * Setting the same, already edited params object again makes the view lay out with the new
     * constraints. It is run through a post so this happens after the layout pass that triggered
     * the listener.
     */
    private final Runnable applyIssueNameLayoutParams = new Runnable() {
        @Override
        public void run() {
            viewBinding.issueName.setLayoutParams(viewBinding.issueName.getLayoutParams());
        }
    };

    /**
     * The layout listener and the posted runnable from an earlier bind are cleared first, since a
     * recycled holder would otherwise act on stale views.
     */
    public void bind(IssueArchiveItem item,
                     ItemClickListener<PublicationPreviewBrowsableItem> issueClickListener,
                     ItemClickListener<PublicationPreviewBrowsableItem> downloadClickListener,
                     ItemClickListener<RemovableItem> removeClickListener) {
        // Layout in case the issue name is using a constraint for width
        this.itemView.removeOnLayoutChangeListener(onLayoutChangeListener); // Remove listener from before in case the view holder is recycled and reused

        this.itemView.removeCallbacks(applyIssueNameLayoutParams); // Remove previous Runnable in case recycled and reused


        String issueName = item.getIssueName();
        String titleName = item.getTitleName();
        // Joins the names with a comma, e.g. title "Daily" and issue "12" give "Daily, 12", for
        // the descriptions set in the status branches.
        String titleAndIssue = titleName + ", " + issueName;
        viewBinding.issueItemTitleText.setText(titleName);

        viewBinding.issueName.setText(issueName);
        if (viewBinding.issueName.getVisibility() != View.VISIBLE) {
            viewBinding.issueName.setVisibility(View.VISIBLE);
        }

        if (item.isLoading()) {
            if (viewBinding.archiveCellLoadingHolder.getVisibility() != View.VISIBLE) {
                viewBinding.archiveCellLoadingHolder.setVisibility(View.VISIBLE);
            }
        } else if (viewBinding.archiveCellLoadingHolder.getVisibility() != View.GONE) {
            viewBinding.archiveCellLoadingHolder.setVisibility(View.GONE);
        }

        // Rebuilt from the item's title and issue ids for the thumbnail URL.
        IssueIdentifier issueIdentifier = new IssueIdentifier(
                item.getTitleId(),
                item.getIssueId()
        );

        if (item.hasMedia()) {
            loadThumbnail(issueIdentifier, item.getThumbnailMedia());
        } else {
            hideThumbnail();
        }

        // A missing progress object counts as not downloaded, so the row then offers the download
        // button.
        IssueManager.DownloadStatus status = item.getDownloadProgress() != null
                ? item.getDownloadProgress().downloadStatus : IssueManager.DownloadStatus.NOT_DOWNLOADED;
        switch (status) {
            case DOWNLOAD_IN_PROGRESS:
                // While downloading there is no visible button to move focus down to, so the row
                // clears that target and takes focus itself.
                this.itemView.setNextFocusDownId(View.NO_ID);

                this.itemView.requestFocus();

                viewBinding.downloadButton.setVisibility(View.INVISIBLE);

                int progressInt = item.getDownloadProgress().progress;
                // Progress above zero shows the bar at that value; zero or less, such as before
                // the first update, shows the spinner instead.
                if (progressInt > 0) {
                    viewBinding.downloadProgressBar.setVisibility(View.VISIBLE);
                    viewBinding.downloadSpinner.setVisibility(View.INVISIBLE);
                    viewBinding.downloadProgressBar.setProgress(progressInt);
                } else {
                    // Show spinner
                    viewBinding.downloadProgressBar.setVisibility(View.INVISIBLE);
                    viewBinding.downloadSpinner.setVisibility(View.VISIBLE);
                }
                break;
            case DOWNLOADED:
                // Focus can move down to the button, which here removes the download and is
                // described with the delete_x string.
                this.itemView.setNextFocusDownId(viewBinding.downloadButton.getId());

                viewBinding.downloadButton.setImageResource(R.drawable.ic_issue_remove_download);
                viewBinding.downloadButton.setContentDescription(viewBinding.downloadButton.getContext().getString(se.synenia.media.reader.base.R.string.delete_x, item.getContentDescriptionName()));
                viewBinding.downloadButton.setVisibility(View.VISIBLE);

                viewBinding.downloadProgressBar.setVisibility(View.INVISIBLE);
                viewBinding.downloadSpinner.setVisibility(View.INVISIBLE);
                viewBinding.downloadButton.setOnClickListener(v -> IssueViewHolder.handleRemoveClick(removeClickListener, item, v));

                this.itemView.setContentDescription(
                        this.itemView.getContext().getString(se.synenia.media.reader.base.R.string.accessibility_open_issue, titleAndIssue)
                );
                break;
            case NOT_DOWNLOADED:
                // Same layout as the downloaded case, but the button starts a download and uses
                // the download_x description.
                this.itemView.setNextFocusDownId(viewBinding.downloadButton.getId());

                viewBinding.downloadButton.setImageResource(R.drawable.ic_issue_download);
                viewBinding.downloadButton.setContentDescription(viewBinding.downloadButton.getContext().getString(se.synenia.media.reader.base.R.string.download_x, item.getContentDescriptionName()));
                viewBinding.downloadButton.setVisibility(View.VISIBLE);

                viewBinding.downloadProgressBar.setVisibility(View.INVISIBLE);
                viewBinding.downloadSpinner.setVisibility(View.INVISIBLE);
                // The download listener receives the issue name alone as the item's label.
                viewBinding.downloadButton.setOnClickListener((v) -> IssueViewHolder.handleBrowsableClick(downloadClickListener, item, issueName, v));

                this.itemView.setContentDescription(
                        this.itemView.getContext().getString(se.synenia.media.reader.base.R.string.accessibility_open_issue, titleAndIssue)
                );
                break;
        }

        // Set for every status, so tapping the row opens the issue in any state.
        this.itemView.setOnClickListener(v -> IssueViewHolder.handleTitleClick(issueClickListener, item, v));

        // A null issue name falls back to the title alone; title "T" with issue "5" gives "T 5".
        // This description replaces the one set in the status branch.
        String nameAndTitle = issueName != null ? titleName + " " + issueName : titleName;
        this.itemView.setContentDescription(
                this.itemView.getContext().getString(se.synenia.media.reader.base.R.string.accessibility_open_issue, nameAndTitle)
        );

        // Added last so the check runs on the next layout of the freshly bound content; it removes
        // itself after one call.
        this.itemView.addOnLayoutChangeListener(onLayoutChangeListener);
    }
}
