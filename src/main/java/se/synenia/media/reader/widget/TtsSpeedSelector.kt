/*
 * Shows a modal popup list for choosing a text-to-speech speed from a fixed set of values. The
 * constructor sizes and styles the popup and installs its own item click handler. On a tap, that
 * handler selects the position, forwards the tap to any external click listener, then dismisses
 * the popup. setOnItemClickListener is overridden so that an external listener is stored instead
 * of replacing this handler. Every selection, by tap or by speed value, goes through
 * setSelection(Int), which remembers the position and notifies the speed listener. show reapplies
 * list styling and the remembered position, and the nested Adapter renders each speed through the
 * shared label formatters.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ListPopupWindow

import java.math.RoundingMode
import java.text.DecimalFormat

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemTtsSpeedSelectorBinding

class TtsSpeedSelector : ListPopupWindow {
    fun interface OnTtsSpeedSelectedListener {
        /**
         * Is called after a selection has been made.
         *
         * @param speed New speed selected.
         */
        fun onTtsSpeedSelected(speed: Float)
    }

    private val ttsSpeedSelectorAdapter: Adapter
    private var onTtsSpeedSelectedListener: OnTtsSpeedSelectedListener? = null
    private var clickListener: AdapterView.OnItemClickListener? = null
    /**
     * Kept across shows so that show can restore it on the newly built list.
     */
    private var selectedPosition = 0
    /**
     * One shared drawable, tinted by setDividerColor and assigned to the list in show.
     */
    private val dividerColor: Drawable = ColorDrawable(Color.WHITE)
    /**
     * Kept so setBackgroundColor can tint the same drawable the popup draws.
     */
    private val background: Drawable

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.listPopupWindowStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        isModal = true
        horizontalOffset = context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_horizontal_offset)
        verticalOffset = context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_vertical_offset)
        width = context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_width)
        height = WRAP_CONTENT
        promptPosition = POSITION_PROMPT_ABOVE
        val bg = AppCompatResources.getDrawable(context, R.drawable.bcg_popup_round)!!
        setBackgroundDrawable(bg)
        background = bg
        val adapter = Adapter(context)
        this.setAdapter(adapter)
        ttsSpeedSelectorAdapter = adapter
        // Uses super because this class's own override only stores the listener.
        super.setOnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            setSelection(
                position
            )
            clickListener?.onItemClick(parent, view, position, id)
            dismiss()
        }
    }

    fun setTextColor(color: Int) {
        ttsSpeedSelectorAdapter.setDropDownTextColor(color)
    }

    fun setBackgroundColor(color: Int) {
        background.setTint(color)
    }

    fun setDividerColor(color: Int) {
        dividerColor.setTint(color)
        // The list view is null until the popup is shown; the tint still applies, because show
        // assigns this drawable.
        listView?.run { divider = dividerColor }
    }

    override fun setOnItemClickListener(clickListener: AdapterView.OnItemClickListener?) {
        this.clickListener = clickListener
    }

    fun setOnTtsSpeedSelectedListener(onTtsSpeedSelected: OnTtsSpeedSelectedListener?) {
        onTtsSpeedSelectedListener = onTtsSpeedSelected
    }

    fun setSelection(ttsSpeedToSelect: Float) {
        // A speed not in the list selects the position of 1.0.
        setSelection(Adapter.valueToPosition(ttsSpeedToSelect))
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        // A real position also notifies the speed listener, so programmatic selections report a
        // speed just as taps do.
        if (position != -1) {
            selectedPosition = position
            onTtsSpeedSelectedListener?.onTtsSpeedSelected(ttsSpeedSelectorAdapter.getItem(position))
        }
    }

    override fun show() {
        super.show()

        // The list view exists only after super.show, which is why choice mode and divider are set
        // here and not in the constructor.
        listView!!.apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            divider = dividerColor
            dividerHeight = resources.getDimensionPixelSize(R.dimen.tts_speed_selector_divider_height)
        }
        // Setting again ensures correct initial selection position.
        super.setSelection(selectedPosition)
    }

    class Adapter(context: Context) : BaseAdapter() {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        private var dropdownTextColor = Color.BLACK

        override fun getCount(): Int {
            return VALUES.size
        }

        override fun getItem(position: Int): Float {
            return VALUES[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound rather than inflated again.
            val binding = if (convertView == null) {
                ItemTtsSpeedSelectorBinding.inflate(layoutInflater, parent, false)
            } else ItemTtsSpeedSelectorBinding.bind(convertView)
            return binding.root.apply {
                val ttsRate = getItem(position)
                val ttsRateLabel = TtsSpeedSelector.formatTtsSpeedLabel(ttsRate)
                text = ttsRateLabel
                setTextColor(dropdownTextColor)
                // The check mark is tinted to match the text colour.
                checkMarkDrawable!!.setTint(dropdownTextColor)
                contentDescription = context.getString(
                        se.synenia.media.reader.base.R.string.tap_change_speech_rate_accessibility_text,
                        TtsSpeedSelector.formatTtsSpeedLabelShort(ttsRate),
                    )
            }
        }

        override fun hasStableIds(): Boolean {
            // Ids are positions over a fixed value list, so they never change.
            return true
        }

        fun setDropDownTextColor(textColor: Int) {
            dropdownTextColor = textColor
            // Triggers a redraw so existing rows pick up the new colour.
            notifyDataSetChanged()
        }

        companion object {
            private const val DEFAULT_SPEED = 1.0f

            /**
             * In descending order.
             */
            private val VALUES = floatArrayOf(2.0f, 1.75f, 1.5f, 1.25f, DEFAULT_SPEED, 0.75f, 0.5f)

            /**
             * Matches by exact float equality, so 1.3f finds nothing and falls back to position 4.
             * The fallback recursion ends because DEFAULT_SPEED is in VALUES.
             */
            fun valueToPosition(speedValue: Float): Int {
                for (i in VALUES.indices) {
                    if (VALUES[i] == speedValue) {
                        return i
                    }
                }
                return valueToPosition(DEFAULT_SPEED)
            }
        }
    }

    companion object {
        /**
         * At most two decimals, truncated rather than rounded: 2.0 gives "2" and 1.75 gives
         * "1.75".
         */
        private val speedFormat = DecimalFormat("0.##").also { it.roundingMode = RoundingMode.DOWN }

        @JvmStatic
        fun formatTtsSpeedLabel(speed: Float): String = "${speedFormat.format(speed)} x"

        @JvmStatic
        fun formatTtsSpeedLabelShort(speed: Float): String = speedFormat.format(speed)
    }
}
