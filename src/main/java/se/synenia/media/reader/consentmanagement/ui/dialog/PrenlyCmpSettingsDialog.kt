/*
 * Shows a modal for choosing consent purposes, built from a PrenlyCmp config stored as a fragment
 * argument by newInstance. onViewCreated connects three buttons and fills a heading, an HTML
 * description and a purpose list from that config. Each button handler reads the config again and
 * passes a saving lambda to saveConsentsAndDismiss. That method runs the save off the main thread
 * and closes the dialog only when the save succeeds. The binding and the pending subscriptions are
 * shared by the handlers and are both released in onDestroyView, so a save that finishes after the
 * view is gone no longer calls dismiss.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage
import se.synenia.media.reader.R
import se.synenia.media.reader.consentmanagement.databinding.DialogCmpPrenlySettingsBinding
import se.synenia.media.reader.consentmanagement.ui.adapter.PrenlyPurposeListAdapter
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp

import timber.log.Timber
import unnamed.BaseModalDialog

class PrenlyCmpSettingsDialog : BaseModalDialog() {

    private var binding: DialogCmpPrenlySettingsBinding? = null

    private val disposables = CompositeDisposable()

    companion object {
        // simpleName can be null in Kotlin's type, so getDialogTag turns a missing name into an
        // empty tag.
        val TAG: String? = PrenlyCmpSettingsDialog::class.simpleName

        @JvmStatic
        fun newInstance(config: PrenlyCmp): PrenlyCmpSettingsDialog {
            return PrenlyCmpSettingsDialog().apply {
                setPrenlyCmpArgument(config)
            }
        }
    }

    override fun getDialogTag(): String = TAG.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the frameless modal
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Prenly_Dialog_Modal)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return DialogCmpPrenlySettingsBinding
            .inflate(inflater, container, false)
            .also {
                // Stays null until this runs, so the click handlers do nothing if they fire before
                // the view exists.
                binding = it
            }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view binding and pending saves so the fragment does not keep the destroyed
        // view hierarchy alive.
        binding = null
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            cmpButtonApproveAll.setOnClickListener {
                handleApproveAll()
            }
            cmpButtonApproveRequired.setOnClickListener {
                handleApproveRequired()
            }
            cmpButtonApproveSelected.setOnClickListener {
                handleApproveSelection()
            }
            // If the config argument is missing, the buttons are still wired but no text or list
            // adapter is set up.
            getPrenlyCmpConfigArgument()?.let { cmpConfig ->
                cmpSettingHeading.setHtmlAsTextOrGone(cmpConfig.texts.customSettings.heading)
                cmpSettingsDescription.setHtmlAsTextOrGone(cmpConfig.texts.customSettings.descriptionHtml)
                // Without a movement method, links in the HTML description would show but could
                // not be tapped.
                cmpSettingsDescription.movementMethod = LinkMovementMethod.getInstance()

                cmpSettingsList.layoutManager = LinearLayoutManager(context)
                // If the fragment is detached and context is null, or the drawable is missing, the
                // list is shown without dividers.
                context?.also { context ->
                    context.getDrawable(R.drawable.separator_decorator)?.also { drawable ->
                        drawable.setTint(
                            context.getColor(
                                R.color.prenlyCMPSeparator
                            )
                        )
                        cmpSettingsList.addItemDecoration(
                            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                                setDrawable(drawable)
                            }
                        )
                    }
                }
                // The adapter is created only here, so handleApproveSelection finds no adapter
                // when the config was missing.
                cmpSettingsList.adapter = PrenlyPurposeListAdapter().also {
                    it.submitList(cmpConfig.texts.purposes)
                }
            }
        }
    }

    private fun handleApproveSelection() {
        binding?.run {
            cmpSettingsList?.adapter?.also {
                // The cast relies on the adapter set in onViewCreated. Its current list is passed
                // to saveConsents as the user's selection.
                val currentPurposes = (it as PrenlyPurposeListAdapter).currentList
                getPrenlyCmpArgument()?.also { cmpConfig ->
                    saveConsentsAndDismiss { consentStorage ->
                        consentStorage.saveConsents(cmpConfig, currentPurposes)
                    }
                }
            }
        }
    }

    private fun handleApproveAll() {
        getPrenlyCmpArgument()?.also { cmpConfig ->
            saveConsentsAndDismiss { consentStorage ->
                consentStorage.saveAllAccepted(cmpConfig)
            }
        }
    }

    /**
     * Approving only the required purposes is stored through saveAllRejected.
     */
    private fun handleApproveRequired() {
        getPrenlyCmpArgument()?.also { cmpConfig ->
            saveConsentsAndDismiss { consentStorage ->
                consentStorage.saveAllRejected(cmpConfig)
            }
        }
    }

    /**
     * Returns without saving when the fragment has no activity. The Completable's work runs on the
     * IO scheduler and its result is handled on the main thread. dismiss runs only on success.
     */
    private fun saveConsentsAndDismiss(savingOperation: (PrenlyConsentStorage) -> Completable) {
        (activity ?: return).also { activity ->
            val prenlyConsentStorage = PrenlyConsentStorage.instance(activity)

                disposables.add(savingOperation(prenlyConsentStorage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dismiss() }) {
                    // On failure the error is only logged and the dialog stays open, so the user
                    // can press a button again.
                    Timber.e(it, "Saving consents failed")
                })
        }
    }
}
