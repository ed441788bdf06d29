/*
 * Each kind expects a fixed pair of argument types, and run casts first and second to them, so a
 * mismatched pair fails with ClassCastException. Most kinds pass both arguments to a static helper
 * on a screen, reader, settings or storage class. A few kinds do their work inline: tagging views
 * for a ViewTransition, running a command for a SerialTaskExecutor, and triggering an upload
 * before releasing a latch.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;

import java.util.concurrent.CountDownLatch;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.fragment.SlideshowFragment;
import se.synenia.media.reader.reader.CharacterPointer;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.screens.settings.SettingsFragment;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder;
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider;
import se.synenia.prenly.domain.model.Destination;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.tts.TtsToast;

// Runs one of several deferred actions, selected by kind, on the two stored arguments.
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public TaskRunnable(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // n is the index of the tag-clearing loop in the default kind, and no other kind uses it.
        int n = 0;
        switch (this.kind) {
            default: {
                final ViewTransition viewTransition = (ViewTransition)this.first;
                final View[] array = (View[])this.second;
                // A tag id of -1 means no tag. Otherwise every view gets that tag set to the
                // current System.nanoTime() value.
                if (viewTransition.mSetsTag != -1) {
                    final int length = array.length;
                    int n2;
                    for (int i = 0; i < length; i = n2) {
                        final View view = array[i];
                        n2 = i + 1;
                        view.setTag(viewTransition.mSetsTag, (Object)System.nanoTime());
                    }
                }
                // Clearing runs after setting, so when mSetsTag and mClearsTag are the same id,
                // the views end with that tag null.
                if (viewTransition.mClearsTag != -1) {
                    final int length2 = array.length;
                    while (true) {
                        if (n >= length2) {
                            break;
                        }
                        array[n].setTag(viewTransition.mClearsTag, (Object)null);
                        ++n;
                    }
                }
                return;
            }
            case 16: {
                TtsToast.runBoth((java.lang.Runnable)this.first, (java.lang.Runnable)this.second);
                return;
            }
            case 15: {
                final java.lang.Runnable runnable = (java.lang.Runnable)this.first;
                final SerialTaskExecutor executor = (SerialTaskExecutor)this.second;
                Intrinsics.checkNotNullParameter((Object)runnable, "$command");
                Intrinsics.checkNotNullParameter((Object)executor, "this$0");
                // scheduleNext sits in finally, so the executor moves on to its next task even
                // when the command throws. The exception still propagates out of run.
                try {
                    runnable.run();
                }
                finally {
                    executor.scheduleNext();
                }
                return;
            }
            case 14: {
                final TitlesOverviewItemViewHolder titlesOverviewItemViewHolder = (TitlesOverviewItemViewHolder)this.first;
                final TitleOverviewItem titleOverviewItem = (TitleOverviewItem)this.second;
                TitlesOverviewItemViewHolder.bindItem(titlesOverviewItemViewHolder, titleOverviewItem);
                return;
            }
            // The event goes to the owner stored in the pending update, which must be an
            // UpdateHandler.
            case 13: {
                final PendingUpdate pendingUpdate = (PendingUpdate)this.first;
                final UpdateEvent updateEvent = (UpdateEvent)this.second;
                ((UpdateHandler)pendingUpdate.owner).handleUpdate(updateEvent, 3);
                return;
            }
            // Kinds 10 to 12 route a title, podcast channel or podcast episode Destination to the
            // matching StartPageActivity handler.
            case 12: {
                StartPageActivity.onPodcastEpisodeDestination((StartPageActivity)this.first, (Destination.PodcastChannelEpisode)this.second);
                return;
            }
            case 11: {
                StartPageActivity.onPodcastChannelDestination((StartPageActivity)this.first, (Destination.PodcastChannel)this.second);
                return;
            }
            case 10: {
                StartPageActivity.onTitleDestination((StartPageActivity)this.first, (Destination.Title)this.second);
                return;
            }
            case 9: {
                SlideshowFragment.showBitmapOnImageView((SlideshowFragment)this.first, (Bitmap)this.second);
                return;
            }
            case 8: {
                SettingsFragment.clearCacheInBackground((SettingsFragment)this.first, (Context)this.second);
                return;
            }
            case 7: {
                SettingsFragment.onSupportCodeReceived((SettingsFragment)this.first, (DataResult)this.second);
                return;
            }
            case 6: {
                SettingsFragment.showCacheSizeText((SettingsFragment)this.first, (String)this.second);
                return;
            }
            // Kinds 5 to 8 call SettingsFragment helpers. Kind 5 alone takes the Dialog as first
            // and the fragment as second.
            case 5: {
                SettingsFragment.submitDeviceInfo((Dialog)this.first, (SettingsFragment)this.second);
                return;
            }
            case 4: {
                ((TypefaceHolder)this.first).applyTypeface((Typeface)this.second);
                return;
            }
            case 3: {
                RepositoryStorageUtilsProvider.saveIssueInfo((IssueInfo)this.first, (String)this.second);
                return;
            }
            case 2: {
                // The uploader gets the transport context with HIGHEST priority, and any Exception
                // from this is swallowed. The latch is counted down afterwards, so a thread
                // awaiting it is released whether or not the attempt succeeded.
                final ReportSendQueue reportSendQueue = (ReportSendQueue)this.first;
                final CountDownLatch countDownLatch = (CountDownLatch)this.second;
                try {
                    final TransportImpl transport = reportSendQueue.transport;
                    final Priority highest = Priority.HIGHEST;
                    final TransportContext transportContext = ((TransportContext)transport.transportContext).withPriority(highest);
                    TransportRuntime.getInstance().uploader.logAndUpdateState(transportContext, 1);
                }
                catch (Exception ex) {}
                countDownLatch.countDown();
                return;
            }
            // Kinds 0 and 1 forward both arguments, in stored order, to
            // ReplicaAttachmentsView.openIssueDownload and Reader.selectPointer.
            case 1: {
                ReplicaAttachmentsView.openIssueDownload((IssueIdentifier)this.first, (InsertIssue)this.second);
                return;
            }
            case 0: {
                Reader.selectPointer((Reader)this.first, (CharacterPointer)this.second);
                return;
            }
        }
    }
}
