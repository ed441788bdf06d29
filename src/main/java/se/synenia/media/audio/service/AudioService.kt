/*
 * Runs a media-browser service that owns a MediaSessionCompat, plays audio through TtsService and
 * mirrors an AudioQueueManager into the session's queue, metadata and playback state. onCreate
 * builds the session, notification, focus manager and queue, then starts two collectors on the
 * lifecycle coroutine scope: one republishes the queue, the other turns each current-item state
 * into buffering, playback, a paused or stopped restore, error handling or a stop. Starting
 * playback requests audio focus, puts the service in the foreground through a self-sent start
 * intent and runs a one-second ticker that saves the position. Stopping, error handling and
 * onDestroy undo these steps.
 */
package se.synenia.media.audio.service

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.Rating
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.lifecycle.coroutineScope
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import se.synenia.tts.TtsService

import timber.log.Timber

import unnamed.ArticleAudioDetailsProvider
import unnamed.ArticleMediaRequest
import unnamed.AudioAnalyticsProvider
import unnamed.AudioEndListener
import unnamed.AudioFocusManager
import unnamed.AudioLoadException
import unnamed.AudioPlaybackIdGenerator
import unnamed.AudioQueueManager
import unnamed.ErrorState
import unnamed.ExternalAudio
import unnamed.ExternalAudioDetailsProvider
import unnamed.IdleState
import unnamed.LoadingState
import unnamed.MediaSessionCallback
import unnamed.NowPlayingNotification
import unnamed.PlaybackStateStore
import unnamed.PlaybackStates
import unnamed.PlayingState
import unnamed.ProviderFactory
import unnamed.QueueState
import unnamed.RestoredState
import unnamed.toMediaItem

/**
 * Implements LifecycleOwner through ServiceLifecycleDispatcher, so every coroutine launched from
 * lifecycle.coroutineScope is cancelled once the service's lifecycle reaches DESTROYED.
 */
class AudioService : MediaBrowserServiceCompat(), LifecycleOwner {
  companion object {
    const val AUDIO_QUEUE_ITEM_DURATION_MILLIS = "DURATION_MILLIS_ID"
    const val CUSTOM_ACTION_REMOVE_ALL_QUEUE_ITEMS = "media.action.REMOVE_ALL"
    const val CUSTOM_ACTION_PLAY_ITEMS_BATCH = "media.action.PLAY_ALL_ITEMS"
    const val CUSTOM_ACTION_PLAY_ITEMS_BATCH_ITEMS = "media.action.PLAY_ALL_ITEMS_ITEMS_KEY"
    const val CUSTOM_ACTION_CLOSE = "media.action.CLOSE"
    /**
     * Boolean extra written into every state that updatePlaybackState publishes; observeQueueState
     * reads it back so that a queue change keeps the closed flag.
     */
    const val KEY_STATE_CLOSED = "state.CLOSED"
    /**
     * Milliseconds between two position saves made by the progress ticker.
     */
    const val SAVE_CURRENT_AUDIO_PROGRESS_INTERVAL = 1_000L

    /**
     * Full action mask that getAvailableActions starts from before it clears bits for the current
     * state and queue.
     */
    private const val PLAYBACK_ACTIONS_ALL = PlaybackStateCompat.ACTION_PLAY or
        PlaybackStateCompat.ACTION_PAUSE or
        PlaybackStateCompat.ACTION_PLAY_PAUSE or
        PlaybackStateCompat.ACTION_STOP or
        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
        PlaybackStateCompat.ACTION_SEEK_TO or
        PlaybackStateCompat.ACTION_PLAY_FROM_URI

    const val AUDIO_QUEUE_ITEM_TEMP_ID_PREFIX = "QUEUE"
    const val AUDIO_ITEM_TO_PLAY = "com.synenia.PRENLY_AUDIO_ITEM_TO_PLAY"
    const val AUDIO_ITEM_JSON = "com.synenia.AUDIO_ITEM_JSON"
    private val TAG = "AudioService"
    private const val MEDIA_BROWSER_ROOT_EMPTY = "_EMPTY_"
    private const val INTENT_ACTION_START_FOREGROUND = "intent.action.START_FOREGROUND"
    const val JUMP_TO_AUDIO_BEGINNING_THRESHOLD = 5

    /**
     * Shared by every instance; playFromUri joins its prefix with the next incremented value to
     * form the id handed to TtsService.play.
     */
    private val PLAYBACK_ID = AudioPlaybackIdGenerator()
  }

  /**
   * Providers are created on first access; SYNCHRONIZED makes concurrent first accesses share one
   * instance.
   */
  private val articleAudioDetailsProvider: ArticleAudioDetailsProvider by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
    ProviderFactory::createArticleAudioDetailsProvider
  )
  val audioAnalyticsProvider: AudioAnalyticsProvider by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
    ProviderFactory::createAudioAnalyticsProvider
  )
  val externalAudioDetailsProvider: ExternalAudioDetailsProvider by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
    ProviderFactory::createExternalAudioDetailsProvider
  )

  /**
   * Assigned in onCreate; any method that reads it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var session: MediaSessionCompat
  private lateinit var notificationManager: NowPlayingNotification
  private lateinit var focusManager: AudioFocusManager

  lateinit var audioQueue: AudioQueueManager

  private val queueStorageProvider: PlaybackStateStore by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
    ProviderFactory::createAudioQueueStorageProvider
  )

  /**
   * Registered with TtsService in onCreate and removed in onDestroy.
   */
  private val audioEndListener = AudioEndListener(this)

  /**
   * Set by startForegroundServiceIfNeeded and cleared by stopForegroundIfNeeded; getAndSet lets
   * each transition happen only once however often the callers run.
   */
  private val isForeground = AtomicBoolean(false)
  /**
   * Disposed in onDestroy.
   */
  private var queueArticleAudioDisposable: Disposable = Disposable.empty()
  /**
   * Job of the running position ticker, or null while none runs.
   */
  private var savingAudioProgressTicker: Job? = null
  /**
   * Must be told about each service callback before super is called, as onCreate, onBind,
   * onStartCommand and onDestroy do.
   */
  private val lifecycleDispatcher = ServiceLifecycleDispatcher(this)

  override val lifecycle: Lifecycle
    get() = lifecycleDispatcher.lifecycle

  /**
   * Every launch in this class uses this scope, so the collectors, thumbnail fetches, ticker and
   * queue operations all end when the service is destroyed.
   */
  fun getCoroutineScope(): LifecycleCoroutineScope {
    return lifecycle.coroutineScope
  }

  override fun onBind(intent: Intent?): IBinder? {
    lifecycleDispatcher.onServicePreSuperOnBind()
    return super.onBind(intent)
  }

  /**
   * Order matters: the session must exist before the notification and focus manager, which take
   * its controller, and the queue must exist before getAvailableActions reads it and before the
   * observers start.
   */
  override fun onCreate() {
    lifecycleDispatcher.onServicePreSuperOnCreate()
    logInCrashlytics("AudioService onCreate()")
    super.onCreate()

    // Null when the package has no launch intent; the session then gets no activity.
    val mainActivityIntent = packageManager
      ?.getLaunchIntentForPackage(packageName)
      ?.let {
      PendingIntent.getActivity(
        this,
        0,
        it,
        PendingIntent.FLAG_IMMUTABLE
      )
    }

    session = MediaSessionCompat(this, TAG)
    notificationManager = NowPlayingNotification(
      applicationContext,
      session.controller
    )

    focusManager = AudioFocusManager(
      applicationContext,
      session.controller
    )

    audioQueue = AudioQueueManager(
      this,
      queueStorageProvider,
      articleAudioDetailsProvider,
    )

    // Handles media buttons, transport controls and queue commands.
    @Suppress("DEPRECATION")
    session.setFlags(7)

    session.setSessionActivity(mainActivityIntent)
    session.setCallback(MediaSessionCallback(this), /* handler= */ Handler(Looper.getMainLooper()))
    session.setRatingType(Rating.RATING_NONE)

    val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
    // This first state is required because updatePlaybackState returns without publishing while
    // the controller has no playback state.
    val updateTimeElapsedRealtime = SystemClock.elapsedRealtime()
    val actions = getAvailableActions(PlaybackStateCompat.STATE_STOPPED)
    val state = PlaybackStateCompat.Builder()
      .setState(PlaybackStateCompat.STATE_STOPPED, 0L, 0f, updateTimeElapsedRealtime)
      .setActions(actions)
      .build()
    session.setPlaybackState(state)

    val packageName = packageName
    // Media-button broadcasts are limited to this app's own package.
    val playMediaIntent = PendingIntent.getBroadcast(
      this,
      0,
      Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(packageName),
      PendingIntent.FLAG_MUTABLE
    )
    session.setMediaButtonReceiver(playMediaIntent)

    TtsService.addAudioEndListener(audioEndListener)
    // Publishing the token lets media browser clients connect to the session.
    sessionToken = session.sessionToken

    logInCrashlytics("AudioService onCreate() completed")

    // The collectors start last, after the session is fully configured, since their first
    // emissions write to it at once.
    observeQueueState()
    observeAudioToPlay()
  }

  /**
   * Every parent id yields the same empty list.
   */
  override fun onLoadChildren(
    parentId: String,
    result: Result<MutableList<MediaBrowserCompat.MediaItem>>
  ) {
    //  Browsing not allowed
    result.sendResult(ArrayList())
  }

  override fun onGetRoot(
    clientPackageName: String,
    clientUid: Int,
    rootHints: Bundle?
  ): BrowserRoot {
    // Every client may connect; there is nothing to browse, so onLoadChildren answers with an empty
    // list.
    return BrowserRoot(MEDIA_BROWSER_ROOT_EMPTY, null)
  }

  /**
   * Releases the session and hides the notification; the lifecycle dispatcher runs first so the
   * collectors are cancelled.
   */
  override fun onDestroy() {
    lifecycleDispatcher.onServicePreSuperOnDestroy()
    logInCrashlytics("DESTROYING AudioService")

    TtsService.removeAudioEndListener(audioEndListener)

    session.release()
    queueArticleAudioDisposable.dispose()

    // Dismiss the notification
    notificationManager.hide()

    super.onDestroy()
  }

  /**
   * When the app's task is removed, playback stops without marking the player closed.
   */
  override fun onTaskRemoved(rootIntent: Intent?) {

    super.onTaskRemoved(rootIntent)
    handleStop()
  }

  /**
   * Only the START_FOREGROUND intent sent by startForegroundServiceIfNeeded posts the
   * notification; any other intent is logged and otherwise ignored.
   */
  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int
  ): Int {
    lifecycleDispatcher.onServicePreSuperOnStart()
    logInCrashlytics("onStartCommand(intent[$intent], flags[$flags], startId[$startId])")
    if (intent?.action == INTENT_ACTION_START_FOREGROUND) {
      goForeground()
    } else {
      Timber.e("AudioService started without the foreground action: %s", intent)
    }
    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * On Android 10 and above we must specify the foreground service type.
   *
   * @return
   * * `android.content.pm.ServiceInfo#FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK` on
   *   Android 10 and above.
   * * `0` below.
   */
  private fun foregroundServiceType(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
    } else {
      0
    }
  }

  /**
   * On any failure the exception is recorded and the service stops itself instead of crashing.
   */
  private fun goForeground() {
    try {
      val notification = notificationManager.show()
      val notificationId = notificationManager.notificationId
      val foregroundServiceType = foregroundServiceType()

      val sdkInt = Build.VERSION.SDK_INT
      // From Android 10, the media playback type goes to startForeground through ServiceCompat.
      if (sdkInt >= Build.VERSION_CODES.Q) {
        ServiceCompat.startForeground(this, notificationId, notification, foregroundServiceType)
      } else {
        startForeground(notificationId, notification)
      }
    } catch (e: Exception) {
      logInCrashlytics("Couldn't start AudioService in the foreground")
      FirebaseCrashlytics.getInstance().recordException(e)
      stopSelf()
    }
  }

  /**
   * Finds the first recently played item whose URI string equals mediaUri; with no match, or a
   * null mediaUri, nothing is logged. Integer division turns 4999 ms into 4 seconds.
   */
  fun sendAnalyticsAudioStopEvent(mediaUri: String?) {
    val queueItem = audioQueue.recentlyPlayed
      .firstOrNull { it.mediaItem.mediaUri.toString() == mediaUri }

    if (queueItem != null) {
      audioAnalyticsProvider.logAudioStop(
        queueItem.mediaItem,
        (queueItem.listenedSoFarMillis / 1000).toInt()
      )
    }
  }

  /**
   * Stops audio, publishes STATE_ERROR at position 0, shows the failing item's metadata when it is
   * an AudioLoadException, releases focus and leaves the foreground.
   */
  fun handleErrorGettingAudioToPlay(exception: Exception) {
    Timber.w(exception)
    TtsService.stopAudioOnly()
    updatePlaybackState(state = PlaybackStateCompat.STATE_ERROR, position = 0L)
    (exception as? AudioLoadException)?.let {
      updateMetadata(it.item.mediaMetadata)
    }

    // getAndSet(null) makes the abandon happen at most once even if this path and handleStop both
    // run.
    focusManager.currentRequest.getAndSet(null)
      ?.let(focusManager::abandon)
    stopForegroundIfNeeded()
  }

  /**
   * Buffering is shown at once; the queue's playNext runs later on the lifecycle scope.
   */
  fun autoStartNextItem() {
    updatePlaybackState(state = PlaybackStateCompat.STATE_BUFFERING, position = 0L)
    invokeQueueOperation { it.playNext() }
  }

  /**
   * Stops audio and the ticker, releases focus and the foreground, then publishes STOPPED at 0;
   * with close set, the state carries the closed flag and the queue is told it is closed.
   */
  fun handleStop(close: Boolean = false) {
    TtsService.stopAudioOnly()

    stopAudioProgressTicker()

    focusManager.currentRequest.getAndSet(null)
      ?.let(focusManager::abandon)
    stopForegroundIfNeeded()

    updatePlaybackState(
      state = PlaybackStateCompat.STATE_STOPPED,
      position = 0L,
      closed = close
    )

    if (close) {
      audioQueue.updatePlaybackState(QueueState.Closed)
    }

    session.setActive(false)
  }

  fun playFromUri(
    uri: Uri?,
    mediaMetadata: MediaMetadataCompat?,
    audioStartPositionMillis: Float
  ) {
    // Missing URI or metadata returns before focus, foreground or session are touched.
    if (uri == null) {
      Timber.e("No uri to play")
      return
    }
    if (mediaMetadata == null) {
      Timber.w("No metadata for %s", uri)
      return
    }

    // A focus manager without attributes, listener or AudioManager makes this throw instead of
    // playing.
    val audioAttributes = focusManager.audioAttributes
      ?: throw NullPointerException("Illegal null AudioAttributes")
    val focusChangeListener = focusManager.focusChangeListener
    val handler = Handler(Looper.getMainLooper())
    if (focusChangeListener == null) {
      throw IllegalArgumentException("OnAudioFocusChangeListener must not be null")
    }
    val newRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
      .setOnAudioFocusChangeListener(focusChangeListener, handler)
      .setAudioAttributes(audioAttributes)
      .build()
    // The new request replaces the stored one and the previous request is abandoned, so at most
    // one request is held.
    focusManager.currentRequest.getAndSet(newRequest)
      ?.let(focusManager::abandon)

    val audioManager = focusManager.audioManager
      ?: throw IllegalArgumentException("AudioManager must not be null")
    val result = AudioManagerCompat.requestAudioFocus(audioManager, newRequest)
    // A refused focus request is only logged; playback still starts.
    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      Timber.w("Audio focus not granted")
    }

    // The service becomes foreground before audio starts.
    startForegroundServiceIfNeeded()

    session.setActive(true)

    // The start position goes over as seconds in a Float, e.g. 12500 ms becomes 12.5.
    TtsService.play(
      PLAYBACK_ID.prefix + PLAYBACK_ID.incrementAndGet(),
      uri,
      audioStartPositionMillis / 1000,
      false
    )

    startAudioProgressTicker()
    // The position is read back from TtsService right after play begins.
    updatePlaybackState(state = PlaybackStateCompat.STATE_PLAYING, position = currentAudioPositionMillis().toLong())

    updateMetadata(mediaMetadata)

    // Metadata is shown first without art; the thumbnail is added later if it arrives in time.
    runThumbnailFetching(mediaMetadata)
  }

  fun runThumbnailFetching(mediaMetadata: MediaMetadataCompat?) {
    if (mediaMetadata == null) {
      return
    }

    // The item type decides where the thumbnail comes from.
    val mediaItem = mediaMetadata.bundle.toMediaItem()

    when (mediaItem) {
      is ExternalAudio -> {
        mediaItem.artUri?.let { uri ->
          getCoroutineScope().launch(Dispatchers.IO) {
            // Any fetch failure becomes a null thumbnail, which updateMetadataArt ignores.
            val thumbnail = runCatching { externalAudioDetailsProvider.fetchThumbnail(uri) }.getOrNull()
            // The session is read and written on the main thread.
            withContext(Dispatchers.Main) {
              // Only apply the thumbnail if the session still shows the same item; episodes of one
              // podcast can share their art.
              val currentMediaUri = currentSessionMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
              if (currentMediaUri == mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)) {
                updateMetadataArt(mediaMetadata, thumbnail)
              }
            }
          }
        }
      }
      is ArticleMediaRequest -> {
        // The callback applies the bitmap only when its URI string equals the art URI now in the
        // session metadata.
        mediaItem.artUri?.let { uri ->
          articleAudioDetailsProvider.fetchThumbnail(
            mediaItem.issueId,
            mediaItem.titleId,
            mediaItem.articleId.toInt(),
            uri,
          ) { fetchedUri, bitmap ->
            // Only apply the thumbnail if the metadata still points at the same art.
            val artUri = currentSessionMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
              ?.let { Uri.parse(it) } ?: Uri.EMPTY
            if (fetchedUri == artUri.toString()) {
              updateMetadataArt(mediaMetadata, bitmap)
            }
          }
        }
      }
      else -> {
        // Other item types get no art.
        Timber.e("No art for %s", mediaItem)
      }
    }
  }

  /**
   * Maps each current-item state onto the session; an idle state stops playback only if the
   * current state counts as active, passing on its closed flag.
   */
  private fun observeAudioToPlay() {
    getCoroutineScope().launch {
      audioQueue.currentItemFlow.collect { state ->
        when (state) {
          is LoadingState -> {
            // Loading shows the coming item's metadata with buffering at 0.
            updateMetadata(state.audioToBePlayed.mediaItem.mediaMetadata)
            updatePlaybackState(state = PlaybackStateCompat.STATE_BUFFERING, position = 0L)
          }
          is PlayingState -> {
            val item = state.item
            // The saved listened time becomes the start position, so playback resumes where it
            // stopped.
            playFromUri(item.mediaItem.mediaUri, item.mediaItem.mediaMetadata, item.listenedSoFarMillis.toFloat())
            audioAnalyticsProvider.logAudioStart(item.mediaItem, (item.listenedSoFarMillis / 1000).toInt())
          }
          is RestoredState -> {
            // The restored item waits, paused where it was left, until the user plays it.
            updateMetadata(state.item.mediaItem.mediaMetadata)
            // A restored item is paused at its saved position, or stopped if the player was
            // closed.
            updatePlaybackState(
              state = if (state.playerClosed) PlaybackStateCompat.STATE_STOPPED else PlaybackStateCompat.STATE_PAUSED,
              position = state.item.listenedSoFarMillis,
              closed = state.playerClosed
            )
          }
          is ErrorState -> handleErrorGettingAudioToPlay(AudioLoadException(state.failure.mediaItem))
          is IdleState -> if (PlaybackStates.isActive(getCurrentPlaybackState())) handleStop(state.playerClosed)
        }
      }
    }
  }

  /**
   * Each queue emission replaces the session queue and republishes the state so that the skip
   * actions are recomputed.
   */
  private fun observeQueueState() {
    getCoroutineScope().launch {
      audioQueue.queueFlow.collect { items ->
        session.setQueue(items.map { MediaSessionCompat.QueueItem(it.audioItem.mediaDescription, it.queueId) })
        // Skip availability follows the queue.
        val previous = session.controller.playbackState
        // The state is kept; the position is read live while playing and otherwise taken from the
        // previous state, and the closed flag is copied over.
        val currentState = getCurrentPlaybackState()
        updatePlaybackState(
          state = currentState,
          position = if (currentState == PlaybackStateCompat.STATE_PLAYING) {
            currentAudioPositionMillis().toLong()
          } else {
            previous?.position ?: 0L
          },
          closed = previous?.extras?.getBoolean(KEY_STATE_CLOSED) ?: false
        )
      }
    }
  }

  /**
   * Speed is 1 for playing, fast-forward and rewind and 0 otherwise. Custom actions, buffered
   * position, error code and message and the active queue item are copied from the previous state;
   * actions are recomputed.
   */
  fun updatePlaybackState(
    state: Int = getCurrentPlaybackState(),
    position: Long = 0L,
    closed: Boolean = false,
  ) {
    val speed = when (state) {
      PlaybackStateCompat.STATE_PLAYING,
      PlaybackStateCompat.STATE_FAST_FORWARDING,
      PlaybackStateCompat.STATE_REWINDING -> 1f

      else -> 0f
    }

    // Nothing is published until the session holds a state, which onCreate provides.
    val currentPlaybackState = session.controller.playbackState ?: return

    val customActions = ArrayList<PlaybackStateCompat.CustomAction>().apply {
      // Add custom actions if available.
      currentPlaybackState.customActions?.let { addAll(it) }
    }

    val activeQueueItemId = currentPlaybackState.activeQueueItemId

    // Clients extrapolate the live position as position + speed × (now − this time), so a speed of
    // 0 freezes it.
    val updateTimeElapsedRealtime = SystemClock.elapsedRealtime()
    val actions = getAvailableActions(state)

    val bundle = Bundle()
    // closed defaults to false, so callers that omit it clear the flag.
    bundle.putBoolean(KEY_STATE_CLOSED, closed)

    session.setPlaybackState(
      PlaybackStateCompat.Builder()
        .setState(state, position, speed, updateTimeElapsedRealtime)
        .setBufferedPosition(currentPlaybackState.bufferedPosition)
        .setActions(actions)
        .setErrorMessage(currentPlaybackState.errorCode, currentPlaybackState.errorMessage)
        .apply { customActions.forEach(::addCustomAction) }
        .setActiveQueueItemId(activeQueueItemId)
        .setExtras(bundle)
        .build()
    )
  }

  fun updateMetadata(metadata: MediaMetadataCompat?) {
    session.setMetadata(metadata)
  }

  /**
   * A null thumbnail leaves the metadata unchanged. On Android 10 to 12 the bitmap is
   * centre-cropped to a square of its shorter side, e.g. 400×300 becomes 300×300.
   */
  fun updateMetadataArt(
    mediaMetadata: MediaMetadataCompat?,
    thumbnail: Bitmap?
  ) {
    if (thumbnail != null) {
      var correctedThumbnail: Bitmap = thumbnail
      if (Build.VERSION.SDK_INT in Build.VERSION_CODES.Q until Build.VERSION_CODES.TIRAMISU) {
        // Crop the thumbnail to a square.
        val square = minOf(thumbnail.width, thumbnail.height)
        correctedThumbnail = ThumbnailUtils.extractThumbnail(
          thumbnail,
          square,
          square,
          ThumbnailUtils.OPTIONS_RECYCLE_INPUT // Recycles bitmap in ThumbnailUtils
        )
      }

      // The art is added to the metadata the fetch started with, not to whatever the session holds
      // now.
      val builder = MediaMetadataCompat.Builder(mediaMetadata)
      builder.putBitmap(
        MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
        correctedThumbnail
      )
      builder.putBitmap(
        MediaMetadataCompat.METADATA_KEY_ART,
        correctedThumbnail
      )
      builder.putBitmap(
        MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
        correctedThumbnail
      )
      updateMetadata(builder.build())
    }
  }

  fun currentSessionMetadata(): MediaMetadataCompat? {
    return session.controller?.metadata
  }

  /** Starts service if we are not considered foreground. After this call, we are. */
  private fun startForegroundServiceIfNeeded() {
    // Only the first call after a stop sends the start intent, and onStartCommand then posts the
    // notification.
    if (!isForeground.getAndSet(true)) {
      val applicationContext = applicationContext
      val startForegroundIntent = Intent(
        INTENT_ACTION_START_FOREGROUND,
        /* uri= */null,
        getApplicationContext(),
        AudioService::class.java
      )
      // From Android 8, a service started with startForegroundService must call startForeground
      // soon; goForeground does so in onStartCommand.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ContextCompat.startForegroundService(
          applicationContext,
          startForegroundIntent
        )
      } else {
        applicationContext.startService(startForegroundIntent)
      }
    }
  }

  private fun startAudioProgressTicker() {
    val savingAudioProgressTicker = savingAudioProgressTicker
    // A second start while the job runs is ignored, so only one ticker saves the position.
    if (savingAudioProgressTicker != null && savingAudioProgressTicker.isActive) {
      /* Progress is already being saved. */
      return
    }

    // The position is saved once a second, the first time a second after the start.
    this.savingAudioProgressTicker = getCoroutineScope().launch {
      while (isActive) {
        delay(SAVE_CURRENT_AUDIO_PROGRESS_INTERVAL)
        // Each tick stores TtsService's current position in the queue.
        audioQueue.updatePosition(currentAudioPositionMillis().toLong())
      }
    }
  }

  /**
   * Cancels the ticker and clears the field so the next start launches a new job.
   */
  fun stopAudioProgressTicker() {
    savingAudioProgressTicker?.cancel(null)

    savingAudioProgressTicker = null
  }

  /** Alters [isForeground], stops foreground if called from foreground or does nothing. */
  private fun stopForegroundIfNeeded() {
    if (isForeground.getAndSet(false)) {
      // STOP_FOREGROUND_REMOVE also takes down the notification.
      stopForeground(STOP_FOREGROUND_REMOVE)
    }
  }

  /**
   * Returns at once; the operation runs later on the lifecycle scope and never runs once that
   * scope is cancelled.
   */
  fun invokeQueueOperation(operation: suspend (AudioQueueManager) -> Unit) {
    getCoroutineScope().launch { operation(audioQueue) }
  }

  /**
   * STATE_NONE when there is no controller or no state yet.
   */
  fun getCurrentPlaybackState() = session.controller?.playbackState?.state ?: PlaybackStateCompat.STATE_NONE

  /**
   * Readable name of the current state; codes not listed map to "Unknown".
   */
  fun getCurrentPlaybackStateName(): String {
    val playbackState = getCurrentPlaybackState()
    return when (playbackState) {
      PlaybackStateCompat.STATE_NONE -> "None"
      PlaybackStateCompat.STATE_PAUSED -> "Paused"
      PlaybackStateCompat.STATE_PLAYING -> "Playing"
      PlaybackStateCompat.STATE_BUFFERING -> "Buffering"
      PlaybackStateCompat.STATE_ERROR -> "Error"
      PlaybackStateCompat.STATE_STOPPED -> "Stopped"
      PlaybackStateCompat.STATE_CONNECTING -> "Connecting"
      PlaybackStateCompat.STATE_FAST_FORWARDING -> "FastForwarding"
      PlaybackStateCompat.STATE_REWINDING -> "Rewinding"
      PlaybackStateCompat.STATE_SKIPPING_TO_NEXT -> "SkippingToNext"
      PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS -> "SkippingToPrevious"
      PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> "SkippingToQueueItem"
      else -> "Unknown"
    }
  }

  private fun getAvailableActions(state: Int): Long {
    var actions = PLAYBACK_ACTIONS_ALL

    // For states PlaybackStates counts as active, PLAY is cleared unless paused, in which case
    // PAUSE is cleared; otherwise play, pause, stop, seek and play-pause are all cleared.
    actions = if (PlaybackStates.isActive(state)) {
      if (PlaybackStates.isActive(state) && state != PlaybackStateCompat.STATE_PAUSED) {
        actions and PlaybackStateCompat.ACTION_PLAY.inv()
      } else {
        actions and PlaybackStateCompat.ACTION_PAUSE.inv()
      }
    } else {
      actions and (PlaybackStateCompat.ACTION_PLAY
        or PlaybackStateCompat.ACTION_PAUSE
        or PlaybackStateCompat.ACTION_STOP
        or PlaybackStateCompat.ACTION_SEEK_TO
        or PlaybackStateCompat.ACTION_PLAY_PAUSE).inv()
    }

    val currentIndex = audioQueue.currentIndex
    // With an index below 1, skip-next depends only on the queue being non-empty; otherwise it is
    // cleared once index − 1 reaches the recently-played size, e.g. index 3 with 2 played gives 2
    // ≥ 2.
    val isSkipToNextUnavailable = if (currentIndex < 1) {
      audioQueue.queue.isEmpty()
    } else {
      (currentIndex - 1) >= audioQueue.recentlyPlayed.size
    }
    if (isSkipToNextUnavailable) {
      actions = actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT.inv()
    }

    val recentlyPlayedSize = audioQueue.recentlyPlayed.size
    val nextIndex = audioQueue.currentIndex + 1
    // Skip-previous stays only when index + 1 lies within the recently-played list, e.g. index 0
    // with 2 played keeps it and index 1 clears it.
    if (!(recentlyPlayedSize > 0 && nextIndex > -1 && nextIndex < recentlyPlayedSize)) {
      actions = actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS.inv()
    }

    return actions
  }

  /**
   * Actions for the session's current state.
   */
  fun getAvailableActions(): Long {
    return getAvailableActions(getCurrentPlaybackState())
  }

  /**
   * Any exception from TtsService is logged and read as position 0.
   */
  fun currentAudioPositionMillis(): Int {
    return try {
      (TtsService.getCurrentAudioPosition())
    } catch (e: Exception) {
      Timber.d(e)
      0
    }
  }

  /**
   * Adds a breadcrumb to the Crashlytics log.
   */
  private fun logInCrashlytics(message: String) {
    FirebaseCrashlytics.getInstance().log(message)
  }
}
