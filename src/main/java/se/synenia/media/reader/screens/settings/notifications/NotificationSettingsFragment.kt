/*
 * Shows the notification settings Compose screen inside a fragment view. The flag in its arguments
 * chooses fullscreen mode. An optional Callback receives back presses: the observable property
 * turns the back handler on only while a callback is set. Views get top padding from the system
 * bar insets, adjusted by where the root sits in the window.
 */
package se.synenia.media.reader.screens.settings.notifications

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnAttach
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentNotificationSettingsBinding
import se.synenia.media.reader.ui.theme.setPrenlyContent
import se.synenia.media.reader.ui.util.ScreenColorEffect
import kotlin.properties.Delegates

class NotificationSettingsFragment : Fragment(R.layout.fragment_notification_settings) {

    companion object {
        private const val ARG_INITIAL_VIEW = "inital_view"

        @JvmStatic
        @JvmOverloads
        fun newInstance(initialView: Boolean = false): NotificationSettingsFragment {
            return NotificationSettingsFragment().apply {
                arguments = bundleOf(
                    ARG_INITIAL_VIEW to initialView
                )
            }
        }

        /**
         * requireArguments throws when no arguments are set, but newInstance always sets them.
         */
        private fun NotificationSettingsFragment.isInitialView(): Boolean {
            return requireArguments().getBoolean(ARG_INITIAL_VIEW, false)
        }
    }

    interface Callback {
        fun onClose()
    }

    /**
     * When callback is null the back handler is off, so the back press falls through to the
     * activity's default handling.
     */
    var callback: Callback? by Delegates.observable(null) { property, oldValue, newValue ->
        onBackPressedCallback.isEnabled = newValue != null
    }

    /**
     * When this initializer runs, callback still holds its initial null, so the handler starts out
     * disabled.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(callback != null) {
        override fun handleOnBackPressed() {
            callback?.onClose()
        }
    }

    private var viewBinding: FragmentNotificationSettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with the fragment as lifecycle owner removes the handler automatically when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the callback to null also disables the back handler through the observer.
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = FragmentNotificationSettingsBinding.bind(view).also { viewBinding = it }
        val root = views.root
        // Top padding is the system bars inset minus the view's own offset in the window
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            // The window's insets, as the offset below is in window coordinates too
            val systemBarsTop = (ViewCompat.getRootWindowInsets(v) ?: insets).getInsets(WindowInsetsCompat.Type.systemBars()).top
            // The offset is only known after layout. For example, with a bar top of 80 and the
            // view at y = 24 in the window, the top padding becomes 56.
            v.doOnLayout {
                val location = IntArray(2)
                v.getLocationInWindow(location)
                v.setPadding(v.paddingLeft, systemBarsTop - location[1], v.paddingRight, v.paddingBottom)
            }
            insets
        }
        // Insets are requested again once the view is attached, so the listener runs even if
        // insets were sent before it was set.
        root.doOnAttach { ViewCompat.requestApplyInsets(it) }
        // The composition is disposed with the view lifecycle rather than the fragment's, which
        // matches when viewBinding is dropped.
        root.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        root.setPrenlyContent {
            ScreenColorEffect(Color.Transparent)
            // remember reads the argument once and keeps it across recompositions.
            val initialView = remember { isInitialView() }
            NotificationSettingsScreen(
                isFullscreen = initialView
            )
        }
    }
}
