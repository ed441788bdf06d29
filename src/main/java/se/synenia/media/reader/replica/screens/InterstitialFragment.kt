/*
 * Shows one interstitial ad from a replica publication in a WebView, chosen by a publication
 * identifier and a replica item id passed as fragment arguments. Once the view exists, it watches
 * the activity-scoped replica state, finds the item for the current screen mode, and loads that
 * item's ad slot with consent handling through the shared ad view model. The WebView is set up
 * before collection starts and released when the view is destroyed.
 */
package se.synenia.media.reader.replica.screens

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.synenia.media.reader.databinding.FragmentInterstitialBinding
import se.synenia.media.reader.replica.interstitials.InterstitialAdViewModel
import se.synenia.media.reader.replica.interstitials.loadInterstitialAdWithConsent
import se.synenia.media.reader.replica.interstitials.releaseInterstitialAd
import se.synenia.media.reader.replica.interstitials.setupInterstitialView
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.replicaScreenMode
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.prenly.domain.model.IssueIdentifier
import timber.log.Timber

class InterstitialFragment : Fragment() {

    companion object {

        private const val ARG_PUBLICATION_ID = "prenly.PUBLICATION_ID"
        private const val ARG_REPLICA_ITEM_ID = "prenly.REPLICA_ITEM_ID"

        /**
         * Throws when the fragment was built without newInstance or the bundle lacks the
         * parcelable.
         */
        val InterstitialFragment.argPublicationId: IssueIdentifier
            get() = BundleCompat.getParcelable(
                requireArguments(),
                ARG_PUBLICATION_ID,
                IssueIdentifier::class.java
            ) ?: throw IllegalStateException("Provide the Publication ID using newInstance function")

        /**
         * getLong returns 0 for a missing key, so 0 counts as absent and an item id of 0 also
         * throws.
         */
        val InterstitialFragment.argReplicaItemId: Long
            get() = requireArguments().getLong(
                ARG_REPLICA_ITEM_ID,
            )
                .takeIf { it != 0L }
                ?: throw IllegalStateException("Provide the Interstitial Ad Replica Item ID using newInstance function")

        fun newInstance(
            publicationId: IssueIdentifier,
            replicaItemId: Long,
        ): InterstitialFragment {
            // Fragment arguments are kept across recreation, so the ids live in the bundle rather
            // than in fields.
            return InterstitialFragment().apply {
                arguments = bundleOf(
                    ARG_PUBLICATION_ID to publicationId,
                    ARG_REPLICA_ITEM_ID to replicaItemId
                )
            }
        }
    }

    /**
     * Both view models are scoped to the host activity, so their state is shared with any other
     * fragment of that activity that uses activityViewModel.
     */
    private val replicaViewModel: ReplicaViewModel by activityViewModel()
    private val adViewModel: InterstitialAdViewModel by activityViewModel()

    private var binding: FragmentInterstitialBinding? = null

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView() {
        binding?.webViewInterstitial?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setupInterstitialView()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentInterstitialBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release runs while the binding is still set; after nulling, the safe calls in the flow
        // skip the WebView.
        binding?.webViewInterstitial?.releaseInterstitialAd()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()

        // Collection is cancelled in onDestroyView. Only a change of the interstitial item
        // triggers a reload, and a slug change alone does not. mapLatest cancels a load still in
        // progress when a different item arrives.
        replicaViewModel.state
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .mapNotNull {
                // getValue throws if the loaded data has no entry for this publication; the catch
                // below logs it.
                val data = it.data
                    .publicationsData
                    .getValue(argPublicationId)
                val item = data.findReplicaItemById(
                    requireContext().replicaScreenMode,
                    argReplicaItemId
                )
                // A missing item and a non-interstitial item both become null, which mapNotNull
                // drops, so nothing loads. Only the second case is reported to Crashlytics.
                if (item != null) {
                    if (item is InterstitialItem) {
                        Pair(item, data.title?.slug)
                    } else {
                        Crashlytics.recordException(IllegalArgumentException("Unsupported replica item: $item"))
                        null
                    }
                } else null
            }
            .distinctUntilChangedBy { (interstitialItem, publicationSlug) -> interstitialItem }
            .mapLatest { (interstitialItem, publicationSlug) ->
                binding?.webViewInterstitial?.loadInterstitialAdWithConsent(
                    publicationId = argPublicationId,
                    titleSlug = publicationSlug,
                    adSlot = interstitialItem.adSlot,
                    adViewModel = adViewModel
                )
            }
            .catch {
                // catch only sees upstream failures. After logging, the flow completes, so later
                // state updates are ignored until the view is created again.
                Timber.e(it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
