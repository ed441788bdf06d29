/*
 * Slides a side list of articles in and out by animating the container's translationX between
 * minus its width (hidden) and 0 (shown). Every animation frame and the layout listener go through
 * setArticleListTranslation, which also sets the touch guard's alpha and the visibility of the
 * guard and container. listState passes items and selection to the adapter and recentres the list,
 * and setColorsForReaderSettings restyles it. binding exists only after onFinishInflate, so the
 * other methods must be called after it.
 */
package se.synenia.media.reader.screens.articlereader

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import se.synenia.media.reader.activity.ArticleListAdapter
import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.ViewArticleListBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface
import se.synenia.media.reader.utils.AnimatedValue

// Article list that slides in from the left over the reader, with articleListTouchGuard behind it.
class ArticleList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val articlesListAdapter = ArticleListAdapter(context)

    /**
     * Intermediate frames pass end=false, so they can only make the views visible; the final frame
     * passes end=true, so a mostly hidden list is made GONE.
     */
    private val articleListAnimator = object : AnimatedValue() {
        override fun onValueUpdated(value: Float) {
            setArticleListTranslation(value, false)
        }

        override fun onEnd(value: Float) {
            setArticleListTranslation(value, true)
        }
    }

    /**
     * Assigned in onFinishInflate; any use before then throws because the property is still
     * uninitialized.
     */
    lateinit var binding: ViewArticleListBinding

    private fun animateClosingListWithTheDelay() {
        // Starting from the current position means a close that interrupts an opening does not
        // jump. The first to() targets that same value, so the list stays still for 0.3 before the
        // second segment moves it to minus its width.
        val from: Double = binding.articleListContainer.translationX.toDouble()
        val to: Double = -1.0 * binding.articleListContainer.width
        articleListAnimator.from(from).to(from, 0.3).to(to, 0.3).animate()
    }

    // Scrolls so that the item at newSelectionIndex ends up roughly in the middle of the visible items.
    private fun makeItemAtPositionVisibleInTheMiddleOfTheRV(newSelectionIndex: Int) {
        val layoutManager = binding.list.layoutManager as? LinearLayoutManager ?: return

        // Example: first completely visible 10 and last visible 18 give 8, so half is 4. Selecting
        // 20 then scrolls to 16 with offset 0, which puts 16 at the top and 20 about four rows
        // below it.
        val countOfVisibleItems = layoutManager.findLastVisibleItemPosition() -
            layoutManager.findFirstCompletelyVisibleItemPosition()
        val halfRvItemCount = countOfVisibleItems / 2
        val desiredScrollIndex = newSelectionIndex - halfRvItemCount

        layoutManager.scrollToPositionWithOffset(desiredScrollIndex, 0)
    }

    fun displayList() =
        articleListAnimator.from(binding.articleListContainer.translationX.toDouble()).to(0.0, 0.3).animate()

    fun hideArticleList() =
        articleListAnimator.from(binding.articleListContainer.translationX.toDouble())
            .to(-1.0 * binding.articleListContainer.width, 0.2).animate()

    /**
     * True when at least half the width is on screen: width 400 at translationX -150 leaves 250
     * visible, which meets the 200 threshold.
     */
    fun isOpen(): Boolean =
        (binding.articleListContainer.translationX + binding.articleListContainer.width) >=
            (binding.articleListContainer.width * 0.5f)

    fun listState(articleListState: ArticleReaderViewModel.ArticleListState) {
        articlesListAdapter.setItems(articleListState.items, true)

        val newIndex = articleListState.newSelectedIndex
        // Selection is passed on only when both indices are non-negative. The list scrolls only if
        // the selection moved, so refreshing the same item keeps the scroll position.
        if (articleListState.previouslySelectedIndex > -1 && newIndex > -1) {
            articlesListAdapter.setSelectedItemIndex(newIndex, articleListState.previouslySelectedIndex)
            if (articleListState.previouslySelectedIndex != newIndex) {
                makeItemAtPositionVisibleInTheMiddleOfTheRV(newIndex)
            }
        }
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()

        // Inflating with this as the parent attaches the layout's views to this ConstraintLayout.
        val binding = ViewArticleListBinding.inflate(LayoutInflater.from(context), this)
        this.binding = binding

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = articlesListAdapter

        // The close button and taps on the touch guard behind the list run the same delayed close.
        binding.articleListCloseButton.setOnClickListener { animateClosingListWithTheDelay() }
        binding.articleListTouchGuard.setOnClickListener { animateClosingListWithTheDelay() }

        // Purpose of this is just to make sure articleListTouchGuard does not receive clicks when showing list.
        binding.articleListHeading.setOnClickListener { }

        // Initialize articleListContainer translation after layout to match its width.
        binding.articleListContainer.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            // Starts at 0, so the first layout with a real width sets the hidden starting
            // position.
            private var prevWidth = 0

            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val newWidth = right - left
                if (newWidth != prevWidth) {
                    // initial setup or possibly screen orientation/size change.
                    setArticleListTranslation((-newWidth).toFloat(), true)
                    prevWidth = newWidth
                }
            }
        })

        val markProFont = context.getPrenlyTypeface(PrenlyFontWeight.BOLD)
        binding.articleListHeader.apply {
            setText(R.string.article_list_header)
            typeface = markProFont
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setColorsForReaderSettings(values: ReaderSettingsValues) = with(binding) {
        articlesListAdapter.setRenderSettingsValues(values)
        // The colors apply to every row, so all bound rows are rebound rather than individual
        // items.
        articlesListAdapter.notifyDataSetChanged()

        articleListHeading.setBackgroundColor(
            values.displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, context)
        )

        val foregroundColor = values.displayMode.getColor(DisplayMode.ColorType.foregroundColor, context)
        articleListHeader.setTextColor(foregroundColor)
        articleListCloseButton.setColorFilter(foregroundColor)

        articleListContainer.setBackgroundColor(
            values.displayMode.getColor(DisplayMode.ColorType.backgroundColor, context)
        )
    }

    fun setArticleListTranslation(x: Float, end: Boolean) = with(binding) {
        articleListContainer.translationX = x

        // Visible fraction of the list, also used as the touch guard's alpha.
        val alpha = 1f - x / -articleListContainer.width

        // At the end of an animation the list is hidden only when less than half of it is visible;
        // otherwise visibility stays as the intermediate frames set it.
        if (end) {
            if (alpha < 0.5f) {
                binding.articleListTouchGuard.visibility = View.GONE
                binding.articleListContainer.visibility = View.GONE
            }
        } else {
            // Show the list and the touch guard as soon as any part of the list is on screen.
            if (alpha > 0f && binding.articleListTouchGuard.visibility != View.VISIBLE) {
                binding.articleListTouchGuard.visibility = View.VISIBLE
                binding.articleListContainer.visibility = View.VISIBLE
            }
        }

        binding.articleListTouchGuard.alpha = alpha
    }
}
