/*
 * Hides the audio player once the watched scroll position moves down by more than a threshold, and
 * shows it again once the position moves back up by more than that threshold. Only the last
 * scrolled view's id and position are kept.
 */
package se.synenia.media.reader.audio

import android.util.TypedValue
import android.view.View

import kotlin.math.abs

import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter

class AudioPlayerHostScrollListener(private val audioPlayerView: AudioPlayerView) : AudioPlayerScrollHost, StartPageAdapter.OnStarPageFragmentContentScrolled {
    private var previousScrollPosition = 0
    private var previousScrollViewId = View.NO_ID

    // Scroll distance in pixels that must be covered before the player hides or reappears
    private val hideThresholdDp: Int by lazy { computeHideThresholdPx(HIDE_THRESHOLD) }

    private fun computeHideThresholdPx(
        rawValue: Float,
    ) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        rawValue,
        audioPlayerView.resources.displayMetrics,
    ).toInt()

    override fun onScrolled(scrollY: Int, viewId: Int) {
        // When a different view reports, its current offset becomes the new baseline, so jumping
        // between lists is not counted as movement.
        if (previousScrollViewId != viewId) {
            previousScrollPosition = scrollY
            previousScrollViewId = viewId
        }

        // For example, suppose the threshold resolves to 20 px at density 1 and the baseline is
        // 100. Then scrollY 115 changes nothing, and 125 hides a visible player.
        if (abs(scrollY - previousScrollPosition) > hideThresholdDp) {
            if (scrollY > previousScrollPosition && !audioPlayerView.isHiddenByAnimation) {
                audioPlayerView.animateHide()
            } else if (scrollY != 0 &&
                scrollY < previousScrollPosition &&
                audioPlayerView.isHiddenByAnimation
            ) {
                audioPlayerView.animateAppear()
            }
            // The baseline only moves after a crossing, even if neither branch animated. Small
            // steps therefore add up until they pass the threshold.
            previousScrollPosition = scrollY
        }
    }

    companion object {
        private const val HIDE_THRESHOLD = 20f
    }
}
