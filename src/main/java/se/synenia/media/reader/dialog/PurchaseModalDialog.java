/*
 * Shows a modal that offers an issue for purchase. It fills the title, message, login and
 * instruction labels from custom content, falling back to string resources, loads the issue
 * thumbnail, and adds one button per consumable product and per subscription offer. createView
 * starts two billing queries. Each result list is sorted in place, and its buttons are added
 * through the view's message queue, in whatever order the queries finish. Each purchase or login
 * button hands off to the host activity or the authority and then dismisses, and dismiss clears
 * the host's dialog-open flag.
 */
package se.synenia.media.reader.dialog;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Preconditions;

import autodispose2.AutoDispose;

import io.reactivex.rxjava3.core.Single;

import java.net.URL;
import java.util.List;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.billing.BillingExtKt;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.ConsumablePriceComparator;
import se.synenia.media.reader.billing.SubscriptionPeriodComparator;
import se.synenia.media.reader.billing.model.SubscriptionOffer;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import se.synenia.media.reader.ui.theme.PrenlyFontWeight;
import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

import unnamed.BaseModalDialog;
import timber.log.Timber;

public class PurchaseModalDialog extends BaseModalDialog {
    private static final String TAG = PurchaseModalDialog.class.getSimpleName();

    private IssueIdentifier issueIdentifier;
    private Media thumbnail;
    private String name;
    /**
     * Optional callback for the authority's login; null selects the login call without a callback.
     */
    private Runnable onLoggedIn = null;

    private final UserManager userManager = UserManager.INSTANCE;

    /**
     * Assigned in initializeMessageLabel, so setMessage only works once createView has run.
     */
    private TextView messageLabel = null;

    public PurchaseModalDialog() {
    }

    /**
     * Fields are assigned directly. issueIdentifier must be set, because the billing queries, the
     * thumbnail load and both purchase paths use it.
     */
    public static PurchaseModalDialog newInstance(IssueIdentifier issueIdentifier, Media thumbnail,
                                                  String name, Runnable onLoggedIn) {
        PurchaseModalDialog fragment = new PurchaseModalDialog();
        fragment.issueIdentifier = issueIdentifier;
        fragment.thumbnail = thumbnail;
        fragment.name = name;
        fragment.onLoggedIn = onLoggedIn;
        return fragment;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(se.synenia.media.reader.R.layout.dialog_purchase, container, false);
        // Labels and thumbnail are filled synchronously, while the purchase buttons arrive later
        // from the billing queries.
        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeLoginLabel(view);
        initializeInstructionsLabel(view);
        initializeLoginButton(view);
        loadIssueThumbnail(view);

        try {
            // A host activity that is not an AuthorizationHostActivity fails this cast, which is
            // rethrown below as IllegalStateException.
            AuthorizationHostActivity host = (AuthorizationHostActivity) getActivity();
            BillingManager billingManager = BillingManager.getInstance();
            Single<List<ProductDetails>> queryAvailableConsumableDetails = billingManager.queryAvailableConsumableDetails(issueIdentifier);
            // AutoDispose ties the subscription to the dialog's scope, so a result arriving after
            // the scope ends triggers no callback. A failed query is only logged, leaving its
            // holder without buttons.
            queryAvailableConsumableDetails.to(AutoDispose.autoDisposable(scope)).subscribe(
                details -> onConsumableDetails(view, host, details),
                throwable -> Timber.e(throwable));
            // Runs independently of the consumable query, and each query fills its own holder.
            Single<List<SubscriptionOffer>> queryAvailableSubscriptionDetails = billingManager.queryAvailableSubscriptionDetails(issueIdentifier);
            queryAvailableSubscriptionDetails.to(AutoDispose.autoDisposable(scope)).subscribe(
                offers -> onSubscriptionDetails(view, host, offers),
                throwable -> Timber.e(throwable));
            return view;
        } catch (ClassCastException e) {
            throw new IllegalStateException("PurchaseModalDialog might be only displayed in Activities "
                + "implementing PurchaseDialogHostActivity");
        }
    }

    private void initializeLoginLabel(View view) {
        TextView loginLabel = view.findViewById(se.synenia.media.reader.R.id.login_label);
        loginLabel.setMovementMethod(LinkMovementMethod.getInstance());
        final CustomContentCollectionUtil customContentUtils = CustomContentCollectionUtil.INSTANCE;
        URL url = customContentUtils.getUrl("external_link_log_in");
        // The login prompt appears only when custom content gives a login URL. Its text is the
        // configured prompt (or the resource fallback), a space, then a link labelled with the
        // login string; without a URL the label is removed from layout.
        if (url != null) {
            String urlWrap = wrapUrl(url,
                getString(R.string.login));
            setTextViewHtmlText(loginLabel,
                customContentUtils.getString("text_purchase_login_prompt",
                    getString(R.string.purchase_already_have_account)) + " " + urlWrap);
        } else {
            loginLabel.setVisibility(View.GONE);
        }
    }

    private void initializeTitleLabel(View view) {
        TextView titleLabel = view.findViewById(se.synenia.media.reader.R.id.title_label);
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            titleLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(getContext()));
        }
        final CustomContentCollectionUtil customContentUtils = CustomContentCollectionUtil.INSTANCE;
        // Header text comes from custom content when present; otherwise getString supplies the
        // purchase string as the fallback.
        setTextViewHtmlText(titleLabel,
            customContentUtils.getString("text_in_app_products_header",
                getString(R.string.purchase)));
    }

    private void initializeMessageLabel(View view) {
        messageLabel = view.findViewById(se.synenia.media.reader.R.id.message_label);
        if (getContext() != null) {
            messageLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(getContext()));
        }
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
        setMessage(name);
    }

    private void initializeInstructionsLabel(View view) {
        TextView instructionsLabel = view.findViewById(se.synenia.media.reader.R.id.instructions_label);
        instructionsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            instructionsLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(getContext()));
        }

        final CustomContentCollectionUtil customContentUtils = CustomContentCollectionUtil.INSTANCE;
        setTextViewHtmlText(instructionsLabel, customContentUtils.getString("text_in_app_products_lead",
            getString(R.string.purchase_description)));
    }

    private void initializeLoginButton(View view) {
        Button loginButton = view.findViewById(se.synenia.media.reader.R.id.login_button);
        // Shown only when the fragment is attached, the authority supports login and nobody is
        // logged in. Otherwise the button keeps the visibility the layout gives it and has no
        // listener.
        if (getActivity() != null && AuthorityFactory.getAuthority().hasLogin() && !userManager.isLoggedIn()) {
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this::performLogin);
        }
    }

    private void performLogin(View view) {
        // Without a callback the plain login call is used. Either way the dialog is dismissed
        // right after starting login.
        if (onLoggedIn == null) {
            AuthorityFactory.getAuthority().login();
        } else {
            AuthorityFactory.getAuthority().login(onLoggedIn);
        }
        dismiss();
    }

    /**
     * Replaces the whole message text; name is shown initially via initializeMessageLabel.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    private void onSubscriptionDetails(View view, AuthorizationHostActivity host, List<SubscriptionOffer> subscriptionOffers) {
        initializeSubscriptionButtons(view, host, subscriptionOffers);
    }

    private void initializeSubscriptionButtons(View dialogView, AuthorizationHostActivity host, List<SubscriptionOffer> subscriptions) {
        // Sorts the emitted list in place before posting, so the buttons follow the comparator's
        // order.
        subscriptions.sort(new SubscriptionPeriodComparator(true));
        // post runs the button creation on the view's UI thread queue, whatever thread the query
        // emits on.
        dialogView.post(() -> addSubscriptionButtons(dialogView, subscriptions, host));
    }

    private void addSubscriptionButtons(View dialogView, List<SubscriptionOffer> subscriptions, AuthorizationHostActivity host) {
        LinearLayout subscriptionsHolder = dialogView.findViewById(se.synenia.media.reader.R.id.purchase_subscription_holder);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < subscriptions.size(); i++) {
            SubscriptionOffer subscriptionOffer = subscriptions.get(i);
            ProductDetails.SubscriptionOfferDetails offer = subscriptionOffer.getOffer();
            // Inflating with the holder as parent attaches the button and returns the holder, so
            // the new button is fetched as child i. This matches only while the holder holds
            // nothing but these buttons.
            layoutInflater.inflate(se.synenia.media.reader.R.layout.modal_button_secondary, subscriptionsHolder);
            Button subscriptionButton = (Button) subscriptionsHolder.getChildAt(i);
            String productTitle = getSubscriptionAction(subscriptionOffer.getProduct());
            // A null readable period becomes an empty string, so the format still gets three
            // arguments: product title, period or "", price.
            String subscriptionReadablePeriod = BillingExtKt.getSubscriptionReadablePeriod(offer, dialogView.getContext());
            String price = BillingExtKt.getSubscriptionPrice(offer);
            String fmt = getString(R.string.subscribe_with_period);
            subscriptionButton.setText(String.format(fmt,
                productTitle,
                subscriptionReadablePeriod != null ? subscriptionReadablePeriod : "",
                price));
            subscriptionButton.setOnClickListener(
                    v -> startSubscriptionPurchase(host, subscriptionOffer, offer, v));
        }
    }

    private void startSubscriptionPurchase(AuthorizationHostActivity host, SubscriptionOffer subscriptionOffer,
        ProductDetails.SubscriptionOfferDetails offerDetails, View view) {
        // The offer token is passed together with the product to start the purchase.
        host.initiatePurchaseFlow(subscriptionOffer.getProduct(),
            offerDetails.getOfferToken(), issueIdentifier);
        dismiss();
    }

    private void onConsumableDetails(View view, AuthorizationHostActivity host, List<ProductDetails> details) {
        initializeBuyButtons(view, host, details);
    }

    private void initializeBuyButtons(View dialogView, AuthorizationHostActivity host, List<ProductDetails> consumables) {
        // Sorted in place, like the subscription list, before the buttons are posted to the UI
        // queue.
        consumables.sort(new ConsumablePriceComparator(true));
        dialogView.post(() -> addConsumableButtons(dialogView, consumables, host));
    }

    private void addConsumableButtons(View dialogView, List<ProductDetails> consumables, AuthorizationHostActivity host) {
        LinearLayout buyButtonsHolder = dialogView.findViewById(se.synenia.media.reader.R.id.purchase_consumable_holder);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < consumables.size(); i++) {
            ProductDetails bookDetails = consumables.get(i);
            ProductDetails.OneTimePurchaseOfferDetails price = bookDetails.getOneTimePurchaseOfferDetails();

            // A product without one-time offer details is logged and skipped.
            if (price == null) {
                Timber.w("No price for %s", bookDetails.getProductId());
            } else {
                String priceString = price.getFormattedPrice();

                layoutInflater.inflate(se.synenia.media.reader.R.layout.modal_button_secondary, buyButtonsHolder);
                // Products without a price get no button, so the new button is the last child
                Button buyButton = (Button) buyButtonsHolder.getChildAt(buyButtonsHolder.getChildCount() - 1);
                buyButton.setText(String.format(getString(R.string.buy_with_price),
                    getConsumableAction(bookDetails),
                    priceString));
                buyButton.setOnClickListener(v -> startConsumablePurchase(host, bookDetails, v));
            }
        }
    }

    private void startConsumablePurchase(AuthorizationHostActivity host, ProductDetails bookDetails, View view) {
        // Consumables pass null as the offer token, unlike the subscription path, which passes the
        // selected offer's token.
        host.initiatePurchaseFlow(bookDetails, null,
            issueIdentifier);
        dismiss();
    }

    private String getConsumableAction(ProductDetails bookDetails) {
        // The product's own name wins, and the generic "buy" string is the fallback.
        String action = bookDetails.getName();
        if (action != null) {
            return action;
        }
        return getString(R.string.buy);
    }

    /**
     * The product name is used when present, with the generic subscribe string as the fallback.
     */
    private String getSubscriptionAction(ProductDetails bookDetails) {
        String action = bookDetails.getName();
        if (action != null) {
            return action;
        }
        return getString(R.string.subscribe);
    }

    private void loadIssueThumbnail(View dialogView) {
        // Nothing is loaded while detached. The placeholder drawable shows until Glide delivers
        // the image into the thumbnail view.
        if (getActivity() != null) {
            GlideUrl glideUrl = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnail);
            FragmentActivity activity = getActivity();
            Preconditions.checkNotNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            Glide.with(activity)
                .load(glideUrl)
                .apply(new RequestOptions()
                    .placeholder(se.synenia.media.reader.R.drawable.placeholder_issue))
                .into((ImageView) dialogView.findViewById(se.synenia.media.reader.R.id.thumbnail_image));
        }
    }

    @Override
    public void setTextViewFontDefault(View rootView) {
        // The base styling runs first, so the bold title typeface set here overrides whatever it
        // applied to the title.
        super.setTextViewFontDefault(rootView);

        TextView titleLabel = rootView.findViewById(se.synenia.media.reader.R.id.title_label);
        if (getContext() != null) {
            titleLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(getContext(), PrenlyFontWeight.BOLD));
        }
    }

    @Override
    public void dismiss() {
        // Only an AuthorizationHostActivity host has its open flag cleared. Every purchase and
        // login path ends here, so the flag is reset however the dialog closes through them.
        if (getActivity() instanceof AuthorizationHostActivity) {
            ((AuthorizationHostActivity) getActivity()).setDialogIsOpen(false);
        }
        super.dismiss();
    }

}
