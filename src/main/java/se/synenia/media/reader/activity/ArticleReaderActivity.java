/*
 * Shows the articles of one issue as swipeable pages in a ViewPager2, with a top bar (close,
 * article list, share, font settings), a dot indicator with a section label, and a bottom bar of
 * text-to-speech controls. onCreate first restores articleId and currentItem from the saved state
 * or the intent extras. It then sets up the view models and the media button receiver, and
 * setUpViews builds the pager adapter and resolves the starting page. Rx streams from
 * ArticleReaderViewModel and MediaButtonAnnouncer drive page jumps, theming and play/pause, and
 * AutoDispose binds each stream to the activity lifecycle. Each page change goes through
 * onArticlePageChanged and updateViewsForPagePosition, which show or hide the bottom bar and
 * top-bar buttons depending on whether the page fragment is an HTML page or a reader page. A
 * single related article can be laid over the pager in its own container; while it is shown, the
 * paged fragment's lifecycle is capped at STARTED until back removes the overlay.
 */
package se.synenia.media.reader.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.koin.android.compat.ViewModelCompat;

import se.synenia.media.reader.R;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.audio.AudioPlayerScrollHost;
import se.synenia.media.reader.audio.AudioPlayerViewExtKt;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.base.service.MediaButtonAnnouncer;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.databinding.ActivityReaderBinding;
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsDialogFragment;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.MediaButtonEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.fragment.HtmlViewPageFragment;
import se.synenia.media.reader.job.ShareArticleJob;
import se.synenia.media.reader.model.AppDisplayMode;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.reporting.Crashlytics;
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.screens.articlereader.ReaderPageFragment;
import se.synenia.media.reader.talkbackmanager.TalkbackManagerKt;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.utils.AnimatedValue;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.IssueTitleFinder;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.widget.TtsSpeedSelector;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Page;
import se.synenia.prenly.domain.model.PageInfo;
import se.synenia.prenly.domain.model.ReadingMode;
import se.synenia.prenly.domain.model.Section;
import se.synenia.prenly.domain.model.TemplateInfo;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.tts.TtsService;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxConvertKt;
import timber.log.Timber;

public class ArticleReaderActivity extends TemplateReadingModeActivity implements AudioPlayerScrollHost {

    /**
     * Bundle keys shared by buildActivityIntent, setState and onSaveInstanceState, so a launching
     * intent and a restored state are read through the same code path.
     */
    private static final String STATE_TITLE_ID = "title_id";
    private static final String STATE_ISSUE_ID = "issue_id";
    private static final String STATE_ARTICLE_ID = "article_id";
    private static final String STATE_SUB_ARTICLE_ID = "sub_article_id";
    private static final String STATE_CURRENT_ITEM = "current_item";
    private static final String STATE_LOG_PUBLICATION_OPEN = "log_publication_open";
    private static final String STATE_TTS_READING = "tts_reading";
    /**
     * Tag used by openFontSettings to look up a settings dialog that is already showing, so a
     * second tap does not add another one.
     */
    private static final String TAG_DIALOG_SETTINGS = "settings_dialog";

    private ArticleReaderViewModel articleReaderViewModel;
    private AudioPlayerViewModel audioPlayerViewModel;
    private ActivityReaderBinding binding;
    /**
     * Null until setUpViews runs; setState, shareCurrentArticle and getCurrentArticleId check for
     * null, while the other page helpers assume it has been created.
     */
    private ReaderPagerAdapter pagerAdapter = null;
    private AudioPlayerHostScrollListener playerHostScrollListener;
    private TtsSpeedSelector ttsSpeedSelector = null;
    /**
     * Set in onDestroy and checked by showSingleRelatedArticle, so no fragment transaction is
     * started once the activity is destroyed.
     */
    private boolean destroyed = false;

    // State fields
    private int titleId = -1;
    /**
     * Here -1 means unknown; setUpViews derives whichever of articleId and currentItem is missing
     * from the other.
     */
    private int articleId = -1;
    /**
     * ViewPager2 position, refreshed from the pager in onPause and onSaveInstanceState.
     */
    private int currentItem = -1;
    /**
     * Loaded from getIssue() in initVariables; when it is null, onCreate finishes before any code
     * below reads it.
     */
    private Issue publication;

    // Other fields
    protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);
    private AudioManager mAudioManager;
    /**
     * Component for MediaButtonReceiver, registered with the AudioManager in initVariables and
     * unregistered with the same value in onDestroy.
     */
    private ComponentName mReceiverComponent;
    private TitleManager titleManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: state is read before initVariables hands articleId to the view
        // model, and setUpViews must run before applyReaderThemeAttributes, which uses the
        // ttsSpeedSelector and pagerAdapter it creates.
        super.onCreate(savedInstanceState);

        // Back handling checks in priority order: the related-article overlay is closed first,
        // then the article list, then the audio player may consume the press; only when none of
        // these applies does the activity finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // If a single related article is shown, back button should hide this one rather than closing the entire
                // activity.
                if (isSingleRelatedArticleShown()) {
                    hideSingleRelatedArticle();
                } else {
                    // The current page is looked up before branching but is only used in the
                    // finishing branch, to report the article the user left on.
                    ReaderPagerAdapter readerPagerAdapter = (ReaderPagerAdapter) binding.articleViewPager.getAdapter();
                    PageInfo pageInfo = (readerPagerAdapter != null)
                            ? readerPagerAdapter.getPage(binding.articleViewPager.getCurrentItem())
                            : null;
                    if (binding.articleList.isOpen()) {
                        binding.articleList.hideArticleList();
                    } else if (!binding.audioPlayer.onBackPressed()) {
                        Intent resultIntent = new Intent();
                        if (pageInfo != null && pageInfo.page.isArticle()) {
                            resultIntent.putExtra("articleId", pageInfo.page.getArticle()
                                    .getId());
                        }
                        // The result is always RESULT_OK; the "articleId" extra is present only
                        // when the current page is an article page.
                        setResult(RESULT_OK, resultIntent);
                        articleReaderViewModel.onUserLeave();
                        finish();
                    }
                }
            }
        });

        binding = ActivityReaderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A saved state takes precedence over the intent extras, so a recreated activity keeps its
        // own position rather than the launch position.
        if (savedInstanceState != null) {
            setState(savedInstanceState);
        } else {
            setState(getIntent().getExtras());
        }
        // The sub-article id is read only from the intent and is applied only on first creation,
        // never after recreation.
        int subArticleId = getIntent().getIntExtra(STATE_SUB_ARTICLE_ID, -1);
        if (savedInstanceState == null && subArticleId != -1) {
            // Waits for the view of the ReaderPageFragment whose article id equals the field
            // articleId (read when the callback fires, after setUpViews has resolved it),
            // unregisters itself so it acts once, then scrolls that page to the sub-article. The
            // false argument limits it to fragments of the activity's own FragmentManager, not
            // child fragments.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    if (f instanceof ReaderPageFragment) {
                        ReaderPageFragment readerPageFragment = (ReaderPageFragment) f;
                        if (readerPageFragment.getArticleId() == articleId) {
                            fm.unregisterFragmentLifecycleCallbacks(this);
                            readerPageFragment.scrollToArticle(subArticleId);
                        }
                    }
                }
            }, false);
        }
        super.init();

        // Without an issue nothing below can work, so the activity finishes and returns before any
        // view or subscription touches publication.
        if (!initVariables(savedInstanceState == null)) {
            finish();
            return;
        }

        // Subscribing before fetchTitles lets the loaded titles reach onTitleListFetched, which
        // uses titleId to pick the TTS language.
        titleManager.observeTitles().to(AutoDispose.autoDisposable(scope))
                .subscribe(titles -> onTitleListFetched(titles), Functions.ERROR_CONSUMER);
        titleId = publication.getTitleId();

        fetchTitles();

        // Get template data
        List<TemplateInfo> templateInfoList = TemplateInfoDataSource.getTemplateInfoList(publication.getTitleId());
        publication.setTemplateInfoList(templateInfoList);

        setUpViews();
        applyReaderThemeAttributes(articleReaderViewModel.getSettings()
                .getValue());

        // The pause button shows only while reading, so playback is resumed if the saved state
        // records it as visible.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_TTS_READING, false)) {
            showPauseButton();
            articleReaderViewModel.getReader()
                    .startReading();
        }

        // These view model streams jump the pager when an article is chosen in the list or a page
        // is focused; because they use the lifecycle scope, they stop when the activity is
        // destroyed.
        articleReaderViewModel.getArticleListState().to(AutoDispose.autoDisposable(scope))
                .subscribe(state -> applyArticleListState(state),
                        Functions.ERROR_CONSUMER);

        articleReaderViewModel.getCurrentlySelectedArticleId().to(AutoDispose.autoDisposable(scope))
                .subscribe(id -> onArticleSelected(id), Functions.ERROR_CONSUMER);

        articleReaderViewModel.getFocusedPagePosition().to(AutoDispose.autoDisposable(scope))
                .subscribe(position -> onPageFocused(position), Functions.ERROR_CONSUMER);
    }

    /**
     * wasNotCreated is true only on first creation, so the publication-open logging flag reaches
     * the view model at most once and not again after a rotation. The audio manager and receiver
     * component are set before the issue check, so onDestroy can unregister them even when this
     * returns false.
     */
    private boolean initVariables(boolean wasNotCreated) {
        articleReaderViewModel = ViewModelCompat.getViewModel(this, ArticleReaderViewModel.class);
        audioPlayerViewModel = ViewModelCompat.getViewModel(this, AudioPlayerViewModel.class);
        titleManager = TitleManagerImpl.getInstance();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mReceiverComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mReceiverComponent);

        publication = getIssue();
        if (publication == null) {
            Crashlytics.INSTANCE.recordException(new IllegalStateException("Article Reader opened without Publication"));
            Toast.makeText(this, se.synenia.media.reader.base.R.string.toastmsg_issue_loading_error, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // Initialize pages, before the article list is built from them
        publication.createPages();

        boolean logPublicationOpen = getIntent().getBooleanExtra(STATE_LOG_PUBLICATION_OPEN, false);
        // The view model gets the issue and the requested articleId, which may still be -1 when
        // the launch gave only a position.
        articleReaderViewModel.setInitialData(publication, articleId, wasNotCreated && logPublicationOpen);
        audioPlayerViewModel.startObservingAudioState();
        return true;
    }

    /**
     * Loaded titles arrive through the observeTitles subscription in onCreate; this subscription
     * only handles errors, delivered on the main thread.
     */
    private void fetchTitles() {
        titleManager.loadTitles().observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(scope))
                .subscribe(result -> handleTitlesResult((DataResult<?>) result), Functions.ERROR_CONSUMER);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyReaderThemeAttributes(ReaderSettingsValues settings) {
        int fgColor = settings.displayMode.getColor(DisplayMode.ColorType.foregroundColor, this);

        binding.bottomBarDivider.setBackgroundColor(ColorUtils.setAlphaComponent(fgColor, (int) (0.2f * 255)));

        int bgColor = settings.displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, this);
        binding.topBar.setBackgroundColor(bgColor);
        binding.navigationBar.setBackgroundColor(bgColor);

        binding.closeButton.setColorFilter(fgColor);
        binding.articleListOpenButton.setColorFilter(fgColor);
        binding.shareButton.setColorFilter(fgColor);
        binding.fontSettings.setColorFilter(fgColor);
        binding.playButton.setColorFilter(fgColor);
        binding.pauseButton.setColorFilter(fgColor);
        binding.forwardButton.setColorFilter(fgColor);
        binding.rewindButton.setColorFilter(fgColor);
        binding.sectionNameLabel.setTextColor(fgColor);

        binding.dotIndicator.setDefaultColor(fgColor);
        binding.topBarDivider.setBackgroundColor(ColorUtils.setAlphaComponent(fgColor, (int) (0.2f * 255)));

        // The speed popup colours are resource ids from the display mode, resolved here with no
        // theme.
        ttsSpeedSelector.setBackgroundColor(getResources().getColor(
                settings.displayMode.getTtsSpeedPopupBackground(), null));
        ttsSpeedSelector.setDividerColor(getResources().getColor(
                settings.displayMode.getTtsSpeedPopupDividerColor(), null));
        ttsSpeedSelector.setTextColor(getResources().getColor(
                settings.displayMode.getTtsSpeedPopupTextColor(), null));

        // The bottom TTS bar shows only when TTS is enabled and the current page is not an HTML
        // page; this call also dereferences pagerAdapter.
        setNavbarVisible(settings.isTtsEnabled() && !isShowingHtmlPage());

        binding.articleList.setColorsForReaderSettings(settings);

        applyThemeOnMiniAudioPlayer(settings.displayMode);
    }

    /**
     * Maps the three known display modes to a translucent foreground for the mini audio player:
     * alpha 230 of 255 for NORMAL and SEPIA, 217 for INVERTED. Any other mode returns early and
     * leaves the player colours unchanged.
     */
    private void applyThemeOnMiniAudioPlayer(AppDisplayMode displayMode) {
        int color, background;

        switch (displayMode) {
            case NORMAL:
                color = ColorUtils.setAlphaComponent(getColor(R.color.articlePageNormalForeground), 230);
                background = getColor(R.color.articlePageNormalBackground);
                break;
            case INVERTED:
                color = ColorUtils.setAlphaComponent(getColor(R.color.articlePageInvertedForeground), 217);
                background = getColor(R.color.articlePageInvertedBackground);
                break;
            case SEPIA:
                color = ColorUtils.setAlphaComponent(getColor(R.color.articlePageSepiaForeground), 230);
                background = getColor(R.color.articlePageSepiaBackground);
                break;
            default:
                return;
        }

        binding.audioPlayer.applyThemeColor(color, background);
    }

    /**
     * Builds the launch intent read back by setState and onCreate. logPublicationOpen is unboxed
     * by putBoolean, so it must not be null. When subArticleId is null its key is left out, so
     * getIntExtra returns -1 and no sub-article scroll is set up. replaceExtras drops any other
     * extras on the new intent.
     */
    public static Intent buildActivityIntent(Context context, IssueIdentifier contextIssueIdentifier,
            IssueIdentifier issueIdentifier, int articleId, Integer subArticleId, Boolean logPublicationOpen) {
        Bundle bundle = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(bundle, contextIssueIdentifier, issueIdentifier);
        bundle.putInt(STATE_ARTICLE_ID, articleId);
        bundle.putBoolean(STATE_LOG_PUBLICATION_OPEN, logPublicationOpen);
        if (subArticleId != null) {
            bundle.putInt(STATE_SUB_ARTICLE_ID, subArticleId);
        }
        return new Intent(context, ArticleReaderActivity.class).replaceExtras(bundle);
    }

    /**
     * Requires pagerAdapter to be set, so it is valid only after setUpViews.
     */
    private boolean isShowingHtmlPage() {
        return pagerAdapter.isItemUsingHtml(binding.articleViewPager.getCurrentItem());
    }

    @Override
    public void setState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.setState(savedInstanceState);

            if (savedInstanceState.containsKey(STATE_ARTICLE_ID)) {
                articleId = savedInstanceState.getInt(STATE_ARTICLE_ID);
                if (articleId != -1 && pagerAdapter != null) {
                    currentItem = pagerAdapter.getItemPositionByArticleId(articleId);
                    updateCurrentViewPagerItem();
                }
            }

            if (savedInstanceState.containsKey(STATE_CURRENT_ITEM)) {
                currentItem = savedInstanceState.getInt(STATE_CURRENT_ITEM);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops reading through the view model when it exists; if onCreate ended before
        // initVariables created it, the TTS service is stopped directly instead.
        super.onDestroy();
        destroyed = true;

        mAudioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
        if (articleReaderViewModel != null) {
            articleReaderViewModel.getReader()
                    .stopReading();
        } else {
            TtsService.stopTtsOnly();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras move the pager to the requested article through setState.
        setState(intent.getExtras());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the position so a later setState or setUpViews can resume from it.
        currentItem = binding.articleViewPager.getCurrentItem();
    }

    @Override
    public void onStart() {
        super.onStart();

        // These subscriptions are made on every start; the lifecycle scope disposes them at the
        // matching stop, so they do not pile up. The settings flow is turned into an Observable on
        // the unconfined dispatcher, then switched to the main thread before touching views.
        MediaButtonAnnouncer.INSTANCE.getEventsStream().observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(scope))
                .subscribe(unit -> handleMediaButtonRequest(unit), error -> Timber.e(error));

        RxConvertKt.asObservable(articleReaderViewModel.getSettings(),
                Dispatchers.getUnconfined()).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(scope))
                .subscribe(settings -> applyReaderThemeAttributes(settings),
                        Functions.ERROR_CONSUMER);
    }

    /**
     * Sets the TTS language once, from the title matching titleId. Resetting titleId to -1 makes
     * later title emissions do nothing; if no title matches, titleId keeps its value and a later
     * list is checked again.
     */
    private synchronized void onTitleListFetched(List<Title> titles) {
        if (titleId != -1) {
            for (Title title : titles) {
                if (title.getId() == titleId) {
                    TtsService.setLanguage(title.getLocale());
                    titleId = -1;
                    break;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getIssue() != null) {
            outState.putInt(STATE_TITLE_ID, getIssue().getTitleId());
            outState.putString(STATE_ISSUE_ID, getIssue().getId());
        }
        if (articleId != -1) {
            outState.putInt(STATE_ARTICLE_ID, articleId);
        }
        currentItem = binding.articleViewPager.getCurrentItem();
        outState.putInt(STATE_CURRENT_ITEM, currentItem);
        // Whether TTS was reading is inferred from the pause button being visible; onCreate
        // restarts reading when this flag is restored.
        outState.putBoolean(STATE_TTS_READING, binding.pauseButton.getVisibility() == View.VISIBLE);

        super.onSaveInstanceState(outState);
    }

    /**
     * A position of -1 is clamped to 0, so an unresolved start shows the first page. The dot
     * indicator and bars are updated directly because the pager may not report a selection that
     * does not change.
     */
    private void updateCurrentViewPagerItem() {
        int item = Math.max(currentItem, 0);
        binding.articleViewPager.setCurrentItem(item, false);
        binding.dotIndicator.setCurrentDot(item, true);
        updateViewsForPagePosition(item);
    }

    /**
     * True when the issue opens as a replica by default and actually has one; setUpViews then
     * shows a chevron on the close button.
     */
    public boolean isSecondaryReadingMode() {
        return IssueUtil.INSTANCE.determineDefaultView(getIssue()) == ReadingMode.REPLICA && getIssue().hasReplica();
    }

    /**
     * Sharing needs an issue and a resolvable title, then every one of the base rule, the issue's
     * shareable flag and the title's article-sharing flag.
     */
    @Override
    public boolean isSharingAllowed() {
        Issue publication = getIssue();
        if (publication == null) {
            return false;
        }

        Title title = IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(publication);
        if (title == null) {
            return false;
        }

        return super.isSharingAllowed()
                && publication.isShareable()
                && title.isArticleSharingAllowed();
    }

    /** Keeps the bar's content above the system bars: their bottom inset is added to its padding. */
    private static void applyNavigationBarInsets(View view) {
        // The original padding is captured once, so each insets dispatch recomputes from it
        // instead of adding up: with padding 8 and an inset of 48 the padding is 56 every time,
        // never 104.
        final int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    paddingBottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
    }

    /**
     * articleViewPager is the inherited field that setCurrentArticleId and the base class rely on.
     */
    private void setUpViews() {
        applyNavigationBarInsets(binding.navigationBar);

        playerHostScrollListener = new AudioPlayerHostScrollListener(binding.audioPlayer);

        articleViewPager = binding.articleViewPager;
        pagerAdapter = new ReaderPagerAdapter(ArticleReaderActivity.this, getContextIssue(), publication);

        // Case choice: if only articleId is known, the position comes from it; if only the
        // position is known, the id comes from it. Otherwise, whether both or neither are known,
        // articleId becomes the first page's article id (when that page is an article) and
        // currentItem is left unchanged. For example, a restore with articleId 42 and currentItem
        // 5 lands on position 5.
        if (currentItem == -1 && articleId != -1) {
            currentItem = pagerAdapter.getItemPositionByArticleId(articleId);
        } else if (currentItem != -1 && articleId == -1) {
            articleId = pagerAdapter.getArticleIdByItemPosition(currentItem);
        } else {
            List<PageInfo> pages = publication.getPages(shouldIncludeSections());
            if (!pages.isEmpty()) {
                Article article = pages.get(0).page.getArticle();
                if (article != null) {
                    articleId = article.getId();
                }
            }
        }

        binding.dotIndicator.setNumberOfDots(pagerAdapter.getItemCount());

        // Keeps two pages on each side of the current one attached to the pager.
        binding.articleViewPager.setOffscreenPageLimit(2);

        // Registered before the adapter is set, so the initial jump in updateCurrentViewPagerItem
        // can reach onArticlePageChanged.
        binding.articleViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onArticlePageChanged(position);
            }
        });

        // If setting the adapter or jumping throws IllegalStateException, setup still goes on to
        // wire the buttons and TTS controls.
        try {
            binding.articleViewPager.setAdapter(pagerAdapter);
            updateCurrentViewPagerItem();
        } catch (IllegalStateException ignored) {
        }

        binding.articleListOpenButton.setOnClickListener(this::displayArticleList);
        binding.closeButton.setOnClickListener(this::onBackClicked);

        setUpTtsControls();

        if (isSecondaryReadingMode()) {
            int padding = (int) getResources().getDimension(R.dimen.close_button_chevron_padding);
            binding.closeButton.setPadding(padding, padding, padding, padding);
            binding.closeButton.setImageResource(R.drawable.ic_chevron);
        }

        binding.fontSettings.setOnClickListener(this::openFontSettings);
        binding.shareButton.setOnClickListener(this::shareCurrentArticle);

        AudioPlayerViewExtKt.setupAudioPlayer(binding.audioPlayer, this, audioPlayerViewModel);
    }

    private boolean shouldIncludeSections() {
        return IssueUtil.INSTANCE.getReadingMode(publication) != ReadingMode.REPLICA;
    }

    /**
     * The section info uses the reported position, but the page lookup reads the pager's current
     * item. The view model hears of an article change only on article pages, while
     * articleDisplayed fires for every page.
     */
    private void onArticlePageChanged(int position) {
        updateSectionInfo(position);
        PageInfo pageInfo = pagerAdapter.getPage(articleViewPager.getCurrentItem());
        if (pageInfo != null) {
            Page page = pageInfo.page;
            if (page.isArticle()) {
                articleReaderViewModel.handleCurrentArticleChange(page.getArticle()
                        .getId());
            }
            articleReaderViewModel.articleDisplayed(page.getId());
        }
    }

    private void setUpTtsControls() {
        // This fixed grey is overwritten by the foreground colour once onCreate calls
        // applyReaderThemeAttributes after setUpViews.
        binding.forwardButton.setColorFilter(Color.rgb(72, 72, 72));
        binding.rewindButton.setColorFilter(Color.rgb(72, 72, 72));

        ttsSpeedSelector = new TtsSpeedSelector(this);
        ttsSpeedSelector.setAnchorView(binding.ttsSpeedIndicator);
        ttsSpeedSelector.setOnTtsSpeedSelectedListener(this::applyTtsSpeed);

        binding.ttsSpeedIndicator.setOnClickListener(this::showSpeedSelector);
        TalkbackManagerKt.applyButtonRole(binding.ttsSpeedIndicator);

        // Restores the stored speech rate into the popup; a new choice goes through applyTtsSpeed,
        // which persists it again.
        ttsSpeedSelector.setSelection(Preferences.getSpeechRate());

        binding.playButton.setOnClickListener(this::onPlayClicked);

        // Playback starts paused, so only the play button is visible until onPlayClicked or a
        // restored reading state.
        binding.pauseButton.setVisibility(View.GONE);
        binding.pauseButton.setOnClickListener(this::onPauseClicked);

        binding.rewindButton.setOnClickListener(this::onPreviousPage);
        binding.forwardButton.setOnClickListener(this::onNextPage);
    }

    private void setSectionName(String sectionName) {
        // Upper-casing uses the device's default locale.
        binding.sectionNameLabel.setText(sectionName.toUpperCase());
    }

    /**
     * When showing, the button is enabled and made visible at the start so it can be tapped during
     * the fade-in. When hiding, it is disabled and made INVISIBLE only at the end, so the fade-out
     * is seen and the button keeps its space in the layout.
     */
    private void animateTopBarActionButton(View view, boolean visible) {
        ViewPropertyAnimator viewPropertyAnimator = view.animate()
                .alpha(visible ? 1 : 0);

        if (visible) {
            viewPropertyAnimator.withStartAction(() -> enableActionButton(view));
        } else {
            viewPropertyAnimator.withEndAction(() -> disableActionButton(view));
        }

        viewPropertyAnimator.start();
    }

    private void hideNavigationBarView() {
        binding.navigationBar.setVisibility(View.GONE);
    }

    private void onPreviousPage(View view) {
        // Does nothing on the first page.
        int currentView = binding.articleViewPager.getCurrentItem();
        if (currentView > 0) {
            binding.articleViewPager.setCurrentItem(currentView - 1, true);
        }
    }

    private void onNextPage(View view) {
        int currentView = binding.articleViewPager.getCurrentItem();
        // Also used by autoStep to move on when reading reaches the end of a page.
        if (currentView < pagerAdapter.getItemCount()) {
            binding.articleViewPager.setCurrentItem(currentView + 1, true);
        }
    }

    private void onPlayClicked(View view) {
        // The buttons are swapped before reading starts, so the saved TTS flag in
        // onSaveInstanceState reflects the request at once.
        showPauseButton();
        articleReaderViewModel.getReader()
                .startReading();
    }

    private void onPauseClicked(View view) {
        showPlayButton();
        articleReaderViewModel.getReader()
                .stopReading();
    }

    private void displayArticleList(View view) {
        binding.articleList.displayList();
    }

    @Override
    public void setCurrentPage(int page, boolean animate) {
        super.setCurrentPage(page, animate);
        updateViewsForPagePosition(page);
    }

    private void onBackClicked(View view) {
        // The close button goes through the dispatcher, so it follows the same back rules as the
        // system back press.
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void openFontSettings(View view) {
        // The tag lookup stops repeated taps from opening a second dialog.
        if (getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_SETTINGS) == null) {
            ReaderSettingsDialogFragment.newInstance()
                    .show(getSupportFragmentManager(), TAG_DIALOG_SETTINGS);
        }
    }

    /**
     * Does nothing unless the adapter exists and the current page is an article page.
     */
    private void shareCurrentArticle(View view) {
        if (pagerAdapter != null) {
            PageInfo pageInfo = pagerAdapter.getPage(binding.articleViewPager.getCurrentItem());
            Article article = pageInfo != null ? pageInfo.page.getArticle() : null;
            if (article != null) {
                shareArticle(article);
            }
        }
    }

    /**
     * A new animator starts from the bar's current translation each call, so an interrupted
     * animation continues from where it stopped. Showing makes the bar visible and slides it to 0;
     * hiding slides it down by its measured height, then sets it GONE, and is skipped if it is
     * already there (e.g. translation 120 with height 120). Each frame requests a layout of the
     * reader layout.
     */
    private void setNavbarVisible(boolean visible) {
        AnimatedValue navbarAnimator = new AnimatedValue() {
            @Override
            public void onValueUpdated(float newValue) {
                binding.navigationBar.setTranslationY(newValue);
                binding.fragmentReaderLayout.requestLayout();
            }
        };
        float oldValue = binding.navigationBar.getTranslationY();

        if (visible) {
            binding.navigationBar.setVisibility(View.VISIBLE);
            navbarAnimator.from(oldValue)
                    .to(0, 0.2)
                    .animate();
        } else if (oldValue != binding.navigationBar.getMeasuredHeight()) {
            navbarAnimator.from(oldValue)
                    .to(binding.navigationBar.getMeasuredHeight(), 0.2)
                    .addEndAction(this::hideNavigationBarView)
                    .animate();
            // Hiding the bar also stops reading; callOnClick runs the pause listener even though
            // the button may be GONE.
            binding.pauseButton.callOnClick();
        }
    }

    /**
     * Puts a new ReaderPageFragment for the article into the related-article container. The paged
     * fragment is capped at STARTED so it pauses underneath, and the overlay controls are switched
     * only once the transaction commits.
     */
    public void showSingleRelatedArticle(final Article article) {
        if (destroyed) {
            return;
        }
        final Issue contextIssue = getContextIssue();
        final BaseFragment prevFragment = getCurrentPagedFragment();
        final ReaderPageFragment fragment = ReaderPageFragment.newInstance(
                contextIssue != null ? contextIssue.getIdentifier() : null,
                publication.getIdentifier(),
                article.getId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.related_article_container, fragment, null);
        transaction.runOnCommit(this::showSingleRelatedArticleViews);

        if (prevFragment != null) {
            transaction.setMaxLifecycle(prevFragment, Lifecycle.State.STARTED);
        }

        transaction.commit();
    }

    /**
     * The overlay counts as shown exactly when a fragment sits in the related-article container.
     */
    private boolean isSingleRelatedArticleShown() {
        return getSupportFragmentManager().findFragmentById(R.id.related_article_container) != null;
    }

    private BaseFragment getCurrentPagedFragment() {
        int position = binding.articleViewPager.getCurrentItem();
        return pagerAdapter.getFragment(position);
    }

    /**
     * Removes the overlay fragment, if any, and lifts the paged fragment's cap back to RESUMED. If
     * there is nothing to do, the transaction is empty and the views are reset at once instead of
     * after a commit.
     */
    private void hideSingleRelatedArticle() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.related_article_container);
        if (fragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.remove(fragment);
        }

        BaseFragment currentFragment = getCurrentPagedFragment();
        if (currentFragment != null) {
            transaction.setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED);
        }

        if (transaction.isEmpty()) {
            hideSingleRelatedArticleViews();
        } else {
            transaction.runOnCommit(this::hideSingleRelatedArticleViews);
            transaction.commit();
        }
    }

    /**
     * Blocking focus for the pager's descendants keeps keyboard and accessibility focus inside the
     * overlay. The paging controls are hidden and the share button fades out.
     */
    private void showSingleRelatedArticleViews() {
        binding.relatedArticleContainer.setVisibility(View.VISIBLE);

        binding.articleViewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        binding.relatedArticleContainer.requestFocus();

        binding.dotIndicator.setVisibility(View.GONE);
        binding.articleListOpenButton.setVisibility(View.GONE);
        binding.rewindButton.setVisibility(View.GONE);
        binding.forwardButton.setVisibility(View.GONE);
        animateTopBarActionButton(binding.shareButton, false);
    }

    /**
     * Restores the paging controls and pager focus.
     */
    private void hideSingleRelatedArticleViews() {
        binding.rewindButton.setVisibility(View.VISIBLE);
        binding.forwardButton.setVisibility(View.VISIBLE);
        binding.articleListOpenButton.setVisibility(View.VISIBLE);
        binding.dotIndicator.setVisibility(View.VISIBLE);

        binding.articleViewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding.relatedArticleContainer.clearFocus();
    }

    /**
     * HTML pages get no TTS bar and no font settings; share follows isSharingAllowed.
     */
    public void onHtmlPageDisplayed() {
        setNavbarVisible(false);
        animateTopBarActionButton(binding.shareButton, isSharingAllowed());
        animateTopBarActionButton(binding.fontSettings, false);
    }

    /**
     * Reader pages show the TTS bar only when TTS is enabled.
     */
    public void onReaderPageDisplayed() {
        setNavbarVisible(articleReaderViewModel.getSettings().getValue().isTtsEnabled());
        animateTopBarActionButton(binding.shareButton, isSharingAllowed());
        animateTopBarActionButton(binding.fontSettings, true);
    }

    /**
     * A null fragment or any other fragment type leaves the bars unchanged.
     */
    private void updateViewsForPagePosition(int position) {
        BaseFragment pagerFragment = pagerAdapter.getFragment(position);
        if (pagerFragment instanceof HtmlViewPageFragment) {
            onHtmlPageDisplayed();
        } else if (pagerFragment instanceof ReaderPageFragment) {
            onReaderPageDisplayed();
        }
    }

    /**
     * The dot moves for every page, but the label and dot colour change only when the page has a
     * section; a section without a name shows an empty label.
     */
    public void updateSectionInfo(int currentPage) {
        binding.dotIndicator.setCurrentDot(currentPage, true);

        PageInfo pageInfo = pagerAdapter.getPage(currentPage);
        if (pageInfo != null) {
            Section section = pageInfo.page.getSection();

            if (section != null) {
                String sectionName = section.getName() != null ? section.getName() : "";
                setSectionName(sectionName);
                binding.dotIndicator.setSelectedColor(ColorMapperKt.getPrimaryColor(section, this));
            }
        }
    }

    /**
     * Only the buttons change here; the reader is not stopped by this handler.
     */
    public void onEventMainThread(Reader.UrlSpanClickedEvent event) {
        showPlayButton();
    }

    /**
     * Ignored when TTS is disabled; otherwise the toggle runs later on the main thread, and the
     * event is then passed to removeStickyEvent.
     */
    public void onEventMainThread(MediaButtonEvent event) {
        if (!articleReaderViewModel.getSettings().getValue().isTtsEnabled()) {
            return;
        }

        Dispatch.async.main(() -> {
            handleMediaButtonToggle();
            EventBus.getDefault()
                    .removeStickyEvent(event);
        });
    }

    /**
     * Returns false when TTS is disabled so onKeyUp passes the key on to the base class. Otherwise
     * it flips between reading and paused, keeping the buttons in step, and returns true.
     */
    public boolean handleMediaButtonToggle() {
        if (!articleReaderViewModel.getSettings().getValue().isTtsEnabled()) {
            return false;
        }

        Reader reader = articleReaderViewModel.getReader();
        if (reader.isReading()) {
            showPlayButton();
            reader.stopReading();
        } else {
            showPauseButton();
            reader.startReading();
        }
        return true;
    }

    /**
     * Public entry point that stops reading and resets the buttons to play.
     */
    public void stopPlayback() {
        showPlayButton();
        articleReaderViewModel.getReader()
                .stopReading();
    }

    private void showSpeedSelector(View anchorView) {
        ttsSpeedSelector.show();
    }

    /**
     * Updates the speed label and its accessibility text, applies the rate to the TTS service,
     * calls resetPos on the reader, and stores the rate so setUpTtsControls preselects it next
     * time.
     */
    private void applyTtsSpeed(float rateValue) {
        binding.ttsSpeedIndicator.setText(TtsSpeedSelector.formatTtsSpeedLabel(rateValue));
        binding.ttsSpeedIndicator.setContentDescription(getString(
                se.synenia.media.reader.base.R.string.current_speech_rate_open_accessibility_text,
                TtsSpeedSelector.formatTtsSpeedLabelShort(rateValue)));
        TtsService.setSpeechRate(rateValue);
        articleReaderViewModel.getReader()
                .resetPos();
        Preferences.setSpeechRate(rateValue);
    }

    /**
     * If the pause button had focus, focus moves to the play button, so keyboard or TalkBack focus
     * is not lost when the focused view becomes GONE.
     */
    private void showPlayButton() {
        boolean playHasFocus = binding.pauseButton.isFocused();
        binding.playButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.GONE);
        if (playHasFocus) {
            binding.playButton.requestFocus();
        }
    }

    /**
     * Mirror of showPlayButton, moving focus from play to pause.
     */
    private void showPauseButton() {
        boolean pauseHasFocus = binding.playButton.isFocused();
        binding.playButton.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.VISIBLE);
        if (pauseHasFocus) {
            binding.pauseButton.requestFocus();
        }
    }

    private static void enableActionButton(View view) {
        view.setEnabled(true);
        view.setVisibility(View.VISIBLE);
    }

    private static void disableActionButton(View view) {
        view.setEnabled(false);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns -1 when the adapter is not set up, the position has no page, or the page is not an
     * article page.
     */
    @Override
    public int getCurrentArticleId() {
        if (pagerAdapter == null) {
            return -1;
        }

        PageInfo pageInfo = pagerAdapter.getPage(binding.articleViewPager.getCurrentItem());
        if (pageInfo == null) {
            return -1;
        }

        Article article = pageInfo.page.getArticle();
        if (article == null) {
            return -1;
        }

        return article.getId();
    }

    /**
     * Jumps, using the pager's default animation, to the first page of the article; if the issue
     * has no pages for it, the pager stays where it is.
     */
    @Override
    public void setCurrentArticleId(int articleId) {
        List<PageInfo> pageInfoList = getIssue().getArticlePages(articleId);
        if (pageInfoList.isEmpty()) {
            return;
        }

        binding.articleViewPager.setCurrentItem(pageInfoList.get(0).position);
    }

    /**
     * Moves on to the next page as onNextPage does, with no view passed.
     */
    public void autoStep() {
        onNextPage(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return articleReaderViewModel.getSettings().getValue().isTtsEnabled();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true only when the toggle ran; otherwise the key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (handleMediaButtonToggle()) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // The listener is created in setUpViews, so scroll events that arrive earlier are dropped.
        AudioPlayerHostScrollListener listener = playerHostScrollListener;
        if (listener != null) {
            listener.onScrolled(dx, dy);
        }
    }

    /**
     * Shows an indeterminate progress dialog while ShareArticleJob runs; the job gets both a plain
     * dismiss and a callback. The callback dismisses the dialog and, when it carries a message,
     * shows it in a snackbar for 3000 ms.
     */
    public void shareArticle(Article article) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(se.synenia.media.reader.base.R.string.retrieving_share_url));
        progressDialog.show();

        ParametrizedRunnable<String> callback = new ParametrizedRunnable<String>() {
            @Override
            public void run() {
                progressDialog.dismiss();

                if (hasArgs()) {
                    SnackBarHelper.showSnackBar(getArgs(), 3000);
                }
            }
        };

        ApiRequestHandler.postRequest(new ShareArticleJob(this, getIssue().getId(), article.getId(),
                progressDialog::dismiss, callback));
    }

    /**
     * Closes the list and jumps without animation, then updates the bars directly for the new
     * position.
     */
    private void onArticleSelected(int articleId) {
        binding.articleList.hideArticleList();

        int position = pagerAdapter.getItemPositionByArticleId(articleId);
        binding.articleViewPager.setCurrentItem(position, false);

        updateViewsForPagePosition(position);
    }

    /**
     * Titles themselves arrive through observeTitles; only an error in the result is acted on
     * here.
     */
    private void handleTitlesResult(DataResult<?> result) throws Throwable {
        Throwable error = result.error;
        if (error != null) {
            handleError(error);
        }
    }

    /**
     * Scrolls to the position with animation and updates the bars for it at once, without waiting
     * for the scroll to end.
     */
    private void onPageFocused(int position) {
        binding.articleViewPager.setCurrentItem(position, true);
        updateViewsForPagePosition(position);
    }

    private void applyArticleListState(ArticleReaderViewModel.ArticleListState state) throws Throwable {
        binding.articleList.listState(state);
    }

    /**
     * Announcer events go through the same path as MediaButtonEvent, so the TTS-enabled check
     * still applies.
     */
    private void handleMediaButtonRequest(Unit unit) throws Throwable {
        onEventMainThread(new MediaButtonEvent());
    }

    /**
     * Access denied is posted as an AccessDeniedEvent with its message; IOException is only
     * logged, and any other error is ignored.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof HttpError.AccessDeniedError) {
            HttpError.AccessDeniedError error = (HttpError.AccessDeniedError) throwable;
            EventBus.getDefault()
                    .post(new AccessDeniedEvent(null, error.getMessage(), null));
        } else if (throwable instanceof IOException) {
            Timber.e(throwable);
        }
    }
}
