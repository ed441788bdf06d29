/*
 * Hosts a screen with a top bar, an optional tab strip and a child container that shows either
 * favorites or downloads. onViewCreated binds the layout, styles the top bar and rebuilds the two
 * tabs. It then subscribes to the view model's favorites flag, which decides whether the tabs are
 * visible and which child fragment fills the container. Tab selections and flag changes both end
 * in openFavoritesView or openDownloadsView, and each of these replaces the container's child and
 * hands it the scroll listener. The binding is held only between onViewCreated and onDestroyView.
 */
package se.synenia.media.reader.screens.mycontent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import autodispose2.autoDispose
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentMyContentBinding
import se.synenia.media.reader.fragment.TopBarFragment
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesFragment
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter

class MyContentFragment : TopBarFragment(R.layout.fragment_my_content) {

    /**
     * Copied into each child when it is created, so a later change reaches only children created
     * afterwards.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null
    private var binding: FragmentMyContentBinding? = null
    private val viewModel: MyContentViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMyContentBinding.bind(view).also {
            setupTopBar(it)
            setupTabs(it)
        }
        // The subscription is tied to lifecycleScopeProvider, and the binding null check skips any
        // emission that arrives after onDestroyView cleared it.
        viewModel.favoritesEnabledStream
            .autoDispose(lifecycleScopeProvider)
            .subscribe { state: Boolean ->
                binding?.let { onFavoritesChanged(it, state) }
            }
    }

    private fun onFavoritesChanged(binding: FragmentMyContentBinding, favoritesEnabled: Boolean) {
        val fragment = childFragmentManager.findFragmentById(binding.fragmentContainer.id)
        if (favoritesEnabled) {
            binding.myContentTabLayout.visibility = View.VISIBLE
            // Favorites are opened only when the container is empty, so a child that is already
            // shown, for example one restored after recreation, is kept.
            if (fragment == null)
                openFavoritesView(binding)
        } else {
            binding.myContentTabLayout.visibility = View.GONE
            // When switching from multiple tabs to only downloads tab.
            if (fragment !is DownloadedFragment) {
                openDownloadsView(binding)
            }
        }
    }

    private fun setupTopBar(binding: FragmentMyContentBinding) {
        binding.topBar.setBackgroundColor(getTopBarBackgroundColor().resolveColor(requireContext()))
        binding.topBar.setTextColor(getTopBarTextColor().resolveColor(requireContext()))
        binding.topBar.text = getFragmentLabel(se.synenia.media.reader.base.R.string.tab_title_my_content)
    }

    private fun setupTabs(binding: FragmentMyContentBinding) {
        // Clearing the listeners and tabs first stops a recreated view from holding duplicate tabs
        // or calling handleTabSelected twice.
        if (binding.myContentTabLayout.tabCount != 0) {
            binding.myContentTabLayout.clearOnTabSelectedListeners()
            binding.myContentTabLayout.removeAllTabs()
        }
        binding.myContentTabLayout.apply {
            newTab().apply {
                setText(se.synenia.media.reader.base.R.string.favorites)
                id = TAB_ID_FAVORITES
            }.also { tab ->
                addTab(tab)
            }
            newTab().apply {
                setText(se.synenia.media.reader.base.R.string.downloaded)
                id = TAB_ID_DOWNLOAD
            }.also { tab ->
                addTab(tab)
            }
            // Only fresh selections switch the child, because TabSelectListener ignores
            // reselection of the current tab.
            addOnTabSelectedListener(TabSelectListener { tab: TabLayout.Tab ->
                handleTabSelected(
                    this@MyContentFragment,
                    binding,
                    tab
                )
            })
        }
    }

    private fun openFavoritesView(binding: FragmentMyContentBinding) {
        childFragmentManager.commit {
            // replace drops whatever child was in the container, so only one of the two views
            // exists at a time.
            replace(binding.fragmentContainer.id, FavoritesFragment().also {
                it.onContentScrollListener = onContentScrolledListener
            })
        }
    }

    private fun openDownloadsView(binding: FragmentMyContentBinding) {
        childFragmentManager.commit {
            replace(binding.fragmentContainer.id, DownloadedFragment().also {
                it.onContentScrolledListener = onContentScrolledListener
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view tree is not retained after destroy, which turns late subscription
        // emissions into no-ops.
        binding = null
    }

    companion object {
        /**
         * These are the ids handleTabSelected matches on, and a tab with any other id opens
         * nothing.
         */
        const val TAB_ID_FAVORITES = 2
        const val TAB_ID_DOWNLOAD = 1

        private fun handleTabSelected(
            fragment: MyContentFragment,
            binding: FragmentMyContentBinding,
            tab: TabLayout.Tab
        ) {
            when (tab.id) {
                TAB_ID_FAVORITES -> fragment.openFavoritesView(binding)
                TAB_ID_DOWNLOAD -> fragment.openDownloadsView(binding)
            }
        }

        fun newInstance(topBarParameters: TopBarFragment.TopBarParameters): MyContentFragment =
            MyContentFragment().apply {
                setTopBarParams(topBarParameters)
            }
    }
}
