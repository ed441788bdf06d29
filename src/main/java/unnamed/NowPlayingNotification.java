/*
 * Builds and posts a media-style notification that mirrors a MediaControllerCompat's metadata and
 * playback state. The constructor prepares a fixed map of seven broadcast button actions keyed by
 * action string, creates a low-importance channel, and registers a controller callback that calls
 * show or hide after each metadata or state change. show rebuilds the whole notification from the
 * controller's current state, picks which buttons to include from the state's action bitmask, and
 * posts it under one fixed id. hide cancels that id. The receiver's registered flag pairs receiver
 * registration in show with unregistration in hide, so neither happens twice.
 */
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
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.LongExtKt;

public final class NowPlayingNotification {
    public final Context context;
    public final MediaControllerCompat controller;
    public final String channelId;
    public final int notificationId;
    public final NotificationManagerCompat notificationManager;
    /**
     * Keyed by action string in insertion order. show looks buttons up here by key, and the same
     * keys feed the intent filter.
     */
    public final LinkedHashMap actions;
    public final IntentFilter intentFilter;
    public final NotificationReceiver receiver;

    public NowPlayingNotification(final Context context, final MediaControllerCompat controller) {
        this.context = context;
        this.controller = controller;
        final String packageName = context.getPackageName();
        // Scoped by package name; for a package "com.example" the channel id is
        // "com.example.audio.NOW_PLAYING".
        this.channelId = packageName + ".audio.NOW_PLAYING";
        // One fixed id, so each show replaces the previous notification and hide cancels exactly
        // that one.
        this.notificationId = 675088;
        this.notificationManager = NotificationManagerCompat.from(this.context);
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        final int previousIcon = android.R.drawable.ic_media_previous;
        final String previousTitle = this.context.getString(R.string.action_previous);
        final PendingIntent previousIntent = this.createActionIntent("se.synenia.tts.action.PREVIOUS");
        // A zero resource id would give an action with no icon; otherwise the icon is loaded from
        // this context's resources.
        final NotificationCompat.Action previousAction = new NotificationCompat.Action.Builder(previousIcon == 0 ? null : IconCompat.createWithResource(this.context, previousIcon), previousTitle, previousIntent).build();
        linkedHashMap.put("se.synenia.tts.action.PREVIOUS", previousAction);
        final int jumpBackIcon = android.R.drawable.ic_media_rew;
        final String jumpBackTitle = this.context.getString(R.string.action_decrease);
        final PendingIntent jumpBackIntent = this.createActionIntent("se.synenia.tts.action.JUMP_BACK");
        final NotificationCompat.Action jumpBackAction = new NotificationCompat.Action.Builder(jumpBackIcon == 0 ? null : IconCompat.createWithResource(this.context, jumpBackIcon), jumpBackTitle, jumpBackIntent).build();
        linkedHashMap.put("se.synenia.tts.action.JUMP_BACK", jumpBackAction);
        final int pauseIcon = android.R.drawable.ic_media_pause;
        final String pauseTitle = this.context.getString(R.string.action_pause);
        final PendingIntent pauseIntent = this.createActionIntent("se.synenia.tts.action.PAUSE");
        final NotificationCompat.Action pauseAction = new NotificationCompat.Action.Builder(pauseIcon == 0 ? null : IconCompat.createWithResource(this.context, pauseIcon), pauseTitle, pauseIntent).build();
        linkedHashMap.put("se.synenia.tts.action.PAUSE", pauseAction);
        final int playIcon = android.R.drawable.ic_media_play;
        final String playTitle = this.context.getString(R.string.action_play);
        final PendingIntent playIntent = this.createActionIntent("se.synenia.tts.action.PLAY");
        final NotificationCompat.Action playAction = new NotificationCompat.Action.Builder(playIcon == 0 ? null : IconCompat.createWithResource(this.context, playIcon), playTitle, playIntent).build();
        linkedHashMap.put("se.synenia.tts.action.PLAY", playAction);
        final int jumpForwardIcon = android.R.drawable.ic_media_ff;
        final String jumpForwardTitle = this.context.getString(R.string.action_increase);
        final PendingIntent jumpForwardIntent = this.createActionIntent("se.synenia.tts.action.JUMP_FORWARD");
        final NotificationCompat.Action jumpForwardAction = new NotificationCompat.Action.Builder(jumpForwardIcon == 0 ? null : IconCompat.createWithResource(this.context, jumpForwardIcon), jumpForwardTitle, jumpForwardIntent).build();
        linkedHashMap.put("se.synenia.tts.action.JUMP_FORWARD", jumpForwardAction);
        final int nextIcon = android.R.drawable.ic_media_next;
        final String nextTitle = this.context.getString(R.string.action_next);
        final PendingIntent nextIntent = this.createActionIntent("se.synenia.tts.action.NEXT");
        final NotificationCompat.Action nextAction = new NotificationCompat.Action.Builder(nextIcon == 0 ? null : IconCompat.createWithResource(this.context, nextIcon), nextTitle, nextIntent).build();
        linkedHashMap.put("se.synenia.tts.action.NEXT", nextAction);
        final int closeIcon = android.R.drawable.ic_menu_close_clear_cancel;
        final String closeTitle = this.context.getString(R.string.action_close);
        final PendingIntent stopIntent = this.createActionIntent("se.synenia.tts.action.STOP");
        final NotificationCompat.Action stopAction = new NotificationCompat.Action.Builder(closeIcon == 0 ? null : IconCompat.createWithResource(this.context, closeIcon), closeTitle, stopIntent).build();
        linkedHashMap.put("se.synenia.tts.action.STOP", stopAction);
        this.actions = linkedHashMap;
        this.intentFilter = new IntentFilter();
        // The receiver gets this instance; its registered flag is read and flipped only in show
        // and hide.
        this.receiver = new NotificationReceiver(this);
        final String channelName = context.getString(R.string.audio_notification_channel_name);
        final String channelDescription = context.getString(R.string.audio_notification_channel_description);
        // The channel must exist before show first posts to channelId, so it is created here,
        // before the callback below can fire.
        this.notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(this.channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(channelName).setDescription(channelDescription).build());
        // Shown while playing or paused (its Play button resumes), hidden otherwise.
        controller.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                // Passing null makes the state handler read the current state from the controller,
                // so a metadata change refreshes or hides the notification just like a state
                // change.
                onPlaybackStateChanged(null);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                PlaybackStateCompat playbackState = state != null ? state : NowPlayingNotification.this.controller.getPlaybackState();
                if (playbackState == null || !PlaybackStates.isActive(playbackState.getState())) {
                    hide();
                } else {
                    show();
                }
            }
        });
        // Every key in the map becomes a filter action, so the receiver is subscribed to the
        // broadcasts of all seven buttons, whichever ones show includes.
        for (final String action : (Set<String>) this.actions.keySet()) {
            this.intentFilter.addAction(action);
        }
    }

    /**
     * Every action uses request code 0, but the intents differ by action string, so each action
     * gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one for the same
     * action. setPackage limits delivery to this app.
     */
    public final PendingIntent createActionIntent(final String action) {
        final Context context = this.context;
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void hide() {
        this.notificationManager.cancel(this.notificationId);
        final NotificationReceiver receiver = this.receiver;
        // getAndSet(false) unregisters only if show had registered the receiver. Calling hide
        // twice, or before any show, therefore never calls unregisterReceiver on a receiver that
        // is not registered, which would throw.
        if (receiver.registered.getAndSet(false)) {
            this.context.unregisterReceiver(receiver);
        }
    }

    public final Notification show() {
        final MediaControllerCompat controller = this.controller;
        final MediaMetadataCompat mediaMetadataCompat = controller.getMetadata();

        // With no playback state the position is 0, so the "when" time set below is simply now.
        final PlaybackStateCompat playbackStateCompat = controller.getPlaybackState();
        long position;
        if (playbackStateCompat != null) {
            position = playbackStateCompat.getPosition();
        }
        else {
            position = 0L;
        }
        final PlaybackStateCompat currentState = controller.getPlaybackState();
        boolean isPlaying;
        // State 3 is PlaybackStateCompat.STATE_PLAYING. The chronometer is enabled only in that
        // state.
        if (currentState != null && currentState.getState() == 3) {
            isPlaying = true;
        }
        else {
            isPlaying = false;
        }
        // The order of keys here sets the button order, and their positions are the indices passed
        // to the compact view below.
        final ArrayList actionKeys = new ArrayList();

        final PlaybackStateCompat playbackStateCompat2 = controller.getPlaybackState();
        if (playbackStateCompat2 != null) {
            final long availableActions = playbackStateCompat2.getActions();
            // The numbers tested are PlaybackStateCompat action bits. 16 is SKIP_TO_PREVIOUS, 32
            // is SKIP_TO_NEXT, 1 is STOP, and 256 is SEEK_TO. SEEK_TO gates both the jump-back and
            // the jump-forward button.
            if (LongExtKt.has(availableActions, 16L)) {
                actionKeys.add("se.synenia.tts.action.PREVIOUS");
            }
            if (LongExtKt.has(availableActions, 256L)) {
                actionKeys.add("se.synenia.tts.action.JUMP_BACK");
            }
            final int state = playbackStateCompat2.getState();
            // Pause is offered only when the state is active and not paused (2 is STATE_PAUSED).
            // Every other state, paused included, falls to the play branch, so at most one of
            // PAUSE and PLAY is added. 514 is PLAY_PAUSE plus PAUSE, and 516 is PLAY_PAUSE plus
            // PLAY.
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
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, this.channelId);
        // The notification cannot be swiped away, and repeated updates do not alert again.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        // The controls also show on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(android.R.drawable.stat_sys_headset);
        Bitmap artwork;
        if (mediaMetadataCompat != null) {
            // getBitmap can throw for a key that does not hold a bitmap; the failure is logged and
            // treated as having no artwork.
            try {
                artwork = mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
            }
            catch (final Exception ex) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", ex);
                artwork = null;
            }
        } else {
            artwork = null;
        }
        final Resources resources = context.getResources();
        // Scales and crops the artwork to the platform's large-icon size; a null source yields
        // null, which leads to the fallback below.
        Bitmap largeIcon = ThumbnailUtils.extractThumbnail(artwork,
                resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        if (largeIcon == null) {
            final Drawable drawable = context.getDrawable(android.R.drawable.ic_menu_gallery);
            if (drawable != null) {
                // The fallback draws the gallery drawable into a new bitmap at its intrinsic size;
                // if the drawable cannot be loaded, no large icon is set.
                largeIcon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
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
        // The title and subtitle come from the metadata's description; when either is absent, that
        // line of text is set to null.
        if (mediaMetadataCompat != null && (title = mediaMetadataCompat.getDescription().getTitle()) != null) {
            titleText = title.toString();
        } else {
            titleText = null;
        }
        builder.setContentTitle(titleText);
        CharSequence subtitle;
        String subtitleText;
        if (mediaMetadataCompat != null && (subtitle = mediaMetadataCompat.getDescription().getSubtitle()) != null) {
            subtitleText = subtitle.toString();
        } else {
            subtitleText = null;
        }
        builder.setContentText(subtitleText);
        builder.setContentIntent(controller.getSessionActivity());

        final LinkedHashMap actions = this.actions;
        final NotificationCompat.Action stopAction = (NotificationCompat.Action) actions.get("se.synenia.tts.action.STOP");
        // Dismissing the notification sends the same STOP broadcast as the close button. STOP is
        // always in the map, so this is not null here.
        builder.setDeleteIntent(stopAction != null ? stopAction.actionIntent : null);
        // Backdating "when" by the playback position makes the chronometer read the elapsed
        // position. For example, a position of 90000 ms sets "when" 90 s in the past, so it shows
        // 1:30.
        builder.setWhen(System.currentTimeMillis() - position);
        // While paused or stopped, both the chronometer and the timestamp are hidden.
        builder.setUsesChronometer(isPlaying);
        builder.setShowWhen(isPlaying);
        // Buttons are added in actionKeys order. A key without a map entry is skipped, which keeps
        // the indices below in step only because every key here has an entry.
        for (final String key : (ArrayList<String>) actionKeys) {
            final NotificationCompat.Action action = (NotificationCompat.Action) actions.get(key);
            if (action != null) {
                builder.addAction(action);
            }
        }
        final MediaStyle mediaStyleBuilder = new MediaStyle();
        mediaStyleBuilder.setMediaSession(controller.getSessionToken());
        // The compact view takes play or pause first, then stop. Unused slots stay -1 and are
        // dropped by copyOf. For example, keys [PREVIOUS, JUMP_BACK, PAUSE, JUMP_FORWARD, NEXT,
        // STOP] give pauseIndex 2 and stopIndex 5, so the compact view shows [2, 5].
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
        mediaStyleBuilder.setShowActionsInCompactView(Arrays.copyOf(compactActions, compactActions.length));
        builder.setStyle(mediaStyleBuilder);
        final Notification built = builder.build();

        final NotificationManagerCompat notificationManager = this.notificationManager;
        // Posting under the same id replaces the earlier notification instead of adding a new one.
        notificationManager.notify(this.notificationId, built);
        final NotificationReceiver receiver = this.receiver;
        final IntentFilter filter = this.intentFilter;
        // Registers only on the first show after construction or after a hide, since
        // getAndSet(true) reports whether it was already registered. RECEIVER_NOT_EXPORTED keeps
        // other apps' broadcasts out.
        if (!receiver.registered.getAndSet(true)) {
            ContextCompat.registerReceiver(this.context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return built;
    }
}
