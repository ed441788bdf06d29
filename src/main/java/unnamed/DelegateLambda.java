/*
 * Packs many small zero-argument callbacks into one class. Each instance keeps a case number and
 * one captured object, and invoke switches on the number, casts the object and runs the matching
 * action. Most cases forward to a static helper. A few build objects inline: a SQLite open helper,
 * a read channel, a polymorphic serializer descriptor and an API request. One case disposes a held
 * resource. The case number fixes the expected type of the captured object, so a mismatch shows up
 * as a ClassCastException only when invoke runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.WorkerParameters;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.koin.androidx.workmanager.factory.KoinWorkerFactory;

import se.synenia.media.reader.apprating.PrenlyAppRatingStorage;
import se.synenia.media.reader.audio.AudioMaxiPlayerView;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.consentmanagement.ConsentManagementReport;
import se.synenia.media.reader.device.PrenlyDeviceUuidFactory;
import se.synenia.media.reader.instructions.InstructionsFragment;
import se.synenia.media.reader.locale.AndroidPlatformLocaleHandler;
import se.synenia.media.reader.replica.screens.ReplicaViewModel;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.articlereader.ReaderPageFragment;
import se.synenia.media.reader.screens.forceupgrade.ForceUpgradeActivity;
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsActivity;
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity;
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity;
import se.synenia.media.reader.screens.startpage.HomePageFragment;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.web.InterceptWebChromeClient;
import se.synenia.media.reader.widget.startpage.ArticlesComponentPresenter;
import se.synenia.media.reader.widget.startpage.podcast.PodcastComponentPresenter;
import se.synenia.prenly.domain.consentmanagement.Cmp;

/**
 * caseId and field must agree: every caseId outside 0 to 28 falls to the default branch, which
 * treats field as a StoreOwner.
 */
public final class DelegateLambda implements NullaryFunction {
    public final int caseId;
    public final Object field;

    public DelegateLambda(Object obj, int caseId) {
        this.caseId = caseId;
        this.field = obj;
    }

    @Override
    public final Object invoke() {
        // Both fields are copied to locals first, and each branch reads only obj.
        int id = this.caseId;
        Object obj = this.field;
        switch (id) {
            case 0:
                return Analytics.fromConsentReport((ConsentManagementReport) obj);
            case 1:
                return AndroidPlatformLocaleHandler.getApplicationLocales2((Application) obj);
            case 2:
                return ArrayIterators.iterate((Object[]) obj);
            case 3:
                return AudioMaxiPlayerView.measureCoverImage((AudioMaxiPlayerView) obj);
            case 4:
                return AudioPlayerHostScrollListener.hideThresholdPx((AudioPlayerHostScrollListener) obj);
            case 5:
                return AutomaticDownloadsActivity.bindViewBinding((AutomaticDownloadsActivity) obj);
            case 6:
                // Case 6 calls iterator() on each invoke rather than keeping one.
                return ((Iterable) obj).iterator();
            case 7:
                return ConsentManagementModuleHolder.buildCmpParameters((Cmp) obj);
            case 8:
                return ForceUpgradeActivity.logoutAndGoHome((ForceUpgradeActivity) obj);
            case 9:
                DatabaseConfig config = (DatabaseConfig) obj;
                String name = config.name;
                SQLiteOpenHelper helper;
                // The database file goes under the no-backup directory only when the config has a
                // name and asks for it. For example, name "app.db" becomes the absolute path of
                // noBackupDir/app.db. Otherwise the name, null included, is passed to the helper
                // unchanged.
                if (name != null && config.useNoBackupDirectory) {
                    Context context2 = config.context;
                    Checks.checkParameter(context2, "context");
                    File noBackupFilesDir = context2.getNoBackupFilesDir();
                    Checks.checkExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                    File file = new File(noBackupFilesDir, name);
                    Context context3 = config.context;
                    String absolutePath = file.getAbsolutePath();
                    // Both branches build the helper the same way and differ only in the name or
                    // path given to it.
                    HelperLambda lambda = new HelperLambda(5);
                    OpenCallback callback = config.callback;
                    boolean allowDataLoss = config.allowDataLossOnRecovery;
                    helper = new OpenHelper(context3, absolutePath, lambda, callback, allowDataLoss);
                } else {
                    Context context4 = config.context;
                    String name2 = config.name;
                    HelperLambda lambda2 = new HelperLambda(5);
                    OpenCallback callback2 = config.callback;
                    boolean allowDataLoss2 = config.allowDataLossOnRecovery;
                    helper = new OpenHelper(context4, name2, lambda2, callback2, allowDataLoss2);
                }
                // Write-ahead logging is set after either branch, so the returned helper is
                // already configured.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled);
                return helper;
            case 10:
                return HomePageFragment.openMyContent((HomePageFragment) obj);
            case 11:
                return HomePageScreenKt.showUserTitlePicker((androidx.fragment.app.x) obj);
            case 12:
                return HomePageScreenKt.openPodcastBrowser2((Activity) obj);
            case 13:
                return HomePageScreenKt.queueAllArticles2((ArticlesComponentPresenter) obj);
            case 14:
                return HomePageScreenKt.refreshAppConfig((StartPageViewModel) obj);
            case 15:
                return InstructionsFragment.removeInstructions((InstructionsFragment) obj);
            case 16:
                return InterceptWebChromeClient.createInterceptWebView((InterceptWebChromeClient) obj);
            case 17:
                return KoinWorkerFactory.a((WorkerParameters) obj);
            case 18:
                SourceHolder sourceHolder = (SourceHolder) ((FlowCollectorState) obj);
                // Kind 0 means the source already is a ReadChannel and is returned as is. Any
                // other kind treats the source as an InputStream and wraps it in a
                // StreamReadChannel that runs on the IO dispatcher.
                switch (sourceHolder.kind) {
                    case 0:
                        return (ReadChannel) sourceHolder.source;
                    default:
                        InputStream inputStream = (InputStream) sourceHolder.source;
                        IoDispatcher ioDispatcher = DispatcherDefaults.io;
                        IoDispatcher context = ioDispatcher;
                        BytePool pool = BytePools.DEFAULT;
                        Checks.checkParameter(inputStream, "<this>");
                        Checks.checkParameter(context, "context");
                        Checks.checkParameter(pool, "pool");
                        return new StreamReadChannel(new InputSource(inputStream), context);
                }
            case 19:
                return PodcastComponentPresenter.createParametersHolder((PodcastComponentPresenter) obj);
            case 20:
                return PodcastDetailsActivity.closeScreen((PodcastDetailsActivity) obj);
            case 21:
                return PodcastEpisodeActivity.closeScreen((PodcastEpisodeActivity) obj);
            case 22:
                PolymorphicValueSerializer serializer = (PolymorphicValueSerializer) obj;
                // Builds an open-kind descriptor with no element descriptors under the serial name
                // kotlinx.serialization.Polymorphic. It is then bound to the serializer's base
                // class as a contextual descriptor.
                BasicDescriptor descriptor = Registry.buildPolymorphicDescriptor("kotlinx.serialization.Polymorphic", OpenKind.INSTANCE, new Descriptor[0], new DescriptorLambda(serializer, 2));
                ClassRef baseClass = serializer.baseClass;
                Checks.checkParameter(baseClass, "context");
                return new ContextualDescriptor(descriptor, baseClass);
            case 23:
                return PrenlyAppRatingStorage.fromContext((Context) obj);
            case 24:
                return PrenlyDeviceUuidFactory.loadOrCreateDeviceUuid((PrenlyDeviceUuidFactory) obj);
            case 25:
                ApiClient client = ((ContentRepositoryImpl) obj).apiConfigSingleton;
                client.getClass();
                HashMap params = new HashMap<>();
                Integer requestId = 0;
                // Case 25 sends Title.getAllAvailableTitleGroups through the content repository's
                // API client, with an empty parameter map and request id 0.
                return client.execute(new ApiRequest("Title.getAllAvailableTitleGroups", params, requestId), false);
            case 26:
                return ReaderPageFragment.createViewModelParams((ReaderPageFragment) obj);
            case 27:
                return ReplicaViewModel.createParams((ReplicaViewModel) obj);
            case 28:
                // getAndSet swaps in the disposed marker atomically, so each held value is
                // returned to exactly one caller for disposal, even when invokes race. A null
                // previous value means nothing was held and nothing is disposed.
                Releasable releasable = (Releasable) ((AtomicReference) obj).getAndSet(DisposedMarker.INSTANCE);
                if (releasable != null) {
                    releasable.dispose();
                }
                return UnitValue.INSTANCE;
            default:
                // Any case number above 28 ends up here.
                return StoreOwners.from((StoreOwner) obj);
        }
    }
}
