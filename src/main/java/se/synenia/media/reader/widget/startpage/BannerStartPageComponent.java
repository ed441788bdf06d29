/*
 * Renders a start-page banner. create inflates a placeholder layout and shows a placeholder
 * drawable chosen by device type and orientation. setupContent then adds an ImageView ahead of it,
 * and setContent sets the click action for the banner's target type and loads the image picked for
 * the current screen; once that image is ready the placeholder is hidden. The component registers
 * for events when constructed: orientation events re-run setContent and user-token events re-run
 * updateVisibility, until invalidate unregisters it and detaches the layout. create must run
 * first, since later steps rely on the context, start page view and binding it stores.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.a;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageComponentPlaceholderViewBinding;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.imageloader.StartPageMediaModel;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.web.AppLinksKt;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.startpage.BannerImage;
import se.synenia.prenly.domain.model.startpage.banner.BannerParams;
import se.synenia.prenly.domain.model.startpage.banner.BannerTarget;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetApp;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetGone;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetIssue;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetLogin;

import unnamed.K91;
import unnamed.LX0;
import unnamed.UR0;
import unnamed.aM0;
import unnamed.yC;
import unnamed.zY;

/**
 * Banner component whose action and image come only from the BannerParams given at construction,
 * so the view built in create is rebuilt rather than restored from saved state.
 */
public class BannerStartPageComponent extends StartPageProgressComponent {

    private static final String TAG = "BannerStartPageComponent";

    private final BannerParams params;
    /**
     * Paired with each image source to build the StartPageMediaModel that setContent loads into
     * the banner view.
     */
    private final String startPageChecksum;
    /**
     * Created in setupContent, so it stays null until create has run.
     */
    private ImageView bannerView     = null;
    /**
     * Last target applied by setContent; updateVisibility reads it, so it must be assigned before
     * that call.
     */
    private BannerTarget target      = null;
    /**
     * Set by create; setContent returns early while this or startPageView is still null.
     */
    private Context context          = null;
    private StartPageView startPageView = null;
    private StartPageComponentPlaceholderViewBinding viewBinding = null;
    private final UserManager userManager = UserManager.INSTANCE;

    public BannerStartPageComponent(String startPageChecksum, BannerParams params) {
        this.startPageChecksum = startPageChecksum;
        this.params            = params;
        // Registration happens here rather than in create, so events can arrive before any view
        // exists; setContent and updateVisibility both return early in that case.
        registerOnEventBus();
    }

    // -----------------------------------------------------------------------
    //  StartPageProgressComponent overrides
    // -----------------------------------------------------------------------

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }

    @Override
    public View create(Context context, ViewGroup parent, StartPageView startPageView, Bundle savedInstanceState, String targetFeedChecksum) {
        // Stored first because getPlaceHolder and setupContent both read these fields.
        this.context       = context;
        this.startPageView = startPageView;
        viewBinding = StartPageComponentPlaceholderViewBinding.inflate(LayoutInflater.from(context), parent, false);
        // The placeholder stays until the banner image is ready and hidePlaceholder runs.
        viewBinding.placeholderImageview.setImageDrawable(getPlaceHolder());
        setupContent();
        return viewBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, String targetFeedChecksum) {
        // No state to save
    }

    @Override
    public void hidePlaceholder() {
        if (viewBinding != null) {
            ImageView imageView = viewBinding.placeholderImageview;

            // Already hidden, so later ready callbacks, such as one after an orientation reload,
            // do nothing.
            if (imageView.getVisibility() == View.GONE) return;

            // Clearing the drawable drops the view's reference to the placeholder image as well as
            // hiding it.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidate() {
        if (viewBinding != null) {
            // Only reached once create has built the binding; unregistering here pairs with the
            // registration in the constructor.
            unRegisterOnEventBus();

            // Removes every child of the root, including the banner ImageView added in
            // setupContent.
            viewBinding.getRoot().removeAllViews();

            // The root is then detached from its container; a null parent means it was never
            // attached, so nothing more is done.
            ViewGroup parentView = (ViewGroup) viewBinding.getRoot().getParent();
            if (parentView != null) {
                parentView.removeView(viewBinding.getRoot());
            }
        }
    }

    @Override
    public void onDestroyView() {
        invalidate();
    }

    @Override
    public void onDestroyEntry() {
        // Drops the banner bitmap but keeps the view and its listener.
        bannerView.setImageBitmap(null);
    }

    @Override
    public void setupContent() {
        bannerView = new ImageView(context);
        ViewGroup.LayoutParams bannerViewLp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(bannerViewLp);
        bannerView.setAdjustViewBounds(true);
        // Index 0 puts the banner ahead of any children inflated from the layout.
        viewBinding.getRoot().addView(bannerView, 0);
        // Must follow addView, since setContent configures and loads into bannerView.
        setContent();
    }

    /**
     * Re-running setContent lets getBannerImage pick the image whose size class matches the new
     * orientation; the click listener is simply set again on the same view.
     */
    public void onEventMainThread(OrientationChangedEvent eventObject) {
        setContent();
    }

    /**
     * A login or logout can change whether a login banner should show, so only visibility is
     * recomputed.
     */
    public void onEventMainThread(UserTokenUpdatedEvent event) {
        updateVisibility();
    }

    // -----------------------------------------------------------------------
    //  Content setup
    // -----------------------------------------------------------------------

    private void setContent() {
        // Covers calls that arrive before create, such as an orientation event right after
        // construction.
        if (context == null || startPageView == null) {
            return;
        }

        BannerTarget bannerTarget = params.target;

        boolean isEmptyTarget = bannerTarget instanceof BannerTargetEmpty;

        // Empty targets are made non-clickable in setContentEmpty instead.
        if (!isEmptyTarget) {
            bannerView.setClickable(true);
        }

        // BannerTargetGone and any other type match no branch and get no listener;
        // updateVisibility hides the Gone case.
        if (bannerTarget instanceof BannerTargetIssue) {
            setContentIssue(bannerTarget);
        } else if (bannerTarget instanceof BannerTargetLink) {
            setContentLink((BannerTargetLink) bannerTarget);
        } else if (bannerTarget instanceof BannerTargetLogin) {
            setContentLogin(bannerTarget);
        } else if (bannerTarget instanceof BannerTargetApp) {
            setContentApp(bannerTarget);
        } else if (isEmptyTarget) {
            setContentEmpty(bannerTarget);
        }

        this.target = bannerTarget;
        updateVisibility();

        BannerImage bannerImage = getBannerImage();

        // With no image for this screen and no fallback image, the whole banner is removed instead
        // of leaving only a placeholder.
        if (bannerImage == null) {
            invalidate();
            return;
        }

        // The result goes into bannerView; the listener hides the placeholder once the resource is
        // ready and does nothing on failure, so the placeholder stays visible then.
        a
                .d(context)
                .c(new StartPageMediaModel(startPageChecksum, bannerImage.source))
                .L(new UR0() {
                    @Override
                    public boolean onLoadFailed(zY e, Object model, K91 target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, K91 target, yC dataSource, boolean isFirstResource) {
                        hidePlaceholder();
                        return false;
                    }
                })
                .K(bannerView);
    }

    // -----------------------------------------------------------------------
    //  Banner target setup methods
    // -----------------------------------------------------------------------

    private void setContentApp(BannerTarget target) {
        String altText = params.altText;
        // Explicit alt text wins; otherwise a generic download-app string serves as the
        // accessibility description.
        bannerView.setContentDescription(altText == null
                ? bannerView.getContext().getString(se.synenia.media.reader.base.R.string.download_app) : altText);

        bannerView.setOnClickListener(v -> {
            String appId = ((BannerTargetApp) target).data.appId;

            // A null or empty app ID shows a generic error toast instead of trying to open
            // anything.
            if (appId != null && !TextUtils.isEmpty(appId)) {
                launchOrDownloadApp(appId);
            } else {
                Toast.makeText(context, se.synenia.media.reader.base.R.string.an_error_occurred, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setContentEmpty(BannerTarget target) {
        // Clears any listener and keeps the view non-clickable, so taps do nothing.
        bannerView.setOnClickListener(null);
        bannerView.setClickable(false);
    }

    private void setContentIssue(BannerTarget target) {
        BannerTargetIssue issueTarget = (BannerTargetIssue) target;

        String altText = params.altText;
        // Without alt text the issue ID is used, and that is null when the target names only a
        // title.
        bannerView.setContentDescription(altText == null
                ? issueTarget.getIssueIdentifier().getIssueId() : altText);

        bannerView.setOnClickListener(v -> {
            IssueIdentifier identifier = issueTarget.getIssueIdentifier();

            // A null issue ID means the newest issue of the title: the lone title ID is looked up
            // and, since the cache list is sorted newest first, element 0 is used. If the cache
            // has no issues for that title, the identifier is opened unchanged.
            if (identifier.getIssueId() == null) {
                List<Integer> list = new ArrayList<>();
                list.add(identifier.getTitleId());

                List<IssueInfo> infoList = IssueInfoCache.getCollectionIssuesSortedDescendingByPublicationDate(list);
                if (!infoList.isEmpty()) {
                    identifier = infoList.get(0).getIdentifier();
                }
            }

            String targetName = null;
            if (issueTarget.getTargetName() != null) {
                targetName = issueTarget.getTargetName();
            }

            // Opening and marking as read use the same identifier, the resolved one when a lookup
            // happened.
            IssueDownloadService.forIssue(identifier).open();
            IssueInfoCache.getWriter(identifier).setRead(true).commit();
        });
    }

    private void setContentLink(BannerTargetLink target) {
        String altText = params.altText;
        bannerView.setContentDescription(altText == null
                ? bannerView.getContext().getString(se.synenia.media.reader.base.R.string.link) : altText);

        bannerView.setOnClickListener(view -> {
            // The click is reported with the raw URL before it is parsed and opened in an app or
            // browser.
            Analytics.sendBannerClick("custom_link", target.data.url);
            Uri uri = Uri.parse(target.data.url);
            AppLinksKt.openAppOrBrowser(context, uri);
        });
    }

    private void setContentLogin(BannerTarget target) {
        String altText = params.altText;
        bannerView.setContentDescription(altText == null
                ? bannerView.getContext().getString(se.synenia.media.reader.base.R.string.action_login) : altText);

        bannerView.setOnClickListener(v -> {
            // Logged-out users start the login flow; logged-in users only get a toast, though
            // updateVisibility normally hides this banner in that state.
            if (!userManager.isLoggedIn()) {
                AuthorityFactory.getAuthority().login();
            } else {
                Toast.makeText(startPageView.getContext(),
                        context.getString(se.synenia.media.reader.base.R.string.toast_already_logged_in),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    // -----------------------------------------------------------------------
    //  Helpers
    // -----------------------------------------------------------------------

    private void updateVisibility() {
        if (viewBinding == null) {
            return;
        }
        // Gone targets are always hidden; login targets hide while a user is logged in and
        // reappear after logout once a token event arrives; every other target is shown.
        if (target instanceof BannerTargetGone) {
            viewBinding.getRoot().setVisibility(View.GONE);
        } else if (target instanceof BannerTargetLogin && userManager.isLoggedIn()) {
            viewBinding.getRoot().setVisibility(View.GONE);
        } else {
            viewBinding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * An exact size-class match returns at once; otherwise the fallback is returned. Example: with
     * images of size class null and phone-portrait, a phone in landscape gets the null-class image
     * and in portrait the phone-portrait one; with no match and no null class the result is null.
     */
    private BannerImage getBannerImage() {
        String screenConfig = getScreenConfig(context);
        BannerImage nullSpecificImage = null;

        for (BannerImage bannerImage : params.images) {
            String sizeClass = bannerImage.sizeClass;
            // When several images lack a size class, the last one wins as fallback.
            if (sizeClass == null) nullSpecificImage = bannerImage;
            if (screenConfig.equals(sizeClass)) return bannerImage;
        }
        return nullSpecificImage;
    }

    /**
     * Builds the screen config string to match against banner image size class.
     * Tablet portrait  → "tablet-portrait"
     * Tablet landscape → "tablet-landscape"
     * Phone portrait   → "phone-portrait"
     * Phone landscape  → "phone-landscape"
     */
    private String getScreenConfig(Context ctx) {
        int orientation = ctx.getResources().getConfiguration().orientation;

        // The tablet flag is a boolean resource, so its value follows the resource qualifiers of
        // the current device.
        if (ctx.getResources().getBoolean(aM0.isTablet)) {
            // Any orientation other than portrait, including an undefined one, maps to a landscape
            // string.
            return (orientation == Configuration.ORIENTATION_PORTRAIT)
                    ? "tablet-portrait" : "tablet-landscape";
        } else {
            return (orientation == Configuration.ORIENTATION_PORTRAIT)
                    ? "phone-portrait" : "phone-landscape";
        }
    }

    /**
     * Picks one of four drawables by tablet flag and orientation; unlike getScreenConfig, any
     * orientation other than landscape falls to the portrait variant here.
     */
    private Drawable getPlaceHolder() {
        Resources resources      = context.getResources();
        boolean isTablet         = resources.getBoolean(aM0.isTablet);
        boolean isLandscape      = resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        int placeholderId;

        if (isTablet) {
            placeholderId = isLandscape
                    ? R.drawable.banner_component_tablet_landscape
                    : R.drawable.banner_component_tablet_portrait;
        } else {
            placeholderId = isLandscape
                    ? R.drawable.banner_component_phone_landscape
                    : R.drawable.banner_component_phone_portrait;
        }

        return context.getDrawable(placeholderId);
    }

    /**
     * Opens the installed app when it has a launch intent, otherwise its store page; returns false
     * only when neither can be started.
     */
    private boolean launchOrDownloadApp(String appId) {
        // Null when the package is not installed or has no launchable activity.
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(appId);

        if (launchIntent != null) {
            // The stored context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(launchIntent);
            return true;
        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // The app ID becomes the id query parameter of the store details page.
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            // Pinning the package means a device without the store app throws
            // ActivityNotFoundException instead of falling back to a browser.
            marketIntent.setPackage("com.android.vending");

            try {
                this.context.startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                // Neither the app nor the Play Store could be opened
                LX0.x(new Object[]{ appId });
                // Both routes failed, so the user sees the generic error toast.
                Toast.makeText(this.context, se.synenia.media.reader.base.R.string.an_error_occurred, Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }
}
