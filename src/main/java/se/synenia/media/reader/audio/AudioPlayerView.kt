/*
 * Shows an audio player as a compact bar that can expand into a full-screen player, and renders
 * each AudioPlayerModel it is given into both. The view must be inflated from XML, because
 * onFinishInflate creates the binding that every setter and updater relies on. updatePlayerModel
 * is the single entry for state: it shows or hides the whole view by PlayerState.isActive,
 * refreshes the bar and forwards the model to the full player. Tapping the bar, the full player's
 * close button, back presses and inactive models drive one 500 ms animation that fades and slides
 * the full player while moving the status bar colour. currentViewState changes only when that
 * animation ends.
 */
package se.synenia.media.reader.audio

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.LocaleListCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.FixedSizeDrawable
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

import java.util.Locale

import kotlin.time.Duration.Companion.minutes

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.AudioPlayerBinding

import unnamed.StatusBarColorAnimator
import unnamed.findWindow

class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val backgroundDrawable: MaterialShapeDrawable by lazy { buildBackgroundDrawable() }
    /**
     * Applied as translationZ in onFinishInflate, so the whole player draws above siblings with a
     * lower z.
     */
    private val maxiElevation: Float by lazy { resources.getDimensionPixelOffset(R.dimen.audio_player_maxi_elevation).toFloat() }

    /**
     * Assigned only in onFinishInflate; touching any member that uses it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AudioPlayerBinding
    /**
     * Tracks the last known configuration orientation; seeded in onFinishInflate and refreshed in
     * onConfigurationChanged.
     */
    var orientation: Int? = null

    enum class AudioPlayerViewState {
        MAXIMIZED,
        MINIMIZED,
    }

    /**
     * Starts MINIMIZED and is written only when an expand or collapse animation ends, so during
     * the 500 ms it still holds the previous state.
     */
    var currentViewState: AudioPlayerViewState =
        AudioPlayerViewState.MINIMIZED

    data class AudioQueueItemModel(
        val queueId: Long,
        val mediaId: String,
        val title: String,
        val subtitle: String,
        val thumbnail: ImageData?,
    )

    /**
     * duration, position and statusBarColor may be null; a null statusBarColor makes the bar fall
     * back to the window's current status bar colour.
     */
    data class AudioPlayerModel(
        val currentlyPlayingMediaId: String?,
        val playerState: PlayerState,
        val title: String,
        val miniPlayerSubtitleTimeRemainingSuffix: String,
        val maximizedStateSubtitle: MaximizedStateSubtitle,
        val timeRemaining: String,
        val imageData: ImageData?,
        val duration: Int? = null,
        val position: Int? = null,
        @ColorInt val statusBarColor: Int? = null,
        val queueItems: List<AudioQueueItemModel>,
        val previousItemAvailable: Boolean,
        val nextItemAvailable: Boolean
    ) {
        data class MaximizedStateSubtitle(
            val durationPrefix: String,
            val durationSuffix: String
        )

        /**
         * isActive decides whether updatePlayerModel shows the view: Playing, Loading and Error
         * are always active, while Idle carries its own flag, so Idle(false) hides the player.
         */
        sealed class PlayerState(
            open val isActive: Boolean,
        ) {
            data object Playing : PlayerState(true)
            data object Loading : PlayerState(true)
            data object Error : PlayerState(true)
            data class Idle(override val isActive: Boolean) : PlayerState(isActive)


            fun isPlaying() = this is Playing
            fun isLoading() = this is Loading
            fun isError() = this is Error
        }
    }

    /**
     * Set as soon as animateHide or animateAppear starts, not when it finishes; resetUiState reads
     * it to undo a hide.
     */
    var isHiddenByAnimation: Boolean = false

    private var currentModel: AudioPlayerModel? = null
    /**
     * 217/255 is about 85% opacity; the value fills the bar background and is the end colour of
     * the status bar animator.
     */
    private var currentBackgroundColor: Int
    private var statusBarColorAnimator: StatusBarColorAnimator? = null
    init {
        // Default background at alpha 217 of 255
        currentBackgroundColor =
            ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.miniPlayerBackgroundDefault), 217)
    }

    /**
     * Built after currentBackgroundColor because initializers run in declaration order; replaced
     * with a new tint by applyThemeColor.
     */
    private var placeholderDrawableMini = buildPlaceholderDrawableMini()

    private var extraBottomMargin: Boolean = false

    /**
     * Runs after extraBottomMargin's default of false, so a missing attribute leaves it false;
     * recycle in finally releases the TypedArray even if reading fails.
     */
    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView, 0, 0).apply {
            try {
                extraBottomMargin =
                    getBoolean(R.styleable.AudioPlayerView_extra_bottom_margin, false)
            } finally {
                recycle()
            }
        }
    }

    /**
     * For MAXIMIZED the full player goes alpha 0→1, translationY root height→0 and status bar
     * fraction 0→1; MINIMIZED runs the same ranges reversed.
     */
    private fun animateMaximizedPlayer(targetState: AudioPlayerViewState) {
        val animationRange = when (targetState) {
            AudioPlayerViewState.MAXIMIZED -> 0f to 1f
            AudioPlayerViewState.MINIMIZED -> 1f to 0f
        }


        val alphaAnimator = ObjectAnimator.ofFloat(
            binding.playerMaxi,
            "alpha",
            animationRange.first,
            animationRange.second
        )

        // Inside its own initializer the local name is not yet in scope, so this targets the
        // field; ObjectAnimator looks up setCurrentFraction on that object by name.
        val statusBarColorAnimator = ObjectAnimator.ofFloat(
            statusBarColorAnimator,
            "currentFraction",
            animationRange.first,
            animationRange.second
        )

        // Made visible before the fade-in so it can be seen; collapsing leaves it visible at alpha
        // 0, slid down by the root height.
        if (targetState == AudioPlayerViewState.MAXIMIZED) {
            binding.playerMaxi.visibility = VISIBLE
        }

        val slideAnimator = createSlideAnimator(targetState, binding.playerMaxi)


        AnimatorSet().apply {
            playTogether(alphaAnimator, slideAnimator, statusBarColorAnimator)
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Android also calls onAnimationEnd after a cancel, so the state is still
                // committed when the set is cancelled.
                override fun onAnimationEnd(animation: Animator) {
                    currentViewState = targetState
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }.start()
    }

    private fun buildBackgroundDrawable(): MaterialShapeDrawable {
        val cornerRadius = resources
            .getDimensionPixelSize(R.dimen.audio_player_mini_background_corner_radius).toFloat()


        // All four corners share one corner shape with the same radius; edges stay plain
        val cornerTreatment = RoundedCornerTreatment()
        val shape = ShapeAppearanceModel.builder().apply {
            setTopLeftCorner(cornerTreatment)
            setTopRightCorner(cornerTreatment)
            setBottomRightCorner(cornerTreatment)
            setBottomLeftCorner(cornerTreatment)
            setTopLeftCornerSize(AbsoluteCornerSize(cornerRadius))
            setTopRightCornerSize(AbsoluteCornerSize(cornerRadius))
            setBottomRightCornerSize(AbsoluteCornerSize(cornerRadius))
            setBottomLeftCornerSize(AbsoluteCornerSize(cornerRadius))
            setTopEdge(EdgeTreatment())
            setRightEdge(EdgeTreatment())
            setBottomEdge(EdgeTreatment())
            setLeftEdge(EdgeTreatment())
        }.build()

        // Takes whatever currentBackgroundColor holds on first access; later colours arrive
        // through setFillColor.
        return MaterialShapeDrawable(shape).apply { setFillColor(this, currentBackgroundColor) }
    }

    /**
     * mutate gives this drawable its own state, so the tint does not change other users of the
     * same resource; FixedSizeDrawable pins it to a square of the placeholder dimension.
     */
    private fun buildPlaceholderDrawableMini(@ColorInt tint: Int = context.getColor(R.color.miniPlayerPlaceholderIconDefault)): Drawable? {
        val size = context.resources
            .getDimensionPixelSize(R.dimen.audio_player_maxi_cover_placeholder_size)
        return AppCompatResources.getDrawable(context, R.drawable.ic_audio_headphones)?.mutate()?.apply {
            setTint(tint)
        }?.let { FixedSizeDrawable(it, size, size) }
    }

    /**
     * Jumps the status bar colour straight to its end colour, skipping the animation.
     */
    private fun completeTransitionToMaximized() {
        statusBarColorAnimator?.apply {
            animator.setCurrentFraction(1f)
        }
    }

    /**
     * Snaps the status bar back to its start colour; updatePlayerModel calls this right after
     * starting a collapse.
     */
    private fun completeTransitionToMinimized() {
        statusBarColorAnimator?.apply {
            animator.setCurrentFraction(0f)
        }
    }

    /**
     * Reads the root height when called, so with a root height of 800 the full player slides from
     * 800 to 0 or back; before layout the height is 0 and nothing slides.
     */
    private fun createSlideAnimator(
        targetState: AudioPlayerViewState,
        audioPlayerMaxi: AudioMaxiPlayerView,
    ) = let {
        val height = binding.root.height.toFloat()
        val animationRange = when (targetState) {
            AudioPlayerViewState.MAXIMIZED -> height to 0f
            AudioPlayerViewState.MINIMIZED -> 0f to height
        }
        ObjectAnimator.ofFloat(
            audioPlayerMaxi,
            "translationY",
            animationRange.first,
            animationRange.second
        )
    }

    /**
     * The when has no else, so ImageData must have exactly these two subtypes. Glide times out
     * after 60000 ms and shows the current placeholder while loading and on failure.
     */
    private fun loadCoverImage(imageData: ImageData) {
        val request = when (imageData) {
            is ImageData.ImageUrl -> Glide.with(context).load(imageData.url)
            is ImageData.PrenlyImage -> Glide.with(context).load(imageData.issueMedia)
        }

        request
            .timeout(1.minutes.inWholeMilliseconds.toInt())
            .placeholder(placeholderDrawableMini)
            .centerCrop()
            .error(placeholderDrawableMini)
            .into(binding.playerMini.audioPlayerCoverImage)
    }

    private fun setFillColor(drawable: MaterialShapeDrawable, @ColorInt frontColor: Int) {
        val list = ColorStateList.valueOf(frontColor)
        drawable.fillColor = list
    }

    /**
     * thumbnailBeforeModelUpdate is the previous model's image, so the cover reloads only when the
     * image changes.
     */
    private fun setModelOnMiniPlayer(
        newModel: AudioPlayerModel,
        thumbnailBeforeModelUpdate: ImageData?,
    ) {
        binding.playerMini.controlButton.isActivated = newModel.playerState.isPlaying()
        // While loading, the spinner replaces the play/pause button; otherwise the button shows
        // and is activated only when playing.
        binding.playerMini.controlButton.visibility =
            if (!newModel.playerState.isLoading()) VISIBLE else GONE
        binding.playerMini.audioMiniLoadingView.visibility =
            if (newModel.playerState.isLoading()) VISIBLE else GONE
        // Writes the title only when it differs from the displayed text, so repeated models with
        // the same title do not reset it.
        val playerMiniTitle =
            if (newModel.title != binding.playerMini.audioPlayerTitle.text) newModel.title else null
        if (playerMiniTitle != null) {
            binding.playerMini.audioPlayerTitle.text = newModel.title
        }
        updateCoverImage(newModel, thumbnailBeforeModelUpdate)
        val subtitleTextView = binding.playerMini.audioPlayerSubtitle
        updateSubtitle(newModel, subtitleTextView)
        // If neither the model nor the window provides a colour, the status bar animator is
        // cleared.
        val statusBarColor =
            newModel.statusBarColor ?: context.findWindow()?.statusBarColor
        updateStatusBarColorAnimator(statusBarColor)
    }

    /**
     * Called without a second argument, the default equals the model's own image, so a non-null
     * image never reloads; a null image always resets to the placeholder.
     */
    private fun updateCoverImage(
        model: AudioPlayerModel?,
        thumbnailBeforeModelUpdate: ImageData? = model?.imageData,
    ) {
        val mediaImageData = model?.imageData
        when {
            mediaImageData != null -> if (mediaImageData != thumbnailBeforeModelUpdate) loadCoverImage(
                mediaImageData
            )

            else -> binding.playerMini.audioPlayerCoverImage.setImageDrawable(
                placeholderDrawableMini
            )
        }
    }

    private fun updateStatusBarColorAnimator(@ColorInt currentColor: Int?) {
        // Also returns when both are null, since null?.color is null; a later theme change does
        // not rebuild an animator whose start colour is unchanged.
        if (statusBarColorAnimator?.color == currentColor) {
            return
        }
        when {
            // Builds an animator from the status bar colour to the bar's current background
            // colour, passed as a one-element vararg.
            currentColor != null -> statusBarColorAnimator =
                StatusBarColorAnimator(context, currentColor, *IntArray(1) { currentBackgroundColor })

            else -> statusBarColorAnimator = null
        }
    }

    private fun updateSubtitle(
        model: AudioPlayerModel,
        subtitleTextView: TextView,
    ) {
        // Uses the first configured locale, or Locale.getDefault when the list is empty.
        val deviceLocale =
            LocaleListCompat.wrap(resources.configuration.locales).get(0) ?: Locale.getDefault()
        // With timeRemaining "12:30" and suffix "left" this gives "- 12:30 / LEFT"; an empty
        // timeRemaining clears the subtitle.
        val subtitleText = when {
            model.timeRemaining.isEmpty() -> ""

            else -> ("- " + model.timeRemaining + " / " + model.miniPlayerSubtitleTimeRemainingSuffix).uppercase(
                deviceLocale
            )
        }
        val subtitleTextViewText = subtitleTextView.text?.toString()
        // Skips setText when the text is unchanged.
        if (subtitleTextViewText == subtitleText) {
            return
        }
        subtitleTextView.text = subtitleText
    }

    /**
     * Ignored while maximized; slides the view up by its own height while fading in.
     */
    fun animateAppear() {
        if (currentViewState == AudioPlayerViewState.MAXIMIZED) {
            return
        }

        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val slideAnimator = ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f)


        AnimatorSet().apply {
            playTogether(alphaAnimator, slideAnimator)
            duration = 500
        }.start()

        isHiddenByAnimation = false
    }

    /**
     * Ignored while maximized; the view stays VISIBLE but ends at alpha 0 and is shifted down by
     * its own height.
     */
    fun animateHide() {
        if (currentViewState == AudioPlayerViewState.MAXIMIZED) {
            return
        }
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val slideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat())

        AnimatorSet().apply {
            playTogether(alphaAnimator, slideAnimator)
            duration = 500
        }.start()

        isHiddenByAnimation = true
    }

    /**
     * Needs the binding; the new placeholder is used by later cover updates, so a placeholder
     * already on screen keeps its old tint until the cover is next set.
     */
    fun applyThemeColor(backgroundColor: Int, foregroundColor: Int) {
        currentBackgroundColor = backgroundColor
        placeholderDrawableMini = buildPlaceholderDrawableMini(foregroundColor)
        setFillColor(backgroundDrawable, currentBackgroundColor)

        binding.playerMini.audioPlayerTitle.setTextColor(foregroundColor)
        binding.playerMini.audioPlayerSubtitle.setTextColor(foregroundColor)
        binding.playerMini.audioCloseButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN)
        binding.playerMini.controlButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN)
    }

    fun applyThemeColorResId(
        backgroundColorResourceId: Int,
        foregroundColorResourceId: Int
    ) {
        val backgroundColor = ContextCompat.getColor(context, backgroundColorResourceId)
        val foregroundColor = ContextCompat.getColor(context, foregroundColorResourceId)

        applyThemeColor(backgroundColor, foregroundColor)
    }

    /**
     * Always lets the full player handle back first, then consumes the press only by starting a
     * collapse; a second press during the 500 ms starts another collapse and again returns true.
     */
    fun onBackPressed(): Boolean {
        binding.playerMaxi.onBackPressed()
        if (currentViewState != AudioPlayerViewState.MINIMIZED) {
            animateMaximizedPlayer(AudioPlayerViewState.MINIMIZED)
            return true
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (orientation != newConfig?.orientation) {
            orientation = newConfig?.orientation;
        }
    }

    /**
     * Called when XML inflation finishes; inflates the layout into this view and wires the expand
     * and collapse clicks.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        translationZ = maxiElevation
        binding = AudioPlayerBinding.inflate(LayoutInflater.from(context), this)
        // Without the attribute, the bottom guideline moves to the no-bottom-bar margin;
        // reassigning layoutParams makes the change take effect.
        if (!extraBottomMargin) {
            requireViewById<View>(R.id.audio_player_mini_bottom_guide).apply {
                val layoutParams = layoutParams as? LayoutParams ?: return@apply
                layoutParams.guideEnd = resources
                    .getDimensionPixelSize(R.dimen.audio_player_mini_margin_bottom_no_bottom_bar)

                this.layoutParams = layoutParams
            }
        }

        binding.playerMini.audioPlayerBackground.background = backgroundDrawable
        binding.playerMaxi.setAudioPlayerMaxiCloseClickListener {
            animateMaximizedPlayer(AudioPlayerViewState.MINIMIZED)
        }
        orientation = resources.configuration.orientation;


        binding.playerMini.audioPlayerBackground.setOnClickListener {
            animateMaximizedPlayer(AudioPlayerViewState.MAXIMIZED)
        }
    }

    fun resetUiState() {
        if (isHiddenByAnimation) {
            animateAppear()
        }
    }


    fun setClearQueueListener(listener: () -> Unit) {
        binding.playerMaxi.setOnClearQueueItemsClickedListener(listener)
    }

    fun setOnCloseButtonClicked(closeButtonClicked: () -> Unit) {
        binding.playerMini.audioCloseButton.setOnClickListener { closeButtonClicked.invoke() }
    }

    /**
     * The bar swaps its button for the spinner at once, before the callback; the next
     * updatePlayerModel restores the button from the real state.
     */
    fun setOnControlButtonClicked(controlButtonClicked: () -> Unit) {
        binding.playerMini.controlButton.setOnClickListener {
            binding.playerMini.controlButton.visibility = GONE
            binding.playerMini.audioMiniLoadingView.visibility = VISIBLE
            controlButtonClicked.invoke()
        }

        binding.playerMaxi.setOnControlButtonClickListener(controlButtonClicked)
    }

    fun setOnNextClicked(onNextListener: () -> Unit) {
        binding.playerMaxi.setOnNextClicked(onNextListener)
    }

    fun setOnPreviousClicked(onPreviousListener: () -> Unit) {
        binding.playerMaxi.setOnPreviousClicked(onPreviousListener)
    }

    fun setOnQueueItemClickedListener(listener: (Long) -> Unit) {
        binding.playerMaxi.setOnQueueItemClickedListener(listener)
    }

    fun setOnQueueItemDismissedListener(listener: (Long) -> Unit) {
        binding.playerMaxi.setOnQueueItemSwipedToDismissListener(listener)
    }

    fun setOnSeekToListener(seekToListener: (Int) -> Unit) {
        binding.playerMaxi.setOnSeekToListener(seekToListener)
    }

    fun setOnSkipBackClicked(skipBackListener: () -> Unit) {
        binding.playerMaxi.setOnSkipBackClicked(skipBackListener)
    }

    fun setOnSkipForwardClicked(skipForwardListener: () -> Unit) {
        binding.playerMaxi.setOnSkipForwardClicked(skipForwardListener)
    }

    /**
     * The previous image is captured before currentModel is replaced so the cover reload can
     * compare against it.
     */
    fun updatePlayerModel(model: AudioPlayerModel) {
        val currentThumbnailUrl = currentModel?.imageData

        currentModel = model
        if (model.playerState.isActive) {
            visibility = View.VISIBLE
            setModelOnMiniPlayer(model, currentThumbnailUrl)
            binding.playerMaxi.updatePlayerModel(model)

        } else {
            // An inactive model hides the view and, if expanded, starts a collapse and snaps the
            // status bar to its start colour; the full player is not sent this model.
            visibility = View.GONE
            if (currentViewState == AudioPlayerViewState.MAXIMIZED) {
                animateMaximizedPlayer(AudioPlayerViewState.MINIMIZED)
                completeTransitionToMinimized()
            }
        }
    }
}
