/*
 * Adapts one two-argument callback interface to many unrelated targets. The constructor fixes a
 * receiver and a kind, and invoke switches on kind to cast the receiver and both arguments to the
 * types that branch expects. Most branches forward straight to a static function and return its
 * value. A few are inline: flow-collector context checks, header appending and flattening, and
 * delimiter search in text. The kind and the runtime types of receiver, p1 and p2 must agree, or
 * the cast throws ClassCastException.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;
import org.koin.ksp.generated.ApiKoinModuleGense_synenia_prenlyapi_di_moduleKt;
import org.koin.ksp.generated.MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt;

import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule;
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsDialogFragment;
import se.synenia.media.reader.forcelogin.ForceLoginActivity;
import se.synenia.media.reader.imageloader.StartPageMediaModel;
import se.synenia.media.reader.instructions.InstructionsFragment;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.reporting.context.AnalyticContextHelper;
import se.synenia.media.reader.reporting.model.ArticleViewData;
import se.synenia.media.reader.reporting.model.ReplicaPagesViewData;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.forceupgrade.ForceUpgradeActivity;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoPreprocessor;
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserPageFragment;
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity;
import se.synenia.media.reader.screens.settings.licenses.ui.ComposableSingletons$LicensesScreenKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsFragment;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsViewModel;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.screens.startpage.model.HomePageModel;
import se.synenia.media.reader.ui.util.ResourcesKt;
import se.synenia.media.reader.widget.startpage.ArticlesComponentPresenter;
import se.synenia.media.reader.widget.startpage.TextComponentPresenter;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.Media;

/**
 * 按种类把调用分发到对应的函数。
 */
public final class DispatchingFunction implements Function2 {
    /**
     * Captured object that each branch treats as its fixed first input. Its expected type depends
     * on kind.
     */
    public final Object receiver;
    public final int kind;

    public DispatchingFunction(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Kinds 0 to 27 each have their own branch. Any other value, including a negative one,
        // falls to the header-flattening default.
        switch (kind) {
            case 0:
                return AnalyticContextHelper.logArticleView((ArticleViewData) receiver, (String) p1, (Integer) p2);
            case 1:
                return AnalyticContextHelper.logReplicaPagesView(
                        (ReplicaPagesViewData) receiver, (String) p1, (Integer) p2);
            case 2:
                return ApiKoinModuleGense_synenia_prenlyapi_di_moduleKt.b(
                        (ApiModuleConfig) receiver, (Scope) p1, (ParametersHolder) p2);
            case 3:
                return AutomaticDownloadsActivity.onTitleChecked(
                        (AutomaticDownloadsActivity) receiver, (Integer) p1, (Boolean) p2);
            case 4:
                // This and the other composable branches receive the composer and an Integer and
                // pass them on unchanged.
                return ComposableSingletons$LicensesScreenKt.backButtonContent(
                        (LicensesCallback) receiver, (ComposerHandle) p1, (Integer) p2);
            case 5:
                return DownloadedIssueInfoPreprocessor.compareByPublicationDate(
                        (Map) receiver, (IssueInfo) p1, (IssueInfo) p2);
            case 6:
                return FetchThumbnailJob.handleThumbnailDownloaded(
                        (FetchThumbnailJob) receiver, (Media) p1, (Boolean) p2);
            case 7:
                return ForceLoginActivity.renderScreen((ForceLoginActivity) receiver, (ComposerHandle) p1, (Integer) p2);
            case 8:
                return ForceUpgradeActivity.renderForceUpgradeScreen(
                        (ForceUpgradeActivity) receiver, (ComposerHandle) p1, (Integer) p2);
            case 9:
                return HomePageScreenKt.renderTitleIcon(
                        (HomePageModel.StartPageData.StartPageTopBar.UserPreferredTitleIcon) receiver,
                        (ComposerHandle) p1,
                        (Integer) p2);
            case 10:
                return HomePageScreenKt.renderStartPageMedia((StartPageMediaModel) receiver, (ComposerHandle) p1, (Integer) p2);
            case 11:
                return HomePageScreenKt.showSnackbarHost((SnackbarState) receiver, (ComposerHandle) p1, (Integer) p2);
            case 12:
                return HomePageScreenKt.onTextLinkClicked((TextComponentPresenter) receiver, (Context) p1, (String) p2);
            case 13:
            {
                ArticlesComponentPresenter presenter = (ArticlesComponentPresenter) receiver;
                IssueIdentifier identifier = (IssueIdentifier) p1;
                // The static call takes its arguments in a different order: the Long first, the
                // identifier second and the presenter last.
                return HomePageScreenKt.openArticle((Long) p2, identifier, presenter);
            }
            case 14:
                return InstructionsFragment.instructionsScreenContent(
                        (InstructionsFragment) receiver, (ComposerHandle) p1, (Integer) p2);
            case 15:
                return KoinExtKt.a((Application) receiver, (Scope) p1, (ParametersHolder) p2);
            case 16:
                return MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt.e(
                        (MainCmpKoinModule) receiver, (Scope) p1, (ParametersHolder) p2);
            case 17:
                return NotificationSettingsFragment.content(
                        (NotificationSettingsFragment) receiver, (ComposerHandle) p1, (Integer) p2);
            case 18:
                return NotificationSettingsScreenKt.checkTopic(
                        (NotificationSettingsViewModel) receiver, (Integer) p1, (Boolean) p2);
            case 19:
                return PodcastBrowserPageFragment.content(
                        (PodcastBrowserPageFragment) receiver, (ComposerHandle) p1, (Integer) p2);
            case 20:
                // p2 is passed on without a cast, so a value of any type reaches iconClick.
                return PublicationPreviewAdapter.iconClick((PublicationPreviewAdapter) receiver, (Long) p1, p2);
            case 21:
                return ReaderSettingsDialogFragment.settingsContent(
                        (ReaderSettingsDialogFragment) receiver, (ComposerHandle) p1, (Integer) p2);
            case 22:
                return ResourcesKt.buildTextResources((ResourceProvider) receiver, (CharSequence) p1, (List) p2);
            case 23:
            {
                // 检查发射是否来自收集所在的协程，并统计上下文元素
                SafeFlowCollector collector = (SafeFlowCollector) receiver;
                // p1 is the running count carried between calls. p2 is one element of the emitting
                // context.
                int count = (Integer) p1;
                ContextElement element = (ContextElement) p2;
                ContextKey key = element.getKey();
                // The element with the same key in the context where collection started, or null
                // if that context lacks it.
                ContextElement collectElement = collector.collectContext.get(key);
                // Job elements get a parent walk instead of an identity check, because an emission
                // may come from a nested scoped coroutine whose ancestor is the collecting job.
                if (key == JobKey.INSTANCE) {
                    CoroutineJob collectJob = (CoroutineJob) collectElement;
                    Object emissionParent = null;
                    CoroutineJob job = (CoroutineJob) element;
                    // Climbs while the current job is a ScopedCoroutine other than the collecting
                    // job, following its parent handle. The walk stops at the collecting job, at
                    // the first non-scoped job, or at null when a scoped job has no parent link.
                    while (job != null) {
                        if (job == collectJob || !(job instanceof ScopedCoroutine)) {
                            emissionParent = job;
                            break;
                        }
                        ScopedCoroutine scoped = (ScopedCoroutine) job;
                        ChildLink link = (ChildLink) JobSupportBase.parentHandleUpdater.get(scoped);
                        if (link != null) {
                            job = link.getParent();
                            continue;
                        }
                        job = null;
                    }
                    // Fails when the climb ended anywhere but the collecting job, for example at a
                    // job from another coroutine. When both are null the check passes.
                    if (emissionParent != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionParent + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    // A job element adds to the count only when the collecting context also has a
                    // job.
                    if (collectJob != null) {
                        count++;
                    }
                } else if (element != collectElement) {
                    // Any other element that differs from the collecting context replaces the
                    // count with the Integer.MIN_VALUE marker.
                    count = Integer.MIN_VALUE;
                } else {
                    count++;
                }
                return count;
            }
            case 24:
            {
                HeaderValuesBuilder builder = (HeaderValuesBuilder) receiver;
                String name = (String) p1;
                List values = (List) p2;
                // A null name or null values fail the check before anything is appended.
                Intrinsics.checkNotNullParameter(name, "name");
                Intrinsics.checkNotNullParameter(values, "values");
                builder.appendAll(name, values);
                return UnitResult.INSTANCE;
            }
            case 25:
            {
                // 查找从起始位置开始第一个出现的分隔符，返回 (位置, 长度)
                List delimiters = (List) receiver;
                CharSequence sequence = (CharSequence) p1;
                int startIndex = (Integer) p2;
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                ValuePair found = null;
                // A single delimiter uses a plain index search. Several delimiters need a scan
                // that tries each one at every position.
                if (delimiters.size() == 1) {
                    String single = (String) CollectionHelpers.single(delimiters);
                    int index = TextSearch.indexOf(sequence, single, startIndex, false, 4);
                    if (index >= 0) {
                        found = new ValuePair(index, single);
                    }
                } else {
                    // A negative start is clamped to 0 before the scan.
                    int index = startIndex >= 0 ? startIndex : 0;
                    IndexProgression indices = new IndexRange(index, sequence.length(), 1);
                    // Strings use a String-specific region compare, and other CharSequence types
                    // use the generic one.
                    boolean isString = sequence instanceof String;
                    int step = indices.step;
                    int last = indices.last;
                    // Skips the scan entirely when the index range is empty, such as when the
                    // start lies past the text length.
                    if (step > 0 && index <= last || step < 0 && last <= index) {
                        while (true) {
                            String match = null;
                            // Delimiters are tried in list order, and the first match wins even if
                            // a later one is longer. For example, with ["a", "ab"] and text "xab"
                            // from 0, position 0 fails and position 1 yields "a".
                            for (Object candidate : delimiters) {
                                String delimiter = (String) candidate;
                                boolean matches = isString
                                        ? StringMatching.regionMatches(0, index, delimiter.length(), delimiter, (String) sequence, false)
                                        : TextSearch.regionMatches(delimiter, 0, sequence, index, delimiter.length(), false);
                                if (matches) {
                                    match = delimiter;
                                    break;
                                }
                            }
                            if (match != null) {
                                found = new ValuePair(index, match);
                                break;
                            }
                            // Stops after the last index so the step never runs past the range.
                            if (index == last) {
                                break;
                            }
                            index += step;
                        }
                    }
                }
                Object result = null;
                if (found != null) {
                    // Converts (position, delimiter) into (position, delimiter length), so the
                    // example above returns (1, 1).
                    result = new ValuePair(found.first, ((String) found.second).length());
                }
                return result;
            }
            case 26:
            {
                char[] chars = (char[]) receiver;
                CharSequence sequence = (CharSequence) p1;
                int startIndex = (Integer) p2;
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                // Any one of the given characters ends the search. The match is one character
                // long, so the result is (index, 1), or null when no character occurs.
                int index = TextSearch.indexOfAny(sequence, chars, startIndex, false);
                Object result = null;
                if (index >= 0) {
                    result = new ValuePair(index, 1);
                }
                return result;
            }
            case 27:
            {
                RequestBuilder request = (RequestBuilder) receiver;
                String key = (String) p1;
                List values = (List) p2;
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(values, "values");
                // Same appending as kind 24, but into the request's headers field.
                request.headers.appendAll(key, values);
                return UnitResult.INSTANCE;
            }
            default:
            {
                HeaderConsumer consumer = (HeaderConsumer) receiver;
                String key = (String) p1;
                Iterable values = (List) p2;
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(values, "values");
                List headerNames = HeaderConstants.NAMES;
                // Content-Length and Content-Type are dropped, not forwarded. The comparison is
                // exact and case-sensitive.
                if (!"Content-Length".equals(key) && !"Content-Type".equals(key)) {
                    // Names in NOT_MERGED are sent once per value, so each value stays separate.
                    if (HeaderMergeRules.NOT_MERGED.contains(key)) {
                        for (String value : (Iterable<String>) values) {
                            consumer.invoke(key, value);
                        }
                    } else {
                        // All other names are sent once with their values joined. Cookie uses ";
                        // ", so ["a=1", "b=2"] becomes "a=1; b=2". Other names use a bare comma,
                        // so ["x", "y"] becomes "x,y".
                        consumer.invoke(key, CollectionHelpers.joinToString(values, "Cookie".equals(key) ? "; " : ",", null, null, null, 62));
                    }
                }
                return UnitResult.INSTANCE;
            }
        }
    }
}
