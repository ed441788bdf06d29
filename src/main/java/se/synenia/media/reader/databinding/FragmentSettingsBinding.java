/*
 * Binds the settings screen: a LinearLayoutCompat root containing a scroll host, three background
 * sections, text labels, plain buttons and nine settings rows, each wrapped in its own
 * ItemSettingsBinding. Either inflate overload inflates the layout and hands its root to bind.
 * bind resolves every child by id in a fixed order, wraps the row views in their own bindings, and
 * returns the wrapper only when nothing is missing. A missing child stops the chain at once and
 * ends in a NullPointerException naming that child's resource. The root is exposed both through
 * getRoot and through settingsRootView.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsBinding implements ViewBinding {

  // Root view
  @NonNull
  private final LinearLayoutCompat rootView;

  // Views that are always present
  @NonNull
  public final ItemSettingsBinding automaticDeleteButton;

  /**
   * Like the other ItemSettingsBinding fields, this holds a nested binding for a settings row
   * rather than the row view itself.
   */
  @NonNull
  public final ItemSettingsBinding automaticDownloadButton;

  @NonNull
  public final LinearLayoutCompat background1;

  @NonNull
  public final LinearLayoutCompat background2;

  @NonNull
  public final LinearLayoutCompat background3;

  @NonNull
  public final TextView cacheSizeText;

  @NonNull
  public final TextView cacheSizeTitle;

  @NonNull
  public final ItemSettingsBinding cmpSettingsButton;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final Button deleteDownloadsButton;

  @NonNull
  public final TextView downloadsText;

  @NonNull
  public final LinearLayoutCompat holderTts;

  @NonNull
  public final ItemSettingsBinding licencesButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button manageSubscriptions;

  @NonNull
  public final ItemSettingsBinding notificationSettings;

  @NonNull
  public final ItemSettingsBinding policyButton;

  @NonNull
  public final ItemSettingsBinding rateAppButton;

  @NonNull
  public final Button sendDiagnosticButton;

  @NonNull
  public final ScrollView settingItemsScrollHost;

  /**
   * Holds the same object as the private root, because bind takes it from the root view instead of
   * looking it up by id.
   */
  @NonNull
  public final LinearLayoutCompat settingsRootView;

  @NonNull
  public final TextView settingsTopBar;

  @NonNull
  public final ItemSettingsBinding showInstructionsButton;

  @NonNull
  public final TextView supportText;

  @NonNull
  public final TextView ttsText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final ItemSettingsBinding voiceButton;

  /**
   * Row entries arrive as nested ItemSettingsBinding objects rather than raw views, so callers
   * reach a row's inner views through its own binding. The argument order must match the field
   * list: many parameters share a type, so a swap would still compile.
   */
  private FragmentSettingsBinding(
          @NonNull LinearLayoutCompat rootView,
          @NonNull ItemSettingsBinding automaticDeleteButton,
          @NonNull ItemSettingsBinding automaticDownloadButton,
          @NonNull LinearLayoutCompat background1,
          @NonNull LinearLayoutCompat background2,
          @NonNull LinearLayoutCompat background3,
          @NonNull TextView cacheSizeText,
          @NonNull TextView cacheSizeTitle,
          @NonNull ItemSettingsBinding cmpSettingsButton,
          @NonNull Button deleteAccount,
          @NonNull Button deleteDownloadsButton,
          @NonNull TextView downloadsText,
          @NonNull LinearLayoutCompat holderTts,
          @NonNull ItemSettingsBinding licencesButton,
          @NonNull Button loginButton,
          @NonNull Button manageSubscriptions,
          @NonNull ItemSettingsBinding notificationSettings,
          @NonNull ItemSettingsBinding policyButton,
          @NonNull ItemSettingsBinding rateAppButton,
          @NonNull Button sendDiagnosticButton,
          @NonNull ScrollView settingItemsScrollHost,
          @NonNull LinearLayoutCompat settingsRootView,
          @NonNull TextView settingsTopBar,
          @NonNull ItemSettingsBinding showInstructionsButton,
          @NonNull TextView supportText,
          @NonNull TextView ttsText,
          @NonNull TextView versionText,
          @NonNull ItemSettingsBinding voiceButton
  ) {

    // Setup root view
    this.rootView = rootView;

    // Setup views that are always present
    this.automaticDeleteButton = automaticDeleteButton;
    this.automaticDownloadButton = automaticDownloadButton;
    this.background1 = background1;
    this.background2 = background2;
    this.background3 = background3;
    this.cacheSizeText = cacheSizeText;
    this.cacheSizeTitle = cacheSizeTitle;
    this.cmpSettingsButton = cmpSettingsButton;
    this.deleteAccount = deleteAccount;
    this.deleteDownloadsButton = deleteDownloadsButton;
    this.downloadsText = downloadsText;
    this.holderTts = holderTts;
    this.licencesButton = licencesButton;
    this.loginButton = loginButton;
    this.manageSubscriptions = manageSubscriptions;
    this.notificationSettings = notificationSettings;
    this.policyButton = policyButton;
    this.rateAppButton = rateAppButton;
    this.sendDiagnosticButton = sendDiagnosticButton;
    this.settingItemsScrollHost = settingItemsScrollHost;
    this.settingsRootView = settingsRootView;
    this.settingsTopBar = settingsTopBar;
    this.showInstructionsButton = showInstructionsButton;
    this.supportText = supportText;
    this.ttsText = ttsText;
    this.versionText = versionText;
    this.voiceButton = voiceButton;
  }

  /**
   * Every lookup follows the same pattern: store the resource id in id, search the root's
   * children, and break out of the missingId block on null. Because the lookups go in field-name
   * order, the reported view is the first missing one in that order, not necessarily the only one;
   * for example, with both cache_size_text and version_text absent, the exception names
   * cache_size_text.
   */
  public static FragmentSettingsBinding bind(@NonNull final View rootView) {
    int id;

    missingId: {

      // Fetch always present views based on layout
      id = R.id.automatic_delete_button;
      // Row entries are fetched as a plain View because only the row's root is needed here;
      // ItemSettingsBinding.bind on the next step resolves its typed children.
      View automaticDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteButton == null) break missingId;
      // This wrap runs only after the null check, so ItemSettingsBinding.bind never receives a
      // null row. Any exception it throws passes straight out of this method, bypassing the
      // missing-view report below.
      ItemSettingsBinding automaticDeleteButtonBinding = ItemSettingsBinding.bind(automaticDeleteButton);

      id = R.id.automatic_download_button;
      View automaticDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadButton == null) break missingId;
      ItemSettingsBinding automaticDownloadButtonBinding = ItemSettingsBinding.bind(automaticDownloadButton);

      id = R.id.background_1;
      LinearLayoutCompat background1 = ViewBindings.findChildViewById(rootView, id);
      if (background1 == null) break missingId;

      id = R.id.background_2;
      LinearLayoutCompat background2 = ViewBindings.findChildViewById(rootView, id);
      if (background2 == null) break missingId;

      id = R.id.background_3;
      LinearLayoutCompat background3 = ViewBindings.findChildViewById(rootView, id);
      if (background3 == null) break missingId;

      id = R.id.cache_size_text;
      TextView cacheSizeText = ViewBindings.findChildViewById(rootView, id);
      if (cacheSizeText == null) break missingId;

      id = R.id.cache_size_title;
      TextView cacheSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cacheSizeTitle == null) break missingId;

      id = R.id.cmp_settings_button;
      View cmpSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsButton == null) break missingId;
      ItemSettingsBinding cmpSettingsButtonBinding = ItemSettingsBinding.bind(cmpSettingsButton);

      id = R.id.delete_account;
      Button deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) break missingId;

      id = R.id.delete_downloads_button;
      Button deleteDownloadsButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteDownloadsButton == null) break missingId;

      id = R.id.downloads_text;
      TextView downloadsText = ViewBindings.findChildViewById(rootView, id);
      if (downloadsText == null) break missingId;

      id = R.id.holder_tts;
      LinearLayoutCompat holderTts = ViewBindings.findChildViewById(rootView, id);
      if (holderTts == null) break missingId;

      id = R.id.licences_button;
      View licencesButton = ViewBindings.findChildViewById(rootView, id);
      if (licencesButton == null) break missingId;
      ItemSettingsBinding licencesButtonBinding = ItemSettingsBinding.bind(licencesButton);

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) break missingId;

      id = R.id.manage_subscriptions;
      Button manageSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptions == null) break missingId;

      id = R.id.notification_settings;
      View notificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettings == null) break missingId;
      ItemSettingsBinding notificationSettingsBinding = ItemSettingsBinding.bind(notificationSettings);

      id = R.id.policy_button;
      View policyButton = ViewBindings.findChildViewById(rootView, id);
      if (policyButton == null) break missingId;
      ItemSettingsBinding policyButtonBinding = ItemSettingsBinding.bind(policyButton);

      id = R.id.rate_app_button;
      View rateAppButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppButton == null) break missingId;
      ItemSettingsBinding rateAppButtonBinding = ItemSettingsBinding.bind(rateAppButton);

      id = R.id.send_diagnostic_button;
      Button sendDiagnosticButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDiagnosticButton == null) break missingId;

      id = R.id.setting_items_scroll_host;
      ScrollView settingItemsScrollHost = ViewBindings.findChildViewById(rootView, id);
      if (settingItemsScrollHost == null) break missingId;

      // The root is cast in the middle of the chain. If it is not a LinearLayoutCompat, the
      // ClassCastException escapes directly after the earlier lookups have already succeeded, and
      // no missing-view report is produced.
      LinearLayoutCompat settingsRootView = (LinearLayoutCompat) rootView;

      id = R.id.settings_top_bar;
      TextView settingsTopBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsTopBar == null) break missingId;

      id = R.id.show_instructions_button;
      View showInstructionsButton = ViewBindings.findChildViewById(rootView, id);
      if (showInstructionsButton == null) break missingId;
      ItemSettingsBinding showInstructionsButtonBinding = ItemSettingsBinding.bind(showInstructionsButton);

      id = R.id.support_text;
      TextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) break missingId;

      id = R.id.tts_text;
      TextView ttsText = ViewBindings.findChildViewById(rootView, id);
      if (ttsText == null) break missingId;

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) break missingId;

      // voice_button is the last lookup, so a missing voice row is reported only when every
      // earlier view was found.
      id = R.id.voice_button;
      View voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) break missingId;
      // Once the last row is wrapped, every reference passed to the constructor is known to be
      // non-null, which is what backs the @NonNull marks on the public fields.
      ItemSettingsBinding voiceButtonBinding = ItemSettingsBinding.bind(voiceButton);

      // Return view wrapper instance
      return new FragmentSettingsBinding(
              (LinearLayoutCompat) rootView,
              automaticDeleteButtonBinding,
              automaticDownloadButtonBinding,
              background1,
              background2,
              background3,
              cacheSizeText,
              cacheSizeTitle,
              cmpSettingsButtonBinding,
              deleteAccount,
              deleteDownloadsButton,
              downloadsText,
              holderTts,
              licencesButtonBinding,
              loginButton,
              manageSubscriptions,
              notificationSettingsBinding,
              policyButtonBinding,
              rateAppButtonBinding,
              sendDiagnosticButton,
              settingItemsScrollHost,
              settingsRootView,
              settingsTopBar,
              showInstructionsButtonBinding,
              supportText,
              ttsText,
              versionText,
              voiceButtonBinding
      );
    }

    // Report the missing view by its resource name
    String missingIdName = rootView.getResources().getResourceName(id);
    // Only reachable through a break, so id was assigned by the lookup that failed;
    // getResourceName turns it into the package-qualified name used in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull final LayoutInflater inflater) {
    // Convenience overload with no parent: the root gets no layout parameters from a parent and is
    // not attached.
    return FragmentSettingsBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent,
          final boolean attachToParent
  ) {
    // Inflation never attaches directly: the parent, if given, only supplies layout parameters,
    // and attaching is done by addView so bind always sees the inflated layout's own root. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentSettingsBinding.bind(root);
  }

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
