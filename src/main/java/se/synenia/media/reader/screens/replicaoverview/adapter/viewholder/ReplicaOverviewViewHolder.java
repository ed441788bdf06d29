/*
 * Fills the issue-title row of the overview from a first-page item: the title, the page label, the
 * thumbnail, the loading indicator and the expand/collapse toggle. It also passes page and toggle
 * clicks to the given listeners. The label and shadow colours are read from resources once, in the
 * constructor. bind stores the item and its issue identifier in fields, and updatePageText and the
 * thumbnail loading read those fields, so bind must run before either of them.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.databinding.ItemReplicaIssueTitleBinding;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.replica.ThumbnailImageLoader;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;

public class ReplicaOverviewViewHolder extends RecyclerView.ViewHolder {

    private final int unselectedLabelBackgroundColor;
    private final int selectedLabelBackgroundColor;
    private final int shadowColor;
    private final ItemReplicaIssueTitleBinding viewBinding;
    /**
     * Both fields stay null until the first bind and are replaced on every rebind.
     */
    private FirstPageItem item;
    private IssueIdentifier issueIdentifier;
    public ReplicaOverviewViewHolder(ItemReplicaIssueTitleBinding viewBinding) {
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;

        unselectedLabelBackgroundColor = itemView.getContext().getColor(se.synenia.media.reader.R.color.replicaOverviewPageUnselectedSpreadPageTextBackground);
        selectedLabelBackgroundColor = itemView.getContext().getColor(se.synenia.media.reader.R.color.replicaOverviewPageSelectedSpreadPageTextBackground);
        shadowColor = itemView.getContext().getColor(se.synenia.media.reader.R.color.issueShadow);
    }

    /**
     * isHighlighted controls both the image's shadow drawable and the page label's background
     * colour.
     */
    public void bind(FirstPageItem firstPageItem, boolean isHighlighted, ShowHideClickListener onTitleToggleClick, PageClickListener onPageClick) {
        this.item = firstPageItem;
        this.viewBinding.issueTitle.setText(item.getName());
        // This is set before loadMedia runs, because fetchMediaInto reads the field rather than
        // the item.
        this.issueIdentifier = firstPageItem.getIssueIdentifier();
        viewBinding.rightImageView.setBackground(createShadowDrawable(isHighlighted));

        viewBinding.spreadLabelRight.setBackgroundColor(
                isHighlighted ? selectedLabelBackgroundColor : unselectedLabelBackgroundColor);

        // The listener captures this item, so each rebind replaces it with one for the new page.
        viewBinding.rightImageView.setOnClickListener(v -> onPageClick.onPageClick(firstPageItem.getIssueIdentifier(), firstPageItem.getSpreadId(), firstPageItem.getPageNumber()));

        loadMedia(firstPageItem.getImage());
        setIsLoading(firstPageItem.isLoading());

        // The toggle reads the expanded state the item had at bind time, so a collapsed item asks
        // to show its pages.
        viewBinding.hideShowView.setOnClickListener(v -> onExpandToggleClick(onTitleToggleClick, firstPageItem));

        // When the title is hidden, all four title views are made INVISIBLE rather than GONE, so
        // they keep their layout space and rows stay aligned.
        if (firstPageItem.showTitle()) {
            viewBinding.issueTitle.setVisibility(View.VISIBLE);
            viewBinding.hideShowView.setVisibility(View.VISIBLE);

            // An expanded issue shows the hide control, and a collapsed issue shows the show
            // control.
            if (firstPageItem.isExpanded()) {
                viewBinding.hidePages.setVisibility(View.VISIBLE);
                viewBinding.showPages.setVisibility(View.INVISIBLE);
            } else {
                viewBinding.showPages.setVisibility(View.VISIBLE);
                viewBinding.hidePages.setVisibility(View.INVISIBLE);
            }

        } else {
            viewBinding.hideShowView.setVisibility(View.INVISIBLE);
            viewBinding.issueTitle.setVisibility(View.INVISIBLE);
            viewBinding.showPages.setVisibility(View.INVISIBLE);
            viewBinding.hidePages.setVisibility(View.INVISIBLE);
        }

        updatePageText();
    }

    private void updatePageText() {
        String format = itemView.getContext().getString(R.string.pagenum_format);
        String text;
        int pageNumber = item.getPageNumber();
        // A negative page number is shown as "-"; for example, -1 gives "-" and 5 gives "5", each
        // put into the pagenum_format string.
        if (pageNumber < 0) {
            text = "-";
        } else {
            text = Integer.toString(pageNumber);
        }

        viewBinding.spreadLabelRight.setText(String.format(format, text));
    }

    private BoxShadowDrawable createShadowDrawable(boolean isHighlighted) {
        // A new drawable is built on every bind, using the same label colours as the page text so
        // the shadow matches the highlight state.
        return new BoxShadowDrawable(
                unselectedLabelBackgroundColor,
                shadowColor,
                selectedLabelBackgroundColor,
                new BoxShadowDrawable.StandardAdapter(
                        0,
                        ViewUtils.dpToPx(4), ViewUtils.dpToPx(4),
                        isHighlighted
                )
        );
    }

    private void onExpandToggleClick(ShowHideClickListener onTitleToggleClick, FirstPageItem item) {
        // If no listener is given, toggle clicks do nothing.
        if (onTitleToggleClick != null) {
            if (item.isExpanded()) {
                onTitleToggleClick.hideIssues(issueIdentifier);
            } else {
                onTitleToggleClick.showIssues(issueIdentifier);
            }
        }
    }

    private void loadMedia(Media media) {
        fetchMediaInto(media, viewBinding.rightImageView);
    }

    /**
     * GONE removes the loading view from the layout, whereas the title views are kept with
     * INVISIBLE; the method is public so it can also be called outside bind.
     */
    public void setIsLoading(boolean isLoading) {
        if (isLoading) {
            viewBinding.loadingView.setVisibility(View.VISIBLE);
        } else {
            viewBinding.loadingView.setVisibility(View.GONE);
        }
    }

    private void fetchMediaInto(Media media, ImageView view) {
        // The thumbnail is requested using the issue identifier stored by the last bind.
        ThumbnailImageLoader.loadThumbnail(issueIdentifier, media, view);
    }

    /**
     * Callbacks for the title toggle: showIssues when the issue is collapsed and hideIssues when
     * it is expanded.
     */
    public interface ShowHideClickListener {
        void showIssues(IssueIdentifier issueIdentifier);

        void hideIssues(IssueIdentifier issueIdentifier);
    }
}
