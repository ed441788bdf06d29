/*
 * Shows a modal consent intro that the user cannot cancel. Its heading and description come from
 * the PrenlyCmp passed in as an argument. Its three buttons accept everything, keep only the
 * required consents, or open the separate settings dialog. Both save actions run a Completable on
 * PrenlyConsentStorage and dismiss the dialog when it completes. While the dialog is started, it
 * also dismisses itself whenever the storage reports that consents were modified. This covers
 * choices made in the settings dialog. Create the dialog through newInstance so the argument is
 * present; otherwise the view gets no texts and no button listeners.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import autodispose2.autoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage
import se.synenia.media.reader.R
import se.synenia.media.reader.consentmanagement.databinding.DialogCmpPrenlyIntroBinding
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp
import timber.log.Timber
import unnamed.BaseModalDialog

class PrenlyCmpIntroDialog : BaseModalDialog() {

    private var binding: DialogCmpPrenlyIntroBinding? = null

    init {
        // Back presses and outside touches do not close the dialog, so it ends only through a save
        // or a consent change.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_FRAME, R.style.Theme_Prenly_Dialog_Modal)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogCmpPrenlyIntroBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is cleared because the view is gone while the fragment instance may still
        // live.
        binding = null
    }

    override fun getDialogTag(): String = TAG.orEmpty()

    override fun onStart() {
        super.onStart()
        activity?.let {
            val consentStorage = PrenlyConsentStorage.instance(it)

            // Only ConsentsModified events close the dialog. Other storage events are ignored, and
            // errors are just logged.
            consentStorage.subscribeForPrenlyCmpStorageUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scope)
                .subscribe({ storageEvent ->
                    when (storageEvent) {
                        // If the user has chosen to change any consent
                        // the dialog can be dismissed.
                        is PrenlyConsentStorage.PrenlyConsentStorageChange.ConsentsModified -> {
                            dismiss()
                        }

                        else -> Unit
                    }
                }, { e ->
                    Timber.e(e)
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a config argument the method returns here, so the buttons get no click
        // listeners.
        val config = getPrenlyCmpConfigArgument() ?: return

        val bind = binding ?: return

        bind.cmpButtonSettings.apply {
            // The button's own text is wrapped and underlined across its full length.
            val underlined = SpannableString(text)
            underlined.setSpan(UnderlineSpan(), 0, underlined.length, 0)

            text = underlined
        }

        bind.cmpButtonApproveAll.setOnClickListener { handleApproveAll() }

        bind.cmpButtonApproveRequired.setOnClickListener { handleApproveRequired() }

        bind.cmpButtonSettings.setOnClickListener { openSettings() }

        bind.cmpIntroHeading.setHtmlAsTextOrGone(config.texts.introduction.heading)
        bind.cmpIntroDescription.setHtmlAsTextOrGone(config.texts.introduction.descriptionHtml)
        bind.cmpIntroDescription.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Keeping only the required consents is stored as rejecting every optional purpose.
     */
    private fun handleApproveRequired() {
        val cmp = getPrenlyCmpArgument() ?: return
        saveUserConsents { consentStorage -> consentStorage.saveAllRejected(cmp) }
    }

    private fun handleApproveAll() {
        val cmp = getPrenlyCmpArgument() ?: return
        saveUserConsents { consentStorage -> consentStorage.saveAllAccepted(cmp) }
    }

    private fun openSettings() {
        // Because user has clicked on the settings button
        // we need to open the settings dialog
        with(activity) {
            if (this != null) {
                ConsentManagementModuleHolder.displayCmpSettingsDialog(this)
            }
        }
    }

    /**
     * The lambda picks which save runs. Results arrive on the main thread, so dismiss is safe to
     * call, and the scope disposes the save if the dialog goes away first. Without an attached
     * activity nothing is saved.
     */
    private fun saveUserConsents(savingOperation: (PrenlyConsentStorage) -> Completable) {
        val fragmentActivity = activity ?: return
        val consentStorage = PrenlyConsentStorage.instance(fragmentActivity)

        savingOperation(consentStorage)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope)
            .subscribe({ dismiss() }, { e ->
                Timber.e(e)
            })
    }

    companion object {

        /**
         * simpleName is nullable, so getDialogTag turns a null tag into an empty string.
         */
        val TAG: String? = PrenlyCmpIntroDialog::class.simpleName

        @JvmStatic
        fun newInstance(config: PrenlyCmp): PrenlyCmpIntroDialog {
            return PrenlyCmpIntroDialog().apply {
                setPrenlyCmpArgument(config)
            }
        }
    }
}
