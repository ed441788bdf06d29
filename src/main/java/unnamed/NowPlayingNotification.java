package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.LongExtKt;

/**
 * Posts and cancels the media-style "now playing" notification for a MediaController. It owns the
 * broadcast receiver that turns the notification's buttons back into playback commands.
 */
public final class NowPlayingNotification {
    public final Context context;
    public final MediaController controller;
    public final String channelId;
    public final int notificationId;
    public final NotificationHelper notificationManager;
    public final LinkedHashMap actions;
    public final IntentFilter intentFilter;
    public final NotificationReceiver receiver;

    /**
     * Every possible button is built once here. Later, show() only chooses which of these prebuilt
     * actions to attach, based on what the session currently allows.
     */
    public NowPlayingNotification(final Context context, final MediaController controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.context = context;
        this.controller = controller;
        final String packageName = context.getPackageName();
        this.channelId = StringUtils.concat(packageName, ".audio.NOW_PLAYING");
        this.notificationId = 675088;
        this.notificationManager = new NotificationHelper(this.context);
        // Insertion order matters: it is the left-to-right order of buttons in the notification.
        // Each key is also the broadcast action that the receiver listens for.
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        final int previousIcon = IconResources.ic_media_previous;
        final String previousTitle = this.context.getString(R.string.action_previous);
        final PendingIntent previousIntent = this.createActionIntent("se.synenia.tts.action.PREVIOUS");
        // An icon resource id of 0 means there is no icon, so the action is created without one.
        final NotificationAction previousAction = new NotificationAction(previousIcon == 0 ? null : IconCompat.createWithResource(null, "", previousIcon), NotificationBuilder.limitCharSequenceLength(previousTitle), previousIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.PREVIOUS", previousAction);
        final int jumpBackIcon = IconResources.ic_media_jump_back;
        final String jumpBackTitle = this.context.getString(R.string.action_decrease);
        final PendingIntent jumpBackIntent = this.createActionIntent("se.synenia.tts.action.JUMP_BACK");
        final NotificationAction jumpBackAction = new NotificationAction(jumpBackIcon == 0 ? null : IconCompat.createWithResource(null, "", jumpBackIcon), NotificationBuilder.limitCharSequenceLength(jumpBackTitle), jumpBackIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.JUMP_BACK", jumpBackAction);
        final int pauseIcon = IconResources.ic_media_pause;
        final String pauseTitle = this.context.getString(R.string.action_pause);
        final PendingIntent pauseIntent = this.createActionIntent("se.synenia.tts.action.PAUSE");
        final NotificationAction pauseAction = new NotificationAction(pauseIcon == 0 ? null : IconCompat.createWithResource(null, "", pauseIcon), NotificationBuilder.limitCharSequenceLength(pauseTitle), pauseIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.PAUSE", pauseAction);
        final int playIcon = IconResources.ic_media_play;
        final String playTitle = this.context.getString(R.string.action_play);
        final PendingIntent playIntent = this.createActionIntent("se.synenia.tts.action.PLAY");
        final NotificationAction playAction = new NotificationAction(playIcon == 0 ? null : IconCompat.createWithResource(null, "", playIcon), NotificationBuilder.limitCharSequenceLength(playTitle), playIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.PLAY", playAction);
        final int jumpForwardIcon = IconResources.ic_media_jump_forward;
        final String jumpForwardTitle = this.context.getString(R.string.action_increase);
        final PendingIntent jumpForwardIntent = this.createActionIntent("se.synenia.tts.action.JUMP_FORWARD");
        final NotificationAction jumpForwardAction = new NotificationAction(jumpForwardIcon == 0 ? null : IconCompat.createWithResource(null, "", jumpForwardIcon), NotificationBuilder.limitCharSequenceLength(jumpForwardTitle), jumpForwardIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.JUMP_FORWARD", jumpForwardAction);
        final int nextIcon = IconResources.ic_media_next;
        final String nextTitle = this.context.getString(R.string.action_next);
        final PendingIntent nextIntent = this.createActionIntent("se.synenia.tts.action.NEXT");
        final NotificationAction nextAction = new NotificationAction(nextIcon == 0 ? null : IconCompat.createWithResource(null, "", nextIcon), NotificationBuilder.limitCharSequenceLength(nextTitle), nextIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.NEXT", nextAction);
        final int closeIcon = IconResources.ic_media_close;
        final String closeTitle = this.context.getString(R.string.action_close);
        final PendingIntent stopIntent = this.createActionIntent("se.synenia.tts.action.STOP");
        final NotificationAction stopAction = new NotificationAction(closeIcon == 0 ? null : IconCompat.createWithResource(null, "", closeIcon), NotificationBuilder.limitCharSequenceLength(closeTitle), stopIntent, new Bundle(), null, null, true, true);
        linkedHashMap.put("se.synenia.tts.action.STOP", stopAction);
        this.actions = linkedHashMap;
        this.intentFilter = new IntentFilter();
        this.receiver = new NotificationReceiver(this);
        final Uri defaultNotificationSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        final AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        final String channelName = context.getString(R.string.audio_notification_channel_name);
        final String channelDescription = context.getString(R.string.audio_notification_channel_description);
        // Notification channels exist only from API 26. Below that, channel stays null and is
        // never passed to the manager.
        final int sdkInt = Build.VERSION.SDK_INT;
        NotificationChannel channel;
        if (sdkInt < 26) {
            channel = null;
        } else {
            channel = ChannelHelper.createChannel(channelName, this.channelId);
            ChannelHelper.setDescription(channel, channelDescription);
            ChannelHelper.applyGroup(channel);
            ChannelHelper.applyShowBadge(channel);
            ChannelHelper.applySound(channel);
            ChannelHelper.applyLights(channel);
            ChannelHelper.applyLightColor(channel);
            ChannelHelper.applyVibrationPattern(channel);
            ChannelHelper.applyVibration(channel);
        }
        if (sdkInt >= 26) {
            ChannelHelper.createNotificationChannel(this.notificationManager.manager, channel);
        }
        controller.registerCallback(new ControllerCallback(this, 0));
        // Every action key becomes a filter action. This runs after all actions are added, so the
        // filter stays in sync with the map.
        for (final String action : (Set<String>) this.actions.keySet()) {
            this.intentFilter.addAction(action);
        }
    }

    /**
     * The intent is limited to this app's package, so only this app's receiver gets the broadcast.
     * The flag value combines FLAG_CANCEL_CURRENT and FLAG_IMMUTABLE, so each call replaces any
     * earlier PendingIntent for the same action.
     */
    public final PendingIntent createActionIntent(final String action) {
        final Context context = this.context;
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
        return PendingIntent.getBroadcast(this.context, 0, intent, 335544320);
    }

    /**
     * Safe to call repeatedly. The atomic getAndSet means the receiver is unregistered only once,
     * and only if show() registered it.
     */
    public final void hide() {
        final InternalLogger logger = AppLogger.get();
        logger.debug("Hiding notification");
        this.notificationManager.manager.cancel(null, this.notificationId);
        final NotificationReceiver receiver = this.receiver;
        receiver.getClass();
        if (receiver.registered.getAndSet(false)) {
            this.context.unregisterReceiver(receiver);
        }
    }

    /**
     * Rebuilds the notification from the controller's current metadata and playback state each
     * time it is called. It reposts under the same id, so it replaces the previous notification
     * rather than stacking.
     */
    public final Notification show() {
        final InternalLogger logger = AppLogger.get();
        logger.debug("Showing notification");

        final MediaController controller = this.controller;
        // The framework metadata is converted to the compat type by round-tripping it through a
        // Parcel. The original object is kept as mMetadataObj.
        final MediaMetadata metadata = ((android.support.v4.media.session.b) controller.impl).a.getMetadata();
        MediaMetadataCompat mediaMetadataCompat;
        if (metadata != null) {
            final MetadataKey metadataKey = MediaMetadataCompat.METADATA_KEYS_TYPE;
            final Parcel parcel = Parcel.obtain();
            metadata.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            mediaMetadataCompat = MediaMetadataCompat.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            mediaMetadataCompat.mMetadataObj = metadata;
        } else {
            mediaMetadataCompat = null;
        }

        final PlaybackStateCompat playbackStateCompat = controller.getPlaybackState();
        long position;
        if (playbackStateCompat != null) {
            position = playbackStateCompat.mPosition;
        }
        else {
            position = 0L;
        }
        final PlaybackStateCompat currentState = controller.getPlaybackState();
        boolean isPlaying;
        // 3 is PlaybackStateCompat.STATE_PLAYING. Only this state starts the chronometer.
        if (currentState != null && currentState.mState == 3) {
            isPlaying = true;
        }
        else {
            isPlaying = false;
        }
        final ArrayList actionKeys = new ArrayList();

        // With no playback state, actionKeys stays empty and the notification has no buttons.
        final PlaybackStateCompat playbackStateCompat2 = controller.getPlaybackState();
        if (playbackStateCompat2 != null) {
            final long availableActions = playbackStateCompat2.mActions;
            // These are PlaybackStateCompat action bits: 16 skip to previous, 256 seek to (used
            // for both jump buttons), 32 skip to next, 1 stop.
            if (LongExtKt.has(availableActions, 16L)) {
                actionKeys.add("se.synenia.tts.action.PREVIOUS");
            }
            if (LongExtKt.has(availableActions, 256L)) {
                actionKeys.add("se.synenia.tts.action.JUMP_BACK");
            }
            final int state = playbackStateCompat2.mState;
            // Exactly one of Pause or Play is offered. Pause appears while the state is active and
            // not paused (2). Otherwise Play appears. 514 is PAUSE|PLAY_PAUSE and 516 is
            // PLAY|PLAY_PAUSE.
            if (PlaybackStates.isActive(state) && state != 2) {
                if (LongExtKt.has(availableActions, 514L)) {
                    actionKeys.add("se.synenia.tts.action.PAUSE");
                }
            }
            else if (LongExtKt.has(availableActions, 516L)) {
                actionKeys.add("se.synenia.tts.action.PLAY");
            }
            if (LongExtKt.has(availableActions, 256L)) {
                actionKeys.add("se.synenia.tts.action.JUMP_FORWARD");
            }
            if (LongExtKt.has(availableActions, 32L)) {
                actionKeys.add("se.synenia.tts.action.NEXT");
            }
            if (LongExtKt.has(availableActions, 1L)) {
                actionKeys.add("se.synenia.tts.action.STOP");
            }
        }
        final Context context = this.context;
        final NotificationBuilder builder = new NotificationBuilder(context, this.channelId);
        // Flag 2 is FLAG_ONGOING_EVENT and 8 is FLAG_ONLY_ALERT_ONCE. The notification cannot be
        // swiped away, and repeated updates do not alert again.
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        // Visibility 1 is VISIBILITY_PUBLIC, so the controls also show on the lock screen.
        builder.visibility = 1;
        final Notification notification = builder.notification;
        notification.icon = IconResources.ic_notification;
        Bitmap artwork;
        if (mediaMetadataCompat != null) {
            try {
                artwork = (Bitmap) mediaMetadataCompat.mBundle.getParcelable("android.media.metadata.DISPLAY_ICON");
            }
            catch (final Exception ex) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", ex);
                artwork = null;
            }
        } else {
            artwork = null;
        }
        final Resources resources = context.getResources();
        // The artwork is scaled and cropped to the system large-icon size. When there is no
        // artwork, a placeholder drawable is rendered to a bitmap at its intrinsic size.
        Bitmap largeIcon = ThumbnailUtils.extractThumbnail(artwork,
                resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        if (largeIcon == null) {
            final Drawable drawable = context.getDrawable(IconResources.ic_image_placeholder);
            if (drawable != null) {
                largeIcon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(largeIcon, "createBitmap(...)");
                final Canvas canvas = new Canvas(largeIcon);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                largeIcon = null;
            }
        }
        builder.setLargeIcon(largeIcon);
        CharSequence title;
        String titleText;
        if (mediaMetadataCompat != null && (title = mediaMetadataCompat.getDescription().mTitle) != null) {
            titleText = title.toString();
        } else {
            titleText = null;
        }
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(titleText);
        CharSequence subtitle;
        String subtitleText;
        if (mediaMetadataCompat != null && (subtitle = mediaMetadataCompat.getDescription().mSubtitle) != null) {
            subtitleText = subtitle.toString();
        } else {
            subtitleText = null;
        }
        builder.contentText = NotificationBuilder.limitCharSequenceLength(subtitleText);
        builder.contentIntent = ((android.support.v4.media.session.b) controller.impl).a.getSessionActivity();

        final LinkedHashMap actions = this.actions;
        final NotificationAction stopAction = (NotificationAction) actions.get("se.synenia.tts.action.STOP");
        // Dismissing the notification sends the same broadcast as the Stop button, when that
        // action exists.
        notification.deleteIntent = stopAction != null ? stopAction.actionIntent : null;
        // Backdating "when" by the playback position makes the chronometer show elapsed playback.
        // For example, a position of 30000 ms shows 0:30.
        notification.when = System.currentTimeMillis() - position;
        builder.useChronometer = builder.showWhen = isPlaying;
        // Order follows actionKeys, so the compact-view indices below refer to positions in this
        // list. Keys missing from the map are skipped.
        for (final String key : (ArrayList<String>) actionKeys) {
            final NotificationAction action = (NotificationAction) actions.get(key);
            if (action != null) {
                builder.actions.add(action);
            }
        }
        final MediaStyleBuilder mediaStyleBuilder = new MediaStyleBuilder();
        mediaStyleBuilder.compactViewActions = null;
        mediaStyleBuilder.token = (MediaSessionCompat$Token) controller.token;
        // The compact view shows at most Play/Pause followed by Stop, so only 2 of the 3 slots are
        // ever used. For example, with actionKeys [PREVIOUS, PLAY, NEXT, STOP], the compact
        // actions are [1, 3]. With no Stop, it is [1].
        int[] original = new int[3];
        Arrays.fill(original, -1);
        int playIndex = actionKeys.indexOf("se.synenia.tts.action.PLAY");
        int pauseIndex = actionKeys.indexOf("se.synenia.tts.action.PAUSE");
        int stopIndex = actionKeys.indexOf("se.synenia.tts.action.STOP");
        int size = 0;
        if (playIndex > -1) {
            original[0] = playIndex;
            size = 1;
        }
        else if (pauseIndex > -1) {
            original[0] = pauseIndex;
            size = 1;
        }
        if (stopIndex > -1) {
            original[size++] = stopIndex;
        }
        final int[] compactActions = Arrays.copyOf(original, size);
        Intrinsics.checkNotNullExpressionValue(compactActions, "copyOf(...)");
        mediaStyleBuilder.compactViewActions = Arrays.copyOf(compactActions, compactActions.length);
        builder.setStyle(mediaStyleBuilder);
        // The notification is posted before the receiver is registered. Registration happens only
        // on the first show() after construction or after hide().
        final Notification built = builder.build();
        Intrinsics.checkNotNullExpressionValue(built, "build(...)");

        final NotificationHelper notificationManager = this.notificationManager;
        notificationManager.notify(this.notificationId, built);
        final NotificationReceiver receiver = this.receiver;
        receiver.getClass();
        final IntentFilter filter = this.intentFilter;
        Intrinsics.checkNotNullParameter(filter, "filter");
        if (!receiver.registered.getAndSet(true)) {
            final int sdkInt = Build.VERSION.SDK_INT;
            // From API 33, registration goes through ChannelHelper. Earlier versions register with
            // the permission returned by ForegroundServiceCompat.
            if (sdkInt >= 33) {
                ChannelHelper.registerReceiver(this.context, receiver, filter);
            }
            else {
                if (sdkInt >= 26) {
                    this.context.registerReceiver(receiver, filter, ForegroundServiceCompat.getReceiverPermission(this.context), null);
                }
                else {
                    this.context.registerReceiver(receiver, filter, ForegroundServiceCompat.getReceiverPermission(this.context), null);
                }
            }
        }
        return built;
    }
}
