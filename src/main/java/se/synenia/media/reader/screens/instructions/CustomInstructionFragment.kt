/*
 * Inflates the custom instructions layout without attaching it, makes its root consume input, and
 * wires one button whose click saves a started-before flag before handing control to the host
 * activity.
 */
package se.synenia.media.reader.screens.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.utils.Preferences

/**
 * Custom instructions view. Its get-started button marks the app as started before and asks
 * [StartPageActivity] to remove the instructions.
 */
class CustomInstructionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.layout_custom_instructions, container, false)
        return inflater.inflate(R.layout.layout_custom_instructions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            // A clickable, focusable root takes taps and focus, so input does not fall through to
            // views beneath the instructions.
            isClickable = true
            isFocusable = true
        }

        view.findViewById<View>(R.id.custom_instructions_get_started_button).setOnClickListener {
            // The flag is always written first; if the host is not a StartPageActivity, the safe
            // cast gives null and no removal flow starts.
            Preferences.setAppStartedBefore(true)
            (requireActivity() as? StartPageActivity)?.startRemoveInstructionsFragmentFlow()
        }
    }
}
