/*
 * Shows the user's downloaded publications in a grid, rendering each DownloadedState emitted by
 * DownloadedViewModel into a PublicationPreviewAdapter and an empty-state view. The adapter is
 * created with the fragment and reused across views. onViewCreated attaches it to a fresh
 * RecyclerView, and onDestroyView detaches it again. Subscriptions are made in onResume, and a
 * state is only applied while a binding exists. Adapter actions go to the view model, except
 * delete clicks, which first open a confirmation dialog. Vertical scroll offsets are passed to an
 * optional host listener only while the fragment is resumed.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.autoDispose
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentDownloadsBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationLayoutManager
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.utils.PrenlyDialogBuilder

class DownloadedFragment : BaseFragment(R.layout.fragment_downloads) {
    private var binding: FragmentDownloadsBinding? = null
    private var layoutManager: GridLayoutManager? = null

    private val viewModel: DownloadedViewModel by viewModel()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // layoutManager is null until onViewCreated has run, so a configuration change before then
        // is skipped; afterwards the existing grid gets the column count for the new
        // configuration.
        layoutManager?.spanCount = PublicationLayoutManager.getSpanCount(requireContext())
    }

    /**
     * Assigned from outside this class; it receives the list's vertical scroll offset together
     * with the RecyclerView's view id.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener references this fragment and the adapter outlives the view, so both are
        // detached before the binding reference is dropped.
        binding?.myContentList?.removeOnScrollListener(onScrollListener)
        binding?.myContentList?.adapter = null
        binding = null
    }
    override fun onResume() {
        super.onResume()
        // Both streams are subscribed again on every resume, and their disposal is tied to
        // lifecycleScopeProvider; a state that arrives while binding is null is dropped.
        viewModel.getItemsStream().autoDispose(lifecycleScopeProvider).subscribe { state ->
            binding?.also { binding ->
                updateItems(binding, state)
            }
        }
        // Delete clicks are intercepted so the user confirms first; every other adapter action
        // goes straight to the view model.
        adapter.actionStream.autoDispose(lifecycleScopeProvider).subscribe { action ->
            when (action) {
                is PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction -> {
                    openRemoveIssueDialog(action.item)
                }
                else -> viewModel.handleAction(action)
            }
        }
    }

    /**
     * The first listener deletes the item through the view model and then dismisses the dialog;
     * the second only dismisses, so cancelling leaves the item untouched.
     */
    private fun openRemoveIssueDialog(archiveAdapterItem: RemovableItem) {
        PrenlyDialogBuilder(
            requireActivity(),
            getString(se.synenia.media.reader.base.R.string.archive_delete_issue),
            getString(se.synenia.media.reader.base.R.string.archive_delete_issue_sub),
            object : PrenlyDialogBuilder.ButtonPressedListener {
                override fun onButtonPressed(dialog: Dialog) {
                    viewModel.deleteItemClicked(archiveAdapterItem)
                    dialog.dismiss()
                }
            },
            object : PrenlyDialogBuilder.ButtonPressedListener {
                override fun onButtonPressed(dialog: Dialog) {
                    dialog.dismiss()
                }
            },
            null
        ).setOkButtonContentDescription(getString(se.synenia.media.reader.base.R.string.ok_delete_download)).show()
    }

    private fun showDownloadsView(binding: FragmentDownloadsBinding, showDownloads: Boolean) {
        // The empty-state view is shown exactly when showDownloads is false; the list's own
        // visibility is not changed here.
        binding.noDownloadsView.isVisible = !showDownloads
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val adapterListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = onContentScrolledListener
            // Scroll events that occur while the fragment is not resumed are not forwarded to the
            // listener.
            if (adapterListener != null && this@DownloadedFragment.isResumed) {
                adapterListener.onScrolled(recyclerView.computeVerticalScrollOffset(), recyclerView.id)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentDownloadsBinding.bind(view).also { binding ->
            binding.myContentList.addOnScrollListener(onScrollListener)
            binding.myContentList.addItemDecoration(GridItemWithPadding())
            layoutManager = PublicationLayoutManager(requireContext()).also {
                binding.myContentList.layoutManager = it
            }
            // RecyclerView only allows setHasStableIds while the adapter has no observers, so it
            // must run before the adapter is attached below; this works on a second view only
            // because onDestroyView sets the adapter to null.
            adapter.setHasStableIds(true)
            binding.myContentList.itemAnimator = PreviewItemAnimator()
            binding.myContentList.adapter = adapter
        }
    }

    /**
     * Built once per fragment instance, so it outlives each view and keeps its items across view
     * recreation.
     */
    private val adapter = PublicationPreviewAdapter()

    private fun updateItems(binding: FragmentDownloadsBinding, state: DownloadedState) {
        // Each emission replaces the adapter's item list with the items from the new state.
        adapter.setItems(state.items)
        showDownloadsView(binding, state.showDownloads)
    }
}
