/*
 * Shows a notice that the user lacks a subscription: a title, a message, an optional activation
 * link and a subscribe button. All of them are filled from custom content with string-resource
 * fallbacks. createView stores the looked-up views in fields and only then calls
 * loadCustomContent, because the public setters write straight into those fields. The subscribe
 * button always dismisses the dialog, and when a destination URL is configured it first opens that
 * URL in a custom tab.
 */
package se.synenia.media.reader.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.net.URL;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;
import se.synenia.media.reader.web.CustomTabsExtKt;
import se.synenia.media.reader.ui.theme.PrenlyFontWeight;
import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

import unnamed.BaseModalDialog;

public class SubscriptionModalDialog extends BaseModalDialog {
    public static final String TAG = SubscriptionModalDialog.class.getSimpleName();

    private TextView titleLabel = null;
    private TextView messageLabel = null;
    private TextView activateLabel = null;
    private Button subscribeButton = null;

    public SubscriptionModalDialog() {
    }

    public static SubscriptionModalDialog newInstance() {
        return new SubscriptionModalDialog();
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_subscription_notice, container, false);
        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeActivateLabel(view);
        initializeSubscribeButton(view);
        // Must run after the initialize calls, since it writes through the fields they assign.
        loadCustomContent();

        return view;
    }

    private void initializeTitleLabel(View view) {
        titleLabel = view.findViewById(R.id.title_label);
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeMessageLabel(View view) {
        messageLabel = view.findViewById(R.id.message_label);
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeActivateLabel(View view) {
        activateLabel = view.findViewById(R.id.activate_suscription_label);
        activateLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeSubscribeButton(View view) {
        subscribeButton = view.findViewById(R.id.subscribe_button);
        // Default action is dismissal only; setSubscribeButtonDestinationUrl may replace this
        // listener.
        subscribeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * These setters touch the view fields, so they are only usable after createView.
     */
    public void setTitleHtml(String title) {
        setTextViewHtmlText(titleLabel, title);
    }

    public void setMessageHtml(String message) {
        setTextViewHtmlText(messageLabel, message);
    }

    public void setActivateSubscriptionHtml(String message) {
        setTextViewHtmlText(activateLabel, message);
    }

    public void setSubscribeButtonDestinationUrl(URL destinationUrl) {
        // With a URL, the click opens it in a custom tab (skipped when detached) and then
        // dismisses. Without one, the existing dismiss listener stays and the label becomes the
        // platform OK string.
        if (destinationUrl != null) {
            subscribeButton.setOnClickListener(v -> {
                Context context = getContext();
                if (context != null) {
                    CustomTabsExtKt.showCustomTabs(context, Uri.parse(destinationUrl.toString()));
                }
                dismiss();
            });
        } else {
            subscribeButton.setText(android.R.string.ok);
        }
    }

    private void loadCustomContent() {
        final CustomContentCollectionUtil customContentUtils = CustomContentCollectionUtil.INSTANCE;
        setTitleHtml(customContentUtils.getString(
            "text_needs_subscription_header", getString(se.synenia.media.reader.base.R.string.no_access)));
        setMessageHtml(customContentUtils.getString(
            "text_needs_subscription_lead", getString(se.synenia.media.reader.base.R.string.no_active_subscription)));
        subscribeButton.setText(customContentUtils.getString(
            "text_needs_subscription_button", getString(se.synenia.media.reader.base.R.string.subscription_action)));
        // Called after the button text is set, so a missing URL replaces the configured button
        // text with OK.
        setSubscribeButtonDestinationUrl(customContentUtils.getUrl("external_link_needs_subscription"));

        URL activateSubscriptionUrl = customContentUtils.getUrl("external_link_activate");
        String activateSubscriptionText = customContentUtils.getString("text_activate_here");
        String alreadyHaveSubscriptionHeader = customContentUtils.getString(
            "text_already_have_subscription", getString(se.synenia.media.reader.base.R.string.already_have_subscription));
        // The activation block needs both a URL and non-empty text. For example, header "Already
        // subscribed?" and text "Activate here" become that header, a line break, then a link.
        // Otherwise the label gets null.
        if (activateSubscriptionUrl != null  && activateSubscriptionText != null  && !activateSubscriptionText.isEmpty()) {
            final StringBuilder activationHtml = new StringBuilder();
            activationHtml.append(alreadyHaveSubscriptionHeader)
                .append("<br>")
                .append(wrapUrl(activateSubscriptionUrl, activateSubscriptionText));

            setActivateSubscriptionHtml(activationHtml.toString());
        } else {
            setActivateSubscriptionHtml(null);
        }
    }

    @Override
    public void setTextViewFontDefault(View rootView) {
        super.setTextViewFontDefault(rootView);

        TextView titleLabel = rootView.findViewById(R.id.title_label);
        // requireContext throws if the dialog is detached when fonts are applied. The title is
        // then set bold after the base styling.
        titleLabel.setTypeface(PrenlyFontsKt.getPrenlyTypeface(requireContext(), PrenlyFontWeight.BOLD));
    }

}
