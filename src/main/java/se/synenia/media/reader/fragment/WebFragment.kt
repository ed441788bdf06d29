/*
 * Hosts a WebView that loads a configured URL with headers built from the user manager, and can
 * attach a JavaScript bridge to it. newInstance stores the properties in the arguments.
 * onViewCreated then binds the view, sets up the top bar and the WebView, and registers the scroll
 * listener. The first load happens either at once, for start page content, or on the first resume.
 * Later loadUrl calls wait for the resumed state and are queued in nextURLs while
 * loadingInProgress is set. onPageFinished runs any pendingPageFinishedAction once and starts at
 * most one queued URL, so loads follow one another. viewBinding is null after onDestroyView, which
 * is why callbacks check it first.
 */
package se.synenia.media.reader.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.net.toUri
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import se.synenia.media.reader.R
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.databinding.FragmentWebBinding
import se.synenia.media.reader.dialog.SubscriptionModalDialog
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.screens.startpage.ReselectableTab
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.CustomTabUtil
import se.synenia.media.reader.web.InterceptWebChromeClient
import se.synenia.media.reader.web.JavascriptBridge
import se.synenia.media.reader.web.flushAsync
import se.synenia.media.reader.web.handleIntentUri
import se.synenia.media.reader.web.openNonBrowserApp

import timber.log.Timber

class WebFragment : TopBarFragment(R.layout.fragment_web), ReselectableTab {

    private var onStarPageFragmentContentScrolled: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    /**
     * Reports the vertical offset only while the fragment is resumed, so a fragment that is not in
     * front sends no scroll updates to the start page listener.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        viewBinding?.let { vb ->
            val scroll = vb.webView.scrollY
            // The WebView's hash code tells listeners which web view scrolled, and it changes when
            // the view is recreated.
            val id = vb.webView.hashCode()
            if (isResumed) {
                onStarPageFragmentContentScrolled?.onScrolled(scroll, id)
            }
        }
    }

    private var javascriptBridge: JavascriptBridge? = null

    /**
     * Handed to the JavaScript bridge so page scripts can open native dialogs; it is only used
     * when the bridge is enabled.
     */
    private val jsBridgeNavController = object : JavascriptBridge.NavigationController {
        override fun showConsentDialog() {
            val fragmentActivity = requireActivity()
            ConsentManagementModuleHolder.displayCmpSettingsDialog(fragmentActivity)
        }

        override fun showSubscriptionRequiredAlert() {
            val tag = SubscriptionModalDialog.TAG
            // Looking up the tag first means repeated script calls show one subscription dialog
            // instead of stacking copies.
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                val subscriptionModalDialog = SubscriptionModalDialog.newInstance()
                subscriptionModalDialog.show(parentFragmentManager, tag)
            }
        }
    }

    /**
     * Read once from the arguments, without locking; it throws if the fragment was not created
     * through newInstance, so every accessor below depends on that.
     */
    private val properties: TabPage.CustomTabProperties by lazy(LazyThreadSafetyMode.NONE) {
        val arguments = requireArguments()
        BundleCompat.getParcelable(arguments, ARG_PROPERTIES, TabPage.CustomTabProperties::class.java)
            ?: throw IllegalArgumentException("Use `newInstance` to provide arguments to WebFragment")
    }

    private val urlArg get() = properties.url

    private val headersArg get() = properties.extraHttpHeaders

    private val showNavigationArg get() = properties.showBrowserNavigator

    private val enableJsBridgeArg get() = properties.enableJsBridge

    private val contributesToStartPage get() = properties.contributesContentToStartPage

    /**
     * Resolves the theme's up indicator from actionBarStyle and recycles the typed array right
     * after reading it; the result is null if the theme defines none.
     */
    private val navIcon: Drawable? by lazy(LazyThreadSafetyMode.NONE) {
        val typedArray = requireContext().obtainStyledAttributes(
            null,
            androidx.appcompat.R.styleable.ActionBar,
            androidx.appcompat.R.attr.actionBarStyle,
            0
        )
        val drawable = typedArray.getDrawable(androidx.appcompat.R.styleable.ActionBar_homeAsUpIndicator)
        typedArray.recycle()
        drawable
    }

    internal var viewBinding: FragmentWebBinding? = null

    private val userManager: UserManager by inject()

    /**
     * Guards loadFragment so the initial URL is loaded once; onEventMainThread resets it so the
     * page is fetched again.
     */
    private var fragmentLoaded = false

    internal val nextURLs = ArrayDeque<String>()

    /**
     * Clears the WebView cache before loading urlArg with the extra headers, so the first page is
     * fetched fresh.
     */
    private fun loadFragment() {
        if (!fragmentLoaded) {
            viewBinding?.let { vb ->
                vb.webView.clearCache(true)
                vb.webView.loadUrl(urlArg, CustomTabUtil.createHeaders(userManager, headersArg))
            }
            fragmentLoaded = true
        }
    }

    private fun loadUrlInternal(url: String) {
        val viewBinding = viewBinding?: return

        // A null originalUrl means no page has started in this WebView yet, so the URL is queued
        // behind the initial load. For example, calling with "a" and then "b" during a load queues
        // both; the next two page finishes load "a" and then "b".
        if (viewBinding.webView.originalUrl == null || loadingInProgress) {
            nextURLs.add(url)
        } else {
            viewBinding.webView.loadUrl(url)
            // The flag is set here rather than waiting for onPageStarted, so a second call made
            // before the page starts is queued instead of replacing this load.
            loadingInProgress = true
        }
    }

    /**
     * Loads now when resumed; otherwise it registers a lifecycle observer that loads once on the
     * next resume.
     */
    fun loadUrl(url: String) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            loadUrlInternal(url)
        } else {
            // Defer the load until the fragment is resumed
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    // Removing the observer first makes it one-shot, so later resumes do not load
                    // the URL again.
                    owner.lifecycle.removeObserver(this)
                    loadUrlInternal(url)
                }
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(binding: FragmentWebBinding) {
        setupWebViewClient(binding.webView)

        binding.webView.webChromeClient = InterceptWebChromeClient(requireActivity())

        // enable javascript
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.setSupportMultipleWindows(true)

        // The bridge is obtained from Koin with the URL, the WebView and the navigation
        // controller; when disabled, javascriptBridge stays null and only a warning is logged.
        if (enableJsBridgeArg) {
            javascriptBridge = get<JavascriptBridge> { parametersOf(JavascriptBridge.JSBridgeParams(
                    urlArg,
                    binding.webView,
                    jsBridgeNavController)) }
        } else {
            Timber.w("No URL given to the web page")
        }
    }

    private fun setupWebViewClient(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            // Hands the URI to another app when one can handle it
            private fun interceptLoad(webView: WebView, uri: Uri): Boolean {
                // Returns true, so the WebView skips the load, when the URI was handled as an
                // intent or opened in another app; false lets the WebView load it.
                return webView.handleIntentUri(uri) || webView.context.openNonBrowserApp(uri)
            }

            override fun onPageFinished(viewFinish: WebView, url: String) {
                super.onPageFinished(viewFinish, url)
                loadingInProgress = false
                viewBinding?.let { vb ->
                    vb.progressBar.animate()
                        .setDuration(150L)
                        .alpha(0f)
                        .withEndAction { vb.progressBar.visibility = View.GONE }
                }
                // runCatching keeps an exception in the action from skipping the queue draining
                // below; clearing it afterwards makes it run once.
                runCatching { pendingPageFinishedAction?.run() }
                pendingPageFinishedAction = null
                viewBinding?.let { vb ->
                    updateTopBarNavIcon(vb)
                }
                // Each page finish takes at most one queued URL, so a backlog drains one load at a
                // time in request order rather than all at once.
                val deferredUrl = if (nextURLs.isNotEmpty()) {
                    nextURLs.removeFirst()
                } else {
                    null
                }

                if (deferredUrl != null) {
                    // The flag is set before loading so that loadUrlInternal calls made in between
                    // go to the queue.
                    loadingInProgress = true
                    viewFinish.loadUrl(deferredUrl)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadingInProgress = true
            }

            // Both overloads send the URI to interceptLoad, this one for the request-based
            // callback and the other for the string form; a null URL lets the WebView load
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri: Uri? = request.url
                return if (uri != null) {
                    interceptLoad(view, uri)
                } else {
                    false
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return if (url != null) {
                    interceptLoad(view, url.toUri())
                } else {
                    false
                }
            }
        }
    }

    /**
     * The up icon is shown only while the WebView has history to go back to, and only when the top
     * bar is visible.
     */
    private fun updateTopBarNavIcon(binding: FragmentWebBinding) {
        if (binding.topBar.isVisible) {
            binding.topBar.navigationIcon = if (binding.webView.canGoBack()) {
                navIcon
            } else {
                null
            }
        }
    }

    private fun setupTopBar(binding: FragmentWebBinding) {
        val shouldShowNavigation = showNavigationArg

        binding.topBar.isVisible = shouldShowNavigation

        if (shouldShowNavigation) {
            // Tints the up icon with the title's default text color so the two match.
            navIcon?.setTint(binding.titleLabel.textColors.defaultColor)

            binding.titleLabel.text = getFragmentLabel(se.synenia.media.reader.base.R.string.tab_title_custom)

            binding.topBar.setBackgroundColor(
                getTopBarBackgroundColor().resolveColor(requireContext())
            )

            binding.titleLabel.setTextColor(
                getTopBarTextColor().resolveColor(requireContext())
            )

            // The up icon sends a back press to the activity rather than calling goBack directly.
            binding.topBar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
    }

    override fun onResume() {
        super.onResume()
        loadFragment()
    }

    /**
     * Flushes cookies when the fragment stops, so cookies set by the page are written out.
     */
    override fun onStop() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.flushAsync()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed while the binding still exists, because the binding is nulled on
        // the next line.
        viewBinding?.webView?.viewTreeObserver?.removeOnScrollChangedListener(onScrollChangedListener)
        viewBinding = null
        // Releases the bridge together with the view it was bound to.
        javascriptBridge?.release()
        javascriptBridge = null
    }

    /**
     * When the bridge is disabled, the page gets the token only through the request headers, so
     * clearing fragmentLoaded makes the next onResume reload it with new headers; with the bridge
     * enabled, nothing changes.
     */
    fun onEventMainThread(event: UserTokenUpdatedEvent?) {
        if (!enableJsBridgeArg) {
            // Make sure the web page is fetched again next time the fragment is resumed.
            fragmentLoaded = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentWebBinding.bind(view).let { newViewBinding ->
            viewBinding = newViewBinding

            setupTopBar(newViewBinding)
            setupWebView(newViewBinding)
            newViewBinding.webView.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)

            // Start page content is loaded right away instead of waiting for onResume;
            // fragmentLoaded then keeps onResume from loading it again.
            if (shouldBeLoadedEagerly()) {
                loadFragment()
            }
        }
    }

    private fun shouldBeLoadedEagerly(): Boolean {
        return contributesToStartPage
    }

    companion object {
        private const val ARG_PROPERTIES = "ARG_PROPERTIES"

        @JvmStatic
        fun newInstance(properties: TabPage.CustomTabProperties): WebFragment {
            return newInstance(null, properties)
        }

        @JvmStatic
        fun newInstance(topBarParameters: TopBarFragment.TopBarParameters?, properties: TabPage.CustomTabProperties): WebFragment {
            // Both the top bar parameters, which may be null, and the tab properties go into the
            // arguments bundle.
            return WebFragment().apply { arguments = bundleOf("ARG_EXTRA_TOP_BAR_PROPERTIES" to topBarParameters, ARG_PROPERTIES to properties) }
        }

        /**
         * Properties that load about:blank with no extra headers and all boolean flags set to
         * false.
         */
        val PROPERTIES_EMPTY = TabPage.CustomTabProperties(false, false, emptyList(), "about:blank", false)
    }

    fun setOnContentScrolledListener(listener: StartPageAdapter.OnStarPageFragmentContentScrolled?) {
        onStarPageFragmentContentScrolled = listener
    }

    /**
     * An action to run once the current page load is completed. It is run only once.
     */
    internal var pendingPageFinishedAction: Runnable? = null

    /**
     * Whether a page load is in progress; URLs requested meanwhile are queued in [nextURLs].
     */
    internal var loadingInProgress: Boolean = false

    /**
     * Returns true only when the WebView had history and went back; `let { true }` turns goBack's
     * Unit into a result.
     */
    fun goBack(): Boolean {
        val vb = viewBinding
        if (vb != null) {
            val webView = vb.webView
            if (webView != null) {
                val canGoBack = webView.canGoBack()

                return canGoBack && webView.goBack().let { true }
            }
        }
        return false
    }

    /**
     * Reselecting the tab returns to the start page when there is history, and otherwise scrolls
     * to the top.
     */
    override fun onReselected() {
        viewBinding?.webView?.let { webView ->
            val history = webView.copyBackForwardList()
            if (history.size > 1 && webView.canGoBack()) {
                // Steps back across the whole list, for example -3 for four entries, which reaches
                // the first entry when the current page is the last one.
                webView.goBackOrForward(-history.size + 1)
                // History can only be cleared after the next load finishes, so it is deferred to
                // onPageFinished and then urlArg is reloaded with fresh headers.
                pendingPageFinishedAction = Runnable { webView.clearHistory() }
                webView.loadUrl(urlArg, CustomTabUtil.createHeaders(userManager, headersArg))
            } else if (webView.scrollY > 0 || webView.scrollX > 0) {
                webView.scrollTo(0, 0)
            }
        }
    }

}
