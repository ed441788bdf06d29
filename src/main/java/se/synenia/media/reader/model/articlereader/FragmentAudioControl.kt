/*
 * Shows play/pause and queue buttons for one article of an issue and keeps them in step with the
 * shared player. The constructor subscribes to PlayerStateHolder.playerState. Each emission
 * arrives on the main thread, hides the loading indicator and sets the buttons from whether this
 * article is playing or queued. Clicks send commands back to PlayerStateHolder and wait for the
 * next emission to redraw. getView inflates the layout lazily and may inflate it again for a new
 * context. recycle drops the subscription and restore renews it, so the two should alternate.
 */
package se.synenia.media.reader.model.articlereader

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.audio.isArticleInTheQueue
import se.synenia.media.reader.audio.isPlayingSame
import se.synenia.media.reader.databinding.ReaderArticleAudioControlBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.reader.Reader
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import se.synenia.media.reader.R

class FragmentAudioControl constructor(
    private val issue: Issue,
    private val article: Article,
    ) : DocumentFragment(), RecyclableFragment {

    /**
     * Null until getView inflates the layout; every update reads it with a null check, so
     * emissions that arrive before inflation change nothing.
     */
    var binding : ReaderArticleAudioControlBinding? = null
    /**
     * Starts as an empty disposable so the first subscribeToPlayerUpdates can dispose it
     * unconditionally.
     */
    var playerDisposable : Disposable = Disposable.empty()

    init {
        readable = false
        subscribeToPlayerUpdates()
    }

    private fun handlePlayPause(button: View) {
        binding?.apply {
            // Swaps the button for the loading view; only the next playerState emission in
            // subscribeToPlayerUpdates turns them back.
            loadingView.visibility = VISIBLE
            button.visibility = GONE
        }
        // Each emission sets isActivated from isPlayingSame, so an activated button means this
        // article is the one playing and the click pauses it.
        if (button.isActivated) {
            PlayerStateHolder.pause()
        } else {
            PlayerStateHolder.startOrResume(issue, article)
        }
    }

    private fun handleQueueButtonClick(button: View) {
        button.isActivated = !button.isActivated
        // issue.id must be non-null here and in the subscription, or the !! throws; the queue icon
        // itself is switched by the next emission, not by this click.
        if (PlayerStateHolder.isArticleInAudioQueue(article.id.toLong(), issue.id!!)) {
            PlayerStateHolder.removeItemFromQueueByArticleId(article.id.toLong(),issue.id!!)
        } else {
            PlayerStateHolder.addItemToQueue(issue, article.id, article.name, article.slug )
        }
    }

    private fun subscribeToPlayerUpdates() {
        // Disposing first keeps at most one subscription alive when restore runs again.
        playerDisposable.dispose()
        playerDisposable = PlayerStateHolder.playerState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ currentState ->
                binding?.apply {
                    loadingView.visibility = GONE
                    audioPlayPause.visibility = VISIBLE
                    audioPlayPause.isActivated =
                        currentState.isPlayingSame(issue.id, article.id.toLong())
                    // The icon is chosen from the emitted queue, not from the button's activated
                    // flag.
                    audioQueue.setImageResource(
                        if (currentState.queue.isArticleInTheQueue(issue.id!!, article.id.toLong()))
                            R.drawable.ic_article_audio_queue_remove
                        else
                            R.drawable.ic_article_audio_queue_add
                    )
                }
            }, Functions.ERROR_CONSUMER)
    }

    override fun applySettings(context: Context?, values: ReaderSettingsValues?, callback: OnTextViewCallback?) {
        binding?.run {
            val rootView = root

            values?.run {
                binding?.run {
                    // The whole control is hidden while TTS is enabled in the settings.
                    audioContainer.visibility = if (isTtsEnabled) GONE else VISIBLE
                    val defaultColor =
                        displayMode.getColor(DisplayMode.ColorType.articleAudioDefaultColor, rootView.context)
                    val activeColor =
                        displayMode.getColor(DisplayMode.ColorType.articleAudioActiveColor, rootView.context)
                    // ColorStateList takes the first matching state set: the activated set maps to
                    // activeColor, and the empty set matches anything, so it must stay last as the
                    // fallback to defaultColor.
                    val stateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_activated),
                            intArrayOf(),
                        ), intArrayOf(
                            activeColor,
                            defaultColor
                        )
                    )
                    // Both buttons share these tints, so whichever is activated shows the active
                    // color.
                    audioPlayPause.imageTintList = stateList
                    audioQueue.imageTintList = stateList
                }
            }
        }
        super.applySettings(context, values, callback)
    }

    override fun forEachMarginView(context: Context?, callback: OnMarginViewCallback?) {
        // Reports the root as the only margin view, at index 0; nothing is reported before
        // inflation.
        binding?.root?.let { v ->
            callback?.onView(0, v)
        }
    }

    override fun forEachTextView(context: Context?, callback: OnTextViewCallback?) {
        // The audio controls hold no text views
    }

    override fun getView(context: Context): View {
        binding?.root?.let {  view ->
            if (view.context == context) {
                return view
            }
        }

        binding = ReaderArticleAudioControlBinding.inflate(
            LayoutInflater.from(context)
        )
        binding?.run {
            audioPlayPause.setOnClickListener { handlePlayPause(it) }
            audioQueue.setOnClickListener { handleQueueButtonClick(it) }
        }

        return binding!!.root
    }

    override fun initTextViews(context: Context?, reader: Reader?) {
        super.initTextViews(context, reader)
    }

    override fun recycle() {
        // Stops updates; restore must run before the buttons follow the player again.
        playerDisposable.dispose()
    }

    override fun restore() {
        subscribeToPlayerUpdates()
    }

    override fun setParagraphSpacing(context: Context?, topSpacing: Int, bottomSpacing: Int) {
        val rootView = binding?.root
        rootView?.apply {
            // Top spacing goes on the root and bottom spacing on audioContainer; reassigning
            // layoutParams makes the view lay out again. Nothing changes before inflation or when
            // the params are not margin params.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.topMargin = topSpacing
                    layoutParams = it
                }
            }
        }

        binding?.audioContainer?.apply {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.bottomMargin = bottomSpacing
                    layoutParams = it
                }
            }
        }
    }
}
