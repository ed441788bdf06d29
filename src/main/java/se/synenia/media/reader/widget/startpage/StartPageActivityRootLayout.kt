/*
 * Steers keyboard focus at the start page root between the view pager, a downloaded-items text and
 * the bottom tab bar. The binding is attached in onFinishInflate, and the tab-bar paths read it,
 * so they need inflation finished. Cases not handled here fall back to ConstraintLayout's default
 * behaviour.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomnavigation.BottomNavigationItemView

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ActivityStartPageBinding

/**
 * Custom layout to circumvent focus hazards.
 */
class StartPageActivityRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var binding: ActivityStartPageBinding

    public override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ActivityStartPageBinding.bind(this)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        when (focused) {
            is BottomNavigationItemView -> {
                if (direction == View.FOCUS_UP) {
                    // Moving up from a bottom navigation item jumps into the view pager, which is
                    // returned whether or not it took focus. If no pager is found, the default
                    // search runs.
                    findViewById<ViewGroup>(R.id.view_pager)
                        ?.also { viewPager -> viewPager.requestFocus() }
                        ?.let { viewPager -> return viewPager }
                }
            }
            else -> {
                // Moving down from the downloaded text goes to the tab bar only while the
                // no-internet holder is visible.
                if (focused?.id == R.id.show_downloaded_text && direction == View.FOCUS_DOWN) {
                    val showNoInternetLayout = findViewById<ViewGroup>(R.id.no_internet_holder)
                    if (showNoInternetLayout?.visibility == View.VISIBLE) {
                        return binding.tabBar.apply { requestFocus() }
                    }
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * Returns what tabBar.requestFocus reports, so false means no descendant took focus.
     */
    public override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Without a previous focus position, focus goes to the tab bar.
        return if (previouslyFocusedRect == null) {
            binding.tabBar.requestFocus()
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }
}
