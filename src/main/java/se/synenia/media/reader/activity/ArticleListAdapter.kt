/*
 * Shows a RecyclerView list that mixes article rows and summary rows, and picks a view holder from
 * the sealed item type. Callers pass the list through setItems and optional reader settings
 * through setRenderSettingsValues. Both are read again on each bind, so a change only shows once
 * the rows are rebound. Article rows show their selection with a bold title, a selection bar and a
 * selected background, and they report clicks with the article id and the row position.
 * setSelectedItemIndex rebinds the old and the new selected row, so the items passed in must
 * already carry the updated isSelected flags.
 */
package se.synenia.media.reader.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.ItemReaderArticleListArticleBinding
import se.synenia.media.reader.databinding.ItemReaderArticleListSummaryBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.talkbackmanager.applyButtonRole

import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface
import androidx.viewbinding.ViewBinding

class ArticleListAdapter(context: Context) : RecyclerView.Adapter<ArticleListAdapter.ItemViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder matches them again; any other
     * value makes onCreateViewHolder throw.
     */
    object ViewType {
        const val ARTICLE = 1
        const val SUMMARY = 2
    }

    /**
     * Null until setRenderSettingsValues is called; while it is null, binds leave the row colors
     * untouched.
     */
    private var readerSettingsValues: ReaderSettingsValues? = null

    /**
     * Both typefaces are resolved once per adapter and shared by every view holder it creates.
     */
    private val boldFont: Typeface = context.getPrenlyTypeface(PrenlyFontWeight.BOLD)
    private val regularFont: Typeface = context.getPrenlyTypeface()

    sealed class ItemViewHolder(
        open val itemBinding: ViewBinding,
        var boldFont: Typeface,
        var regularFont: Typeface,
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        class SummaryViewHolder(
            override val itemBinding: ItemReaderArticleListSummaryBinding,
            boldFont: Typeface,
            regularFont: Typeface,
        ) : ItemViewHolder(itemBinding, boldFont, regularFont) {
            fun bind(summary: ArticleListItem.ArticleListItemSummary, readerSettingsValues: ReaderSettingsValues?) {
                itemBinding.summaryText.text = summary.label
                itemBinding.summaryText.typeface = regularFont
                // The text color is set only when settings are present; the label and typeface are
                // set on every bind.
                readerSettingsValues?.let {
                    itemBinding.summaryText.setTextColor(it.displayMode.getColor(DisplayMode.ColorType.foregroundColor, itemBinding.root.context))
                }
            }
        }

        class ArticleViewHolder(
            override val itemBinding: ItemReaderArticleListArticleBinding,
            boldFont: Typeface,
            regularFont: Typeface,
        ) : ItemViewHolder(itemBinding, boldFont, regularFont) {
            private fun adjustItemColorsToReadingOptions(readerSettingsValues: ReaderSettingsValues, isSelected: Boolean) {
                val context = itemBinding.root.context
                val generalTextColor = readerSettingsValues.displayMode.getColor(DisplayMode.ColorType.foregroundColor, context)
                // A row that is not selected is set to transparent, which also clears a selected
                // color that a recycled view may still carry.
                itemBinding.root.setBackgroundColor(
                    if (isSelected) readerSettingsValues.displayMode.getColor(DisplayMode.ColorType.cellSelectedColor, context)
                    else Color.TRANSPARENT
                )
                itemBinding.articleTitle.setTextColor(generalTextColor)
                itemBinding.sectionAndPage.setTextColor(generalTextColor)
                itemBinding.divider.setBackgroundColor(readerSettingsValues.displayMode.getColor(DisplayMode.ColorType.articleListItemSelectionDividerColor, context))
                itemBinding.selectionIndicator.setBackgroundColor(readerSettingsValues.displayMode.getColor(DisplayMode.ColorType.articleListItemSelectionIndicatorColor, context))
            }

            fun bind(articleArticle: ArticleListItem.ArticleListItemArticle, readerSettingsValues: ReaderSettingsValues?) {
                itemBinding.articleTitle.text = articleArticle.label
                itemBinding.sectionAndPage.text = articleArticle.sectionAndPage

                val isSelected = articleArticle.isSelected
                // The title is bold only for the selected article, while section and page always
                // stay regular.
                itemBinding.articleTitle.typeface = if (isSelected) boldFont else regularFont
                itemBinding.sectionAndPage.typeface = regularFont

                readerSettingsValues?.let { adjustItemColorsToReadingOptions(it, isSelected) }

                // Example: label "Weather" and sectionAndPage "News, p. 4" give "Weather, News, p.
                // 4"; a selected row wraps this in the accessibility_selected_x string.
                val voiceOverText = "${articleArticle.label}, ${articleArticle.sectionAndPage}"
                if (isSelected) {
                    itemBinding.selectionIndicator.visibility = View.VISIBLE
                    itemBinding.root.contentDescription = itemBinding.root.context.getString(R.string.accessibility_selected_x, voiceOverText)
                } else {
                    itemBinding.selectionIndicator.visibility = View.GONE
                    itemBinding.root.contentDescription = voiceOverText
                }

                // The position is read when the click happens, not at bind time, so it follows
                // moves made since the bind; with a null listener the click does nothing.
                itemBinding.root.setOnClickListener {
                    articleArticle.onClickListener?.onItemClicked(articleArticle.id, absoluteAdapterPosition)
                }
            }
        }
    }

    private var listItems: List<ArticleListItem> = ArrayList()

    /**
     * Replaces the whole list; when the flag is false the RecyclerView is not told, so the caller
     * must send its own change notifications, for example through setSelectedItemIndex.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(listItems: List<ArticleListItem>, notifyDataSetChanged: Boolean) {
        this.listItems = listItems
        if (notifyDataSetChanged)
            notifyDataSetChanged()
    }

    /**
     * Sends no notification, so new colors reach rows only on their next bind.
     */
    fun setRenderSettingsValues(values: ReaderSettingsValues?) {
        readerSettingsValues = values
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The when covers every subtype of the sealed class, so a new ArticleListItem subtype will not
     * compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (listItems[position]) {
            is ArticleListItem.ArticleListItemArticle -> ViewType.ARTICLE
            is ArticleListItem.ArticleListItemSummary -> ViewType.SUMMARY
        }
    }

    /**
     * Example: moving the selection from row 2 to row 5 calls notifyItemChanged(2) and then
     * notifyItemChanged(5), and both rows rebind from their current isSelected flags.
     */
    fun setSelectedItemIndex(currentItem: Int, previouslySelectedIndex: Int) {
        notifyItemChanged(previouslySelectedIndex)
        notifyItemChanged(currentItem)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = listItems[position]) {
            is ArticleListItem.ArticleListItemArticle -> {
                // The casts rely on getItemViewType and onCreateViewHolder pairing articles with
                // ArticleViewHolder and summaries with SummaryViewHolder; a mismatch throws
                // ClassCastException.
                val viewHolder = holder as ItemViewHolder.ArticleViewHolder
                viewHolder.bind(item, readerSettingsValues)
            }
            is ArticleListItem.ArticleListItemSummary -> {
                val viewHolder = holder as ItemViewHolder.SummaryViewHolder
                viewHolder.bind(item, readerSettingsValues)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            ViewType.ARTICLE -> {
                val binding = ItemReaderArticleListArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Only article rows get the button role, since only they set a click listener in
                // bind.
                binding.root.applyButtonRole()
                ItemViewHolder.ArticleViewHolder(binding, boldFont, regularFont)
            }
            ViewType.SUMMARY -> {
                val binding = ItemReaderArticleListSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder.SummaryViewHolder(binding, boldFont, regularFont)
            }
            else -> {
                // Reached for any view type other than ARTICLE or SUMMARY.
                throw IllegalStateException("Adapter does not support this type of view")
            }
        }
    }
}
