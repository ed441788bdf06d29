/*
 * Extension functions that wire an AudioPlayerView to an AudioPlayerViewModel. View callbacks
 * forward user actions to the view model, and its UI state and one-off events are observed and
 * applied back to the view. Back presses reach the view first, before normal activity handling. A
 * playback error shows an alert dialog built from a custom layout.
 */
package se.synenia.media.reader.audio

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner

import se.synenia.media.reader.R
import se.synenia.media.reader.utils.ViewUtils

import se.synenia.media.reader.ui.theme.getPrenlyTypeface

fun AudioPlayerView.setupBackPressHandling(activity: ComponentActivity) {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A true result means the view consumed the press itself, and nothing else runs.
            if (onBackPressed()) {
                return
            }
            // Disabling the callback while re-dispatching stops the dispatcher from calling it
            // again, so the press reaches the next handler or the activity's default. Re-enabling
            // it keeps later presses coming here first.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
    // Tied to the activity's lifecycle, the callback is active only while the activity is started
    // and is removed when it is destroyed.
    activity.onBackPressedDispatcher.addCallback(activity, callback)
}

fun AudioPlayerView.setupAudioPlayer(
    activity: ComponentActivity,
    viewmodel: AudioPlayerViewModel,
) {
    // The activity serves as both the Context and the LifecycleOwner.
    setupAudioPlayer(activity, activity, viewmodel)
}

fun AudioPlayerView.setupAudioPlayer(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewmodel: AudioPlayerViewModel,
) {
    setOnControlButtonClicked { viewmodel.controlButtonClicked() }
    setOnCloseButtonClicked { viewmodel.closeAudioButtonClicked() }
    setOnSkipBackClicked { viewmodel.skipBackClicked() }
    setOnSkipForwardClicked { viewmodel.skipForwardClicked() }
    setOnNextClicked { viewmodel.onSkipToNextClicked() }
    setOnPreviousClicked { viewmodel.onSkipToPreviousClicked() }
    setOnSeekToListener { viewmodel.userChangedPosition(it) }
    setOnQueueItemDismissedListener { viewmodel.queueItemRemoved(it) }
    setClearQueueListener { viewmodel.queueCleared() }
    setOnQueueItemClickedListener { viewmodel.playSelectedQueueItem(it) }
    viewmodel.startObservingAudioState()
    // These LiveData observers follow lifecycleOwner: they deliver only while it is active and are
    // dropped when it is destroyed.
    viewmodel.uiState.observe(lifecycleOwner) { updatePlayerModel(it) }
    viewmodel.observeUiEvents().observe(lifecycleOwner) { effect ->
        handleUiEvent(context, this, effect)
    }
}

private fun handleUiEvent(
    context: Context,
    view: AudioPlayerView,
    event: AudioPlayerViewModel.AudioPlayerUiEvent,
) {
    // The event's first component is the effect to handle, and each known effect object maps to
    // one UI action.
    val (effect) = event
    when (effect) {
        AudioPlayerViewModel.ErrorPlayingAudio -> displayAudioErrorAlertDialog(context)
        AudioPlayerViewModel.ResetMiniPlayerStateEvent -> view.resetUiState()
    }
}

private fun displayAudioErrorAlertDialog(context: Context) {
    // The view is inflated without a parent, because the AlertDialog supplies its own container.
    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null)
    val title = dialogView.requireViewById<TextView>(R.id.title_label)
    val message = dialogView.requireViewById<TextView>(R.id.message_label)
    val typeface = context.getPrenlyTypeface()
    message.typeface = typeface
    message.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable)
    // spToPx already returns pixels, so COMPLEX_UNIT_PX sets the title to 10 sp without scaling it
    // twice.
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(10.0).toFloat())
    val alertDialog = AlertDialog.Builder(context)
        .setView(dialogView)
        .create()
    // The dialog has no built-in buttons, so the layout's OK button is the way to dismiss it.
    dialogView.requireViewById<View>(R.id.ok_button).setOnClickListener {
        alertDialog.dismiss()
    }
    alertDialog.show()
}
