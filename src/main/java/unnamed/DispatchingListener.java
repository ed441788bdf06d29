/*
 * Routes many unrelated callback interfaces through one class: each instance holds a receiver
 * object and an int kind, and each interface method casts the receiver to the type that callback
 * needs and forwards to a static helper. Where one interface method serves several uses, kind
 * picks the helper, and any unmatched kind falls to the default branch. The instance keeps no
 * state beyond its two final fields, so the code that builds it must pair a kind with a receiver
 * of the matching type. The largest method, sendRequest, posts a gzip-compressed JSON batch over
 * HTTP and turns the outcome into an UploadResponse.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import se.synenia.media.reader.activity.ArticleListItem;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.FailStrategy;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchIssueLazyJob;
import se.synenia.media.reader.job.SuccessStrategy;
import se.synenia.media.reader.launchflow.SplashActivity;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.screens.replicaoverview.adapter.ReplicaOverviewAdapter;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener;
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.JobFilter;
import se.synenia.media.reader.titlemanager.storage.TitleStoragePreferences;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.media.reader.widget.startpage.CarouselComponentKt;
import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter;
import se.synenia.media.reader.widget.startpage.SingleIssueComponentKt;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.color.ThemeConfig;

public final class DispatchingListener implements ArticleListItem.ArticleListItemArticle.OnItemClickedListener,
        OnTextViewCallback, ValueConsumer,
        ViewAction, CustomStringBuilder.OnDoneListener,
        ScreenCondition, FailStrategy, SuccessStrategy,
        RequestSender, ArrayUtils.Converter,
        SubscribeHandler, IssueDownloadService.IssueReadyListener,
        JobFilter, PageClickListener,
        InsetsListener, ProviderHandler,
        ConfigConsumer {
    /**
     * Selects the branch in methods that switch on it; methods without a switch ignore it, and any
     * value not named by a case takes the default branch.
     */
    public final int kind;
    /**
     * Receiver of every forwarded call; its runtime type must match the cast in whichever method
     * is invoked, or that call throws ClassCastException.
     */
    public final Object target;

    public DispatchingListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void acceptValue(Object obj) {
        // Kind 2 applies top-bar colors to the automatic-delete screen; every other kind applies
        // them to a snackbar holder.
        switch (this.kind) {
            case 2:
                AutomaticDeleteActivity.applyColors((AutomaticDeleteActivity) this.target, (ThemeConfig.TopBarColors) obj);
                return;
            default:
                SnackBarHelper.setupSnackbarWithColors((SnackbarHolder) this.target, (ThemeConfig.TopBarColors) obj);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // The argument is cast to Integer before the lookup, so a non-Integer value throws here
        // rather than inside the helper.
        return TitleStoragePreferences.mapTitleId((TitleStoragePreferences) this.target, (Integer) obj);
    }

    @Override
    public final void onNativeComponentReady(ComponentProvider provider) {
        NativeComponentHolder holder = (NativeComponentHolder) this.target;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The provided component is stored into the holder's reference through an unchecked cast,
        // so no type check happens at this point.
        holder.component.set(castComponent(provider.get()));
    }

    @SuppressWarnings("unchecked")
    private static <T> T castComponent(Object component) {
        return (T) component;
    }

    /**
     * Builds a POST connection, writes the encoded batch as gzip JSON, then maps the result: a
     * redirect gives its code and Location URL, any other non-200 gives just the code, and 200
     * gives the code plus the wait time parsed from the body.
     */
    public final UploadResponse sendRequest(UploadRequest request) throws IOException {
        UploadBackend backend = (UploadBackend) this.target;
        URL url = (URL) request.url;
        String tag = LogHelper.tagFor("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30 seconds, while the read timeout comes from the backend so
        // it can differ per backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the code below
        // and its Location is handed back to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        // The API key header is sent only when the request carries a key; a null key omits the
        // header entirely.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Only failures while writing the request body are mapped to a status code here.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            ValueHolder encoderHolder = backend.encoder;
            LogBatch batch = (LogBatch) request.body;
            // Characters flow through this writer into the gzip stream and then the connection;
            // closing the try resources in reverse order finishes the gzip trailer before the
            // response is read.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            EncoderConfig config = (EncoderConfig) encoderHolder.value;
            JsonValueWriter valueWriter = new JsonValueWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            valueWriter.add(batch);
            // The batch must be finished and the JSON writer flushed before the block ends, or
            // buffered output would never reach the gzip stream.
            valueWriter.finish();
            valueWriter.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            LogHelper.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new UploadResponse(500, null, 0L);
        } catch (EncodeException | IOException e) {
            LogHelper.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new UploadResponse(400, null, 0L);
        }
        // Errors from reading the status or the body below are not caught here and propagate to
        // the caller as IOException.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = LogHelper.tagFor("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        LogHelper.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        LogHelper.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // For example, a 307 with a Location header returns that code, the header as a URL and a
        // wait time of 0.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new UploadResponse(responseCode, new URL(headerField), 0L);
        } else if (responseCode != 200) {
            return new UploadResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            return new UploadResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).waitMillis);
        }
    }

    @Override
    public final Object convert(Object obj) {
        return IssueDataManager.convertIssueData((IssueData) this.target, (IssueData) obj);
    }

    @Override
    public final void invoke(int i) {
        // Kind 10 sends the failure code to the complete-issue job, kind 8 to the bundle download
        // job, and every other kind to the lazy issue job.
        switch (this.kind) {
            case 10:
                FetchCompleteIssueJob.handleFailure((FetchCompleteIssueJob) this.target, i);
                return;
            case 8:
                DownloadIssueBundleJob.handleFailStrategy((DownloadIssueBundleJob) this.target, i);
                return;
            default:
                FetchIssueLazyJob.handleFail((FetchIssueLazyJob) this.target, i);
                return;
        }
    }

    @Override
    public final boolean perform(View view) {
        return ((BottomSheetDragHandleView) this.target).c();
    }

    public final void register() {
        Registrant registrant = (Registrant) this.target;
        // Swapping in the new list is a read-modify-write on shared state, so the lock stops two
        // concurrent registrations from losing one of the entries.
        synchronized (GlobalRegistry.lock) {
            GlobalRegistry.entries = CollectionUtils.plus(registrant, (List) GlobalRegistry.entries);
        }
    }

    /**
     * Handles content committed from an input method: it checks the flag and grants permission if
     * needed, wraps the content as ClipData, and returns true only when the receive helper returns
     * null.
     */
    public final boolean onCommitContent(ValueHolder holder, int i, Bundle bundle) {
        AppCompatEditText editText = (AppCompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 25 and above, when flag bit 1 is set, permission is requested first, and a failed
        // request rejects the content with false before anything is inserted.
        if (sdkInt >= 25 && (i & 1) != 0) {
            try {
                ((ContentInfoWrapper) holder.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoWrapper) holder.value).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // A copy is made so the extra added below does not change the caller's bundle; a
                // null bundle gets a new empty one.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfoWrapper contentInfo = (ContentInfoWrapper) holder.value;
        ClipData data = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoBuilder builder;
        // API 31 and above use the platform builder; older versions fill the legacy builder's
        // fields directly. Both use the same source value, 2.
        if (sdkInt >= 31) {
            builder = new PlatformContentInfoBuilder(data, 2);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = data;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        return ViewContentHelper.performReceiveContent(editText, builder.build()) == null;
    }

    @Override
    public final void onDone(String str) {
        // Kind 4 sets the carousel sub-header state; every other kind sets the single-issue header
        // TextView.
        switch (this.kind) {
            case 4:
                CarouselComponentKt.setSubHeader((MutableTextState) this.target, str);
                return;
            default:
                SingleIssueComponentKt.setHeaderText((TextView) this.target, str);
                return;
        }
    }

    @Override
    public final void onIssueReady(IssueIdentifier issueIdentifier, Issue issue, int i, int i2, int i3) {
        PublicationComponentPresenter.markIssueRead((PublicationComponentPresenter) this.target, issueIdentifier, issue, i, i2, i3);
    }

    @Override
    public final void onItemClicked(int i, int i2) {
        ArticleReaderViewModel.clickArticleItem((ArticleReaderViewModel) this.target, i, i2);
    }

    @Override
    public final void onPageClick(IssueIdentifier issueIdentifier, long j, int i) {
        ReplicaOverviewAdapter.dispatchPageClick((ReplicaOverviewAdapter) this.target, issueIdentifier, j, i);
    }

    @Override
    public final void onTextView(int i, Spanned spanned, ReaderParagraphStyle readerParagraphStyle, ReaderTextView readerTextView) {
        // Kind 1 forwards each text view to word counting, with an int array as the receiver;
        // every other kind forwards it to text-view setup on the reader.
        switch (this.kind) {
            case 1:
                ArticleUtil.countWords((int[]) this.target, i, spanned, readerParagraphStyle, readerTextView);
                return;
            default:
                DocumentFragment.initTextView((Reader) this.target, i, spanned, readerParagraphStyle, readerTextView);
                return;
        }
    }

    @Override
    public final void subscribe(ValueEmitter emitter) {
        // Kind 17 loads the full issue from disk for the identifier held as the receiver; every
        // other kind runs the held Callable for the emitter.
        switch (this.kind) {
            case 17:
                PrenlyIssueManager.loadFullIssueFromDisk((IssueIdentifier) this.target, (BasicValueEmitter) emitter);
                return;
            default:
                PrenlyIssueManager.subscribeCallable((Callable) this.target, (BasicValueEmitter) emitter);
                return;
        }
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insetsWrapper) {
        InsetsDispatcher dispatcher = (InsetsDispatcher) this.target;
        ArrayList arrayList = dispatcher.callbacks;
        InsetsImpl impl = insetsWrapper.impl;
        // Two inset sets are each combined: one from the current insets and one ignoring
        // visibility, so a change in either one can be detected.
        InsetValues insets = InsetValues.combine(impl.getInsets(519), impl.getInsets(64));
        InsetValues ignoringInsets = InsetValues.combine(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
        // Callbacks run only when one of the combined values differs from the cached pair; the
        // cache is updated first, so a repeat of identical insets does nothing.
        if (!insets.equals(dispatcher.lastInsets) || !ignoringInsets.equals(dispatcher.lastIgnoringInsets)) {
            dispatcher.lastInsets = insets;
            dispatcher.lastIgnoringInsets = ignoringInsets;
            // Callbacks are walked from the last registered to the first.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                ArrayList arrayList2 = ((InsetsCallback) arrayList.get(size)).handlers;
                int size2 = arrayList2.size() - 1;
                if (size2 >= 0) {
                    throw HashCodeUtils.failAt(size2, arrayList2);
                }
            }
        }
        // The insets are passed back unchanged, whether or not callbacks ran.
        return insetsWrapper;
    }

    @Override
    public final boolean accept(Runnable runnable) {
        // Kind 20 tests the runnable against the attachments view's jobs; every other kind tests
        // it against the page view's jobs.
        switch (this.kind) {
            case 20:
                return ReplicaAttachmentsView.hasAttachmentJob((ReplicaAttachmentsView) this.target, runnable);
            default:
                return ReplicaPageView.isPageJob((ReplicaPageView) this.target, runnable);
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 11 marks an issue's text as downloaded; every other kind treats the receiver as a
        // list and appends the argument, which must be an Issue.
        switch (this.kind) {
            case 11:
                FetchCompleteIssueJob.markTextDownloaded((Issue) this.target, obj);
                return;
            default:
                ((ArrayList) this.target).add((Issue) obj);
                return;
        }
    }

    @Override
    public final boolean isSplashReady() {
        // Splash readiness is whatever the activity's keep-screen-on check returns.
        return SplashActivity.isScreenKeptOn((SplashActivity) this.target);
    }
}
