/*
 * Packs many small callbacks into one object. Each interface method either switches on the kind
 * fixed at construction or, with no switch, does the same thing for every kind. A caller picks a
 * kind and hands the instance to a mapper, converter, filter, result listener, scroll-view measure
 * hook or worker-thread listener. The matching method then casts its Object argument to the type
 * that kind expects, so pairing a kind with the wrong argument type fails with a
 * ClassCastException at that cast.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.apprating.PrenlyAppRatingManager;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentFactory;
import se.synenia.media.reader.model.articlereader.FragmentQuote;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.media.reader.widget.ReaderChildArticleView;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenlyapi.api.PrenlyApiServiceFactory;

public final class MultiAdapter implements ItemMapper, ArrayUtils.Converter, ItemCallback, FragmentFactory, PrenlyApiServiceFactory.HeaderCreator, ItemFilter, ConfigConsumer, ItemPredicate, PrenlyScrollView.MeasureAdapter, ValueConsumer, Reader.EndOfTextListener, DocumentFragment.SpanFilter, ResultListener, WorkerThread.OnJobRemovedListener {

    /**
     * Selects the branch in the switching methods. Any value not listed in a switch falls to that
     * switch's default branch.
     */
    public final int kind;

    public MultiAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Static unchecked cast used where a function from Object to Path is needed. A non-Path
     * argument throws ClassCastException.
     */
    public static Path toPath(Object thiz) {
        return (Path) thiz;
    }

    @Override
    public boolean acceptArticle(Article thiz) {
        // Kind 23 applies the page-layout inclusion rule, 24 keeps only short articles, and any
        // other kind uses the pager adapter's rule.
        switch (this.kind) {
            case 23:
                return ReaderPageLayout.isArticleIncluded(thiz);
            case 24:
                return thiz.isShortArticle();
            default:
                return ReaderPagerAdapter.isArticleIncluded(thiz);
        }
    }

    @Override
    public void acceptThrowable(Object thiz) {
        final var kind = this.kind;
        final Throwable throwable = (Throwable) thiz;
        // Kind 19 reports the throwable to the purchase dialog as an error, and every other kind
        // reports it as a failure.
        switch (kind) {
            case 19:
                PurchaseModalDialog.handleError(throwable);
                break;
            default:
                PurchaseModalDialog.handleFailure(throwable);
                break;
        }
    }

    @Override
    public Object apply(Object thiz) {
        // Kind 0 serializes a stored record to bytes, 13 wraps a throwable as a failed result, 15
        // builds downloaded issues from a map, and any other kind turns a result into an access
        // response.
        switch (this.kind) {
            case 0:
                final var ctrl = (StoredRecord) thiz;
                final var serializer = SerializerHolder.serializer;
                final var stream = new ByteArrayOutputStream();
                try {
                    serializer.writeTo(ctrl, stream);
                } catch (IOException e) {
                    // ignored: the target is an in-memory stream
                }
                return stream.toByteArray();
            case 13:
                return DataResult.failure((Throwable) thiz);
            case 15:
                return PrenlyIssueManager.downloadedIssuesFrom((Map) thiz);
            default:
                return PrenlyIssueManager.toAccessResponse((DataResult) thiz);
        }
    }

    @Override
    public void handle(ValueProvider thiz) {
        switch (this.kind) {
            case 9:
                consume(thiz);
                break;
            default:
                thiz.get().getClass();
                throw new ClassCastException();
        }
    }

    @Override
    public Object convert(Object thiz) {
        // Kinds 5, 14 and 28 extract an identifier from an insert issue, an issue info and an
        // issue data respectively. The default builds issue data from an insert issue.
        switch (this.kind) {
            case 5:
                return ((InsertIssue) thiz).getIssueIdentifier();
            case 14:
                return ((IssueInfo) thiz).getIdentifier();
            case 28:
                return ReplicaOverviewViewModel.extractIssueDataIdentifier((IssueData) thiz);
            default:
                return ReplicaOverviewViewModel.createIssueDataFromInsert((InsertIssue) thiz);
        }
    }

    @Override
    public DocumentFragment create(String issueId, int pageNo, ViewGroup container) {
        // Ignores kind and always builds a quote fragment for the given issue, page and container.
        return new FragmentQuote(issueId, pageNo, container);
    }

    @Override
    public Map headers() {
        return PrenlyApiServiceFactory.emptyMap();
    }

    @Override
    public void logReviewInfoReceived(ReviewInfoTask task) {
        PrenlyAppRatingManager.logReviewInfoReceived(task);
    }

    @Override
    public void measureChild(PrenlyScrollView thiz, View view, int adapterPosition, int currentParentWidthMeasureSpec, ViewUtils.Size currentParentSize) {
        PrenlyScrollView.measureChildDefault(thiz, view, adapterPosition, currentParentWidthMeasureSpec, currentParentSize);
    }

    @Override
    public void onEndOfText() {
        Reader.doNothing();
    }

    @Override
    public void onJobRemoved(Runnable job) {
        ReplicaAttachmentsView.ignoreRunnable(job);
    }

    @Override
    public boolean test(Object thiz) {
        // Ignores kind and returns true when the issue manager finds data present in the result.
        return PrenlyIssueManager.isDataPresent((DataResult) thiz);
    }

    @Override
    public boolean accept(Object thiz) {
        return ReaderChildArticleView.acceptsSpan(thiz);
    }

    private void consume(ValueProvider thiz) {
    }
}
