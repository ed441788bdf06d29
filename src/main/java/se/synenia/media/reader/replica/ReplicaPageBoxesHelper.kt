package se.synenia.media.reader.replica

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.doOnEnd
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import se.synenia.media.reader.utils.getRectF
import se.synenia.media.reader.utils.validBoxUrlScheme
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.media.reader.widget.MagicLayoutParams
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

/**
 * Builds, maintains, and animates box views (e.g. article links) on top of a replica page.
 */
class ReplicaPageBoxesHelper {
	companion object {
		/** Default duration of the box-show/hide fade animation, in ms. */
		private const val BOXES_FADE_DURATION = 200L

		/** How long boxes stay visible after [showBoxes] before auto-hiding with a fade-out. */
		private const val BOXES_SHOW_TIMEOUT = 1500L
	}

	private val boxStore = BoxStore()
	private val boxesAnimatorInterpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
	private var parentLayout: ViewGroup? = null
	private var boxesAnimator: Animator? = null
	private var zoomValue = 1.0
	private var parentLifecycleEventObserver: LifecycleEventObserver? = null

	/**
	 * Creates a fresh [ReplicaPageBoxView] for [box], or `null`
	 * if the box type shouldn't be rendered or its URL scheme is rejected.
	 */
	private fun createBoxView(context: Context, box: ReplicaPageBox): ReplicaPageBoxView? {
		val boxType = box.type
			.takeIf {
				it is ReplicaPageBoxType.Article ||
					it is ReplicaPageBoxType.Url && validBoxUrlScheme(it.url)
			}

		boxType ?: return null

		val boxView = ReplicaPageBoxView(context)
		val cta = box.cta
		boxView.setBox(boxType, boxStrokeColor = box.frameColor, cta = cta)

		return boxView
	}

	private fun createBoxesAnimatorSet(
		boxViewAnimators: List<Animator> = emptyList(),
	): AnimatorSet {
		return AnimatorSet().apply {
			interpolator = boxesAnimatorInterpolator
			duration = BOXES_FADE_DURATION
			playTogether(boxViewAnimators)
		}
	}

	/**
	 * Hides all views by setting their alpha animated to 0f, and removes the views when the
	 * animation ends if [permanently] is true.
	 */
	private fun removeBoxViews(
		boxViews: Collection<ReplicaPageBoxView>,
		permanently: Boolean = false
	) {
		val parentLayout = parentLayout ?: return

		if (boxViews.isEmpty()) return

		// Ending the previous animator jumps it to its final state first, so a pending permanent
		// removal or auto-hide runs before the new fade starts instead of fighting it.
		boxesAnimator?.end()

		val visibleAndAlmostVisibleAnimators = boxViews.map { it.buildBoxAnimator(false) }

		val boxViewsAnimator = createBoxesAnimatorSet(visibleAndAlmostVisibleAnimators)
		boxesAnimator = boxViewsAnimator
		if (permanently) {
			// Views are removed only after the fade-out finishes; removing them earlier would cut
			// the animation off.
			boxViewsAnimator.doOnEnd {
				for (view in boxViews) {
					parentLayout.removeView(view)
				}
			}
		}
		boxViewsAnimator.start()
	}

	/**
	 * Shows all views by setting their alpha to 1f, and after a delay fades them out again
	 * (zoom-sensitive boxes only _flash_ their background).
	 */
	private fun showBoxViews(boxViews: Map<ReplicaPageBox, ReplicaPageBoxView>) {
		parentLayout ?: return

		if (boxViews.isEmpty()) return

		// Ending the old animator also fires any pending removal from removeAllBoxViews, so a show
		// never revives views already scheduled for removal.
		boxesAnimator?.end()
		boxesAnimator = null

		val visibleAndInvisibleAnimators = mutableListOf<Animator>()
		val invisibleAnimators = mutableListOf<Animator>()

		for ((box, view) in boxViews) {
			// At 1:1 zoom every box fades in and its background is animated; once zoomed in, boxes
			// hidden when zoomed are skipped entirely.
			if (showZoomSensitiveBoxes) {
				visibleAndInvisibleAnimators.add(view.buildBoxAnimator(true))
				visibleAndInvisibleAnimators.add(view.buildBackgroundAnimator(true))

				// Boxes hidden when zoomed keep their stroke after the timeout; only a Flash
				// background fades back out.
				if (!box.isHiddenWhenZoomed) {
					invisibleAnimators.add(view.buildBoxAnimator(false))
				} else if (box.visibility == ReplicaPageBox.Visibility.Flash) {
					invisibleAnimators.add(view.buildBackgroundAnimator(false))
				}
			} else {
				if (!box.isHiddenWhenZoomed) {
					visibleAndInvisibleAnimators.add(view.buildBoxAnimator(true))
					invisibleAnimators.add(view.buildBoxAnimator(false))
				}
			}
		}

		// Nothing to show, for example all boxes are zoom-sensitive while zoomed in, so no
		// animator is started and boxesAnimator stays null.
		if (visibleAndInvisibleAnimators.isEmpty()) return

		val boxViewsShowAnimator = createBoxesAnimatorSet(visibleAndInvisibleAnimators)

		val boxViewsHideAnimator = when {
			invisibleAnimators.isNotEmpty() -> AnimatorSet().apply {
				play(boxViewsShowAnimator)
				// The fade-out starts BOXES_SHOW_TIMEOUT ms after the fade-in ends, so boxes are
				// fully visible for 1500 ms between the two 200 ms fades.
				play(createBoxesAnimatorSet(invisibleAnimators))
					.after(BOXES_SHOW_TIMEOUT)
					.after(boxViewsShowAnimator)
			}

			else -> boxViewsShowAnimator
		}

		boxesAnimator = boxViewsHideAnimator
		boxViewsHideAnimator.start()
	}

	/**
	 * Replaces the current boxes with views for [boxes], added to [magicLayout] and positioned
	 * relative to [relativeView]. The views start out transparent.
	 *
	 * - Listens to [zoomView] while the lifecycle of [magicLayout] is started.
	 * - Removes the views when that lifecycle is destroyed.
	 */
	fun setBoxes(
		magicLayout: MagicLayout,
		relativeView: View,
		zoomView: ZoomView? = null,
		boxes: List<ReplicaPageBox> = emptyList()
	) {
		// Without a lifecycle owner nothing is attached, so existing boxes are kept as they are.
		val lifecycleOwner = magicLayout.findViewTreeLifecycleOwner() ?: return

		// Uses the old parentLayout, so this must run before parentLayout is replaced with
		// magicLayout.
		removeAllBoxViews()

		this.parentLayout = magicLayout

		boxes.forEach { box ->
			boxStore.add(
				box,
				createBoxView(magicLayout.context, box)?.run {
					// Views start transparent and only appear through showBoxViews.
					alpha = 0f

					magicLayout.addView(this)

					// The cast relies on MagicLayout handing out MagicLayoutParams when the view
					// is added, so addView must come first.
					layoutParams = (layoutParams as MagicLayoutParams).apply {
						setRelativeTo(relativeView, box.getRectF(1.0, 1.0))
					}

					this
				}
			)
		}

		// Only one observer is kept; a later setBoxes replaces the earlier one so listeners are
		// not registered twice.
		parentLifecycleEventObserver?.run {
			lifecycleOwner.lifecycle.removeObserver(this)
		}

		parentLifecycleEventObserver = object : LifecycleEventObserver {
			override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
				when (event) {
					Lifecycle.Event.ON_START -> {
						// The zoom listener is only registered while the layout is on screen;
						// ON_STOP removes it again.
						if (magicLayout.isAttachedToWindow) {
							zoomView?.addOnZoomListener(onZoomListener)
						}
					}

					Lifecycle.Event.ON_STOP -> {
						zoomView?.removeOnZoomListener(onZoomListener)
						// Zoom is reset to 1:1 so zoom-sensitive boxes show again after a restart.
						zoomValue = 1.0
						boxesAnimator?.end()
						boxesAnimator = null
					}

					Lifecycle.Event.ON_DESTROY -> {
						// Views are removed directly here, since a fade-out could not finish once
						// the lifecycle is destroyed.
						if (magicLayout.isAttachedToWindow) {
							for (view in boxStore.boxViewsMap.values) {
								magicLayout.removeView(view)
							}
						}

						boxStore.clear()
						lifecycleOwner.lifecycle.removeObserver(this)

						parentLifecycleEventObserver = null
						this@ReplicaPageBoxesHelper.parentLayout = null
					}

					else -> {}
				}
			}
		}.also {
			lifecycleOwner.lifecycle.addObserver(it)
		}
	}

	val boxes: List<ReplicaPageBox> get() = boxStore.boxes

	fun showBoxes() {
		showBoxViews(boxStore.boxViewsMap)
	}

	fun showBoxesRelatedToBox(box: ReplicaPageBox) {
		val boxViews = boxStore.getRelatedBoxViews(box)
		showBoxViews(boxViews)
	}

	fun showUrlBoxes() {
		showBoxViews(boxStore.getUrlBoxViews())
	}

	fun hideBoxes() {
		removeBoxViews(boxStore.boxViewsMap.values)
	}

	/** `true` while the spread is at 1:1 zoom; some boxes hide once zoomed in. */
	private val showZoomSensitiveBoxes get() = zoomValue == 1.0

	/** Tears down all created box views and clears the internal [boxStore]. */
	private fun removeAllBoxViews() {
		removeBoxViews(boxStore.boxViewsMap.values.toList(), true)
		boxStore.clear()
	}

	/** Tracks the zoom and hides zoom-sensitive boxes once the spread leaves 1:1 zoom. */
	private val onZoomListener = ZoomView.OnZoomListener { zoom ->
		val wasShowingZoomSensitiveBoxes = showZoomSensitiveBoxes
		zoomValue = zoom.toDouble()
		// Only the change from 1:1 to zoomed in hides boxes; zooming back out does not show them
		// again.
		if (wasShowingZoomSensitiveBoxes && !showZoomSensitiveBoxes) {
			removeBoxViews(boxStore.getZoomSensitiveBoxViews().values)
		}
	}

	/** Holds the boxes and their views, and looks up views by box type. */
	class BoxStore {
		private val _boxes = mutableListOf<ReplicaPageBox>()
		private val _views = hashMapOf<ReplicaPageBox, ReplicaPageBoxView>()

		/**
		 * Two boxes are related when they point to the same article ID or the same URL; other box
		 * types are never related.
		 */
		private fun related(boxType: ReplicaPageBoxType, otherBoxType: ReplicaPageBoxType) = when (boxType) {
			is ReplicaPageBoxType.Article -> {
				val other = otherBoxType as? ReplicaPageBoxType.Article
				other?.articleId == boxType.articleId
			}

			is ReplicaPageBoxType.Url -> {
				val other = otherBoxType as? ReplicaPageBoxType.Url
				other?.url == boxType.url
			}

			else -> false
		}

		/**
		 * Every box is kept in the box list, but only boxes with a rendered view get an entry in
		 * the view map.
		 */
		fun add(box: ReplicaPageBox, boxView: ReplicaPageBoxView? = null) {
			_boxes.add(box)

			if (boxView != null) {
				_views[box] = boxView
			}
		}

		fun clear() {
			_boxes.clear()
			_views.clear()
		}

		/**
		 * These are read-only views of the live collections, so they change as boxes are added or
		 * cleared.
		 */
		val boxViewsMap get() = _views as Map<ReplicaPageBox, ReplicaPageBoxView>
		val boxes get() = _boxes as List<ReplicaPageBox>

		fun getRelatedBoxViews(box: ReplicaPageBox) =
			boxViewsMap.filterKeys { related(box.type, it.type) }

		fun getUrlBoxViews() =
			boxViewsMap.filterKeys { it.type is ReplicaPageBoxType.Url }

		/** Box views that hide once the spread is zoomed in. */
		fun getZoomSensitiveBoxViews() =
			boxViewsMap.filterKeys { it.isHiddenWhenZoomed }
	}
}

/**
 * A box with a visible or flashing frame stays on the page at 1:1 and is hidden once the page is
 * zoomed in.
 */
private val ReplicaPageBox.isHiddenWhenZoomed: Boolean
	get() = visibility != ReplicaPageBox.Visibility.Hide
