/*
 * Compares an old and a new snapshot of overview items so RecyclerView's DiffUtil can work out row
 * moves and rebinds. Both lists are copied into new ArrayLists when the callback is built, so
 * later changes to the caller's lists do not affect a running diff. Identity is checked first by
 * issue plus page number or spread id, and only matching pairs are then checked for changed
 * content.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem;

import androidx.recyclerview.widget.DiffUtil;

public class ReplicaOverviewDiffUtil extends DiffUtil.Callback {
    private final List<OverviewItem> oldItems;
    private final List<OverviewItem> newItems;

    /**
     * The new list comes first and the old list second; passing them the other way round would
     * turn every insertion into a removal and vice versa.
     */
    public ReplicaOverviewDiffUtil(List<OverviewItem> newItems, List<OverviewItem> oldItems) {
        this.oldItems = new ArrayList(oldItems);
        this.newItems = new ArrayList(newItems);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        OverviewItem oldItem = oldItems.get(oldItemPosition);
        OverviewItem newItem = newItems.get(newItemPosition);

        // A first-page row is the same item when both its issue and its page number match, even if
        // its image or flags have changed.
        if (oldItem instanceof FirstPageItem && newItem instanceof FirstPageItem) {
            FirstPageItem oldI = (FirstPageItem) oldItem;
            FirstPageItem newI = (FirstPageItem) newItem;

            return oldI.getIssueIdentifier().equals(newI.getIssueIdentifier()) &&
                    oldI.getPageNumber() == newI.getPageNumber();
        }

        if (oldItem instanceof SpreadItem && newItem instanceof SpreadItem) {
            SpreadItem oldI = (SpreadItem) oldItem;
            SpreadItem newI = (SpreadItem) newItem;

            return oldI.getIssueIdentifier().equals(newI.getIssueIdentifier()) &&
                    oldI.getSpreadId() == newI.getSpreadId();
        }

        // A first-page item paired with a spread item, or any other item type, never counts as the
        // same item, so DiffUtil treats it as a removal plus an insertion.
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        OverviewItem oldItem = oldItems.get(oldItemPosition);
        OverviewItem newItem = newItems.get(newItemPosition);

        if (oldItem instanceof FirstPageItem && newItem instanceof FirstPageItem) {
            FirstPageItem oldI = (FirstPageItem) oldItem;
            FirstPageItem newI = (FirstPageItem) newItem;

            // The image is compared with ==, so a different Media instance counts as a change and
            // triggers a rebind.
            return oldI.getIssueIdentifier().equals(newI.getIssueIdentifier()) &&
                    oldI.getPageNumber() == newI.getPageNumber() &&
                    oldI.getImage() == newI.getImage() &&
                    oldI.isSelected() == newI.isSelected() &&
                    oldI.isExpanded() == newI.isExpanded() &&
                    oldI.showTitle() == newI.showTitle() &&
                    oldI.isLoading() == newI.isLoading();
        }

        if (oldItem instanceof SpreadItem && newItem instanceof SpreadItem) {
            SpreadItem oldI = (SpreadItem) oldItem;
            SpreadItem newI = (SpreadItem) newItem;

            // Unlike the first-page check, expansion and title state are not compared here; only
            // page numbers, media, selection and loading state decide a rebind.
            return oldI.getLeftPageNumber() == newI.getLeftPageNumber() &&
                    oldI.getRightPageNumber() == newI.getRightPageNumber() &&
                    Objects.equals(oldI.getLeftMedia(), newI.getLeftMedia()) &&
                    Objects.equals(oldI.getRightMedia(), newI.getRightMedia()) &&
                    oldI.isSelected() == newI.isSelected() &&
                    oldI.isLoading() == newI.isLoading();
        }

        // Mixed or unknown types report different contents, which matches areItemsTheSame
        // returning false for them.
        return false;
    }

    @Override
    public int getOldListSize() {
        // Both sizes come from the copies taken in the constructor.
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }
}
