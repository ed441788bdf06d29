/*
 * Grid layout manager whose default span count comes from screen width and whose span-size lookup
 * depends on the adapter. With a PublicationPreviewAdapter, certain view types fill a whole row
 * and all other types take one column. The lookup is installed only in onAdapterChanged, and any
 * outside call to setSpanSizeLookup throws.
 */
package se.synenia.media.reader.screens.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PublicationLayoutManager @JvmOverloads constructor(
    context: Context,
    spanCount: Int = getSpanCount(context)
) : GridLayoutManager(context, spanCount) {

    public override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)

        // Calling super.setSpanSizeLookup bypasses the throwing override below. Any adapter other
        // than PublicationPreviewAdapter gets one span per item.
        super.setSpanSizeLookup(when (newAdapter) {
            is PublicationPreviewAdapter -> PublicationGridSpanSizeLookup(newAdapter)
            else -> GridLayoutManager.DefaultSpanSizeLookup()
        })
    }

    override fun setSpanSizeLookup(spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
        throw IllegalArgumentException("Do not use setSpanSizeLookup!")
    }

    inner class PublicationGridSpanSizeLookup(private val adapter: PublicationPreviewAdapter) : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            val viewType = adapter.getItemViewType(position)
            return when (viewType) {
                // These view types take the full row, for example all 3 columns on a 540 dp wide
                // screen.
                4, 5, 6, 8, 9 -> this@PublicationLayoutManager.spanCount
                else -> 1
            }
        }
    }

    companion object {
        private const val SPAN_COUNT_DEFAULT = 2

        // One column per 180 dp of screen width, but never fewer than the default.
        @JvmStatic
        fun getSpanCount(context: Context): Int {
            val metrics = context.resources.displayMetrics
            val width = metrics.widthPixels / metrics.density
            // Width here is in dp: 400 dp gives 2 columns, 720 dp gives 4, and anything under 180
            // dp gives the default of 2.
            if (width < 180) return SPAN_COUNT_DEFAULT
            return (width / 180).toInt()
        }
    }
}
