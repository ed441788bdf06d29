/*
 * Hosts the Compose instructions screen inside a fragment layout. The compose view's top padding
 * is set to the window's top inset minus the root view's vertical position in the window. This
 * runs at once if layout is already done, or else after the first layout pass. The continue action
 * asks the hosting StartPageActivity to start removing this fragment.
 */
package se.synenia.media.reader.instructions

import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentInstructionsBinding
import se.synenia.media.reader.ui.theme.setPrenlyContent

class InstructionsFragment : Fragment(R.layout.fragment_instructions) {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var viewBinding: FragmentInstructionsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentInstructionsBinding.bind(view)
        viewBinding = binding

        val composeView = binding.composeView

        fun applyInsetsToPaddingTop(view: View) {
            // 519: status, navigation and caption bars plus system overlays
            ViewCompat.getRootWindowInsets(view)
                ?.getInsetsIgnoringVisibility(519)
                ?.top
                ?.let { top ->
                    val statusBarHeight =
                        top - IntArray(2).also { binding.root.getLocationInWindow(it) }[1]
                    view.updatePadding(top = statusBarHeight)
                }
        }

        // The window position is only meaningful after layout, so an unlaid or dirty view defers
        // to the listener.
        if (composeView.isLaidOut && !composeView.isLayoutRequested) {
            applyInsetsToPaddingTop(composeView)
        } else {
            composeView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes the padding apply once, not on every later
                    // layout change.
                    v.removeOnLayoutChangeListener(this)
                    applyInsetsToPaddingTop(composeView)
                }
            })
        }

        // This disposes the composition with the fragment's view lifecycle rather than with the
        // view's detachment.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        composeView.setPrenlyContent {
            InstructionsScreen(
                continueAction = {
                    (requireActivity() as? StartPageActivity)?.startRemoveInstructionsFragmentFlow()
                }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}
