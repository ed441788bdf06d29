/*
 * A modal username and password login dialog that reports its outcome to a BaseAuthority Callback
 * when it is dismissed. createView inflates the binding, wires the validation listeners that gate
 * the login button, sets up screen-reader focus and fills the texts from
 * CustomContentCollectionUtil. userLogin passes the credentials to UserManager.startLoginFlow. On
 * success it records success and closes; on failure it records a failure reason and maps the
 * HttpError to a message. failureReasonRef is shared between userLogin and onDismiss and decides
 * which callback method runs. A too-many-requests error starts a once-per-second countdown through
 * runWithDelay, and errorCountDownJob holds the pending step so that a newer step or any input
 * change cancels it.
 */
package se.synenia.media.reader.dialog

import android.content.DialogInterface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.coroutineScope

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.extension.formatDuration
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.databinding.DialogLoginBinding
import se.synenia.media.reader.net.authorization.BaseAuthority.Callback
import se.synenia.media.reader.net.authorization.BaseAuthority.FailureReason
import se.synenia.media.reader.talkbackmanager.TalkbackManager
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.CustomContentCollectionUtil
import se.synenia.prenly.domain.model.HttpError

import unnamed.BaseModalDialog

class LoginModalDialog : BaseModalDialog() {
    /**
     * Valid only between createView and onDestroyView; most helpers read it through a null check,
     * so calls that arrive late, such as delayed countdown steps, do nothing once the view is
     * gone.
     */
    private var binding: DialogLoginBinding? = null
    /**
     * Set only by newInstance; onDismiss skips reporting when it is null.
     */
    private var callback: Callback? = null
    /**
     * Outcome reported on dismiss. It starts as CANCELED, so closing without a login attempt
     * reports a cancel. userLogin sets ERROR after a failed attempt and null after a success, and
     * null maps to Callback.success.
     */
    private val failureReasonRef: AtomicReference<FailureReason?> = AtomicReference(FailureReason.CANCELED)
    /**
     * Holds the pending step of the too-many-requests countdown so that a new step or any input
     * change can cancel it.
     */
    private val errorCountDownJob: AtomicReference<Job?> = AtomicReference(null)

    private fun announceAccessibilityEmptyPassword() {
        binding?.let {
            it.passwordInput?.announceForAccessibility(getString(R.string.login_empty_password))
        }
    }

    private fun announceAccessibilityEmptyUsername() {
        binding?.let {
            it.usernameInput?.announceForAccessibility(getString(R.string.login_empty_username))
        }
    }

    private fun close() {
        dismiss()
    }

    /**
     * Final countdown step: hides the error and lets the normal input validation decide whether
     * login is enabled again.
     */
    private fun concludeTooManyRequestsError() {
        val b = binding ?: return
        b.loginErrorLabel.visibility = GONE
        updateLoginButtonEnabled()
    }

    /**
     * Everything wired here captures the local binding rather than the field.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = DialogLoginBinding.inflate(inflater, container, false)
        this.binding = binding
        val context = binding.root.context
        binding.titleLabel.movementMethod = LinkMovementMethod.getInstance()
        binding.messageLabel.movementMethod = LinkMovementMethod.getInstance()
        binding.forgotCredentialsLabel.movementMethod = LinkMovementMethod.getInstance()
        binding.registerLabel.movementMethod = LinkMovementMethod.getInstance()

        // Setup button listeners on the binding object
        binding.loginButton.setOnClickListener { userLogin(askPolite = true) }
        // Cancel only closes; the reported outcome then comes from failureReasonRef in onDismiss.
        binding.loginCancelButton.setOnClickListener { close() }

        // Setup username input field custom content:

        binding.usernameInput.hint =
            CustomContentCollectionUtil.getString(context, "placeholder_login_username", R.string.dialog_login_customer_email)

        // Trimming calls setText, which fires the text watcher below. Each focus change therefore
        // also hides the username error, re-checks the login button and cancels a running
        // countdown. The error is shown after the trim so that this watcher does not hide it
        // again.
        binding.usernameInput.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            trimTextField(binding.usernameInput)
            val s = binding.usernameInput.text.toString()
            if (hasFocus) {
                if (binding.usernameErrorLabel.visibility == VISIBLE) {
                    announceAccessibilityEmptyUsername()
                }
            } else {
                // A blank username, for example three spaces trimmed to an empty string, fails
                // this check when focus leaves the field.
                if (!isValidUsername(s)) {
                    binding.usernameInput.background =
                        context.getDrawable(se.synenia.media.reader.R.drawable.modal_input_background_error)
                    showErrorMessage(binding.usernameErrorLabel)
                }
            }
        }
        // Any edit clears the username error and re-evaluates whether login is allowed.
        binding.usernameInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.usernameErrorLabel.visibility = GONE
                updateLoginButtonEnabled()
            }
        })

        // Setup password input field custom content:

        binding.passwordInput.hint = CustomContentCollectionUtil.getString(context, "placeholder_login_password", R.string.dialog_login_password)

        // Unlike the username, the password is not trimmed, so a password made only of spaces
        // counts as filled in.
        binding.passwordInput.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus && binding.passwordErrorLabel.visibility == VISIBLE) {
                announceAccessibilityEmptyPassword()
            }
            if (!hasFocus) {
                val passwordInput = binding.passwordInput.text
                if (passwordInput.isEmpty()) {
                    binding.passwordInput.background =
                        context.getDrawable(se.synenia.media.reader.R.drawable.modal_input_background_error)
                    showErrorMessage(binding.passwordErrorLabel)
                }
            }
        }
        binding.passwordInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.passwordErrorLabel.visibility = GONE
                updateLoginButtonEnabled()
            }
        })
        // Toggles between the visible-password and password input types; isPasswordHidden
        // recognises the hidden state only by the exact password type value set here.
        binding.showHideButton.setOnClickListener {
            if (isPasswordHidden()) {
                binding.passwordInput.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.showHideButton.setImageResource(se.synenia.media.reader.R.drawable.ic_hide_password_24dp)
                binding.showHideButton.contentDescription = context.getString(R.string.desc_hide_password_button)
            } else {
                binding.passwordInput.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.showHideButton.setImageResource(se.synenia.media.reader.R.drawable.ic_show_password_24dp)
                binding.showHideButton.contentDescription = context.getString(R.string.desc_show_password_button)
            }
            // Changing inputType can move the cursor, so it is put back at the end of the text.
            binding.passwordInput.setSelection(binding.passwordInput.length())
        }

        loadCustomContent()

        // Posting to the root view runs the focus request later on the view's message queue, after
        // the current setup has finished.
        if (TalkbackManager.isScreenReaderEnabled(context)) {
            // Don't focus the input-field in case screen-reader is enabled
            // to avoid it reading hints and unnecessary instructions for the
            // user. However, move a11y focus to the title and announce it:
            binding.root.post {
                binding.titleLabel.requestFocus()
                binding.titleLabel.sendAccessibilityEvent(TYPE_VIEW_FOCUSED)
            }
        } else {
            binding.usernameInput.requestFocus()
        }
        return binding.root
    }

    /**
     * A host that implements AuthorizationHostActivity is told the dialog is closed before the
     * base class dismisses; other hosts are not notified.
     */
    override fun dismiss() {
        val hostActivity = activity
        if (hostActivity is AuthorizationHostActivity) {
            hostActivity.setDialogIsOpen(false)
        }
        super.dismiss()
    }

    override fun getDialogTag(): String {
        return TAG
    }

    /**
     * Both the username and the password must be non-empty, and null for either fails.
     */
    private fun isInputValid(username: CharSequence?, password: CharSequence?): Boolean {
        return (username != null && password != null
            && isValidUsername(username) && password.isNotEmpty())
    }

    /**
     * Reports hidden when the view is gone; otherwise only when the input type is exactly the
     * password text combination set by the toggle.
     */
    private fun isPasswordHidden(): Boolean {
        return binding?.let {
            it.passwordInput?.let { input ->
                input.inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            }
        } ?: true
    }

    private fun isValidUsername(username: CharSequence?): Boolean {
        return username != null && username.isNotEmpty()
    }

    /**
     * The headline falls back to the header string, while the message and both URLs have no
     * fallback. The register row gets content only when wrapUrl returns a non-empty string, and
     * then it joins the info text and the link with a space.
     */
    private fun loadCustomContent() {
        val header = getString(R.string.dialog_login_header)
        setTitleHtml(CustomContentCollectionUtil.getString("text_login_headline", header))
        setMessageHtml(CustomContentCollectionUtil.getString("text_login_lead")) // no default
        val forgotPasswordUrl = CustomContentCollectionUtil.getUrl("external_link_forgot_password") // no default
        setForgottenCredentialsHtml(wrapUrl(forgotPasswordUrl, getString(R.string.login_forgot_password)))
        val createAccountUrl = CustomContentCollectionUtil.getUrl("external_link_create_account") // no default
        val createAccountLink = wrapUrl(createAccountUrl, CustomContentCollectionUtil.getString("text_create_account", getString(R.string.login_create_account)))
        if (createAccountLink.isNotEmpty()) {
            val createAccountInfo = CustomContentCollectionUtil.getString("text_create_account_info", getString(R.string.login_no_account))
            setRegisterHtml(createAccountInfo + " " + createAccountLink)
        } else {
            setRegisterHtml(null)
        }
    }

    /**
     * Dropping the binding turns later binding-guarded calls into no-ops after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * getAndSet(null) reads and clears the outcome: a null reason calls success and any other
     * value calls failure. Nothing is reported when callback is unset, and reporting happens
     * before super.onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val reason = failureReasonRef.getAndSet(null)
        if (callback != null) {
            if (null == reason) {
                callback!!.success()
            } else {
                callback!!.failure(reason)
            }
        }
        super.onDismiss(dialog)
    }

    private fun setForgottenCredentialsHtml(content: String?) {
        binding?.let {
            it.forgotCredentialsLabel?.let { label ->
                label.setHtmlAsTextOrGone(content)
            }
        }
    }

    /**
     * Swaps the button label for the loader while a request runs, and back again; it changes only
     * the text and the loader, not the enabled state.
     */
    private fun setLoginButtonVisibility(visible: Boolean) {
        binding?.let { b ->
            if (visible) {
                b.loginButton.text = getString(R.string.login)
                b.loginLoader.visibility = GONE
            } else {
                b.loginButton.text = ""
                b.loginLoader.visibility = VISIBLE
            }
        }
    }

    private fun setLoginErrorMessage(resId: Int) {
        binding?.apply {
            loginErrorLabel.setText(resId)
            loginErrorLabel.visibility = VISIBLE
        }
    }

    private fun setLoginErrorMessage(text: CharSequence) {
        binding?.apply {
            loginErrorLabel.text = text
            loginErrorLabel.visibility = VISIBLE
        }
    }

    private fun setMessageHtml(content: String?) {
        val b = binding ?: return
        b.messageLabel.setHtmlAsTextOrGone(content)
        // The title's bottom padding depends on whether the message ended up with text: an empty
        // message gives 0, otherwise dialog_login_header_bottom_padding is used.
        val paddingBottomPixels = when (b.messageLabel.text.toString().isEmpty()) {
            true -> 0
            else -> resources.getDimensionPixelSize(se.synenia.media.reader.R.dimen.dialog_login_header_bottom_padding)
        }
        b.titleLabel.setPadding(0, 0, 0, paddingBottomPixels)
    }

    private fun setRegisterHtml(content: String?) {
        binding?.let {
            it.registerLabel?.let { label ->
                label.setHtmlAsTextOrGone(content)
            }
        }
    }

    /**
     * Applies the base default fonts first, then makes only the title bold.
     */
    override fun setTextViewFontDefault(rootView: View) {
        super.setTextViewFontDefault(rootView)
        binding?.titleLabel?.let {
            val context = requireContext()
            it.typeface = context.getPrenlyTypeface(PrenlyFontWeight.BOLD)
        }
    }

    private fun setTitleHtml(content: String?) {
        binding?.let {
            it.titleLabel?.let { label ->
                label.setHtmlAsTextOrGone(content)
            }
        }
    }

    /**
     * Shows the remaining wait and schedules itself again once a second. For example, 3 shows the
     * 3-second text and disables login; after 1 s it runs with 2, then with 1, and the step after
     * 1 computes 0 and calls concludeTooManyRequestsError. A value of 0 or less shows the plain
     * message and leaves the button state alone.
     */
    private fun setTooManyRequestsErrorMessage(retryInSeconds: Int) {
        val b = binding ?: return
        val context = b.root.context
        when (retryInSeconds > 0) {
            true -> {
                val remainingTime = retryInSeconds.formatDuration(context, "")
                val errorMessage = context.resources.getString(R.string.login_failed_too_many_attempts)
                val timeText = context.resources.getString(R.string.error_retry_in_x_time, remainingTime)
                setLoginErrorMessage("$errorMessage $timeText")
                b.loginButton.isEnabled = false
                val countDownJob = runWithDelay(1_000) {
                    val nextRetryInSeconds = retryInSeconds - 1
                    when (nextRetryInSeconds > 0) {
                        true  -> setTooManyRequestsErrorMessage(nextRetryInSeconds)
                        false -> concludeTooManyRequestsError()
                    }
                }
                // Stores the new step and cancels the one it replaces, so only one countdown step
                // is pending.
                errorCountDownJob.getAndSet(countDownJob)?.cancel()
            }
            else -> {
                setLoginErrorMessage(R.string.login_failed_too_many_attempts)
            }
        }
    }

    private fun showErrorMessage(errorText: TextView) {
        if (errorText.visibility != VISIBLE) {
            errorText.visibility = VISIBLE
        }
    }

    private fun trimTextField(textField: EditText) {
        textField.setText(textField.text.toString().trim())
    }

    /**
     * Cancels any pending countdown step first. Editing a field during a too-many-requests wait
     * therefore ends the countdown and lets validation re-enable login, while the last message
     * stays shown.
     */
    private fun updateLoginButtonEnabled() {
        errorCountDownJob.getAndSet(null)?.cancel()
        binding?.let {
            it.loginButton.isEnabled = isInputValid(it.usernameInput.text, it.passwordInput.text)
        }
    }

    /**
     * Runs block after delayMillis in the fragment lifecycle's coroutine scope, so pending blocks
     * are cancelled when that lifecycle is destroyed; the returned Job lets callers cancel
     * earlier.
     */
    private fun runWithDelay(delayMillis: Long, block: () -> Unit): Job {
        val scope = lifecycle.coroutineScope
        return scope.launch {
            delay(delayMillis)
            block.invoke()
        }
    }

    /**
     * askPolite is passed through to UserManager.startLoginFlow; the first attempt uses true and
     * the max-users retry uses false.
     */
    private fun userLogin(askPolite: Boolean) {
        val b = binding ?: return
        val username = b.usernameInput.text.toString()
        val password = b.passwordInput.text.toString()

        // Shows the loader and disables the button so that a second tap cannot start another
        // request while this one runs.
        setLoginButtonVisibility(false)
        b.loginButton.isEnabled = false

        // Reset possible login error message
        b.loginErrorLabel.visibility = GONE

        // Resolve login remotely
        UserManager.startLoginFlow(username, password, askPolite) { error: HttpError? ->
            Dispatch.async.main {
                // Results are handled inside Dispatch.async.main, and the button label comes back
                // in both outcomes.
                setLoginButtonVisibility(true)
                if (error == null) {
                    // No error - login ok
                    b.loginErrorLabel.visibility = GONE
                    // Clearing the reason before close makes onDismiss report success.
                    failureReasonRef.set(null)
                    close()
                } else {
                    // Recorded before the message is shown, so that cancelling after a failed
                    // attempt reports ERROR rather than CANCELED.
                    failureReasonRef.set(FailureReason.ERROR)
                    // Re-enabled before the error mapping so that the too-many-requests branch can
                    // disable it again for its countdown.
                    b.loginButton.isEnabled = true
                    // Error occurred
                    when (error) {
                        is HttpError.ServerUnreachableError -> setLoginErrorMessage(R.string.toastmsg_no_internet_connection)
                        is HttpError.ValidationFailedError -> setLoginErrorMessage(R.string.login_failed_customer_number_or_email)
                        is HttpError.TooManyRequestsError -> setTooManyRequestsErrorMessage(error.retryInSeconds)
                        is HttpError.MaxUserTokensReached -> {
                            // Too many active users: both inputs are locked, cancel is shown and
                            // the button is rewired to retry with askPolite false. That listener
                            // stays in place for the rest of the dialog's life.
                            setLoginErrorMessage(R.string.login_failed_too_many_users)
                            b.usernameInput.isEnabled = false
                            b.passwordInput.isEnabled = false
                            b.loginCancelButton.visibility = VISIBLE
                            b.loginButton.setText(R.string.action_login_max_users)
                            b.loginButton.setOnClickListener { userLogin(askPolite = false) }
                        }
                        else -> setLoginErrorMessage(R.string.login_failed_unknown_error)
                    }
                    b.loginButton.requestFocus()
                }
            }
        }
    }

    /**
     * Leaves only onTextChanged for the anonymous watchers in createView to implement.
     */
    abstract class SimpleTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Nothing to do...
        }

        override fun afterTextChanged(s: Editable?) {
            // Nothing to do...
        }
    }

    companion object {
        /**
         * Returned by getDialogTag.
         */
        val TAG: String = "LoginModalDialog"

        @JvmStatic
        fun newInstance(callback: Callback): LoginModalDialog {
            // A dialog built through the plain constructor has no callback and reports no outcome.
            val dialog = LoginModalDialog()
            dialog.callback = callback
            return dialog
        }
    }
}
