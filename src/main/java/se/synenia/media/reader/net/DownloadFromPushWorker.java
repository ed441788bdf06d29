/*
 * Background work, started by a silent push, that downloads one issue and reports it through a
 * notification. doWork fails runs past the retry limit or whose sent time is over a day old. It
 * then checks that some titles are selected for silent push and reads the title and issue ids from
 * the input data. An issue already available offline or read goes through downloadSingleIssue, and
 * any other through downloadBundle. Both block the worker thread on a semaphore until the issue
 * manager's callback reports success, failure or access denied. The progress log is saved to
 * preferences before every return after the age check, and an unfinished download asks WorkManager
 * to retry.
 */
package se.synenia.media.reader.net;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.pushmessages.NotificationUtils;
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.PushRegistrationSettings;
import se.synenia.prenly.domain.model.ReadingMode;
import se.synenia.prenly.domain.model.Title;
import timber.log.Timber;


public class DownloadFromPushWorker extends Worker {

    /**
     * Keys into the worker's input data; the title and issue keys are also reused as intent extras
     * for the article reader.
     */
    public static final String TITLE_ID = "title_id";
    public static final String ISSUE_ID = "issue_id";
    public static final String SENT_TIME = "sent_time";
    /**
     * WorkManager counts attempts from 0, so attempts 0 to 4 run, five in all, and attempt 5 fails
     * at once.
     */
    private static final int MAX_RETRY_ATTEMPTS = 4;
    private final AppNotificationSettingsManager notificationSettingsManager;
    private final IssueManager issueManager;
    /**
     * Created in doWork and shared by every notification helper, so progress updates and the
     * finished message edit the same notification. The helpers must only run after doWork has set
     * it.
     */
    private NotificationCompat.Builder builder = null;

    public DownloadFromPushWorker(Context context, WorkerParameters params,
                                  AppNotificationSettingsManager notificationSettingsManager,
                                  IssueManager issueManager) {
        super(context, params);
        this.notificationSettingsManager = notificationSettingsManager;
        this.issueManager = issueManager;
    }

    @Override
    public Result doWork() {
        if (getRunAttemptCount() > MAX_RETRY_ATTEMPTS) {
            return Result.failure();
        }

        // Fails instead of retrying, since a later run would only find the message older.
        if (isOldPushMessage()) {
            return Result.failure();
        }

        // All notifications from this run are built on the "from_silent_push" channel.
        builder = new NotificationCompat.Builder(getApplicationContext(), "from_silent_push");
        StringBuilder progressLog =
                new StringBuilder("Starting work ")
                        .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));

        PushRegistrationSettings currentSettings =
                notificationSettingsManager.getNotificationSettings().getValue();
        // No selected titles gives a retry, not a failure, so the work runs again until the
        // attempt limit is passed.
        if (currentSettings.getSilentPushTitleIds().isEmpty()) {
            progressLog.append(" No titles selected.");
            Preferences.setBackgroundDownloadProgressLog(progressLog.toString());
            return Result.retry();
        }

        String titleId = getInputData().getString(TITLE_ID);
        String issueId = getInputData().getString(ISSUE_ID);

        // If either id is missing, control falls through to the retry at the end of the method.
        if (titleId != null && issueId != null) {
            boolean isIssueDownloaded;
            progressLog.append(TITLE_ID).append(": ").append(titleId)
                    .append(" ").append(ISSUE_ID).append(": ").append(issueId);
            IssueIdentifier issueIdentifier = new IssueIdentifier(titleId, issueId);
            IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
            Semaphore semaphore = new Semaphore(0);
            try {
                // Example: cached info marked as read uses the single issue download; with no
                // cached info at all, the bundle download is used.
                if (issueInfo != null && (issueInfo.isAvailableOffline() || issueInfo.isRead())) {
                    isIssueDownloaded = downloadSingleIssue(progressLog, issueIdentifier);
                } else {
                    isIssueDownloaded = downloadBundle(progressLog, issueIdentifier);
                }
            } catch (InterruptedException e) {
                Timber.w(e, "Waiting for the download was interrupted");
                isIssueDownloaded = false;
            }

            // Both branches save the same log; only the result given to WorkManager differs.
            if (!isIssueDownloaded) {
                Preferences.setBackgroundDownloadProgressLog(progressLog.toString());
                return Result.retry();
            } else {
                Preferences.setBackgroundDownloadProgressLog(progressLog.toString());
                return Result.success();
            }
        }
        progressLog.append("title_id or issue_id is null.");
        Preferences.setBackgroundDownloadProgressLog(progressLog.toString());
        return Result.retry();
    }

    private boolean downloadBundle(StringBuilder progressLog, IssueIdentifier issueIdentifier) throws InterruptedException {
        // A one-element array lets the anonymous callback set the result despite the
        // effectively-final rule. The semaphore starts with no permits, so acquire blocks until a
        // callback releases one.
        final boolean[] downloadComplete = {false};
        Semaphore semaphore = new Semaphore(0);

        progressLog.append(" Starting download of bundle.");
        issueManager.downloadIssue(issueIdentifier, new IssueManager.DownloadIssueCallback() {
                                       @Override
                                       public void onDownloadProgress(int percent) {
                                           // Moves the notification's bar, on a scale of 100, to
                                           // the reported percent.
                                           updateProgress(DownloadFromPushWorker.this, percent);
                                       }

                                       // Access denied counts as a failed download and releases
                                       // the thread waiting at the acquire below.
                                       @Override
                                       public void onAccessDenied() {
                                           progressLog.append(" Access denied downloading bundle.");
                                           cancelNotification(DownloadFromPushWorker.this);
                                           downloadComplete[0] = false;
                                           semaphore.release();
                                       }

                                       @Override
                                       public void onFail(Throwable cause) {
                                           progressLog.append(" Failed downloading bundle.");
                                           cancelNotification(DownloadFromPushWorker.this);
                                           downloadComplete[0] = false;
                                           semaphore.release();
                                       }

                                       @Override
                                       public void onDownloadStarted() {
                                           // On this path the notification first appears only when
                                           // the issue manager reports that the download has
                                           // started.
                                           showNotification(DownloadFromPushWorker.this);
                                       }

                                       @Override
                                       public void onDownloaded(IssueIdentifier[] downloadedIssues) {
                                           progressLog.append(" Downloading bundle successfully completed.");
                                           // Update notification to tell the user it has finished
                                           updateNotification(DownloadFromPushWorker.this, issueIdentifier);
                                           // Runs after updateNotification, so the
                                           // downloaded-titles list read there does not yet
                                           // include this call.
                                           Preferences.setDownloadedTitles(issueIdentifier.getTitleId());
                                           downloadComplete[0] = true;
                                           semaphore.release();
                                       }
                                   },
                true);
        // Needs to wait for the download to finish
        semaphore.acquire();
        return downloadComplete[0];
    }

    private boolean downloadSingleIssue(StringBuilder progressLog,
                                        IssueIdentifier issueIdentifier) throws InterruptedException {
        final boolean[] downloadComplete = {false};
        Semaphore semaphore = new Semaphore(0);
        try {
            // Show notification that we started downloading
            showDownloadingNotification();
            progressLog.append(" Starting standard download.");
            issueManager.downloadIssue(issueIdentifier, new IssueManager.DownloadIssueCallback() {
                                           @Override
                                           public void onDownloadProgress(int percent) {
                                           }

                                           @Override
                                           public void onAccessDenied() {
                                               cancelNotification(DownloadFromPushWorker.this);
                                               downloadComplete[0] = false;
                                               semaphore.release();
                                           }

                                           @Override
                                           public void onFail(Throwable cause) {
                                               cancelNotification(DownloadFromPushWorker.this);
                                               downloadComplete[0] = false;
                                               semaphore.release();
                                           }

                                           @Override
                                           public void onDownloadStarted() {
                                               // We already called showDownloadingNotification() above
                                           }

                                           @Override
                                           public void onDownloaded(IssueIdentifier[] downloadedIssues) {
                                               // Update notification to tell the user it has finished
                                               updateNotification(DownloadFromPushWorker.this, issueIdentifier);
                                               Preferences.setDownloadedTitles(issueIdentifier.getTitleId());
                                               downloadComplete[0] = true;
                                               semaphore.release();
                                           }
                                       },
                    true);
        } catch (Exception exception) {
            progressLog.append(" Failed getting standard issue.");
            Timber.w(exception, "Standard download failed");
            cancelDownloadingNotification();
            semaphore.release();
        }
        // Needs to wait for the download to finish
        semaphore.acquire();
        return downloadComplete[0];
    }

    /**
     * Check that send time is not older than (24) hours
     *
     * @return True if message is too old to activate the worker
     */
    private boolean isOldPushMessage() {
        // One day in milliseconds.
        final long offset = java.util.concurrent.TimeUnit.DAYS.toMillis(1);
        long sentTimeMillis = getSentTimeMillis();

        // Example: with no Long sent time, getSentTimeMillis gives 0, and 0 plus one day is before
        // now, so the message counts as old and the work fails.
        return sentTimeMillis + offset < System.currentTimeMillis();
    }

    private long getSentTimeMillis() {
        Object sentTime = getInputData().getKeyValueMap().get(SENT_TIME);
        // Only a Long value counts; any other type, or no value, gives 0.
        return sentTime instanceof Long ? (Long) sentTime : 0L;
    }

    private void showDownloadingNotification() {
        // Show a notification that lets the user know that the publication is being downloaded
        builder.setSmallIcon(se.synenia.media.reader.R.drawable.ic_notification);
        try {
            NotificationUtils notificationUtils = new NotificationUtils();
            builder.setLargeIcon(notificationUtils.getNotificationBitmap(getApplicationContext()));
        } catch (Exception e) {
            Timber.w(e, "Loading the notification bitmap failed");
        }
        builder.setContentText(getApplicationContext().getString(R.string.issue_downloading));
        // Shows a determinate bar at zero; updateProgressNotification later sets the maximum to
        // 100.
        builder.setProgress(65536, 0, false);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);

    }

    /**
     * Update the notification to tell the user that the publication has finished downloading.
     * When the issue is on disk, pressing the notification opens it directly.
     */
    private void updateDownloadingNotification(IssueIdentifier mIssueIdentifier) {
        // Stays null when the issue is not on disk or building the intent throws; the start page
        // is then used further down.
        PendingIntent pendingIntent = null;

        try {
            // check if we have this issue on disk
            // if not the user will be sent to the start page
            Issue issue = StorageUtils.loadIssueFromDisk(mIssueIdentifier);
            if (issue != null) {
                Intent intent;
                // HTML issues open in the article reader, others in the replica view
                if (IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.HTML) {
                    intent = new Intent(getApplicationContext(), ArticleReaderActivity.class)
                            .putExtra(TITLE_ID, mIssueIdentifier.getTitleId())
                            .putExtra(ISSUE_ID, mIssueIdentifier.getIssueId());
                } else {
                    intent = ReplicaActivity.startActivityIntent(getApplicationContext(), mIssueIdentifier);
                }
                // With a current activity use a plain pending intent,
                // otherwise build one with the parent back stack
                if (SyneniaReaderApplication.getCurrentActivity() != null) {
                    // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of a matching
                    // pending intent that already exists instead of making a new one.
                    pendingIntent = PendingIntent.getActivity(SyneniaReaderApplication.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    Context applicationContext = getApplicationContext();
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(applicationContext);
                    // The intent's parent activities are put before it on the back stack.
                    taskStackBuilder.addNextIntentWithParentStack(intent);
                    // The flags are the same as for the plain pending intent above.
                    pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            }
        } catch (Exception exception) {
            Timber.w(exception, "Building the issue intent failed");
        }
        // May be null, in which case the generic text without a title name is used.
        Title title = TitleCache.getTitle(mIssueIdentifier.getTitleId());

        // Show a notification that lets the user know that the publication has been downloaded
        builder.setSmallIcon(se.synenia.media.reader.R.drawable.ic_notification);
        try {
            NotificationUtils notificationUtils = new NotificationUtils();
            builder.setLargeIcon(notificationUtils.getNotificationBitmap(getApplicationContext()));
        } catch (Exception e) {
            Timber.w(e, "Loading the notification bitmap failed");
        }
        builder.setContentTitle(getApplicationContext().getString(R.string.download_finished_title));
        // A maximum of 0 with a determinate bar removes the progress bar from the notification.
        builder.setProgress(0, 0, false);

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        } else { // open the start page when there is no intent for the issue
            builder.setContentIntent(PendingIntent.getActivity(
                    getApplicationContext(), 0,
                    new Intent(getApplicationContext(), StartPageActivity.class),
                    PendingIntent.FLAG_IMMUTABLE));
        }

        // The text depends on whether other titles have been downloaded
        List<Integer> downloadedTitles = Preferences.getDownloadedTitles();
        // Example: with the title cached and an empty list, the text names the title; with two
        // entries, it names the title and passes the count 2.
        if (title != null) {
            if (downloadedTitles.isEmpty()) {
                builder.setContentText(getApplicationContext().getString(R.string.download_finished_text_with_title, title.getName()));
            } else {
                builder.setContentText(getApplicationContext().getString(R.string.download_finished_text_with_title_multiple, title.getName(), downloadedTitles.size()));
            }
        } else {
            builder.setContentText(getApplicationContext().getString(R.string.download_finished_text));
        }
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);
    }


    private void updateProgressNotification(int downloadPercent) {
        // The percent is shown out of a maximum of 100.
        builder.setProgress(100, downloadPercent, false);
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);
    }

    private void cancelDownloadingNotification() {
        NotificationUtils.cancelDownloadNotification(getApplicationContext());
    }

    /**
     * These static wrappers let the anonymous download callbacks reach the worker's notification
     * methods through an explicitly passed instance.
     */
    public static void cancelNotification(DownloadFromPushWorker downloadPushWorker) {
        downloadPushWorker.cancelDownloadingNotification();
    }

    public static void showNotification(DownloadFromPushWorker downloadPushWorker) {
        downloadPushWorker.showDownloadingNotification();
    }

    public static void updateNotification(DownloadFromPushWorker downloadPushWorker, IssueIdentifier mIssueIdentifier) {
        downloadPushWorker.updateDownloadingNotification(mIssueIdentifier);
    }

    public static void updateProgress(DownloadFromPushWorker downloadPushWorker, int downloadPercent) {
        downloadPushWorker.updateProgressNotification(downloadPercent);
    }

}
