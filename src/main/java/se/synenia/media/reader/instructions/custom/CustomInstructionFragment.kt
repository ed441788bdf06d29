/*
 * Shows the custom instructions layout. When its get-started button is tapped, it asks the host
 * activity to start its remove-instructions flow, but only if that host is a StartPageActivity.
 */
package se.synenia.media.reader.instructions.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity

class CustomInstructionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_custom_instructions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            // A clickable, focusable root takes the touches itself, so taps on empty space don't
            // reach views behind this fragment.
            isClickable = true
            isFocusable = true
            ViewCompat.requireViewById<View>(this, R.id.custom_instructions_get_started_button).setOnClickListener(::onGetStartedClick)
        }
    }

    /**
     * The as? cast yields null under any other activity, so the tap then does nothing.
     */
    private fun onGetStartedClick(v: View) {
        (requireActivity() as? StartPageActivity)?.startRemoveInstructionsFragmentFlow()
    }
}
