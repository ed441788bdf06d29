/*
 * Builds the settings screen: it binds the settings layout, styles the rows and wires each row to
 * an action such as login, opening another settings activity, a store page, a custom tab, a
 * consent dialog or a confirmation dialog. onViewCreated runs the setup methods once per view.
 * onResume re-reads the download size and auto-delete status and subscribes to the current TTS
 * voice and consent status, and onPause disposes the voice subscription again. The nullable
 * binding is the shared state: it is set in onViewCreated and cleared in onDestroyView, and async
 * callbacks read it afresh and do nothing when it is null. Slow work runs through
 * Dispatch.async.bg, and its results come back through Dispatch.async.main.
 */
package se.synenia.media.reader.screens.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import autodispose2.autoDispose

import com.bumptech.glide.Glide

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as BaseR
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.databinding.DialogAlertBinding
import se.synenia.media.reader.databinding.DialogErrorBinding
import se.synenia.media.reader.databinding.FragmentSettingsBinding
import se.synenia.media.reader.databinding.ItemSettingsBinding
import se.synenia.media.reader.event.UserInfoUpdatedEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.fragment.TopBarFragment
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.pushmessages.NotificationUtils
import se.synenia.media.reader.pushmessages.PrenlyNotificationPermissionContract
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsActivity
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity
import se.synenia.media.reader.talkbackmanager.applyButtonRole
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.IssueInfoUtil.getWriter
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.media.reader.web.defaultConfigurator
import se.synenia.media.reader.web.plus
import se.synenia.media.reader.web.showCustomTabs
import se.synenia.tts.Voice

import timber.log.Timber

import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.tts.ttsmanager.TtsManager
import se.synenia.media.reader.ui.theme.getFontTypeface

/**
 * Settings tab fragment; the top bar colours and label come from the parameters that newInstance
 * passes to TopBarFragment.
 */
class SettingsFragment : TopBarFragment(R.layout.fragment_settings) {

    /**
     * Non-null only between onViewCreated and onDestroyView; every delayed callback must re-read
     * this field rather than capture a binding it may outlive.
     */
    private var binding: FragmentSettingsBinding? = null

    /**
     * Set by the owner of this fragment; it receives the scroll host's vertical offset and view
     * id, and only while the fragment is resumed.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    /**
     * Holds the voice subscription that onResume creates; it is disposed and nulled in onPause and
     * onDestroy, so each resume starts exactly one fresh subscription.
     */
    private var ttsDisposable: Disposable? = null

    // Loaded on first use: the fragment has no context while it is being constructed.
    private val latoRegular by lazy(LazyThreadSafetyMode.NONE) { requireContext().getFontTypeface(resId = R.font.font_lato) }
    /**
     * Same font as latoRegular, loaded with the bold weight; used for section headers and dialog
     * titles.
     */
    private val latoBold by lazy(LazyThreadSafetyMode.NONE) { requireContext().getFontTypeface(resId = R.font.font_lato, weight = PrenlyFontWeight.BOLD.weight) }

    /**
     * Enter and exit animations for the activities and custom tabs opened from here;
     * showPrivacyPolicy uses the pair in reverse order for the tab's exit.
     */
    private val enterAnim: Int get() = R.anim.slide_in_right
    private val exitAnim: Int get() = R.anim.slide_out_left
    /**
     * Built once per fragment instance and then reused; it is lazy because makeCustomAnimation
     * needs a context, which is only available after attach.
     */
    private val baseActivityOptions: ActivityOptionsCompat by lazy(LazyThreadSafetyMode.NONE) {
        ActivityOptionsCompat.makeCustomAnimation(requireContext(), enterAnim, exitAnim)
    }

    /**
     * Supplies the notification and automatic-download state that the rows show; it is provided
     * through Koin.
     */
    private val viewModel: SettingsViewModel by viewModel()

    /**
     * Returns early once the view is destroyed. When the fragment is not resumed, scroll changes
     * are dropped rather than forwarded.
     */
    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        val binding = this.binding ?: return@OnScrollChangedListener
        val listener = onContentScrolledListener
        if (listener != null && isResumed) {
            listener.onScrolled(binding.settingItemsScrollHost.scrollY, binding.settingItemsScrollHost.id)
        }
    }

    // The permission result itself is not used here
    private val notificationPermissionLauncher =
        registerForActivityResult(get<PrenlyNotificationPermissionContract>()) { }

    /**
     * Variant flags decide which rows are shown (instructions, voice, auto download and delete)
     * and supply the version, app name and privacy policy URL.
     */
    private val appVariantConfig: AppVariantConfig by inject()

    /**
     * Handler for a token update; the event itself is ignored. The refresh is posted to the main
     * thread and reads binding only when it runs, so nothing happens if the view is gone by then.
     * Both the login label and the account deletion row depend on the token.
     */
    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") e: UserTokenUpdatedEvent?) {
        Dispatch.async.main {
            this.binding?.let {
                setupLoginState(it)
                setupAccountDeletion(it)
            }
        }
    }

    /**
     * A user info change only affects the login label, which includes the first name, so account
     * deletion is not rebuilt here.
     */
    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") e: UserInfoUpdatedEvent?) {
        Dispatch.async.main {
            this.binding?.let { setupLoginState(it) }
        }
    }

    /**
     * The scroll listener is removed through the binding, so this must run before the binding is
     * nulled; otherwise the observer could no longer be reached and would keep calling
     * onScrollListener.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding?.let { it.settingItemsScrollHost.viewTreeObserver.removeOnScrollChangedListener(onScrollListener) }
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stores the binding for the async callbacks and keeps a local non-null copy for the setup
        // calls below.
        val binding = FragmentSettingsBinding.bind(view).also { this.binding = it }

        binding.settingItemsScrollHost.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        // The top bar colours are resolved against the current context, so theme-dependent colours
        // follow the active configuration.
        binding.settingsTopBar.setBackgroundColor(getTopBarBackgroundColor().resolveColor(requireContext()))
        binding.settingsTopBar.setTextColor(getTopBarTextColor().resolveColor(requireContext()))
        binding.settingsTopBar.setText(getFragmentLabel(BaseR.string.tab_title_settings))

        // setupLoginButton only wires the click and visibility; the button text comes from
        // setupLoginState, which is also re-run on token and user events.
        setupLoginButton(binding)
        setupLoginState(binding)
        setupHeaderTexts(binding)
        setupManageSubscriptions(binding)
        setupAccountDeletion(binding)
        setupNotificationSettings(binding.notificationSettings)
        setupTts(binding)
        setupAutoDownloadButton(binding.automaticDownloadButton)
        setupAutoDeleteButton(binding)
        setupClearCacheButton(binding)
        // Takes no binding because it writes through the field after a background computation.
        setupDownloadState()
        setupInstructionsButton(binding)
        setupRateAppButton(binding)
        setupPolicyButton(binding)
        setupCmpButton(binding)
        setupLicensesButton(binding)
        setupErrorCodeButton(binding)
        setupVersionLabel(binding)
    }

    @SuppressLint("AutoDispose")
    override fun onResume() {
        super.onResume()

        // Re-read on every resume so that changes made in other screens while this one was paused,
        // such as deleted downloads or a changed auto-delete period, are shown.
        setupDownloadState()
        toggleAutomaticDeleteStatus()

        // This subscription is not bound to a lifecycle scope; it is tracked in ttsDisposable and
        // disposed by hand in onPause. A null voice falls back to the default button label in
        // updateTtsVoice.
        ttsDisposable = TtsManager.getInstance().currentVoiceStream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { voiceEvent -> this.binding?.let { updateTtsVoice(it, voiceEvent.voice) } }

        // Subscribed again on every resume, so the consent row follows status changes that happen
        // while the screen is visible.
        subscribeForCmpStatusChanges()
    }

    override fun onPause() {
        super.onPause()

        // Only a live subscription is disposed. Nulling the field keeps onDestroy from touching it
        // a second time after a pause.
        if (ttsDisposable?.isDisposed == false) {
            ttsDisposable?.dispose()
            ttsDisposable = null
        }
    }

    /**
     * Covers a destroy that is not preceded by the onPause cleanup; it does nothing when the field
     * is already null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (ttsDisposable?.isDisposed == false) {
            ttsDisposable?.dispose()
            ttsDisposable = null
        }
    }

    /**
     * Shown when the permission cannot be requested directly. Confirming opens the system
     * notification settings, and cancel only closes the dialog; the cancel label reuses the
     * login-cancel string.
     */
    private fun displayNotificationPermissionExplanationDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setMessage(getString(BaseR.string.notifications_permission_settings_dialog_message))
            setPositiveButton(getString(BaseR.string.notifications_permission_settings_dialog_go_to_setting_button_label)) { _, _ ->
                NotificationUtils.openNotificationsSystemSettings(requireContext())
            }
            setNegativeButton(BaseR.string.action_login_cancel) { dialog, _ -> dialog.dismiss() }
            show()
        }
    }

    private fun setupHeaderTexts(binding: FragmentSettingsBinding) {
        binding.downloadsText.typeface = latoBold
        binding.supportText.typeface = latoBold
    }

    /**
     * Without a login flow for the current authority the button is hidden and gets no click
     * listener.
     */
    private fun setupLoginButton(binding: FragmentSettingsBinding) {
        if (AuthorityFactory.getAuthority().hasLogin()) {
            binding.loginButton.applyButtonRole()
            binding.loginButton.setOnClickListener { loginClicked() }
        } else {
            binding.loginButton.visibility = View.GONE
        }
    }

    /**
     * The row keeps its layout visibility until billing answers; a true result shows it and a
     * false one hides it. Errors are only logged, so a failure leaves the initial visibility.
     */
    private fun setupManageSubscriptions(binding: FragmentSettingsBinding) {
        binding.manageSubscriptions.applyButtonRole()
        binding.manageSubscriptions.setOnClickListener { manageSubscriptionsClicked() }

        BillingManager.instance
                .appHasSubscriptions()
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(lifecycleScopeProvider)
                .subscribe(
                        { result ->
                            binding.manageSubscriptions.visibility = if (result) View.VISIBLE else View.GONE
                        }, { error -> Timber.e(error) })
    }

    /**
     * Logging out always goes through a confirmation dialog, while logging in starts the
     * authority's flow directly.
     */
    private fun loginClicked() {
        if (UserManager.isLoggedIn())
            showLogoutAlert()
        else
            AuthorityFactory.getAuthority().login()
    }

    /**
     * Opens the store's subscription management page with a plain VIEW intent.
     */
    private fun manageSubscriptionsClicked() {
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
    }

    /**
     * The click picks the first branch that matches: in-app settings, then system settings if push
     * is already enabled, then the system permission request when a rationale applies (API 33 and
     * up only), and otherwise the explanation dialog.
     */
    private fun setupNotificationSettings(binding: ItemSettingsBinding) {
        binding.text.setText(BaseR.string.settings_notifications)
        binding.root.applyButtonRole()
        binding.root.setOnClickListener {
            // In-app settings when available, otherwise ask for the permission or point to the system settings
            if (viewModel.notificationSettingsEnabled) {
                startActivity(NotificationSettingsActivity.buildIntent(requireContext()), baseActivityOptions.toBundle())
            } else if (viewModel.pushNotificationsEnabled.value) {
                NotificationUtils.openNotificationsSystemSettings(requireContext())
            } else if (Build.VERSION.SDK_INT >= 33 &&
                    ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), "android.permission.POST_NOTIFICATIONS")) {
                notificationPermissionLauncher.launch(Unit)
            } else {
                displayNotificationPermissionExplanationDialog()
            }
        }

        // Collects in the view lifecycle's scope and only while that lifecycle is at least
        // STARTED, so the collector stops with the view and never writes to a destroyed binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pushNotificationsEnabled
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collect { enabled ->
                        when (enabled) {
                            true -> binding.status.setText(BaseR.string.settings_on)
                            false -> binding.status.setText(BaseR.string.settings_off)
                        }
                    }
        }
    }

    /**
     * When the variant clears issues by itself the row is hidden, but its label is still set. Its
     * on/off status is filled in by toggleAutomaticDeleteStatus on resume.
     */
    private fun setupAutoDeleteButton(binding: FragmentSettingsBinding) {
        binding.automaticDeleteButton.text.setText(BaseR.string.settings_automatic_delete)
        if (appVariantConfig.shouldClearIssues) {
            binding.automaticDeleteButton.root.visibility = View.GONE
        } else {
            binding.automaticDeleteButton.status.typeface = latoRegular
            binding.automaticDeleteButton.text.typeface = latoRegular
            binding.automaticDeleteButton.root.applyButtonRole()
            binding.automaticDeleteButton.root.setOnClickListener {
                startActivity(Intent(requireContext(), AutomaticDeleteActivity::class.java), baseActivityOptions.toBundle())
            }
        }
    }

    /**
     * Hidden under the same flag as auto delete. The status collector below still runs when the
     * row is hidden and updates the hidden label.
     */
    private fun setupAutoDownloadButton(binding: ItemSettingsBinding) {
        binding.text.setText(BaseR.string.settings_automatic_downloads)
        if (appVariantConfig.shouldClearIssues) {
            binding.root.visibility = View.GONE
        } else {
            binding.status.typeface = latoRegular
            binding.text.typeface = latoRegular
            binding.root.applyButtonRole()
            binding.root.setOnClickListener {
                startActivity(AutomaticDownloadsActivity.buildIntent(requireContext()), baseActivityOptions.toBundle())
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.automaticDownloadsEnabled
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collect { enabled ->
                        when (enabled) {
                            // The automatic downloads row uses the status_on/off strings, while
                            // the notifications row above uses settings_on/off.
                            true -> binding.status.text = getString(BaseR.string.status_on)
                            false -> binding.status.text = getString(BaseR.string.status_off)
                        }
                    }
        }
    }

    /**
     * Deletion only happens after confirmation in showClearCacheAlert.
     */
    private fun setupClearCacheButton(binding: FragmentSettingsBinding) {
        binding.deleteDownloadsButton.applyButtonRole()
        binding.deleteDownloadsButton.setOnClickListener { v ->
            showClearCacheAlert(v.context)
        }
    }

    /**
     * Computes the formatted issue storage size off the main thread and posts it back. Called from
     * onViewCreated, onResume and after clearCache, and it tolerates the view being gone when the
     * result arrives.
     */
    private fun setupDownloadState() {
        Dispatch.async.bg {
            val issuesStorageSize = StorageUtils.getIssuesStorageSizeInFormat()
            Dispatch.async.main {
                this.binding?.cacheSizeText?.text = issuesStorageSize
            }
        }
    }

    /**
     * Starts the support code flow; the dialog asks before any device data is sent.
     */
    private fun setupErrorCodeButton(binding: FragmentSettingsBinding) {
        binding.sendDiagnosticButton.applyButtonRole()
        binding.sendDiagnosticButton.setOnClickListener {
            showSendDeviceInfoAlert()
        }
    }

    /**
     * The voice name in the status label comes from the TTS stream subscribed in onResume. The
     * whole TTS holder is shown only when the variant enables the voice select page.
     */
    private fun setupTts(binding: FragmentSettingsBinding) {
        binding.voiceButton.text.setText(BaseR.string.voice)
        binding.voiceButton.root.applyButtonRole()
        binding.voiceButton.root.setOnClickListener {
            startActivity(Intent(context, VoiceSelectActivity::class.java))
        }
        binding.holderTts.visibility = if (appVariantConfig.showVoiceSelectPage) View.VISIBLE else View.GONE
    }

    /**
     * The click only does something when the host activity is a StartPageActivity.
     */
    private fun setupInstructionsButton(binding: FragmentSettingsBinding) {
        if (appVariantConfig.showInstructions) {
            binding.showInstructionsButton.root.visibility = View.VISIBLE
            binding.showInstructionsButton.text.setText(BaseR.string.instructions)
            binding.showInstructionsButton.status.visibility = View.GONE
            binding.showInstructionsButton.root.applyButtonRole()
            binding.showInstructionsButton.root.setOnClickListener {
                (activity as? StartPageActivity)?.showInstructionsFragment()
            }
        } else {
            binding.showInstructionsButton.root.visibility = View.GONE
        }
    }

    private fun setupLicensesButton(binding: FragmentSettingsBinding) {
        binding.licencesButton.text.setText(BaseR.string.settings_licences)
        binding.licencesButton.text.typeface = latoRegular
        binding.licencesButton.status.visibility = View.GONE
        binding.licencesButton.root.applyButtonRole()
        binding.licencesButton.root.setOnClickListener {
            startActivity(LicensesActivity.buildIntent(requireContext()), baseActivityOptions.toBundle())
        }
    }

    /**
     * The market: scheme is tried first; if no app handles it, startActivity throws
     * ActivityNotFoundException and the web store URL with the same package id is opened instead.
     */
    private fun setupRateAppButton(binding: FragmentSettingsBinding) {
        binding.rateAppButton.text.typeface = latoRegular
        binding.rateAppButton.text.setText(BaseR.string.settings_rate_app)
        binding.rateAppButton.status.visibility = View.GONE
        binding.rateAppButton.root.applyButtonRole()
        binding.rateAppButton.root.setOnClickListener {
            val packageName = activity?.packageName ?: ""
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) { // Device has no market store installed
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }

    private fun setupPolicyButton(binding: FragmentSettingsBinding) {
        binding.policyButton.text.setText(BaseR.string.about_privacy_policy)
        binding.policyButton.text.typeface = latoRegular
        binding.policyButton.status.visibility = View.GONE
        binding.policyButton.root.applyButtonRole()
        binding.policyButton.root.setOnClickListener {
            showPrivacyPolicy()
        }
    }

    /**
     * Re-evaluated on every configuration emission. The row is visible only when the user is
     * logged in and a delete URL is configured, and the click listener is attached only when a URL
     * exists. Stream errors are logged and leave the row unchanged.
     */
    private fun setupAccountDeletion(binding: FragmentSettingsBinding) {
        ConfigurationRepositoryFactory.repo.configStream
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(lifecycleScopeProvider)
                .subscribe(
                        { result ->
                            binding.deleteAccount.visibility = if (!UserManager.isLoggedIn() || result.settings.accountDeleteUrl == null) View.GONE else View.VISIBLE
                            if (result.settings.accountDeleteUrl != null) {
                                binding.deleteAccount.applyButtonRole()
                                binding.deleteAccount.setOnClickListener { deleteAccountClicked(result.settings.accountDeleteUrl!!) }
                            }

                        },
                        { error -> Timber.e(error) }
                )
    }

    /**
     * The initial visibility comes from isCmpEnabled; later changes are applied by
     * subscribeForCmpStatusChanges.
     */
    private fun setupCmpButton(binding: FragmentSettingsBinding) {
        binding.cmpSettingsButton.text.setText(BaseR.string.integrity_settings)
        binding.cmpSettingsButton.text.typeface = latoRegular
        binding.cmpSettingsButton.status.visibility = View.GONE
        binding.cmpSettingsButton.root.applyButtonRole()
        binding.cmpSettingsButton.root.setOnClickListener {
            showCmpSettings()
        }
        binding.cmpSettingsButton.root.visibility = if (ConsentManagementModuleHolder.isCmpEnabled()) View.VISIBLE else View.GONE
    }

    private fun setupVersionLabel(binding: FragmentSettingsBinding) {
        binding.versionText.typeface = latoRegular
        // The version string resource is a format with two placeholders, filled with versionName
        // and then versionCode.
        binding.versionText.text = getString(BaseR.string.version).format(appVariantConfig.versionName, appVariantConfig.versionCode)
        binding.versionText.applyButtonRole()
        binding.versionText.setOnClickListener {
            // The click is delegated to an optional Koin-registered handler; when none is
            // registered, getOrNull returns null and the tap does nothing.
            activity?.let { it.getKoin().getOrNull<VersionLabelClickHandler>()?.onVersionLabelClicked(it) }
        }
    }

    /**
     * The emitted value is ignored; visibility is recomputed from isCmpEnabled on each emission,
     * and the view is touched only when the value differs.
     */
    private fun subscribeForCmpStatusChanges() {
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(lifecycleScopeProvider)
                .subscribe {
                    val binding = this.binding ?: return@subscribe
                    val visibility = if (ConsentManagementModuleHolder.isCmpEnabled()) View.VISIBLE else View.GONE
                    if (binding.cmpSettingsButton.root.visibility != visibility) {
                        binding.cmpSettingsButton.root.visibility = visibility
                    }
                }
    }

    /**
     * Opens the configured account deletion page in a custom tab of the host activity.
     */
    private fun deleteAccountClicked(deleteAccountUrl: String) {
        activity?.showCustomTabs(Uri.parse(deleteAccountUrl))
    }

    /**
     * Does nothing when the fragment is detached. Yes logs out through the current authority; No
     * only closes the dialog.
     */
    private fun showLogoutAlert() {
        context?.let { context ->
            val alertDialogBinding = DialogErrorBinding.inflate(layoutInflater).apply {
                setAlertText(titleLabel, messageLabel, BaseR.string.action_logout, BaseR.string.dialog_logout)
            }

            val alert = AlertDialog.Builder(context).apply {
                setView(alertDialogBinding.root)
            }.show()

            alertDialogBinding.cancelButton.apply {
                text = getText(BaseR.string.button_no)
                setOnClickListener { alert.dismiss() }
            }

            with(alertDialogBinding.okButton) {
                text = getText(BaseR.string.button_yes)
                setOnClickListener {
                    AuthorityFactory.getAuthority().logout()
                    alert.dismiss()
                }
            }
        }
    }

    /**
     * Errors raised by the consent module while opening its dialog are logged rather than
     * propagated to the click handler.
     */
    private fun showCmpSettings() {
        try {
            activity?.let {
                ConsentManagementModuleHolder.displayCmpSettingsDialog(it)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Uses the error dialog layout with its texts replaced. OK first starts clearCache and then
     * closes the dialog; the OK button also gets a description specific to deleting downloads for
     * accessibility.
     */
    private fun showClearCacheAlert(context: Context) {
        val alertDialogBinding = DialogErrorBinding.inflate(layoutInflater)
        alertDialogBinding.apply {
            setAlertText(titleLabel, messageLabel, BaseR.string.settings_delete_downloads,
                    BaseR.string.delete_cache_instructions)
        }

        val alert = AlertDialog.Builder(context).apply {
            setView(alertDialogBinding.root)
        }.show()

        with(alertDialogBinding.cancelButton) {
            setOnClickListener { alert.dismiss() }
        }

        with(alertDialogBinding.okButton) {
            setOnClickListener {
                clearCache()
                alert.dismiss()
            }
            contentDescription = getString(BaseR.string.ok_delete_downloads)
        }
    }

    /**
     * Shows the support code as the dialog title in a 10sp font converted to pixels, with an empty
     * message. The code is copied to the clipboard as soon as the dialog opens, and the
     * confirmation snackbar appears on OK only if that copy succeeded.
     */
    private fun showErrorCodeAlert(code: String) {
        context?.let { context ->
            val alertDialogBinding = DialogAlertBinding.inflate(layoutInflater).apply {
                setAlertText(titleLabel, messageLabel, code, "")
                titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(10.0).toFloat())
            }

            val alert = AlertDialog.Builder(context).apply {
                setView(alertDialogBinding.root)
            }.show()

            val codeSaved = saveStringToClipboard(code)
            with(alertDialogBinding) {
                okButton.setOnClickListener {
                    alert.dismiss()
                    if (codeSaved) {
                        SnackBarHelper.showSnackBar(getString(BaseR.string.error_code_saved))
                    }
                }
            }

        }
    }

    /**
     * After the user confirms, it collects device and app details, asks the repository for a
     * support code on a background thread, and on success posts the code dialog to the main
     * thread. Failures and exceptions are logged and shown as a generic error snackbar.
     */
    private fun showSendDeviceInfoAlert() {
        context?.let { context ->
            val alertDialogBinding = DialogErrorBinding.inflate(layoutInflater).apply {
                setAlertText(
                        titleLabel,
                        messageLabel,
                        BaseR.string.settings_copy_error,
                        BaseR.string.error_code_instructions
                )
            }

            val alert = AlertDialog.Builder(context).apply {
                setView(alertDialogBinding.root)
            }.show()

            with(alertDialogBinding) {
                cancelButton.setOnClickListener { alert.dismiss() }
                okButton.setOnClickListener {
                    Dispatch.async.bg {
                        try {
                            alert.dismiss()
                            // The request body is a flat string map; the version code is converted
                            // to a string to fit it, and user_id carries the device UUID from the
                            // application.
                            val map = HashMap<String, String>()
                            map["device_os"] = "Android"
                            map["device_model"] = Build.MODEL
                            map["device_manufacturer"] = Build.MANUFACTURER
                            map["app_name"] = appVariantConfig.appName
                            map["app_variant"] = appVariantConfig.appVariant
                            map["system_version"] = Build.VERSION.RELEASE
                            map["app_version"] = appVariantConfig.versionName
                            map["version_code"] = appVariantConfig.versionCode.toString()
                            map["user_id"] = SyneniaReaderApplication.deviceUuidString
                            val result = RepositoryFactory.obtainRepo().requestSupportCode(map)
                            if (result.indicatesSuccess()) {
                                Dispatch.async.main { showErrorCodeAlert(result.data ?: "") }
                            } else {
                                Timber.e("Support code request failed")
                                SnackBarHelper.showSnackBar(getString(BaseR.string.an_error_occurred))
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                            SnackBarHelper.showSnackBar(getString(BaseR.string.an_error_occurred))
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true only when a ClipboardManager was obtained and the clip was set; it returns
     * false when the fragment has no context or the service is not a clipboard manager. The clip
     * label is the error_code string.
     */
    private fun saveStringToClipboard(text: String): Boolean {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Create a new ClipData.
        val clip = clipboard?.let {
            val label = getString(BaseR.string.error_code)
            ClipData.newPlainText(label, text)
        }
        return clip?.let {
            clipboard?.setPrimaryClip(it)
            true
        } ?: false
    }

    /**
     * Returns silently without a context. Exceptions from parsing the URL or opening the tab are
     * logged. The tab slides in like the other screens, and its exit animations are the reverse
     * pair.
     */
    private fun showPrivacyPolicy() {
        try {
            val context = getContext() ?: return
            context.showCustomTabs(
                    Uri.parse(appVariantConfig.privacyPolicyUrl),
                    defaultConfigurator(context).plus {
                        setStartAnimations(context, enterAnim, exitAnim)
                        setExitAnimations(context, exitAnim, enterAnim)
                    }
            )
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    /**
     * The context is captured once so both Glide calls use the same one. Glide's memory cache is
     * cleared here on the calling thread, while its disk cache is cleared inside the background
     * block, because Glide requires disk cache clearing off the main thread.
     */
    private fun clearCache() {
        val currentContext = context
        currentContext?.let { Glide.get(it).clearMemory() }
        Dispatch.async.bg {
            // updateIssueInfosDeleted queues its own background task, so this block does not wait
            // for the issue records to be rewritten before deleting files and recomputing the
            // size.
            updateIssueInfosDeleted()
            StorageUtils.deleteAllTitlesOnDisk()
            currentContext?.let { Glide.get(it).clearDiskCache() }
            // Recomputes the displayed size after the files and disk cache have been removed.
            Dispatch.async.main { setupDownloadState() }
        }
    }

    /**
     * Skipped when there is no view or when the auto-delete row is hidden by the variant flag.
     */
    private fun toggleAutomaticDeleteStatus() {
        val binding = this.binding
        if (binding == null || appVariantConfig.shouldClearIssues) {
            return
        }

        // A value of -1 days means automatic delete is off, and any other value shows "on"; for
        // example, 7 shows the status_on text.
        if (Preferences.getAutoDeleteDays() == -1) {
            binding.automaticDeleteButton.status.text = getString(BaseR.string.status_off)
        } else {
            binding.automaticDeleteButton.status.text = getString(BaseR.string.status_on)
        }
    }

    // Marks every offline issue as no longer downloaded
    private fun updateIssueInfosDeleted() {
        // Runs on a background thread because it walks every cached title and issue and writes
        // each change.
        Dispatch.async.bg {
            val titles = TitleCache.getTitles()
            for (titleId in titles.keys) {
                for (info in IssueInfoCache.getIssueListCopy(titleId)) {
                    // Only issues that are still marked offline are rewritten. The offline, media,
                    // text and download date fields are reset together and saved by a single
                    // commit.
                    if (info.isAvailableOffline) {
                        info.getWriter()
                                .setAvailableOffline(false)
                                .setMediaDownloaded(false)
                                .setTextDownloaded(false)
                                .setDownloadedDate(null)
                                .commit()
                    }
                }
            }
            // Runs once after all titles have been processed, so the issue manager sees the final
            // downloaded state.
            PrenlyIssueManager.getInstance().syncDownloadedIssues()
        }
    }

    /**
     * A null voice shows the generic voice button label instead of a name.
     */
    private fun updateTtsVoice(binding: FragmentSettingsBinding, voice: Voice?) {
        voice?.let {
            binding.voiceButton.status.text = it.name
        } ?: binding.voiceButton.status.setText(BaseR.string.tts_voice_button)
    }

    /**
     * Resolves both string resources and delegates to the String overload, so both dialogs get the
     * same fonts.
     */
    private fun setAlertText(titleLabel: TextView, messageLabel: TextView, titleText: Int, messageText: Int) =
            setAlertText(titleLabel, messageLabel, getString(titleText), getString(messageText))

    /**
     * The title is set in the bold font and the message in the regular one.
     */
    private fun setAlertText(titleLabel: TextView, messageLabel: TextView, titleText: String, messageText: String) {
        titleLabel.apply {
            typeface = latoBold
            text = titleText
        }
        messageLabel.apply {
            typeface = latoRegular
            text = messageText
        }
    }

    /**
     * When logged in, the label is the logout string, a space, and the stored user's first name;
     * otherwise it is the plain login string.
     */
    private fun setupLoginState(binding: FragmentSettingsBinding) {
        val titleText = if (UserManager.isLoggedIn()) {
            getString(BaseR.string.action_logout) + " " + Preferences.getUser().firstname
        } else {
            getString(BaseR.string.action_login)
        }
        binding.loginButton.text = titleText
    }

    companion object {
        /**
         * The top bar parameters are set on the new instance before it is attached, and
         * TopBarFragment reads its colours and label from them.
         */
        fun newInstance(topBarParams: TopBarFragment.TopBarParameters): SettingsFragment =
                SettingsFragment().apply { setTopBarParams(topBarParams) }

        /**
         * Scales only the alpha channel and keeps red, green and blue. For example, alpha 255 with
         * factor 0.5 gives 127.5, which roundToInt turns into 128.
         */
        private fun adjustAlpha(color: Int, factor: Float): Int {
            val alpha = (Color.alpha(color) * factor).roundToInt()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            return Color.argb(alpha, red, green, blue)
        }
    }
}
