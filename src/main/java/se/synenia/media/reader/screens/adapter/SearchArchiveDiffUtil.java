/*
 * Tells DiffUtil how an old and a new list of publication preview items differ. Items pair up by
 * id, and a paired item counts as unchanged only when equals holds for both versions.
 */
package se.synenia.media.reader.screens.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;

import androidx.recyclerview.widget.DiffUtil;

public class SearchArchiveDiffUtil extends DiffUtil.Callback {

    private final List<PublicationPreviewAdapterItem> newItems;
    private final List<PublicationPreviewAdapterItem> oldItems;

    /**
     * Note the argument order: the new items come first, the old items second.
     */
    public SearchArchiveDiffUtil(List<PublicationPreviewAdapterItem> newItems, List<PublicationPreviewAdapterItem> oldItems) {
        super();
        // Both lists are copied, so later changes to the caller's lists cannot shift the positions
        // DiffUtil reads while it computes the diff.
        this.oldItems = new ArrayList<>(oldItems);
        this.newItems = new ArrayList<>(newItems);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PublicationPreviewAdapterItem oldItem = oldItems.get(oldItemPosition);
        PublicationPreviewAdapterItem newItem = newItems.get(newItemPosition);
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PublicationPreviewAdapterItem oldItem = oldItems.get(oldItemPosition);
        PublicationPreviewAdapterItem newItem = newItems.get(newItemPosition);
        // Matching by id lets DiffUtil report an edited item as a change or a move rather than as
        // a removal plus an insertion.
        return Long.valueOf(oldItem.getId()).equals(newItem.getId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }
}
