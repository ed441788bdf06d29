/*
 * Shows the title filter rows, choosing a radio or checkbox layout for each row from its selection
 * type. Each row carries its own CheckChangeListener, and bind wires the widget to it, so
 * selection changes go back to whoever built the rows and are not stored here. setItems only swaps
 * the list and sends no change notification, so rows redraw only when the caller notifies the
 * adapter.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.R

/**
 * The rows of the archive's title filter sheet: one checkbox (several titles may be chosen) or radio
 * button (one title) per title, the virtual "all titles" row among them.
 */
class TitleFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until setItems is called.
     */
    private var items: List<TitleFilterItem> = emptyList()

    fun setItems(items: List<TitleFilterItem>) {
        this.items = items
    }

    fun interface CheckChangeListener {
        fun onCheckChanged(isSelected: Boolean)
    }

    /**
     * Every item must in fact be a TitleItem, because getItemViewType and onBindViewHolder cast to
     * it and any other implementation throws ClassCastException.
     */
    interface TitleFilterItem

    /**
     * Open so VirtualTitleItem can reuse its fields; selectionType decides which layout the row
     * gets.
     */
    open class TitleItem(
        val id: Int,
        val displayName: String?,
        val isSelected: Boolean,
        val isUserSearchable: Boolean,
        val isEnabled: Boolean,
        val checkChangeListener: CheckChangeListener,
        val selectionType: TitleSelectionType,
    ) : TitleFilterItem {
        enum class TitleSelectionType { RADIO_BUTTON, CHECKBOX }
    }

    /** The "all titles" row; its separator below is the strong one. */
    class VirtualTitleItem(
        id: Int,
        displayName: String?,
        isSelected: Boolean,
        isUserSearchable: Boolean,
        isEnabled: Boolean,
        checkChangeListener: CheckChangeListener,
        selectionType: TitleSelectionType,
    ) : TitleItem(id, displayName, isSelected, isUserSearchable, isEnabled, checkChangeListener, selectionType)

    override fun getItemCount() = items.size

    /**
     * Example: a RADIO_BUTTON item gives view type 1 and the radio layout, and a CHECKBOX item
     * gives 0 and the checkbox layout.
     */
    override fun getItemViewType(position: Int): Int =
        if ((items[position] as TitleItem).selectionType == TitleItem.TitleSelectionType.RADIO_BUTTON) VIEW_TYPE_RADIO
        else VIEW_TYPE_CHECKBOX

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than VIEW_TYPE_RADIO gets the checkbox layout.
        return if (viewType == VIEW_TYPE_RADIO) {
            RadioFilterViewHolder(inflater.inflate(R.layout.listitem_radiobutton, parent, false))
        } else {
            FilterViewHolder(inflater.inflate(R.layout.listitem_checkbox, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as TitleItem
        // The holder's class follows from the view type chosen for this position, so each item
        // reaches the bind that matches its layout.
        when (holder) {
            is FilterViewHolder -> holder.bind(item)
            is RadioFilterViewHolder -> holder.bind(item)
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Records which kind of row the holder last showed; only the checkbox holder tracks this.
         */
        enum class Type { TITLE, VIRTUAL_TITLE }

        private val checkBox: CheckBox = ViewCompat.requireViewById(itemView, R.id.item_check_box)

        /** The kind of the bound row; null before the first bind. */
        var type: Type? = null
            private set

        fun bind(item: TitleItem) {
            // VirtualTitleItem extends TitleItem, so the test must check for the subclass to tell
            // the two apart.
            type = if (item is VirtualTitleItem) Type.VIRTUAL_TITLE else Type.TITLE
            // The old listener goes first, so setting the bound state reports nothing.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.text = item.displayName
            checkBox.isChecked = item.isSelected
            // A disabled box still shows its bound checked state.
            checkBox.isEnabled = item.isEnabled
            // Reports both checking and unchecking, unlike the radio row.
            checkBox.setOnCheckedChangeListener { _, isChecked -> item.checkChangeListener.onCheckChanged(isChecked) }
        }
    }

    class RadioFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val radioButton: RadioButton = ViewCompat.requireViewById(itemView, R.id.item_radio_button)

        fun bind(item: TitleItem) {
            // The old listener is removed first, so setting the bound state reports nothing to
            // either the old item or the new one.
            radioButton.setOnCheckedChangeListener(null)
            radioButton.text = item.displayName
            radioButton.isChecked = item.isSelected
            radioButton.isEnabled = item.isEnabled
            // Only a change to checked is reported, always as true; unchecking sends nothing.
            radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) item.checkChangeListener.onCheckChanged(true)
            }
        }
    }

    private companion object {
        /**
         * View type ids; any value other than VIEW_TYPE_RADIO inflates the checkbox layout.
         */
        const val VIEW_TYPE_CHECKBOX = 0
        const val VIEW_TYPE_RADIO = 1
    }
}
