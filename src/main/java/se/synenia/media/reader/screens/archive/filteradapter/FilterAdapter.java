/*
 * Displays a row of filter chips, each built from an immutable FilterItem, and turns chip taps
 * into a stream of item ids. Every view holder shares one SubjectClickListener, which pushes the
 * tapped item's id into a PublishSubject exposed read-only as itemClickStream. FilterItem.Builder
 * supplies default colours from the context and empty strings for label, value and placeholder.
 * From value and placeholder, bind decides how the chip text is built and coloured.
 */
package se.synenia.media.reader.screens.archive.filteradapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import android.text.style.ForegroundColorSpan;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import se.synenia.media.reader.R;
import se.synenia.media.reader.databinding.ItemFilterBinding;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * As a PublishSubject, it gives subscribers only the clicks made after they subscribe.
     */
    private final PublishSubject<Integer> itemClickSubject = PublishSubject.create();
    /**
     * hide() keeps subscribers from casting back to the subject and pushing their own values.
     */
    public Observable<Integer> itemClickStream = this.itemClickSubject.hide();
    private List<FilterItem> items = new ArrayList<>();
    private final ItemClickListener itemClickListener = new SubjectClickListener(itemClickSubject);

    public void setItems(List<FilterItem> filterItems) {
        // The adapter keeps its own copy, so later changes to the caller's list do not alter what
        // it holds.
        this.items = new ArrayList<>(filterItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ItemFilterBinding viewBinding = ItemFilterBinding.inflate(inflater, viewGroup, false);
        return new FilterViewHolder(viewBinding, itemClickListener);
    }

    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public interface ItemClickListener {
        void itemClicked(int tag);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private FilterItem item;
        private final ItemFilterBinding viewBinding;

        public FilterViewHolder(ItemFilterBinding viewBinding, ItemClickListener listener) {
            super(viewBinding.getRoot());
            this.viewBinding = viewBinding;

            // Set once per holder and reads the item at click time, so a recycled holder reports
            // the item it is currently bound to. Taps before the first bind are ignored. The value
            // sent is the item id, not the adapter position.
            viewBinding.filterText.setOnClickListener(v -> {
                if (this.item != null) {
                    listener.itemClicked(this.item.id);
                }
            });
        }

        public void bind(FilterItem item) {
            // Every property is rewritten on each bind because the holder may still show a
            // previously bound item.
            this.item = item;

            viewBinding.filterText.setTextColor(item.textColor);

            Spannable labelText;
            // A non-empty value wins over the placeholder; either one is appended after a space
            // and coloured with valueColor. For label "Sort" and value "Newest", the text is "Sort
            // Newest" (11 chars), and the span covers 5 to 11.
            if (item.value != null && !item.value.isEmpty()) {
                labelText = new SpannableString(item.label + " " + item.value);
                labelText.setSpan(new ForegroundColorSpan(item.valueColor),
                        labelText.length()-item.value.length(), labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (item.placeholder != null && !item.placeholder.isEmpty()) {
                labelText = new SpannableString(item.label + " " + item.placeholder);
                labelText.setSpan(new ForegroundColorSpan(item.valueColor),
                        labelText.length()-item.placeholder.length(), labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // With the builder defaults, value and placeholder are both empty, so only the
                // label is shown.
                labelText = new SpannableString(item.label);
            }
            viewBinding.filterText.setText(labelText);

            viewBinding.filterText.setContentDescription(item.contentDescription);
            if (item.hasIcon()) {
                viewBinding.filterText.setChipIconResource(item.iconRes);
                viewBinding.filterText.setChipIconVisible(true);
                viewBinding.filterText.setChipIconTint(ColorStateList.valueOf(item.textColor));
            } else {
                // Cleared explicitly so a recycled chip does not keep an earlier item's icon.
                viewBinding.filterText.setChipIcon(null);
                viewBinding.filterText.setChipIconVisible(false);
            }
            viewBinding.filterText.setEnabled(item.enabled);
        }
    }


    public static class FilterItem {
        public final String label;
        @Nullable
        public final String value;
        public final int id;
        public final String placeholder;
        public final String contentDescription;
        public final int iconRes;
        public final int valueColor;
        public final int textColor;
        public final boolean enabled;

        public boolean hasIcon() {
            // 0 is the builder default and means no icon.
            return this.iconRes != 0;
        }

        /**
         * Private, so items are made only through the Builder and its defaults.
         */
        private FilterItem(int id, String label, String value, String placeholder, String a11yContentDescription, int iconRes, int valueColor, int textColor, boolean enabled) {
            this.label = label;
            this.value = value;
            this.id = id;
            this.placeholder = placeholder;
            this.contentDescription = a11yContentDescription;
            this.iconRes = iconRes;
            this.valueColor = valueColor;
            this.textColor = textColor;
            this.enabled = enabled;
        }

        public static class Builder {

            private int id;
            private String label = "";
            private String value = "";
            private String placeholder = "";
            /**
             * Stays null unless set, and the chip then gets no content description.
             */
            private String contentDescription = null;
            private int iconRes = 0;
            private int valueColor;
            private int textColor;
            private boolean enabled = true;

            /**
             * The id is required here but can be replaced with setId; both colours default from
             * app colour resources.
             */
            public Builder(Context context, int id) {
                this.id = id;
                this.valueColor = context.getColor(R.color.archivePageFilterValueText);
                this.textColor = context.getColor(R.color.settingsPageMenuLabel);
            }

            public FilterItem build() {
                return new FilterItem(this.id, this.label, this.value, this.placeholder, this.contentDescription, this.iconRes, this.valueColor, this.textColor, this.enabled);
            }

            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setLabel(String label) {
                this.label = label;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            public Builder setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            public Builder setContentDescription(String contentDescription) {
                this.contentDescription = contentDescription;
                return this;
            }

            public Builder setIconRes(int iconRes) {
                this.iconRes = iconRes;
                return this;
            }

            public Builder setValueColor(int valueColor) {
                this.valueColor = valueColor;
                return this;
            }

            public Builder setTextColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }
        }
    }
}
