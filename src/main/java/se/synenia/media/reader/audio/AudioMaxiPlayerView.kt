/*
 * Full-screen audio player built on MotionLayout. It inflates its child views in onFinishInflate,
 * then loads its motion scene on attach and jumps to a state picked from the stored orientation.
 * Callers register callbacks through the setters and push state through updatePlayerModel, which
 * refreshes the controls, cover, subtitle, seek bar and queue list. On an orientation change it
 * re-picks the transition, realigns the text and reloads the cover. The seek listener shares a
 * dragging flag with updatePlayerModel, so model updates don't move the thumb while the user drags
 * it.
 */
package se.synenia.media.reader.audio

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.request.target.FixedSizeDrawable

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.absoluteValue

import se.synenia.media.reader.R
import se.synenia.media.reader.activity.AudioQueueAdapter
import se.synenia.media.reader.activity.SwipeToDismissItemTouchHelperCallback
import se.synenia.media.reader.audio.AudioPlayerView.AudioPlayerModel
import se.synenia.media.reader.audio.AudioPlayerView.AudioQueueItemModel
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.base.generic.extension.formatSecondsShort
import se.synenia.media.reader.databinding.AudioPlayerMaxiBinding
import se.synenia.media.reader.drawable.TopBottomGradientTransformation

class AudioMaxiPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * Set in onFinishInflate; any setter or updatePlayerModel call made before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AudioPlayerMaxiBinding
    /**
     * Created in setupQueueList; wasBatchQueueChange reads its currentList to size the previous
     * queue.
     */
    private lateinit var queueAdapter: AudioQueueAdapter
    private val maximizedForegroundColor = Color.WHITE
    /**
     * Built once at construction; it is null if the drawable resource can't be loaded, and serves
     * both as the Glide placeholder and as the image when a model has no cover.
     */
    private var placeholderDrawableMaxi: Drawable? = buildPlaceholderDrawableMaxi()
    private val coverGradientTransformation by lazy { TopBottomGradientTransformation() }
    /**
     * Lazy, so it is measured on the first cover load only; later window size changes don't affect
     * it.
     */
    private val coverWidthMax: Int by lazy { coverImageMaxSize }
    /**
     * Last model given to updatePlayerModel; its cover is compared with the next one, and it is
     * reloaded after orientation changes.
     */
    private var currentModel: AudioPlayerModel? = null
    /**
     * Last seen Configuration orientation, seeded in onFinishInflate; getTransitionAndState treats
     * anything other than landscape, including null, as portrait.
     */
    var orientation: Int? = null
    /**
     * Shared with updatePlayerModel, which reads its isDragging flag before writing progress.
     */
    private val seekListener = SeekBarListener()
    /**
     * These listeners stay null until set, so clicks or swipes before that are ignored.
     */
    private var onQueueItemClickedListener: ((id: Long) -> Unit)? = null
    private var onQueueItemSwipedToDismissListener: ((id: Long) -> Unit)? = null
    private var onClearQueueItemsClickedListener: (() -> Unit)? = null

    companion object {
        private fun isStateLandscape(stateId: Int): Boolean {
            return (stateId == R.id.expanded_landscape || stateId == R.id.collapsed_landscape)
        }

        private fun isStatePortrait(stateId: Int): Boolean {
            return (stateId == R.id.collapsed_portrait || stateId == R.id.expanded_portrait)
        }

        /**
         * Only expanded_portrait counts as expanded, so isExpanded is false in both landscape
         * states.
         */
        private fun isExpanded(stateId: Int): Boolean {
            return stateId == R.id.expanded_portrait
        }
    }

    private val isLandscape: Boolean
        get() = isStateLandscape(currentState)

    private val isPortrait: Boolean
        get() = isStatePortrait(currentState)

    private val isExpanded: Boolean
        get() = isExpanded(currentState)

    /**
     * Smaller side of the maximum window bounds in pixels, e.g. 1080 for a 1080x2400 window; the
     * cast throws ClassCastException unless the view's context is an Activity.
     */
    private val coverImageMaxSize: Int
        get() {
            val bounds = WindowMetricsCalculator.getOrCreate()
                .computeMaximumWindowMetrics(context as Activity)
                .bounds
            return minOf(bounds.width(), bounds.height())
        }

    override fun onAttachedToWindow() {
        // The scene is loaded at attach time and the state is set without animation: portrait
        // starts collapsed, landscape starts in expanded_landscape.
        loadLayoutDescription(R.xml.audio_player_maxi_scene)
        getTransitionAndState(false).run {
            setTransition(first)
            jumpToState(second)
        }

        super.onAttachedToWindow()
    }

    /**
     * When expanded, animates back to the transition's start state; false is returned in both
     * branches.
     */
    fun onBackPressed(): Boolean {
        if (isExpanded) {
            transitionToStart()
            return false
        } else {
            return false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Acts only when the orientation value really changed, and isExpanded is read before the
        // jump, so portrait expansion carries over.
        if (orientation != newConfig?.orientation) {
            orientation = newConfig?.orientation
            getTransitionAndState(isExpanded).run {
                setTransition(first)
                jumpToState(second)
            }

            updateTextGravity()
            // Passing null as the previous cover makes updateCoverImage reload it, so it is fitted
            // again for the new orientation.
            currentModel?.imageData?.let { imageData ->
                updateCoverImage(imageData, null)
            }
        }
    }

    private fun buildPlaceholderDrawableMaxi(): Drawable? {
        // FixedSizeDrawable keeps the icon at the placeholder dimension instead of stretching it
        // to the ImageView bounds.
        val placeholderSize = context.resources.getDimensionPixelSize(R.dimen.audio_player_maxi_cover_placeholder_size)
        return context.getDrawable(R.drawable.ic_audio_headphones)?.let {
            FixedSizeDrawable(it, placeholderSize, placeholderSize)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating with this as parent places the layout's children directly inside this
        // MotionLayout.
        binding = AudioPlayerMaxiBinding.inflate(LayoutInflater.from(context), this)
        binding.audioControls.audioPlayerSeekbar.setOnSeekBarChangeListener(seekListener)
        binding.removeAllButton.setOnClickListener { onClearQueueItemsClickedListener?.invoke() }
        // Seeds the orientation so the first onConfigurationChanged compares against the real
        // starting value.
        orientation = resources.configuration.orientation

        setupQueueList()
    }

    private fun setupQueueList() {

        val layoutManager = LinearLayoutManager(context)
        // The lambda reads the listener field at click time, so a listener registered later still
        // receives clicks.
        queueAdapter = AudioQueueAdapter { id -> onQueueItemClickedListener?.invoke(id) }

        binding.audioQueueList.apply {
            this.layoutManager = layoutManager
            adapter = queueAdapter
        }

        addSwipeToRemoveItemTouchHelper(binding.audioQueueList, queueAdapter)
    }

    private fun addSwipeToRemoveItemTouchHelper(
        recyclerView: RecyclerView,
        queueAdapter: AudioQueueAdapter,
    ) {
        // The callback reports an adapter position, which is mapped to the queue item's id before
        // the listener is invoked.
        val swipeToDismissItemTouchHelperCallback = SwipeToDismissItemTouchHelperCallback(context) { position ->
            onQueueItemSwipedToDismissListener?.invoke(queueAdapter.queueItemIdForItemPosition(position))
        }
        val itemTouchHelper = ItemTouchHelper(swipeToDismissItemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun setAudioPlayerMaxiCloseClickListener(clickListener: () -> Unit) {
        // Collapses an expanded player first, then always calls the client's handler.
        binding.audioPlayerMaxiCloseButton.setOnClickListener {
            if (isExpanded) {
                transitionToStart()
            }
            clickListener.invoke()
        }
    }

    fun setOnQueueItemClickedListener(listener: (id: Long) -> Unit) {
        onQueueItemClickedListener = listener
    }

    fun setOnQueueItemSwipedToDismissListener(listener: (id: Long) -> Unit) {
        onQueueItemSwipedToDismissListener = listener
    }

    fun setOnClearQueueItemsClickedListener(listener: () -> Unit) {
        onClearQueueItemsClickedListener = listener
    }

    fun setOnControlButtonClickListener(playPauseListener: () -> Unit) {
        binding.audioControls.controlButton.setOnClickListener {
            playPauseListener.invoke()
        }
    }

    fun setOnNextClicked(onNextListener: () -> Unit) {
        binding.audioControls.audioPlayerMaxiNext.setOnClickListener {
            onNextListener.invoke()
        }
    }

    fun setOnPreviousClicked(onPreviousListener: () -> Unit) {
        binding.audioControls.audioPlayerMaxiPrevious.setOnClickListener {
            onPreviousListener.invoke()
        }
    }

    fun setOnSeekToListener(seekToListener: (newPlaybackPositionSeconds: Int) -> Unit) {
        // The new position is delivered once, when the user releases the thumb
        // (onStopTrackingTouch).
        seekListener.userProgressChangeListener = seekToListener
    }

    fun setOnSkipForwardClicked(skipForwardListener: () -> Unit) {
        binding.audioControls.audioPlayerMaxiSkipForward.setOnClickListener {
            skipForwardListener.invoke()
        }
    }

    fun setOnSkipBackClicked(skipBackListener: () -> Unit) {
        binding.audioControls.audioPlayerMaxiSkipBack.setOnClickListener {
            skipBackListener.invoke()
        }
    }

    /**
     * Picks the Glide source by ImageData type, sets a 60 000 ms HTTP timeout and the placeholder,
     * and sizes the image to coverWidthMax. Portrait uses centerInside plus the gradient
     * transformation; landscape uses centerCrop. The isPortrait default is read at call time from
     * currentState.
     */
    private fun loadCoverImageWithGradient(imageData: ImageData, isPortrait: Boolean = this.isPortrait) {
        val requestManager = Glide.with(context)
        when (imageData) {
            is ImageData.ImageUrl -> {
                requestManager
                    .load(imageData.url)
            }

            is ImageData.PrenlyImage -> {
                requestManager
                    .load(imageData.issueMedia)
            }
        }
            .set(
                HttpGlideUrlLoader.TIMEOUT,
                60_000
            ).placeholder(placeholderDrawableMaxi)
            .let { if (isPortrait) it.override(coverWidthMax) else it.override(coverWidthMax) }
            .let {
                if (isPortrait) {
                    it.centerInside().transform(coverGradientTransformation)
                } else {
                    it.centerCrop()
                }
            }
            .into(binding.audioPlayerCoverImage)
    }

    /**
     * Because the previous cover defaults to the new one, a one-argument call with non-null data
     * loads nothing; a load happens only when the covers differ, and null data shows the
     * placeholder directly.
     */
    private fun updateCoverImage(newCoverData: ImageData?, previousCoverData: ImageData? = newCoverData) {
        if (newCoverData != null) {
            if (newCoverData != previousCoverData) {
                loadCoverImageWithGradient(newCoverData, isPortrait = isPortrait)
            }
        } else {
            binding.audioPlayerCoverImage.setImageDrawable(placeholderDrawableMaxi)
        }
    }

    private fun wasBatchQueueChange(queueItems: List<AudioQueueItemModel>): Boolean {
        // A batch change means the queue size moved by more than 10: 25 to 3 (difference 22) is a
        // batch, 12 to 2 (difference 10) is not.
        return queueAdapter.currentList.size.minus(queueItems.size).absoluteValue > 10
    }

    /**
     * currentModel is always replaced, but the views are touched only while playerState.isActive;
     * inactive models leave the screen as it was.
     */
    fun updatePlayerModel(model: AudioPlayerModel) {
        val previousModel = currentModel
        currentModel = model
        if (model.playerState.isActive) {
            binding.audioControls.controlButton.isActivated = model.playerState.isPlaying()
            // While loading, the button is hidden and the spinner shown; INVISIBLE keeps both in
            // the layout so nothing shifts.
            binding.audioControls.controlButton.visibility = when (model.playerState.isLoading()) {
                true -> View.INVISIBLE
                else -> View.VISIBLE
            }
            binding.audioControls.audioControlsLoadingView.visibility = when {
                model.playerState.isLoading() -> View.VISIBLE
                else -> View.INVISIBLE
            }

            // The title is set only when it changed, avoiding needless text updates on every tick.
            if (model.title != binding.audioControls.audioPlayerTitle.text) {
                binding.audioControls.audioPlayerTitle.text = model.title
            }
            updateCoverImage(model.imageData, previousModel?.imageData)

            binding.audioControls.audioPlayerSubtitle.apply {
                updateSubtitle(model, this)
            }

            val duration = model.duration
            // Despite its name, this holds the seek bar's current max; a null duration becomes a
            // max of 0.
            val currentProgress = binding.audioControls.audioPlayerSeekbar.max
            if (duration != currentProgress) {
                binding.audioControls.audioPlayerSeekbar.max = duration ?: 0
            }
            // While the user drags, model positions are ignored so the thumb isn't pulled from
            // under the finger.
            if (!seekListener.isDragging) {
                val position = model.position
                if (position != binding.audioControls.audioPlayerSeekbar.progress) {
                    binding.audioControls.audioPlayerSeekbar.progress = model.position ?: 0
                }
            }

            if (wasBatchQueueChange(model.queueItems)) {
                // The scroll runs in the submitList commit callback, after the diff has been
                // applied to the list.
                queueAdapter.submitList(model.queueItems) {
                    // Return to the top of the queue after a batch change.
                    binding.audioQueueList.scrollToPosition(0)
                }
            } else {
                queueAdapter.submitList(model.queueItems)
            }
            // The empty view and the remove-all button are exclusive: exactly one is shown for any
            // queue.
            binding.emptyView.visibility = when {
                model.queueItems.isEmpty() -> View.VISIBLE
                else -> View.GONE
            }
            binding.removeAllButton.visibility = when {
                model.queueItems.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }

            binding.audioControls.audioPlayerMaxiNext.apply {
                // Unavailable next/previous buttons are both greyed and made unclickable.
                setDrawableEnabledState(drawable, isEnabled = model.nextItemAvailable)
                isClickable = model.nextItemAvailable
            }
            binding.audioControls.audioPlayerMaxiPrevious.apply {
                setDrawableEnabledState(drawable, isEnabled = model.previousItemAvailable)
                isClickable = model.previousItemAvailable
            }
        }
    }

    /**
     * A null filter restores the original colours; disabled icons are tinted LTGRAY with SRC_IN,
     * using BlendModeColorFilter on API 29+ and the PorterDuff overload below that. A null
     * drawable is left alone.
     */
    private fun setDrawableEnabledState(drawable: Drawable?, isEnabled: Boolean) {
        if (drawable != null) {
            if (isEnabled) {
                drawable.colorFilter = null
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(Color.LTGRAY, BlendMode.SRC_IN)
                } else {
                    drawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }

    /**
     * Returns (transition id, state id to jump to); landscape ignores the expanded flag, while
     * portrait picks expanded or collapsed from it.
     */
    private fun getTransitionAndState(expanded: Boolean): Pair<Int, Int> {
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Pair(R.id.expand_landscape, R.id.expanded_landscape)
            }

            else -> {
                if (expanded) {
                    Pair(R.id.expand_portrait, R.id.expanded_portrait)
                } else {
                    Pair(R.id.expand_portrait, R.id.collapsed_portrait)
                }
            }
        }
    }

    private fun updateSubtitle(
        model: AudioPlayerModel,
        textView: TextView,
    ) {
        // The first configured locale drives uppercasing; if the list is empty the JVM default
        // locale is used.
        val locales = LocaleListCompat.wrap(resources.configuration.locales)
        val locale = locales.get(0) ?: Locale.getDefault()
        var priceStartIndex = -1
        var priceEndIndex = -1

        val text = StringBuilder()
        // With a non-blank prefix, the prefix is appended and " / " becomes the pending separator;
        // otherwise the separator is empty.
        val spaceIfSet =
            if (model.maximizedStateSubtitle.durationPrefix.isBlank()) {
                ""
            } else {
                text.append(
                    model.maximizedStateSubtitle.durationPrefix
                )
                " / "
            }

        // With a duration, its formatted text (given spaceIfSet) is appended and the separator
        // becomes " / "; without one, the prefix's separator carries over.
        val separator = model.duration?.let { duration ->
            text.append(
                duration.formatDuration(context, spaceIfSet)
            )
            " / "
        } ?: spaceIfSet

        // A duration suffix is shown highlighted in the foreground color.
        if (model.maximizedStateSubtitle.durationSuffix.isNotBlank()) {
            // Example with prefix "P", no duration and suffix "S": text becomes "P / S", start
            // index 4, end index 5; with a blank prefix too, the text is just "S" with indices 0
            // to 1.
            text.append(separator)
            priceStartIndex = text.length
            text.append(model.maximizedStateSubtitle.durationSuffix)
            priceEndIndex = text.length
        }

        // The uppercased string is compared with the shown text, and an unchanged subtitle returns
        // early so its span isn't rebuilt.
        val textWithSubscription = text.toString().uppercase(locale)
        if (textView.text?.toString() == textWithSubscription) {
            return
        }
        // The span is applied only when a suffix was appended; otherwise the start index stays -1
        // and plain text is set.
        textView.text = if (priceStartIndex < 0 || priceStartIndex > priceEndIndex) {
            textWithSubscription
        } else {
            SpannableString(textWithSubscription).apply {
                setSpan(
                    ForegroundColorSpan(maximizedForegroundColor),
                    priceStartIndex,
                    priceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
                )
            }
        }
    }

    /**
     * Called after the state jump on orientation change, so isLandscape already reflects the new
     * state; landscape centres text horizontally, portrait aligns it to the start.
     */
    private fun updateTextGravity() {
        binding.audioControls.audioPlayerTitle.apply {
            gravity = Gravity.CENTER_VERTICAL or when {
                isLandscape -> Gravity.CENTER_HORIZONTAL
                else -> Gravity.START
            }
        }
        binding.audioControls.audioPlayerSubtitle.apply {
            gravity = Gravity.CENTER_VERTICAL or when {
                isLandscape -> Gravity.CENTER_HORIZONTAL
                else -> Gravity.START
            }
        }
    }

    /**
     * Refreshes the position and remaining-time labels on every progress change, whether it came
     * from the user or from updatePlayerModel.
     */
    inner class SeekBarListener() : SeekBar.OnSeekBarChangeListener {
        var userProgressChangeListener: ((newProgress: Int) -> Unit)? = null
        private val _isDragging = AtomicBoolean(false)

        val isDragging: Boolean
            get() = _isDragging.get()

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            binding.audioControls.audioPlayerMaxiPosition.text = progress.formatSecondsShort()
            // Remaining time is max minus progress, e.g. max 300 and progress 120 give 180, shown
            // with a leading minus; a null seek bar counts as max 0.
            val remainingTime = ((seekBar?.max ?: 0) - progress).formatSecondsShort()
            binding.audioControls.audioPlayerMaxiRemaining.text = "-$remainingTime"
        }

        override fun onStartTrackingTouch(event: SeekBar?) {
            // This flag gates updatePlayerModel's progress writes from the moment a drag starts
            // until it ends.
            _isDragging.set(true)
        }

        override fun onStopTrackingTouch(event: SeekBar?) {
            _isDragging.set(false)
            // The flag is cleared before the callback, so the next model update may move the thumb
            // again; a null seek bar reports position 0.
            userProgressChangeListener?.invoke(event?.progress ?: 0)
        }
    }
}
