/*
 * Reads a top bar label and colors from a Parcelable TopBarParameters stored in the fragment
 * arguments under one key. setTopBarParams writes the bundle, and the lazy properties value reads
 * it on first use. On every resume the background color is applied to the window status bar and
 * passed to the activity-scoped AudioPlayerViewModel, so parameters must be set before the
 * fragment resumes.
 */
package se.synenia.media.reader.fragment

import android.os.Parcelable

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf

import kotlin.LazyThreadSafetyMode.NONE

import kotlinx.parcelize.Parcelize

import org.koin.androidx.viewmodel.ext.android.getActivityViewModel

import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.config.ColorConfiguration

open class TopBarFragment : BaseFragment {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    companion object {
        const val ARG_EXTRA_TOP_BAR_PROPERTIES = "ARG_EXTRA_TOP_BAR_PROPERTIES"
    }

    /**
     * Read once and cached, so a later setTopBarParams call is not seen; missing arguments or a
     * missing parcel under the key throw instead of returning null.
     */
    private val properties by lazy(NONE) {
        BundleCompat.getParcelable(requireArguments(), ARG_EXTRA_TOP_BAR_PROPERTIES, TopBarParameters::class.java)
            ?: throw IllegalArgumentException("Use `newInstance` to provide arguments to ${javaClass.simpleName}")
    }

    /**
     * Returns the label from the top bar parameters, or the string of the given default label resource.
     */
    fun getFragmentLabel(defaultLabel: Int): String =
        properties.label ?: getString(defaultLabel)

    fun getTopBarBackgroundColor() = properties.topBarBackgroundColor

    fun getTopBarTextColor() = properties.topBarTextColor

    override fun onResume() {
        super.onResume()
        updateStatusBarColor()
    }

    private fun updateStatusBarColor() {
        val activity = requireActivity()
        val colorInt = getTopBarBackgroundColor().resolveColor(activity)
        // Runs on each resume, so the status bar gets this fragment's color again whenever it
        // comes back to the foreground.
        activity.window.statusBarColor = colorInt
        // Pass the new status bar color on to the activity's audio player view model
        val viewModel = getActivityViewModel<AudioPlayerViewModel>()
        viewModel.statusBarColorChanged(colorInt)
    }

    @Parcelize
    data class TopBarParameters (
        val label: String?,
        val topBarBackgroundColor: ColorConfiguration,
        val topBarTextColor: ColorConfiguration
    ) : Parcelable

    /**
     * Replaces the whole arguments bundle, so any other arguments already set on this fragment are
     * dropped.
     */
    fun setTopBarParams(topBarParameters: TopBarParameters) {
        arguments = bundleOf(ARG_EXTRA_TOP_BAR_PROPERTIES to topBarParameters)
    }

}
