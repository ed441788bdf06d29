/*
 * Hosts the app's tabbed start page and the first-launch steps shown over it, and acts as the
 * shared host for login, purchase, access and audio-player requests. On start, the view model
 * streams launch steps. Instructions, notification settings and the title picker each occupy the
 * instructions container, and their callbacks call showNextLaunchFlowStep, which removes the
 * current overlay and asks the view model for the next step. The final StartPage step builds the
 * ViewPager2 tabs and the tab bar exactly once. Deeplink and tab destinations, bus events and
 * billing results then route through tab selection, dialogs or other activities. The dialogIsOpen
 * flag and the progress dialog are shared state that several handlers check before showing
 * anything.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager2.widget.ViewPager2;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import autodispose2.AutoDispose;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.security.ProviderInstaller;
import com.android.billingclient.api.ProductDetails;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.functions.Functions;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import org.koin.android.compat.ViewModelCompat;
import org.koin.android.scope.AndroidScopeComponent;
import org.koin.androidx.scope.ComponentActivityExtKt;
import org.koin.core.scope.Scope;
import org.koin.java.KoinJavaComponent;

import se.synenia.media.reader.R;
import se.synenia.media.reader.app.upgrade.AppUpgradeManager;
import se.synenia.media.reader.app.upgrade.AppUpgradeManagerKt;
import se.synenia.media.reader.apprating.AppRatingActivity;
import se.synenia.media.reader.audio.AudioPlayerHost;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.audio.AudioPlayerViewExtKt;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.base.generic.extension.TimeExtKt;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.exception.PurchaseValidationException;
import se.synenia.media.reader.billing.model.PurchaseResult;
import se.synenia.media.reader.consentmanagement.CmpActivity;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.ActivityStartPageBinding;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.dialog.SubscriptionModalDialog;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.instructions.InstructionsFragment;
import se.synenia.media.reader.instructions.custom.CustomInstructionFragment;
import se.synenia.media.reader.job.UserTokenValidJob;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.net.authorization.BaseAuthority;
import se.synenia.media.reader.net.authorization.OAuthAuthority;
import se.synenia.media.reader.pushmessages.PrenlyNotificationPermissionContract;
import se.synenia.media.reader.replica.ReplicaNavigationHelper;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.login.OAuthActivity;
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserActivity;
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsActivity;
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeActivity;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsFragment;
import se.synenia.media.reader.screens.startpage.ReselectableTab;
import se.synenia.media.reader.screens.startpage.StartPageDestination;
import se.synenia.media.reader.screens.startpage.StartPageLaunchStep;
import se.synenia.media.reader.screens.startpage.StartPageModel;
import se.synenia.media.reader.screens.startpage.StartPageTabsController;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.prenly.domain.model.Destination;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.ScreenDestination;
import se.synenia.media.reader.ui.theme.PrenlyFontWeight;
import se.synenia.media.reader.ui.theme.PrenlyFontsKt;
import timber.log.Timber;


/**
 * The activity is its own Koin scope component, so getScope hands out the activity-lifetime scope
 * created in the field initializer. It also receives provider-installer callbacks for the security
 * provider. The remaining interfaces let fragments and dialogs call back into it for login,
 * ratings, consent, purchases and the audio player.
 */
public class StartPageActivity extends BaseFragmentActivity implements ProviderInstaller.ProviderInstallListener, ArchiveFragment.ArchiveFragmentListener,
        AuthorizationHostActivity,
        AppRatingActivity,
        AudioPlayerHost,
        CmpActivity,
        AndroidScopeComponent {

    /**
     * Public intent extra keys, presumably read by the view model's intent handling, since nothing
     * in this class reads them.
     */
    public static final String ARG_OPEN_TAB = "se.synenia.media.reader.activity.extra.ARG_OPEN_TAB";
    public static final String ARG_OPEN_CUSTOM_TAB = "se.synenia.media.reader.activity.extra.ARG_OPEN_CUSTOM_TAB";
    private static final String TAG = StartPageActivity.class.getSimpleName();
    private static final String INSTRUCTIONS_FRAGMENT_TAG = "instructions";
    private static final String TAG_TITLE_PICKER = "title_picker";
    private static final String TAG_NOTIFICATION_SETTINGS = "notification_settings";
    /**
     * Passed to showErrorDialogFragment. onActivityResult matches on it to schedule a
     * provider-install retry instead of forwarding the result.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 14141;
    /**
     * Static and shared across instances. Any thread may append through runWhenResumed under this
     * list's lock, and onResume drains it under the same lock, in insertion order.
     */
    private static final List<Runnable> onResumeJobs = new ArrayList<>();
    /**
     * Resolved from the activity Koin scope on first getValue, which is at the end of onCreate.
     * The lambda defers the call to getScope, so it does not matter that activityKoinScope is
     * declared later in the field list.
     */
    private final Lazy<AppUpgradeManager> upgradeManager = LazyKt.lazy(() ->
            (AppUpgradeManager) getScope().get(JvmClassMappingKt.getKotlinClass(AppUpgradeManager.class), null, null));
    /**
     * Maps each authority request code to the authority that started it. Entries are added in
     * startAuthorityActivity and nothing shown reads them back.
     */
    private final SparseArray<BaseAuthority> authorityRequests = new SparseArray<>();
    private final Lazy<StartPageViewModel> viewModel = ViewModelCompat.viewModel(this, StartPageViewModel.class);
    private final Scope activityKoinScope = ComponentActivityExtKt.createActivityScope(this);
    /**
     * Result launchers are registered in field initializers because the Activity Result API
     * requires registration before the activity reaches STARTED. On success the login result is
     * only logged. On error, code 101 shows the no-browser message and 100 the general failure
     * message; any other code shows nothing. In every error case an OAuthAuthority, if that is the
     * current authority, is told the login activity failed.
     */
    public ActivityResultLauncher<Uri> login = registerForActivityResult(
            new OAuthActivity.LoginContract(),
            loginResult -> {
                if (loginResult instanceof OAuthActivity.LoginResult.Success) {
                    Timber.i("Login succeeded");
                } else if (loginResult instanceof OAuthActivity.LoginResult.Error) {
                    int errorCode = ((OAuthActivity.LoginResult.Error) loginResult).getErrorCode();

                    Timber.w("Login failed with error %d", errorCode);

                    if (errorCode == 101) {
                        SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.login_failed_no_browser));
                    } else if (errorCode == 100) {
                        SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.login_failed_general));
                    }

                    BaseAuthority authority = AuthorityFactory.getAuthority();
                    if (authority instanceof OAuthAuthority) {
                        ((OAuthAuthority) authority).loginActivityError();
                    }
                }
            });
    /**
     * Whatever request code was stored, the result goes to the authority AuthorityFactory
     * currently returns, with a request code of 0.
     */
    ActivityResultLauncher<Intent> customLoginActivityContract = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            authorityResult -> AuthorityFactory.getAuthority().onResult(0,
                    authorityResult.getResultCode(),
                    authorityResult.getData()));
    /**
     * Ensures the notification-permission check runs at most once per activity instance. It is set
     * either by the explicit NotificationPermission step or by the StartPage step.
     */
    private boolean askedNotificationPermissions = false;
    /**
     * The contract comes from the global Koin container. Whether permission is granted or denied,
     * the launch flow moves to its next step.
     */
    private final ActivityResultLauncher<Unit> requestNotificationPermissionLauncher =
            registerForActivityResult((PrenlyNotificationPermissionContract) KoinJavaComponent.get(PrenlyNotificationPermissionContract.class),
                    isGranted -> showNextLaunchFlowStep());
    /**
     * Only openPendingIssue and the OpenIssueEvent handler touch this; both clear it after opening
     * an issue.
     */
    private IssueIdentifier issueIdentifierToOpen = null;
    private ProgressDialog downloadProgressDialog = null;
    private boolean appConfigUpdated = false;
    /**
     * Becomes true after the first successful setupStartPage. It prevents rebuilding the tabs, and
     * it keeps a later config error from covering a working start page with the no-appconfig view.
     */
    private boolean viewPagerIsSet = false;
    /**
     * While true, showProgressDialog, showPurchaseDialog, showAccessDialog and the failure
     * snackbars stay quiet. showPurchaseDialog sets it, and it is cleared only through
     * setDialogIsOpen.
     */
    private boolean dialogIsOpen = false;
    /**
     * A tab type requested before the binding existed. setupStartPage applies it once the tabs are
     * built and then clears it.
     */
    private TabPage.TabPageType pendingOpenTabType = null;
    private ActivityStartPageBinding viewBinding;
    private StartPageAdapter startPageFragmentsAdapter;
    private StartPageTabsController startPageTabsController;
    /**
     * The last successful model. It is used only for the tab bar tint colour.
     */
    @Deprecated
    private StartPageModel.Success successStartPageModel;
    private AudioPlayerViewModel audioPlayerViewModel;
    /**
     * Set by onActivityResult for the Play services error dialog and consumed once in
     * onPostResume.
     */
    private boolean retryProviderInstall;

    /**
     * Returns null when the page has no fragment yet or when the fragment at that position is not
     * a WebFragment.
     */
    private WebFragment getCustomTabFragment(int tabIndex) {
        Fragment fragment = startPageFragmentsAdapter.getFragmentByPosition(tabIndex);
        if (fragment instanceof WebFragment) {
            return (WebFragment) fragment;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the provider by hand with the activity's own store, factory and extras. The key
        // is the default-key prefix plus the qualified class name, so this instance is tied to
        // that key and survives configuration changes like any store-held ViewModel.
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory = getDefaultViewModelProviderFactory();
        CreationExtras defaultViewModelCreationExtras = getDefaultViewModelCreationExtras();
        ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStore,
                defaultViewModelProviderFactory, defaultViewModelCreationExtras);
        KClass<AudioPlayerViewModel> audioPlayerViewModelClass = JvmClassMappingKt.getKotlinClass(AudioPlayerViewModel.class);
        String qualifiedName = audioPlayerViewModelClass.getQualifiedName();
        // Kotlin reports no qualified name for local and anonymous classes, and such a class
        // cannot produce a stable key.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        audioPlayerViewModel = viewModelProvider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), AudioPlayerViewModel.class);

        // Only do this on first run on this "task":
        boolean firstStart = (savedInstanceState == null);

        // Up to 10 pages on each side of the current one stay created, so tab fragments keep their
        // state while the user switches tabs. Swiping is disabled, so pages change only from code
        // or the tab bar.
        viewBinding = ActivityStartPageBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        viewBinding.viewPager.setOffscreenPageLimit(10);
        viewBinding.viewPager.setUserInputEnabled(false);

        // The attach listener also fires for fragments that the fragment manager restores after
        // recreation. Callbacks, which are not saved state, are therefore rewired every time. Both
        // overlays end their step through showNextLaunchFlowStep.
        getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (fragment instanceof NotificationSettingsFragment) {
                ((NotificationSettingsFragment) fragment).setCallback(() -> showNextLaunchFlowStep());
            } else if (fragment instanceof UserTitlePickerDialog) {
                ((UserTitlePickerDialog) fragment).setOnTitleSelectedListener((position, titleId) -> showNextLaunchFlowStep());
            }
        });

        // Registered non-recursively, so only fragments added directly to this activity's fragment
        // manager change their accessibility status, not their child fragments. A fragment is
        // accessible only while resumed, which keeps off-screen ViewPager pages from being read
        // out.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Non-active fragment might still receive accessibility events.
                changeFragmentFocusability(f, false);
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                changeFragmentFocusability(f, true);
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
                changeFragmentFocusability(f, false);
            }

            /**
             * Set fragment views important for accessibility status
             */
            private void changeFragmentFocusability(Fragment f, boolean isFocusable) {
                View v = f.getView();
                if (v != null) {
                    changeViewFocusability(v, isFocusable);
                    // When the resumed fragment lives in the instructions container, every other
                    // direct child of the root gets the opposite status. Screen readers then see
                    // only the overlay while it is resumed, and when it pauses, focus moves back
                    // to the view pager.
                    if (f.getId() == viewBinding.instructionsContainer.getId()) {
                        // One active instruction fragment should prevent any other ViewGroup to produce accessibility events
                        for (int i = 0; i < viewBinding.getRoot().getChildCount(); i++) {
                            View child = viewBinding.getRoot().getChildAt(i);
                            if (child != viewBinding.instructionsContainer) {
                                changeViewFocusability(child, !isFocusable);
                            }
                        }
                        if (isFocusable) {
                            v.requestFocus();
                        } else {
                            viewBinding.viewPager.requestFocus();
                        }
                    }
                }
            }

            /**
             * Disable accessibility events on view or viewgroup and its children
             */
            private void changeViewFocusability(View v, boolean isFocusable) {
                // NO_HIDE_DESCENDANTS hides the whole subtree from accessibility services. Only a
                // ViewGroup can block its descendants' focus; a plain view has its own focus
                // switched instead.
                v.setImportantForAccessibility(isFocusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

                if (v instanceof ViewGroup) {
                    ((ViewGroup) v).setDescendantFocusability(isFocusable ? ViewGroup.FOCUS_BEFORE_DESCENDANTS :
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                } else {
                    v.setFocusable(isFocusable);
                    v.setFocusableInTouchMode(isFocusable);
                }
            }
        }, false);

        // getContentIfNotHandled returns null for an event that was already consumed, so
        // re-observing after recreation does not replay dialogs or snackbars.
        viewModel.getValue().uiEvents().observe(this, uiEvent -> {
            StartPageViewModel.StartPageSideEffect action =
                    uiEvent.getContentIfNotHandled();
            if (action == null) {
                return;
            }

            if (action instanceof StartPageViewModel.ShowSubscriptionDialog) {
                showSubscriptionDialog();
            } else if (action instanceof StartPageViewModel.ShowPurchaseDialog) {
                StartPageViewModel.ShowPurchaseDialog showPurchaseDialog = (StartPageViewModel.ShowPurchaseDialog) action;
                showPurchaseDialog(showPurchaseDialog.getIssueInfo(), showPurchaseDialog.getRetryCallback());
            } else if (action instanceof StartPageViewModel.ShowNotificationSettingsSaveTopicsError) {
                SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.notification_settings_save_topics_error_msg));
            } else if (action instanceof StartPageViewModel.ShowNotificationSettingsSaveAutoDownloadsError) {
                SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.notification_settings_save_automatic_downloads_error_msg));
            } else if (action instanceof StartPageViewModel.ShowNotificationSettingsSaveError) {
                SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.notification_settings_save_error_msg));
            }
        });

        // Initialized before handleIntent so the cache is set up before any intent-driven
        // navigation is processed.
        TitleCache.initialize();

        // On recreation the launching intent was already handled. Later intents arrive through
        // onNewIntent.
        if (firstStart) {
            viewModel.getValue().handleIntent(getIntent());
        }

        AudioPlayerViewExtKt.setupAudioPlayer(viewBinding.audioPlayer, this, this, audioPlayerViewModel);

        // The adapter gets the audio player's scroll listener so tab pages can react to the player
        // while scrolling. Its tab pages are set later in setupStartPage.
        startPageFragmentsAdapter = new StartPageAdapter(this, new AudioPlayerHostScrollListener(viewBinding.audioPlayer));
        viewBinding.viewPager.setAdapter(startPageFragmentsAdapter);

        AppUpgradeManagerKt.requestFlexibleUpgrade(upgradeManager.getValue(), this);
    }

    private void clearDownloadedTitles() {
        // Resets the downloaded-titles preference to -1 on every resume.
        Preferences.setDownloadedTitles(-1);
    }

    private void closeApplication() {
        finish();
    }

    private void displayAudioErrorAlertDialog() {
        // The alert layout is inflated with no parent, so layout params from its root are not
        // applied; AlertDialog supplies its own container.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        TextView titleLabel = (TextView) dialogView.findViewById(R.id.title_label);
        TextView messageLabel = (TextView) dialogView.findViewById(R.id.message_label);
        messageLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(this));
        messageLabel.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable);
        // spToPx converts 10sp to pixels, and the size is then applied with COMPLEX_UNIT_PX so it
        // is not scaled a second time.
        float textSize = (float) ViewUtils.spToPx(10.0);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();

        dialogView.findViewById(R.id.ok_button).setOnClickListener(view -> dialog.dismiss());
    }

    private boolean containsTab(TabPage.TabPageType tabPageType) {
        // A tab counts as present only when the adapter reports a position greater than zero.
        return startPageFragmentsAdapter.getPositionFromTabType(tabPageType) > 0;
    }

    /**
     * Posted to the view pager so the switch runs on a later main-thread pass, after the current
     * callback has finished.
     */
    private void openPodcastDestination(Destination.PodcastChannel destination) {
        viewBinding.viewPager.post(() -> {
            TabPage.TabPageType tabPageType = TabPage.TabPageType.PODCASTS;
            if (containsTab(tabPageType)) {
                setStartPageFragmentFromTabType(tabPageType);
                PodcastDetailsActivity.Companion.startPodcastDetailsActivity(this, destination.getChannelSlug());
            } else {
                // startActivities puts the last intent on top, so back from the details screen
                // returns to the browser instead of the start page.
                startActivities(new
                        Intent[]{PodcastBrowserActivity.Companion.podcastBrowserIntent(this),
                        PodcastDetailsActivity.Companion.podcastDetailsIntent(this, destination.getChannelSlug())});
            }
        });
    }

    /**
     * Same pattern as the channel case, one level deeper. With a podcasts tab, details and episode
     * are stacked over the start page. Without one, browser, details and episode are stacked. The
     * two empty strings and the null are passed to the episode intent as they stand.
     */
    private void openPodcastEpisodeDestination(Destination.PodcastChannelEpisode destination) {
        viewBinding.viewPager.post(() -> {
            TabPage.TabPageType tabPageType = TabPage.TabPageType.PODCASTS;
            if (containsTab(tabPageType)) {
                setStartPageFragmentFromTabType(tabPageType);
                startActivities(new Intent[]{
                        PodcastDetailsActivity.Companion.podcastDetailsIntent(this, destination.getChannelSlug()),
                        PodcastEpisodeActivity.Companion.podcastEpisodeIntent(
                                this,
                                destination.getChannelSlug(),
                                "",
                                "",
                                destination.getEpisodeSlug(),
                                null)
                });
            } else {
                startActivities(new Intent[]{
                        PodcastBrowserActivity.Companion.podcastBrowserIntent(this),
                        PodcastDetailsActivity.Companion.podcastDetailsIntent(this, destination.getChannelSlug()),
                        PodcastEpisodeActivity.Companion.podcastEpisodeIntent(
                                this,
                                destination.getChannelSlug(),
                                "",
                                "",
                                destination.getEpisodeSlug(),
                                null)
                });
            }
        });
    }

    /**
     * Switches to the title page tab first so the overview fragment is on screen. If no
     * TitlesOverviewFragment exists yet, the title is not opened.
     */
    private void openTitleDestination(Destination.Title destination) {
        viewBinding.viewPager.post(() -> {
            setStartPageFragmentFromTabType(TabPage.TabPageType.TITLE_PAGE);
            TitlesOverviewFragment fragment = getTitleOverviewFragment();
            if (fragment != null) {
                fragment.launchOpenTitle(destination.getTitleId());
            }
        });
    }

    private void openSectionPageDestination(Destination.SectionPage destination) {
        // TODO: Implement deeplink
    }

    /**
     * The destination carries nothing used here; any ChooseTitle deeplink simply shows the picker,
     * which does nothing if it is already showing.
     */
    private void openTitlePickerDestination(Destination.ChooseTitle destination) {
        showTitlePickerFragment();
    }

    private void handleStartPageConfigFetchingError() {
        // Only show the retry view when no start page has been set up yet.
        if (!viewPagerIsSet) {
            setupNoAppconfigView();
        }
    }

    /**
     * The reselect callback from the tab controller ends here. Only fragments that implement
     * ReselectableTab react, for example by scrolling to the top.
     */
    private void handleTabReselected(String tabId) {
        Fragment fragment = startPageFragmentsAdapter.getFragmentById(tabId);
        if (fragment instanceof ReselectableTab) {
            ((ReselectableTab) fragment).onReselected();
        }
    }

    /**
     * Returns true only when the current page is a custom tab, its fragment is a WebFragment, and
     * goBack reports that it navigated back. In that case the back press is consumed by the web
     * view history.
     */
    private boolean isCurrentTabWebAndGoingBack() {
        int currentIndex = viewBinding.viewPager.getCurrentItem();
        if (startPageFragmentsAdapter.isPositionACustomTab(currentIndex)) {
            WebFragment f = getCustomTabFragment(currentIndex);
            if (f != null && f.goBack()) {
                return true;
            }
        }
        return false;
    }

    private boolean isTitlePickerShown() {
        return getSupportFragmentManager().findFragmentByTag(TAG_TITLE_PICKER) != null;
    }

    /**
     * Scans only the fragments added directly to the support fragment manager and keeps the last
     * match. If there are none, it returns null.
     */
    private TitlesOverviewFragment getTitleOverviewFragment() {
        TitlesOverviewFragment f = null;

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TitlesOverviewFragment) {
                f = (TitlesOverviewFragment) fragment;
            }
        }

        return f;
    }

    /**
     * Any id the adapter does not know, which gives a negative position such as -1, falls back to
     * the first tab (index 0).
     */
    private void setStartPageFragmentFromTabId(String tabId) {
        int tabIndex = startPageFragmentsAdapter.getPositionFromId(tabId);
        tabIndex = (tabIndex < 0) ? 0 : tabIndex;
        setCurrentStartPageFragmentItem(tabIndex);
    }

    private void setStartPageFragmentFromTabType(TabPage.TabPageType tabPageType) {
        // viewBinding is assigned in onCreate. A request that arrives before then is parked in
        // pendingOpenTabType.
        if (viewBinding == null) {
            pendingOpenTabType = tabPageType; // applied once the tab bar is set up

            return;
        }
        int tabIndex = startPageFragmentsAdapter.getPositionFromTabType(tabPageType);
        tabIndex = (tabIndex < 0) ? 0 : tabIndex;
        setCurrentStartPageFragmentItem(tabIndex);
    }

    private void setCurrentStartPageFragmentItem(int itemIndex) {
        // The false argument jumps straight to the page without the smooth-scroll animation.
        viewBinding.viewPager.setCurrentItem(itemIndex, false);
    }

    /**
     * Opens the Main View.
     */
    private void setupStartPage(StartPageModel startPageModel) {
        // On an error model, the retry view is shown only if no start page exists yet. The
        // previous success model and the tabs are kept.
        if (startPageModel.isError()) {
            handleStartPageConfigFetchingError();
            return;
        } else {
            successStartPageModel = (StartPageModel.Success) startPageModel;
        }

        // setupStartPage may run again when the launch flow re-emits StartPage. Only the first
        // success builds the adapter pages, the tab bar and the page callback; later calls just
        // refresh successStartPageModel.
        long startTime = System.nanoTime();
        appConfigUpdated = true;

        if (!viewPagerIsSet) {
            // When a connection exists at the moment the tabs are first built, an
            // InternetRestoredEvent is posted so listeners can load content.
            if (ConnectivityUtils.isConnectedToInternet()) {
                InternetRestoredEvent.post();
            }

            StartPageModel.Success.TabPagesModel model = successStartPageModel.getTabPagesModel();
            startPageFragmentsAdapter.setTabPages(model.getTabPages());

            // The controller turns tab bar taps into page changes through the id-to-position
            // lookup. A reselect goes to handleTabReselected. Both Kotlin lambdas must return
            // Unit.INSTANCE.
            startPageTabsController = new StartPageTabsController(
                    this,
                    viewBinding.tabBar,
                    tabId -> {
                        setStartPageFragmentFromTabId(tabId);
                        return Unit.INSTANCE;
                    },
                    tabId -> {
                        handleTabReselected(tabId);
                        return Unit.INSTANCE;
                    }
            );
            startPageTabsController.setupTabBar(model);

            // Keeps the tab bar selection in step with the pager when the page is changed from
            // code, for example by a deeplink or the back press.
            viewBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    startPageTabsController.checkMenuItem(position);
                }
            });
            viewPagerIsSet = true;

            if (pendingOpenTabType != null) {
                setStartPageFragmentFromTabType(pendingOpenTabType);
                pendingOpenTabType = null;
            }
        }
        long diff = System.nanoTime() - startTime;
        // Nanoseconds go to whole microseconds and are then divided by 1000 for milliseconds. For
        // example, a diff of 2,345,678 ns becomes 2345 µs, logged as 2.345 ms.
        Timber.d("Start page set up in %.3f ms", TimeUnit.NANOSECONDS.toMicros(diff) / 1000.0f);
    }

    /**
     * Used by back handling. It returns false on the first tab so the exit dialog can be shown
     * instead.
     */
    private boolean switchToFirstTab() {
        int currentPosition = viewBinding.viewPager.getCurrentItem();
        if (currentPosition != 0) {
            setCurrentStartPageFragmentItem(0);
            return true;
        }
        return false;
    }

    private void showCloseApplicationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(se.synenia.media.reader.base.R.string.exit_app));
        builder.setPositiveButton(se.synenia.media.reader.base.R.string.button_yes, (dialog, id) -> closeApplication());
        builder.setNegativeButton(se.synenia.media.reader.base.R.string.button_no, (dialog, id) -> {
            // do nothing
        });
        builder.show();
    }

    public void showInstructionsFragment() {
        // The tag check stops a second instructions overlay from being stacked over the first.
        if (getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG) == null) {
            boolean loadCustomInstructions = false;
            try {
                TypedValue outValue = new TypedValue();
                // resolveRefs is true, so any reference chain is followed first. The custom
                // fragment is chosen only when the resolved value is not a reference type and its
                // data is positive. A missing resource is logged and the default
                // InstructionsFragment is used.
                getResources().getValue(R.layout.layout_custom_instructions, outValue, true);
                boolean isReference = outValue.type == TypedValue.TYPE_REFERENCE;
                boolean hasSize = outValue.data > 0;
                if (!isReference && hasSize) {
                    loadCustomInstructions = true;
                }
            } catch (Resources.NotFoundException nfe) {
                Timber.e(nfe, "Custom instructions layout not found");
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Enter and exit are fade-in and the pop animations are zero.
            transaction.setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_in, 0, 0);
            Fragment fragment = loadCustomInstructions
                    ? new CustomInstructionFragment()
                    : new InstructionsFragment();
            transaction.replace(R.id.instructions_container, fragment, INSTRUCTIONS_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    private boolean shouldRemoveInstructionsFragment() {
        return getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG) != null;
    }

    /**
     * Before the launch flow finishes, removing the overlay means advancing the flow, which both
     * removes the current overlay and requests the next step. Afterwards the instructions fragment
     * is simply removed.
     */
    public void startRemoveInstructionsFragmentFlow() {
        if (viewModel.getValue().getLaunchFlowFinished()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);
            if (fragment != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        } else {
            showNextLaunchFlowStep();
        }
    }

    private void onProviderInstallerNotAvailable() {
        // Nothing to do when the security provider can't be installed.
    }

    private void syncNotificationPermissionStatus() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, and nothing is asked on
        // older versions. When the system says a rationale should be shown, the dialog appears
        // unless the user declined it before, in which case the event is only logged. Otherwise
        // the permission is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!viewModel.getValue().getAreNotificationsEnabled()) {
                boolean shouldShowRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS");
                if (shouldShowRationale) {
                    if (!Preferences.hasUserDeclinedNotificationRationale()) {
                        showNotificationPermissionRationaleDialog();
                    } else {
                        Timber.i("Notification permission rationale was declined before");
                    }
                } else {
                    requestNotificationPermissionLauncher.launch(Unit.INSTANCE);
                }
            }
        }
    }

    private void showNextLaunchFlowStep() {
        // Once the flow has finished, overlays are no longer removed from here; the instructions
        // overlay is then removed by startRemoveInstructionsFragmentFlow.
        if (viewModel.getValue().getLaunchFlowFinished()) {
            return;
        }

        // The lookup uses the container id rather than a tag, so whichever overlay is there is
        // removed: instructions, notification settings or the title picker.
        Fragment instructionsFragment = getSupportFragmentManager().findFragmentById(R.id.instructions_container);
        if (instructionsFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(instructionsFragment);
            transaction.commit();
        }

        viewModel.getValue().nextLaunchFlowStep();
    }

    /**
     * The picker replaces whatever overlay is in the instructions container. The tag check keeps a
     * second emission from recreating it.
     */
    public void showTitlePickerFragment() {
        if (isTitlePickerShown()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_in, 0, 0);
        transaction.replace(R.id.instructions_container, new UserTitlePickerDialog(), TAG_TITLE_PICKER);
        transaction.commit();
    }

    /**
     * Cannot be dismissed by tapping outside, so the user must choose. Choosing no is remembered
     * in preferences, and later checks then skip both the rationale and the request.
     */
    private void showNotificationPermissionRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(se.synenia.media.reader.base.R.string.notifications_permission_rationale_message);
        builder.setCancelable(false);
        builder.setPositiveButton(se.synenia.media.reader.base.R.string.notifications_permission_rationale_ok_button_label, (dialog, which) -> {
            requestNotificationPermissionLauncher.launch(Unit.INSTANCE);
        });
        builder.setNegativeButton(se.synenia.media.reader.base.R.string.notifications_permission_rationale_no_button_label, (dialog, which) -> {
            Preferences.setUserDeclinedNotificationPermissionRationale();
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Created with newInstance(true) and shown in the shared overlay container. Its callback,
     * wired in the attach listener, advances the launch flow.
     */
    private void showNotificationSettings() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag(TAG_NOTIFICATION_SETTINGS) != null) {
            return;
        }

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_in, 0, 0);
        transaction.replace(R.id.instructions_container, NotificationSettingsFragment.newInstance(true), TAG_NOTIFICATION_SETTINGS);
        transaction.commit();
    }

    private void showTransferFavoritesDialog(ShowFavoritesEffect showFavoritesEffect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(se.synenia.media.reader.base.R.string.transfer_favorite_title));
        // The count from the effect fills the placeholder in the body text. Choosing yes asks the
        // view model to transfer the titles.
        builder.setMessage(getString(se.synenia.media.reader.base.R.string.transfer_favorite_body,
                showFavoritesEffect.getNewFavoritesCount()));
        builder.setPositiveButton(se.synenia.media.reader.base.R.string.button_yes, (dialog, id) -> {
            viewModel.getValue().transferTitles();
        });
        builder.setNegativeButton(se.synenia.media.reader.base.R.string.button_no, (dialog, id) -> {
            // do nothing
        });
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribed on every start and disposed by the lifecycle scope provider, so the steps
        // stream has a single live subscription while the activity is visible. Errors go to
        // RxJava's default error consumer.
        viewModel.getValue().getLaunchFlowSteps()
                .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(launchFlowStep -> {
                    Timber.d("Start page launch step %s", launchFlowStep);

                    if (launchFlowStep instanceof StartPageLaunchStep.Instructions) {
                        showInstructionsFragment();
                    } else if (launchFlowStep instanceof StartPageLaunchStep.NotificationPermission) {
                        askedNotificationPermissions = true;
                        syncNotificationPermissionStatus();
                    } else if (launchFlowStep instanceof StartPageLaunchStep.NotificationSettings) {
                        showNotificationSettings();
                    } else if (launchFlowStep instanceof StartPageLaunchStep.TitlesPicker) {
                        showTitlePickerFragment();
                    } else if (launchFlowStep instanceof StartPageLaunchStep.StartPage) {
                        // The progress dialog is hidden before the tabs are built. The permission
                        // check runs here only if no NotificationPermission step already ran it.
                        StartPageLaunchStep.StartPage startPageLaunchStep = (StartPageLaunchStep.StartPage) launchFlowStep;
                        hideProgressDialog();

                        if (!askedNotificationPermissions) {
                            askedNotificationPermissions = true;
                            syncNotificationPermissionStatus();
                        }

                        setupStartPage(startPageLaunchStep.getModel());
                    }
                }, Functions.ERROR_CONSUMER);

        // Each destination variant maps to one navigation path: tab index, custom tab with
        // optional link, screen deeplink, or a replica issue opened through
        // ReplicaNavigationHelper.
        viewModel.getValue().consumeStartPageDestination()
                .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(destination -> {
                    if (destination instanceof StartPageDestination.Tab) {
                        StartPageDestination.Tab tabDestination = (StartPageDestination.Tab) destination;
                        selectTabInTabLayout(tabDestination.getIndex());
                    } else if (destination instanceof StartPageDestination.CustomTab) {
                        StartPageDestination.CustomTab customTabDestination =
                                (StartPageDestination.CustomTab) destination;
                        navigateToCustomTab(customTabDestination.getIndex(), customTabDestination.getLink());
                    } else if (destination instanceof StartPageDestination.Screen) {
                        navigateToDeeplink(((StartPageDestination.Screen) destination).getDestination());
                    } else if (destination instanceof StartPageDestination.Replica) {
                        StartPageDestination.Replica replicaDestination = (StartPageDestination.Replica) destination;
                        ReplicaNavigationHelper.INSTANCE.openIssue(replicaDestination.getContextIssueIdentifier(),
                                replicaDestination.getIssue(),
                                replicaDestination.getPartId(),
                                replicaDestination.getPageNr(), replicaDestination.getSearchBoxes(), replicaDestination.getReplicaDestination(), this);

                    }
                }, Functions.ERROR_CONSUMER);

        long startTime = System.nanoTime();
        // Outstanding purchases are handled on each start. The elapsed time is measured from
        // startTime, captured just before the call.
        Completable outstandingPurchases = BillingManager.getInstance().processOutstandingPurchases();
        outstandingPurchases.to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(() -> Timber.d("Outstanding purchases processed in %d ms", TimeExtKt.nanoDurationMillis(startTime)),
                        error -> Timber.e(error, "Processing outstanding purchases failed"));
    }

    @Override
    public void onResume() {
        // These three streams are subscribed before super.onResume, and the lifecycle scope
        // provider decides when they are disposed.
        viewModel.getValue().getOpenSelectedTitlePickerFlow()
                .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(it -> showTitlePickerFragment(), Functions.ERROR_CONSUMER);

        viewModel.getValue().getShowTransferFavoritesViewStream()
                .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(effect -> showTransferFavoritesDialog(effect), Functions.ERROR_CONSUMER);

        viewModel.getValue().getDisplayConsentIntroFlow()
                .to(AutoDispose.autoDisposable(getLifecycleScopeProvider()))
                .subscribe(shouldDisplayConsent -> {
                    if (shouldDisplayConsent) {
                        ConsentManagementModuleHolder.displayCmpIntroDialog(this);
                    }
                }, Functions.ERROR_CONSUMER);

        ApiRequestHandler.postRequest(new UserTokenValidJob());
        // The isRegistered check avoids registering twice if this instance is already on the bus.
        // onPause unregisters it, so events reach the handlers below only between resume and
        // pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();

        viewModel.getValue().onViewResume();

        openPendingIssue();
        clearDownloadedTitles();
        // Jobs run while this thread holds the lock. A job that calls runWhenResumed on the same
        // thread re-enters the lock, and its job is appended and run in this same loop. Other
        // threads adding jobs wait until the drain ends.
        synchronized (onResumeJobs) {
            while (!onResumeJobs.isEmpty()) {
                onResumeJobs.remove(0).run();
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The flag is set by onActivityResult after the Play services error dialog. The install is
        // retried once here, and the flag is cleared even when no retry runs.
        if (retryProviderInstall) {
            // In case the user came back to the foreground after the dialog was
            // shown, try again.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("Must be called on the UI thread");
            }
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        retryProviderInstall = false;
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the Play services error dialog are consumed here and never passed to super.
        // Retrying is deferred to onPostResume, after the activity is resumed.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            // Retry the provider install once the activity has resumed.
            retryProviderInstall = true;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Swapping in an empty View before super.onDestroy detaches the inflated hierarchy,
        // including the audio player and pager, from the window.
        BillingManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        setContentView(new View(this));
        super.onDestroy();
    }

    /**
     * Any token update refreshes the title cache with a no-op callback. A non-empty token shows
     * the login success message and an empty one the logged-out message.
     */
    public void onEventMainThread(UserTokenUpdatedEvent event) {
        hideProgressDialog();
        TitleCache.update(true, (titles, issues) -> {
        });
        // An empty token means the user was logged out (by the user or the server), not that login succeeded.
        if (!event.getToken().isEmpty()) {
            SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.login_success));
        } else {
            SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.you_have_been_logged_out));
        }
    }

    public void onEventMainThread(IssueBundleDownloadFailedEvent event) {
        hideProgressDialog();

        // A failed bundle download closes the progress dialog. The snackbar is skipped while
        // another dialog is showing.
        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.fetch_issue_all_failed));
        }
    }

    public void onEventMainThread(AccessDeniedEvent event) {
        hideProgressDialog();
        // A finishing activity shows no dialogs. The issue info may be null when it is not cached,
        // and it is logged only when debug logging is enabled for this tag.
        if (isFinishing()) return;

        IssueInfo info = IssueInfoCache.get(event.mIssueIdentifier);
        if (Log.isLoggable(TAG, Log.DEBUG) && info != null) {
            Timber.d("Access dialog for %s", info.toString());
        }

        showAccessDialog(info, event.mOnRetry);
    }

    public void onEventMainThread(TrialPeriodExpiredEvent event) {
        hideProgressDialog();
        if (isFinishing()) return;
        // The sticky event is removed so it is not delivered again to a later registration, for
        // example after the next resume.
        EventBus.getDefault().removeStickyEvent(event);

        IssueInfo info = IssueInfoCache.get(event.mIssueIdentifier);
        if (Log.isLoggable(TAG, Log.DEBUG) && info != null) {
            Timber.d("Access dialog for %s", info.toString());
        }

        showAccessDialog(info, event.mRetryCallback);
    }

    /**
     * Same path as the trial-expired case. The info passed on may be null if the issue is not
     * cached.
     */
    public void onEventMainThread(SubscriptionRequiredEvent event) {
        hideProgressDialog();
        if (isFinishing()) return;

        hideProgressDialog();

        EventBus.getDefault().removeStickyEvent(event);
        showAccessDialog(IssueInfoCache.get(event.mIssueIdentifier), event.mRetryCallback);
    }

    public void onEventMainThread(IssueFetchFailedEvent event) {
        hideProgressDialog();

        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.snackbar_open_issue_failed));
        }
    }

    /**
     * Opens the issue carried by the event.
     *
     * @param event the event holding information about the issue to open
     */
    public synchronized void onEventMainThread(OpenIssueEvent event) {
        ReplicaNavigationHelper.INSTANCE.openIssue(
                event.mContextIssueIdentifier,
                event.mIssue,
                event.partId,
                event.articleId,
                event.pageNr,
                event.searchBoxes,
                this
        );

        issueIdentifierToOpen = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // handleIntent runs before super, which forwards the intent to fragments; the activity's
        // own intent stays the original one, since setIntent is not called.
        viewModel.getValue().handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public Scope getScope() {
        return activityKoinScope;
    }

    /**
     * Left empty. The activity Koin scope has no extra cleanup here.
     */
    @Override
    public void onCloseScope() {
    }

    /**
     * Runs on every resume. When an identifier is pending, the download service fetches or locates
     * the issue and hands identifier, issue, part, article and page to ReplicaNavigationHelper.
     * The field is cleared right after the request is started.
     */
    public void openPendingIssue() {
        if (issueIdentifierToOpen == null) {
            return;
        }
        IssueDownloadService.forIssue(issueIdentifierToOpen).with((identifier, issue, partId, articleId, pageNr) ->
                ReplicaNavigationHelper.INSTANCE.openIssue(identifier, issue, partId, articleId, pageNr, this)).open();
        issueIdentifierToOpen = null;
    }

    /**
     * The archive's login button leads to the settings tab, where login is done.
     */
    @Override
    public void onOpenLoginPageButtonClicked() {
        openSettingsTab();
    }

    public void openSettingsTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.SETTINGS);
    }

    /**
     * Unlike the deeplink paths, this switches tabs right away without posting, and falls back to
     * a standalone browser activity when the start page has no podcasts tab.
     */
    public void openPodcastBrowser() {
        TabPage.TabPageType tabPageType = TabPage.TabPageType.PODCASTS;
        if (containsTab(tabPageType)) {
            setStartPageFragmentFromTabType(tabPageType);
        } else {
            startActivity(PodcastBrowserActivity.Companion.podcastBrowserIntent(this));
        }
    }

    public void openMyContentTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.MY_CONTENT);
    }

    /**
     * No bounds check is made here; ViewPager2 clamps an out-of-range position to its item count.
     */
    public void selectTabInTabLayout(int tabPosition) {
        if (viewBinding == null) { // We're not ready at "onCreate()" time.
            return;
        }

        viewBinding.viewPager.setCurrentItem(tabPosition, false);
    }

    private void navigateToCustomTab(int index, Uri link) {
        if (viewBinding == null) {
            return;
        }

        // The index is checked against the adapter's item count. Out-of-range indexes are only
        // logged.
        if (index >= 0 && index < startPageFragmentsAdapter.getItemCount()) {
            selectTabInTabLayout(index);

            if (link != null) {
                Fragment fragment = startPageFragmentsAdapter.getFragmentByPosition(index);

                if (fragment != null) {
                    if (fragment instanceof WebFragment) {
                        ((WebFragment) fragment).loadUrl(link.toString());
                    } else {
                        Timber.w("No web tab at %d", index);
                    }
                } else {
                    // When the page's fragment does not exist yet, a one-shot attach listener
                    // waits for a WebFragment whose tag matches the adapter's tag for that
                    // position. It removes itself before loading the link, so it runs at most
                    // once.
                    String fragmentTag = startPageFragmentsAdapter.getFragmentTagByPosition(index);
                    getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
                        @Override
                        public void onAttachFragment(FragmentManager fm, Fragment f) {
                            if (f instanceof WebFragment) {
                                WebFragment fragment = (WebFragment) f;
                                if (fragment.getTag() != null && fragment.getTag().equals(fragmentTag)) {
                                    fm.removeFragmentOnAttachListener(this);
                                    fragment.loadUrl(link.toString());
                                }
                            }
                        }
                    });
                }
            }
        } else {
            Timber.w("No web tab at %d", index);
        }
    }

    /**
     * Each known destination type gets its own handler; any other ScreenDestination is ignored.
     */
    private void navigateToDeeplink(ScreenDestination destination) {
        if (destination instanceof Destination.Title) {
            openTitleDestination((Destination.Title) destination);
        } else if (destination instanceof Destination.PodcastChannel) {
            openPodcastDestination((Destination.PodcastChannel) destination);
        } else if (destination instanceof Destination.PodcastChannelEpisode) {
            openPodcastEpisodeDestination((Destination.PodcastChannelEpisode) destination);
        } else if (destination instanceof Destination.SectionPage) {
            openSectionPageDestination((Destination.SectionPage) destination);
        } else if (destination instanceof Destination.ChooseTitle) {
            openTitlePickerDestination((Destination.ChooseTitle) destination);
        }
    }

    /**
     * A successful security provider install lets the view model reload thumbnails that may have
     * failed earlier.
     */
    @Override
    public void onProviderInstalled() {
        viewModel.getValue().reloadThumbnailsIfNeeded();
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        /*
         * If Google Play services is available and the error can be resolved by the user,
         * show an error dialog to help the user recover.
         */
        if ((errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9)
                && isGooglePlayServicesAvailable(this)
        ) {
            api.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE,
                    (dialog) -> onProviderInstallerNotAvailable());
        } else {
            onProviderInstallerNotAvailable();
        }
    }

    public boolean isGooglePlayServicesAvailable(Context applicationContext) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // The installed Play services version is checked against the client library's required
        // version, and only a status of 0 counts as available.
        int statusCode = api.isGooglePlayServicesAvailable(applicationContext, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        return statusCode == 0;
    }

    @Override
    public void startOAuthActivity(Uri loginUrl) {
        login.launch(loginUrl);
    }

    @Override
    public void startAuthorityActivity(BaseAuthority authority, Class<? extends Activity> activityClass,
                                       int requestCode, Bundle argumentPairs) {
        // The bundle replaces all extras on the new intent, so only the given argument pairs are
        // passed to the authority's activity.
        authorityRequests.put(requestCode, authority);

        Intent intent = new Intent(this, activityClass);
        intent.replaceExtras(argumentPairs);
        customLoginActivityContract.launch(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: overlay removal, ignoring back while picking a title,
        // closing the audio player, web history, returning to the first tab, and finally the exit
        // confirmation.
        if (shouldRemoveInstructionsFragment()) {
            startRemoveInstructionsFragmentFlow();
        } else if (isTitlePickerShown()) {
            Timber.d("Back ignored while the title picker is shown");
        } else if (viewBinding.audioPlayer.onBackPressed()) {
            return;
        } else if (isCurrentTabWebAndGoingBack()) {
            return;
        } else if (switchToFirstTab()) {
            return;
        } else {
            showCloseApplicationDialog();
        }
    }

    @Override
    public void showAudioPlayer() {
        viewBinding.audioPlayer.animateAppear();
    }

    @Override
    public void hideAudioPlayer() {
        viewBinding.audioPlayer.animateHide();
    }

    /**
     * Synchronized with the other synchronized method, and safe to call repeatedly; it does
     * nothing when no dialog is open.
     */
    public synchronized void hideProgressDialog() {
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
    }

    public void showProgressDialog(final String message, final IssueIdentifier issueIdentifier) {
        // Any existing dialog is closed first, so at most one progress dialog is tracked. None is
        // shown while another dialog is open or while the no-appconfig retry view is visible.
        hideProgressDialog();

        // Open the progress dialog only if no other dialog is open and the no-appconfig view is hidden:
        if (!dialogIsOpen && viewBinding.noAppConfigView.getRoot().getVisibility() != View.VISIBLE) {
            downloadProgressDialog = new ProgressDialog(this);
            downloadProgressDialog.setIndeterminate(true);
            downloadProgressDialog.setMessage(message);
            // With an issue id, cancelling the dialog also cancels that issue's download job.
            // Without one, cancelling only closes it.
            if (issueIdentifier != null) {
                downloadProgressDialog.setOnCancelListener(dialogInterface -> IssueDownloadService.cancelJob(issueIdentifier));
            }
            downloadProgressDialog.show();
        }
    }

    public void showSubscriptionDialog() {
        SubscriptionModalDialog.newInstance()
                .show(this);
    }

    public void showPurchaseDialog(final IssueInfo issueInfo, Runnable retryCallback) {
        // If we're already showing a dialog yield:
        if (dialogIsOpen || BillingManager.getInstance().isPurchaseInProgress()) {
            return;
        }
        dialogIsOpen = true;
        PurchaseModalDialog.newInstance(issueInfo.getIdentifier(), issueInfo.thumbnail, issueInfo.name, retryCallback)
                .show(this);
    }

    @Override
    public void initiatePurchaseFlow(ProductDetails productDetails, String offerToken, IssueIdentifier issueIdentifier) {
        // Results are observed on the main thread and disposed at ON_STOP instead of the default
        // scope. A result arriving after the activity stops is not delivered. A successful
        // purchase opens the bought issue through the download service.
        Single<PurchaseResult> purchaseFlow =
                BillingManager.getInstance().initiatePurchaseFlow(this, issueIdentifier, productDetails, offerToken);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        Single<PurchaseResult> observedOnMainThread = purchaseFlow.observeOn(mainThread);
        Single<PurchaseResult> loggedPurchaseFlow = observedOnMainThread.doFinally(() -> Timber.d("Purchase flow ended"));
        Lifecycle lifecycle = getLifecycle();
        AndroidLifecycleScopeProvider untilStop = AndroidLifecycleScopeProvider.from(lifecycle, Lifecycle.Event.ON_STOP);
        loggedPurchaseFlow.to(AutoDispose.autoDisposable(untilStop)).subscribe(
                purchaseResult -> {
                    Timber.d("Purchase result %s", purchaseResult);
                    IssueDownloadService.forIssue(((PurchaseResult) purchaseResult).getIssueIdentifier()).open();
                },
                error -> {
                    Timber.e(error, "Purchase of %s failed", productDetails.getProductId());
                    // Only validation failures tell the user and close the progress dialog. Other
                    // errors, user cancellation included, are just logged.
                    if (error instanceof PurchaseValidationException) {
                        SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.an_error_occurred));
                        hideProgressDialog();
                    }
                });
    }

    private void showAccessDialog(final IssueInfo info, Runnable retryCallback) {
        // If we're already showing a dialog yield:
        if (dialogIsOpen) {
            return;
        }

        // The view model decides which dialog fits the issue. It answers through the uiEvents side
        // effects handled in onCreate.
        viewModel.getValue().showAccessDialog(info, retryCallback);
    }

    @Override
    public void setDialogIsOpen(boolean dialogIsOpen) {
        this.dialogIsOpen = dialogIsOpen;
    }

    @ColorInt
    public int getTabBarTintColor() {
        // Before any successful start page model exists, the app's primary colour is used.
        if (successStartPageModel != null) {
            return successStartPageModel.getTabPagesModel().getTabBarSelectedTextColor().resolveColor(this);
        } else {
            return getColor(R.color.primary_color);
        }
    }

    /**
     * Each call sets the fonts and shows the view again. Retry asks the view model to fetch again
     * and hides the view at once; a new failure will show it again only while no start page is set
     * up.
     */
    private void setupNoAppconfigView() {
        Typeface messageTypeface = PrenlyFontsKt.getPrenlyTypeface(this);

        Typeface informationTypeface = PrenlyFontsKt.getPrenlyTypeface(this, PrenlyFontWeight.BOLD);
        viewBinding.noAppConfigView.noInternetText.setTypeface(informationTypeface);
        viewBinding.noAppConfigView.retryInstructionsText.setTypeface(messageTypeface);
        viewBinding.noAppConfigView.getRoot().setVisibility(View.VISIBLE);
        viewBinding.noAppConfigView.retryText.setTypeface(PrenlyFontsKt.getPrenlyTypeface(this));
        viewBinding.noAppConfigView.retryText.setOnClickListener(view -> {
            viewModel.getValue().retryClicked();

            viewBinding.noAppConfigView.getRoot().setVisibility(View.GONE);
        });
    }

    /**
     * Queued jobs run on the next onResume of any instance, or on the current one if it is resumed
     * again. Jobs added while an activity is already resumed wait until its next resume.
     */
    public static void runWhenResumed(Runnable runnable) {
        synchronized (onResumeJobs) {
            onResumeJobs.add(runnable);
        }
    }
}
