/*
 * Shows thumbnails of an issue's attachments in the four fixed slots of the inflated layout,
 * marking the issue currently being read with a selection border. init copies the attachments,
 * styles one slot per attachment and posts an AttachmentJob for each to the activity thread. When
 * a thumbnail arrives, it is applied on the main thread and the parent fragment is asked to lay
 * out again. destroy later uses the copied list to drop jobs still waiting, and clicking any other
 * attachment finishes the activity and opens that issue.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.ReplicaAttachmentsFragment;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueIdentifier;

public class ReplicaAttachmentsView extends LinearLayout {

    private ReplicaAttachmentsFragment parentFragment = null;
    private final List<InsertIssue> attachments = new ArrayList<>();

    public void destroy() {
        // Jobs are matched only by their attachment's issue identifier, so a queued AttachmentJob
        // from any view that names one of these issues is removed too. The second lambda is empty.
        BaseFragmentActivity replicaActivity = (ReplicaActivity) getContext();
        if (replicaActivity == null) {
            return;
        }

        // Drop pending thumbnail jobs that belong to this view's attachments
        replicaActivity.removeFromActivityThread(job -> hasAttachmentJob(this, job), job -> {
        });
    }

    public void init(IssueIdentifier ownerIssueIdentifier, IssueIdentifier currentlyViewingIssueIdentifier,
                     List<InsertIssue> attachments, ReplicaAttachmentsFragment parentFragment) {

        this.parentFragment = parentFragment;

        // The list is cleared and refilled, so a later init replaces the earlier attachments,
        // which destroy reads when filtering jobs.
        this.attachments.clear();
        if (attachments != null) {
            this.attachments.addAll(attachments);
        }

        // To prevent layout calculations if no layout is to be shown
        ImageView[] slots = new ImageView[]{
                (ImageView) findViewById(R.id.slot1),
                (ImageView) findViewById(R.id.slot2),
                (ImageView) findViewById(R.id.slot3),
                (ImageView) findViewById(R.id.slot4),
        };
        if (this.attachments.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        int i = 0;
        BaseFragmentActivity fa = (BaseFragmentActivity) getContext();

        // Slots are filled in attachment order, starting with slot1. This loop does not change a
        // used slot's visibility; applyThumbnail sets it to visible when the bitmap arrives.
        for (final InsertIssue attachment : this.attachments) {
            final ImageView attachmentSlot = slots[i];

            // Style the frame image
            attachmentSlot.setBackground(new BoxShadowDrawable(
                    0xFFF7F7F8,
                    0x40000000,
                    0xFF4A90E2,
                    new BoxShadowDrawable.StandardAdapter(0, ViewUtils.dpToPx(4), ViewUtils.dpToPx(4)) {
                        @Override
                        public boolean[] queryEnabledSelectionEdges() {
                            // Recomputed on each query from the identifiers captured by this init
                            // call, so the border shows on all four edges or on none. The
                            // adapter's own arrays are filled in place and returned.
                            boolean showSelection = currentlyViewingIssueIdentifier.equals(attachment.getIssueIdentifier());
                            selectionEdges[0] = showSelection;
                            selectionEdges[1] = showSelection;
                            selectionEdges[2] = showSelection;
                            selectionEdges[3] = showSelection;
                            return selectionEdges;
                        }

                        @Override
                        public boolean[] queryEnabledShadowEdges() {
                            shadowEdges[0] = true;
                            shadowEdges[1] = true;
                            shadowEdges[2] = true;
                            shadowEdges[3] = true;
                            return shadowEdges;
                        }
                    }
            ));

            // The job captures this view and the slot, so the fetched bitmap lands in the matching
            // slot.
            fa.postToActivityThread(new AttachmentJob(this, attachment, attachmentSlot));

            // Clicking another issue finishes this activity and opens that issue
            // once the start page is resumed.
            if (!currentlyViewingIssueIdentifier.equals(attachment.getIssueIdentifier())) {
                attachmentSlot.setOnClickListener(v -> {
                    StartPageActivity.runWhenResumed(() -> openIssueDownload(ownerIssueIdentifier, attachment));

                    fa.finish();
                });
            }

            i++;
        }

        // Unused slots are hidden, so with two attachments the third and fourth slots become GONE.
        for (; i < slots.length; i++) {
            slots[i].setVisibility(View.GONE);
        }
    }

    /**
     * Opens the attachment issue through the download service, keyed by both the owning issue and
     * the attachment.
     */
    private static void openIssueDownload(IssueIdentifier ownerIssueIdentifier, InsertIssue attachment) {
        IssueDownloadService.forIssue(ownerIssueIdentifier, attachment.getIssueIdentifier()).open();
    }

    public ReplicaAttachmentsView(Context context) {
        super(context, null);
    }

    public ReplicaAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ReplicaAttachmentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static boolean hasAttachmentJob(ReplicaAttachmentsView parent, Runnable job) {
        if (!(job instanceof AttachmentJob)) {
            return false;
        }
        IssueIdentifier attachmentId = ((AttachmentJob) job).insertIssue.getIssueIdentifier();
        for (InsertIssue issue : parent.attachments) {
            if (issue.getIssueIdentifier().equals(attachmentId)) {
                return true;
            }
        }
        return false;
    }

    public static class AttachmentJob extends FetchThumbnailJob {
        ImageView target;
        final InsertIssue insertIssue;
        public AttachmentJob(final ReplicaAttachmentsView parent, InsertIssue insertIssue, ImageView target) {
            // Requests a thumbnail sized 500 by 700 dp, converted to pixels, for the attachment's
            // identifier and thumbnail. The result goes to postThumbnail together with this job's
            // slot and view.
            super(
                    insertIssue.getIssueIdentifier(),
                    ViewUtils.dpToPx(500),
                    ViewUtils.dpToPx(700),
                    (issueTitle, thumbnailBitmap) -> postThumbnail(target, parent, issueTitle, thumbnailBitmap),
                    insertIssue.getThumbnail());
            this.target = target;
            this.insertIssue = insertIssue;
        }

        private static ReplicaAttachmentsFragment getParentFragment(ReplicaAttachmentsView parentView) {
            return parentView.parentFragment;
        }

        @Override
        public void onFailed() {

        }

        public static void postThumbnail(final ImageView target,
                                         final ReplicaAttachmentsView parentView,
                                         final String issueTitle,
                                         final Bitmap thumbnailBitmap) {

            // The bitmap is handed over to the main thread because Android views may only be
            // changed there.
            Dispatch.async.main(() -> applyThumbnail(target, thumbnailBitmap, parentView));
        }

        private static void applyThumbnail(ImageView target, Bitmap thumbnailBitmap, ReplicaAttachmentsView parentView) {
            target.setImageBitmap(thumbnailBitmap);
            target.setVisibility(View.VISIBLE);
            // Showing an image can change the slot's size, so a full layout is requested. The
            // fragment is read when the callback runs, which means it is the one set by the latest
            // init.
            getParentFragment(parentView).requestFullLayout();
        }

    }
}
