/*
 * Shows one replica spread as two attachment page views side by side, fed from the activity-wide
 * ReplicaViewModel. An item id is stored in the fragment arguments by newInstance. onViewCreated
 * binds the layout and collects the view model state in the view lifecycle scope. Each Loaded
 * state is turned into a State, repeats are dropped, both page views are initialised and then
 * their inner padding is reset. onDestroyView destroys both page views and clears the binding.
 */
package se.synenia.media.reader.replica.screens

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentReplicaAttachmentsSpreadBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.replicaScreenMode
import se.synenia.prenly.domain.model.IssueIdentifier
import kotlin.math.ceil

class ReplicaAttachmentsFragment: BaseFragment(R.layout.fragment_replica_attachments_spread) {
    /**
     * Being a data class, equal issue id and item compare equal, so distinctUntilChanged skips
     * re-initialising the page views when unrelated state changes.
     */
    data class State(val contextIssueId: IssueIdentifier, val item: ReplicaAttachmentItem)

    private val viewModel: ReplicaViewModel by activityViewModel()

    private var viewBinding: FragmentReplicaAttachmentsSpreadBinding? = null

    @JvmOverloads
    fun requestFullLayout(view: View? = viewBinding?.root) {
        view ?: return

        view.requestLayout()

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child.visibility != View.GONE) {
                    requestFullLayout(child)
                }
            }
        }
    }

    private fun resetPadding() {
        val viewBinding = viewBinding ?: return

        // If either side is hidden there is no gap to make, so both sides lose all padding.
        if (viewBinding.leftAttachmentsPageView.root.visibility == View.GONE || viewBinding.rightAttachmentsPageView.root.visibility == View.GONE) {
            viewBinding.leftAttachmentsPageView.root.setPadding(0, 0, 0, 0)
            viewBinding.rightAttachmentsPageView.root.setPadding(0, 0, 0, 0)

        } else {
            // Uses the taller side's last measured height, floored at 0.
            val height = maxOf(
                0,
                viewBinding.leftAttachmentsPageView.root.measuredHeight,
                viewBinding.rightAttachmentsPageView.root.measuredHeight
            )
            // For a 2000 px height this gives 0.00075 × 2000 = 1.5, rounded up to 2 px; the left
            // view pads its right edge and the right view its left edge, leaving a thin gap
            // between the pages.
            val padding = ceil(MAX_PADDING_RATIO * height).toInt()

            viewBinding.leftAttachmentsPageView.root.setPadding(0, 0, padding, 0)
            viewBinding.rightAttachmentsPageView.root.setPadding(padding, 0, 0, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both page views are destroyed while the binding is still reachable; afterwards it is set
        // to null so the padding and layout helpers return early.
        viewBinding?.let {
            it.leftAttachmentsPageView.root.destroy()
            it.rightAttachmentsPageView.root.destroy()
            System.gc()
        }
        viewBinding = null
    }

    override fun onPause() {
        super.onPause()
        requestFullLayout()
    }

    override fun onResume() {
        super.onResume()
        requestFullLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentReplicaAttachmentsSpreadBinding.bind(view).also { this.viewBinding = it }
        requestFullLayout()

        viewModel.state
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .map { screenState ->
                val replicaItemId = getArgReplicaItemId()
                // Which items exist depends on the screen mode read from the context; if no item
                // matches the id, replicaItem is null and the cast below throws.
                val replicaItem = screenState.replicaItems(requireContext().replicaScreenMode)
                    .firstOrNull { it.id == replicaItemId }

                val attachmentsItem = replicaItem as? ReplicaAttachmentItem
                    ?: throw IllegalStateException(
                        "ReplicaAttachmentsFragment can't display item with id[$replicaItemId]. " +
                                "The item is not an attachments item but: '$replicaItem'"
                    )

                // The issue id comes from the loaded data, not from the item, so both pages share
                // the same context issue.
                State(contextIssueId = screenState.data.contextPublicationId, item = attachmentsItem)
            }
            .distinctUntilChanged()
            .onEach { state ->
                viewBinding.leftAttachmentsPageView.root.init(
                    state.contextIssueId,
                    state.item.publicationId,
                    state.item.attachments1,
                    this
                )

                viewBinding.rightAttachmentsPageView.root.init(
                    state.contextIssueId,
                    state.item.publicationId,
                    state.item.attachments2,
                    this
                )

                // Runs after init so padding reflects the current visibility of both page views.
                resetPadding()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val ARG_REPLICA_ITEM_ID = "prenly.REPLICA_ITEM_ID"
        private const val MAX_PADDING_RATIO = 0.00075 // 0.75px per 1000px height

        fun newInstance(replicaItemId: Long): ReplicaAttachmentsFragment =
            ReplicaAttachmentsFragment().apply {
                arguments = bundleOf(ARG_REPLICA_ITEM_ID to replicaItemId)
            }

        /**
         * The key check is needed because getLong would silently return 0 for a missing key.
         */
        private fun ReplicaAttachmentsFragment.getArgReplicaItemId(): Long =
            requireArguments().let { args ->
                if (!args.containsKey(ARG_REPLICA_ITEM_ID))
                    throw IllegalStateException("Provide the adapter position using newInstance function")
                args.getLong(ARG_REPLICA_ITEM_ID)
            }
    }
}
