/*
 * Shows the user's selectable titles in a RecyclerView, either as a dialog or as an embedded
 * fragment. Clicks go from the adapter to the view model as actions. The view model answers with
 * state, which render turns into a list or two-column grid, and with side effects. A side effect
 * either reports the chosen title to the listener and dismisses, or shows a toast.
 */
package se.synenia.media.reader.screens.usertitlepicker

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.setMargins
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.DialogUserTitlePickerBinding
import se.synenia.media.reader.screens.usertitlepicker.adapter.TitleAdapter
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenAction
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenSideEffect
import se.synenia.media.reader.screens.usertitlepicker.state.UserTitlePickerScreenState
import se.synenia.media.reader.utils.CustomContentCollectionUtil
import se.synenia.prenly.domain.model.UserPreferredTitle

class UserTitlePickerDialog : DialogFragment(R.layout.dialog_user_title_picker) {

    private val viewModel: UserTitlePickerViewModel by viewModel()
    private var onTitleSelectedListener: OnTitleSelectedListener? = null
    private var binding: DialogUserTitlePickerBinding? = null

    /**
     * Internal so GridModeItemDecoration can read spanCount. It starts at 1 span for list mode,
     * and render raises it to 2 for grid mode. NONE skips locking, so the first access must come
     * from the main thread.
     */
    internal val layoutManager: GridLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        GridLayoutManager(requireContext(), 1)
    }

    /**
     * Glide is wrapped in its own lazy so Glide.with(this) only runs when the adapter first needs
     * it. A click sends SelectTitle, and the answer comes back through processSideEffect.
     */
    internal val adapter: TitleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TitleAdapter(
            requireContext(),
            lazy(LazyThreadSafetyMode.NONE) { Glide.with(this) },
            { viewModel.sendAction(UserTitlePickerScreenAction.SelectTitle(it)) }
        )
    }

    private val gridModeItemDecoration: GridModeItemDecoration by lazy(LazyThreadSafetyMode.NONE) {
        GridModeItemDecoration(this)
    }

    /**
     * The listener is cleared only here, not in onDestroyView, so it survives the view being
     * recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        onTitleSelectedListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and layout manager are held by the fragment, so they are detached here to
        // stop them pointing at the old RecyclerView.
        binding?.let {
            it.titleList.adapter = null
            it.titleList.layoutManager = null
            // Decorations are removed from the highest index down because each removal shifts the
            // later indices.
            for (i in it.titleList.itemDecorationCount - 1 downTo 0) {
                it.titleList.removeItemDecoration(it.titleList.getItemDecorationAt(i))
            }
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is kept in the field only so onDestroyView can detach the list. Rendering
        // uses this local instead.
        val binding = DialogUserTitlePickerBinding.bind(view).also { this.binding = it }

        prepare(binding)

        // listen to state updates and side effects from ViewModel
        lifecycleScope.launch {
            // Both collectors are cancelled whenever the lifecycle drops below STARTED. They
            // restart on the next start, which redelivers state to render.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { render(binding, it) }
                }
                launch {
                    viewModel.sideEffects.collect { processSideEffect(it) }
                }
            }
        }
    }

    fun setOnTitleSelectedListener(listener: OnTitleSelectedListener?) {
        onTitleSelectedListener = listener
    }

    private fun prepare(binding: DialogUserTitlePickerBinding) = with(binding) {
        // showsDialog is false when the fragment is embedded rather than shown as a dialog. In
        // that case the header is styled as a centered accessibility heading.
        if (!showsDialog) {
            // fragment

            titleLabel.gravity = Gravity.CENTER
            titleLabel.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.help_pages_header_font_size)
            )
            titleLabel.setTextColor(requireContext().getColor(R.color.help_page_text_color))
            ViewCompat.setAccessibilityHeading(titleLabel, true)
            titleLabel.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(resources.getDimensionPixelSize(R.dimen.user_title_picker_fragment_margin))
            }

        } else {
            // dialog

            titleLabel.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(resources.getDimensionPixelSize(R.dimen.user_title_picker_dialog_margin))
            }
        }

        titleLabel.text = CustomContentCollectionUtil.getString(
            "text_select_preferred_title_header",
            getString(se.synenia.media.reader.base.R.string.choose_title)
        )

        // The layout manager must be attached before render changes its span count or adds the
        // grid decoration.
        titleList.layoutManager = layoutManager
        titleList.adapter = adapter
    }

    private fun processSideEffect(sideEffect: UserTitlePickerScreenSideEffect) {
        when(sideEffect) {
            is UserTitlePickerScreenSideEffect.ShowSelectedTitle -> {
                // The listener may be null, but the dialog is dismissed either way.
                onTitleSelectedListener?.onTitleSelected(sideEffect.id, sideEffect.name)
                dismiss()
            }
            is UserTitlePickerScreenSideEffect.ShowError -> {
                Toast.makeText(requireContext(), sideEffect.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun render(binding: DialogUserTitlePickerBinding, state: UserTitlePickerScreenState) {
        when (state) {
            UserTitlePickerScreenState.Loading -> {

            }
            is UserTitlePickerScreenState.Loaded -> {
                // Decorations are only swapped when the mode actually changes, because adding the
                // same decoration twice would apply its offsets twice. adapter.mode is updated
                // afterwards so the next render compares against it.
                if (adapter.mode != state.mode) {
                    when (state.mode) {
                        UserPreferredTitle.List -> {
                            binding.titleList.removeItemDecoration(gridModeItemDecoration)
                            layoutManager.spanCount = 1
                        }
                        is UserPreferredTitle.Grid -> {
                            binding.titleList.addItemDecoration(gridModeItemDecoration)
                            // Two spans here matches the spanCount that GridModeItemDecoration
                            // reads to find each cell's column and row.
                            layoutManager.spanCount = 2
                        }
                    }
                }
                adapter.mode = state.mode
                adapter.submitList(state.titles)
            }
        }
    }

    /**
     * Being a fun interface, callers can pass a lambda that receives the selected id and possibly
     * null name.
     */
    fun interface OnTitleSelectedListener {
        fun onTitleSelected(id: Int, name: String?)
    }
}
