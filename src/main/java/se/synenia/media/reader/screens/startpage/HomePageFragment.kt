/*
 * Shows the start page's home screen in a Compose view inside a fragment and passes its scroll
 * offsets to an optional listener. onCreateView builds the view, gets the activity-scoped view
 * model and renders HomePageScreen with two remembered callbacks. The scroll callback reads the
 * listener field each time it runs, so setOnContentScrolledListener may be called before or after
 * the view exists.
 */
package se.synenia.media.reader.screens.startpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.getActivityViewModel
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.ui.theme.setPrenlyContent
import se.synenia.media.reader.ui.util.ScreenColorEffect
import kotlin.math.roundToInt

class HomePageFragment : Fragment() {

    private var onStarPageFragmentContentScrolled: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ComposeView(requireContext())
        // Ties disposal to the fragment view's lifecycle rather than to window detach.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Activity-scoped, so this fragment shares the instance with other callers in the same
        // activity.
        val viewModel = getActivityViewModel<StartPageViewModel>()
        view.setPrenlyContent {
            ScreenColorEffect(Color.Transparent)
            // Id reported to the listener together with the scroll offset
            val contentViewId = remember { View.generateViewId() }
            val onOpenMyContent: () -> Unit = remember(this@HomePageFragment) {
                { (activity as? StartPageActivity)?.openMyContentTab() }
            }
            val onContentScrolled: (Float) -> Unit = remember(this@HomePageFragment) {
                { offset: Float ->
                    onStarPageFragmentContentScrolled?.onScrolled(offset.roundToInt(), contentViewId)
                }
            }
            HomePageScreen(
                viewModel = viewModel,
                onOpenMyContent = onOpenMyContent,
                onContentScrolled = onContentScrolled
            )
        }
        return view
    }

    fun setOnContentScrolledListener(listener: StartPageAdapter.OnStarPageFragmentContentScrolled?) {
        // Passing null stops reports.
        this.onStarPageFragmentContentScrolled = listener
    }

    companion object {

        fun newInstance(): HomePageFragment {
            return HomePageFragment()
        }
    }
}
