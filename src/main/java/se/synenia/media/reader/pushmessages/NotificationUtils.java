/*
 * Builds and posts the app's two kinds of system notifications (push messages that open the start
 * page when tapped, and automatic-download notifications) and opens the system notification
 * settings screen. On API 26 and above a notification only shows on a registered channel: the push
 * channel is registered through createNotificationsChannelIfNecessary, which showPushNotification
 * does not call itself, while showDownloadNotification registers the download channel on each
 * call. Each kind posts under one fixed id, so a new notification of that kind replaces the
 * previous one and the download one can be cancelled by id. Posting is skipped while the user has
 * notifications disabled for the app.
 */
package se.synenia.media.reader.pushmessages;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.utils.Preferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import timber.log.Timber;

public class NotificationUtils {

    /**
     * Channel id for push notifications; once a channel exists, its importance and sound are kept
     * by the system even if registration code changes, unless the id changes.
     */
    public static final String SHOW_PUSH_NOTIFICATION_CHANNEL_ID = "my_channel_id_01";

    /**
     * Fixed ids: notify with an id already showing replaces that notification instead of adding
     * another.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 2;

    private static final int PUSH_NOTIFICATION_ID = 1;
    /**
     * Extra keys set on the intent that a tapped push notification delivers to StartPageActivity.
     */
    public static final String INTENT_IDENTIFIER_FCM = "se.synenia.media.reader.pushmessages.extra.FCM";
    public static final String INTENT_PUSH_MESSAGE_METADATA = "se.synenia.media.reader.pushmessages.extra.PUSH_MESSAGE_METADATA";
    public static final String DOWNLOAD_CHANNEL_ID = "from_silent_push";

    public static void cancelDownloadNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The null tag matches notify(int, Notification), which posts with no tag, so this cancels
        // the download notification.
        notificationManager.cancel(null, DOWNLOAD_NOTIFICATION_ID);
    }

    public static void createNotificationsChannelIfNecessary(Context context) {
        // Notification channels only exist from API 26 (O); older versions need no registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPushNotificationChannel(context);
        }
    }

    /**
     * Rasterizes the drawable at its intrinsic size into an ARGB_8888 bitmap; a drawable with no
     * intrinsic size reports -1, createBitmap then throws IllegalArgumentException, and
     * showPushNotification catches it.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * API 26 and above open the app's notification settings page, older versions the general app
     * details page; returns false when no activity on the device handles that intent.
     */
    public static boolean openNotificationsSystemSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.parse("package:" + context.getPackageName()));
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No notification settings screen");
        }
        return false;
    }

    /**
     * Default importance with the sound set to null; the vibration pattern holds only a zero
     * initial delay, so no vibration plays even with vibration enabled.
     */
    public static void registerAutomaticDownloadNotificationChannel(Context context) {
        String name = context.getString(R.string.settings_automatic_downloads);

        NotificationChannel channel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});
        channel.enableVibration(true);

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        NotificationManagerCompat manager =  notificationHelper;
        if (Build.VERSION.SDK_INT >= 26) {
            // Registering an id that already exists does not reset importance, sound or vibration
            // the user may have changed, so repeated calls are harmless.
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * High importance lets push notifications appear as heads-up alerts on API 26 and above.
     */
    private static void registerPushNotificationChannel(final Context context) {
        String name = context.getString(R.string.notification_channel_name);
        String description = context.getString(R.string.notification_channel_decription);

        NotificationChannel channel = new NotificationChannel(SHOW_PUSH_NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        NotificationManagerCompat manager =  notificationHelper;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The caller supplies the builder; its channel id is overwritten on API 26 and above, so
     * content set by the caller is kept but the channel always becomes DOWNLOAD_CHANNEL_ID.
     */
    public static void showDownloadNotification(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerAutomaticDownloadNotificationChannel(context);
            builder.setChannelId(DOWNLOAD_CHANNEL_ID);
        }

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        NotificationManagerCompat manager =  notificationHelper;
        if (!manager.areNotificationsEnabled()) {
            Timber.i("Notifications are disabled");
            return;
        }

        notificationHelper.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }

    public static void showPushNotification(final Context context, final PushMessageMetadata messageMetadata,
                                             final Uri uri) {

        // The receipt time is stored before the enabled check, so it is recorded even when no
        // notification is shown.
        Preferences.setPushReceived("Notification " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        NotificationManagerCompat manager =  notificationHelper;
        if (!manager.areNotificationsEnabled()) {
            Timber.i("Notifications are disabled");
            return;
        }

        // CLEAR_TOP with SINGLE_TOP removes activities above an existing StartPageActivity and
        // delivers this intent to it through onNewIntent instead of creating a second instance.
        Intent intent = new Intent(context, StartPageActivity.class)
                .setData(uri)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(INTENT_IDENTIFIER_FCM, true)
                .putExtra(INTENT_PUSH_MESSAGE_METADATA, messageMetadata);

        // Request code 0 and one intent target mean later pushes reuse the same PendingIntent
        // slot, so FLAG_UPDATE_CURRENT replaces its extras with the latest message;
        // FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE is required for API 31 and
        // above.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SHOW_PUSH_NOTIFICATION_CHANNEL_ID);

        // The small icon comes from the app module's R, while the strings come from the base
        // module's R.
        builder.setSmallIcon(se.synenia.media.reader.R.drawable.ic_notification);

        try {
            // getNotificationBitmap is an instance method, so a throwaway instance is created; a
            // missing or unusable icon only drops the large icon and the notification is still
            // posted.
            Bitmap bitmap = new NotificationUtils().getNotificationBitmap(context);
            builder.setLargeIcon(bitmap);
        } catch (Exception e) {
            Timber.w(e, "No app icon for the notification");
        }

        builder.setContentTitle(messageMetadata.getTitle());
        builder.setContentText(messageMetadata.getBody());
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);

        // The content text shows one line when collapsed; BigTextStyle shows the whole body when
        // the notification is expanded.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(messageMetadata.getBody());
        builder.setStyle(bigTextStyle);

        // Sound
        Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        // setSound sets both the legacy stream type and the audio attributes (sonification,
        // notification usage), so that older and newer platforms each pick up a value.
        builder.setSound(alarmSound);

        builder.setContentIntent(pendingIntent);
        // PUSH_NOTIFICATION_ID is fixed, so a new push replaces any push notification still
        // showing.
        notificationHelper.notify(PUSH_NOTIFICATION_ID, builder.build());
    }

    /**
     * getApplicationIcon throws NameNotFoundException if the package cannot be resolved;
     * showPushNotification catches it.
     */
    public Bitmap getNotificationBitmap(Context context) throws PackageManager.NameNotFoundException {
        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
        return getBitmapFromDrawable(drawable);
    }
}
