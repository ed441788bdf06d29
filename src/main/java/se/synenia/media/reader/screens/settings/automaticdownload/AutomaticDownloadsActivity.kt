/*
 * Shows and edits the automatic-download settings: a master switch, a mobile-data switch and a
 * list of titles that can be subscribed to. User changes become AutomaticDownloadsAction messages
 * sent to AutomaticDownloadsViewModel, and its state flow drives the screen back through
 * showLoadedState or showLoadingState. A separate ThemeViewModel supplies the top bar colors.
 * Leaving the screen by back press or the home button sends Save before finishing, with a
 * slide-out animation.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.AutomaticDownloadsLayoutBinding
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsAction
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadsState
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.media.reader.ui.theme.ThemeConfig
import se.synenia.media.reader.utils.darkColor

class AutomaticDownloadsActivity : AppCompatActivity(R.layout.automatic_downloads_layout) {

    companion object {

        fun buildIntent(context: Context): Intent =
            Intent(context, AutomaticDownloadsActivity::class.java)

    }

    /**
     * Lazy without locking, because it is only read on the main thread; it binds to the root view
     * that the constructor's layout has already inflated, so it must not be read before
     * setContentView runs inside onCreate.
     */
    private val viewBinding by lazy(LazyThreadSafetyMode.NONE) {
        AutomaticDownloadsLayoutBinding.bind(ActivityCompat.requireViewById(this, R.id.automatic_download_root_view))
    }

    internal val viewModel by viewModel<AutomaticDownloadsViewModel>()

    internal val themeViewModel by viewModel<ThemeViewModel>()

    /**
     * Each title row reports its list position and new subscribed flag, and these go straight to
     * the view model as a CheckTitle action.
     */
    private val titleAdapter = AutomaticDownloadTitleAdapter { position, subscribed ->
        viewModel.sendAction(AutomaticDownloadsAction.CheckTitle(position, subscribed))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        lifecycleScope.launch {
            // Both collectors run only while the activity is at least STARTED; they are cancelled
            // on stop and restarted on start, so the current state is re-rendered after returning.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // distinctUntilChanged skips re-styling the bar when a new theme config
                    // carries the same top bar colors.
                    themeViewModel.themeConfig.map { it.topBarColors }.distinctUntilChanged().collect {
                        setupTopBar(it)
                    }
                }
                launch {
                    viewModel.state.collect { state ->
                        when (state) {
                            is AutomaticDownloadsState.Loaded -> showLoadedState(state)
                            is AutomaticDownloadsState.Loading -> showLoadingState()
                        }
                    }
                }
            }

        }
    }

    private fun initViews() {
        // Hiding the sections only sends Disable when the switch turns off; turning it on just
        // reveals them, and subscriptions then come from title checks.
        viewBinding.automaticDownloadSwitch.setOnCheckedChangeListener { _, isSwitchOn ->
            viewBinding.mobileDataContainer.isVisible = isSwitchOn
            viewBinding.titlesSelectedContainer.isVisible = isSwitchOn
            viewBinding.automaticDownloadTitleList.isVisible = isSwitchOn
            if (!isSwitchOn) viewModel.sendAction(AutomaticDownloadsAction.Disable)
        }
        viewBinding.mobileDataSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.sendAction(AutomaticDownloadsAction.CheckSilentPushMobileData(isChecked))
        }

        // Enabled callback, so every back press saves first; finish alone would leave the edits
        // unsaved.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.sendAction(AutomaticDownloadsAction.Save)
                finish()
            }
        })
        viewBinding.automaticDownloadTitleList.adapter = titleAdapter
    }

    internal fun setupTopBar(topBarColors: ThemeConfig.TopBarColors) {
        val topBarBg = topBarColors.topBarBackgroundColor.resolveColor(this)
        val topBarText = topBarColors.topBarTextColor.resolveColor(this)

        setStatusBarColor(topBarBg)
        viewBinding.downloadTopBar.setBackgroundColor(topBarBg)

        viewBinding.titleLabel.setTextColor(topBarText)
        // Selecting the label lets a marquee ellipsize, if the layout sets one, scroll a long
        // title.
        viewBinding.titleLabel.isSelected = true

        viewBinding.downloadHomeButton.apply {
            imageTintList = ColorStateList.valueOf(topBarText)
            // onBackPressed goes through the back dispatcher, so the home button also runs the
            // save callback above.
            setOnClickListener { onBackPressed() }
        }
    }

    /**
     * Applies a status bar color derived from the top bar background color.
     */
    private fun setStatusBarColor(topBarBackgroundColor: Int) {
        window.statusBarColor = topBarBackgroundColor.darkColor()
    }

    internal fun showLoadedState(state: AutomaticDownloadsState.Loaded) {
        viewBinding.loadingContainer.isVisible = false
        viewBinding.loadedContainer.isVisible = true


        // Only switches on, never off: once the user has enabled it, a state with zero
        // subscriptions leaves it checked. A switch only calls its listener when its value
        // changes, so on a Loaded state with 2 subscriptions it turns on and shows the sections.
        if (!viewBinding.automaticDownloadSwitch.isChecked) {
            viewBinding.automaticDownloadSwitch.isChecked = state.subscriptionsCount > 0
        }

        // If this changes the switch, its listener fires and sends CheckSilentPushMobileData with
        // the value just loaded.
        viewBinding.mobileDataSwitch.isChecked = state.mobileDataAllowed
        viewBinding.titleCountTextview.text = getString(
            se.synenia.media.reader.base.R.string.automatic_downloads_titles_selected,
            state.subscriptionsCount
        )
        titleAdapter.submitList(state.titles)
    }

    internal fun showLoadingState() {
        viewBinding.loadingContainer.isVisible = true
        viewBinding.loadedContainer.isVisible = false
    }

    override fun finish() {
        super.finish()
        // Android 14 and later use the per-activity close transition API, and older versions use
        // the deprecated pending transition. Both run after super.finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        else
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
