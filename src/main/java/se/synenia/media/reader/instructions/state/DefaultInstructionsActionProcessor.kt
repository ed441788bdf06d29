/*
 * Sets up the state container for the instructions screen. When the container starts, it loads
 * instruction items either from custom resource arrays or from a fixed default list that is
 * extended by the archive configuration. The state then moves from Loading to Loaded. Closing the
 * welcome screen is the only action handled, and it clears the welcome flag only on a Loaded
 * state.
 */
package se.synenia.media.reader.instructions.state

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.getStringOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.syntax.IntentContext
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.R
import se.synenia.media.reader.instructions.InstructionsViewModel
import se.synenia.media.reader.instructions.entity.InstructionItem
import se.synenia.media.reader.utils.Preferences
import se.synenia.repository.configuration.ConfigurationRepository
import kotlin.coroutines.coroutineContext

@Scope(InstructionsViewModel::class)
@Scoped
class DefaultInstructionsActionProcessor(
    context: Context,
    @InjectedParam coroutineScope: CoroutineScope,
    configRepo: ConfigurationRepository,
) : InstructionsActionProcessor {

    /**
     * The resource flag picks one loader when the container is created. The default loader keeps
     * collecting for as long as the configuration flow emits.
     */
    override val container = coroutineScope.container<InstructionsState, InstructionsEffect>(InstructionsState.Loading) {
        val resources = context.applicationContext.resources

        if (resources.getBoolean(R.bool.onboarding_custom_content)) {
            buildCustomItems(resources)
        } else {
            buildDefaultItems(configRepo)
        }

    }

    companion object {
        /**
         * Coming from Loading, custom items start with the welcome flag off. Coming from Loaded,
         * only the items are replaced, so the current welcome flag is kept.
         */
        private fun createLoadedState(list: List<InstructionItem>, context: IntentContext<InstructionsState>): InstructionsState {
            return when (val vs = context.state) {
                is InstructionsState.Loading -> InstructionsState.Loaded(list, false)
                is InstructionsState.Loaded  -> vs.copy(items = list)
            }
        }
    }

    private suspend fun Syntax<InstructionsState, InstructionsEffect>.buildCustomItems(res: Resources) {
        val typedImageArray = res.obtainTypedArray(R.array.onboarding_custom_images)
        val typedTitlesArray = res.obtainTypedArray(R.array.onboarding_custom_titles)
        val typedTextsArray = res.obtainTypedArray(R.array.onboarding_custom_texts)
        try {
            // The item count is the length of the shortest array. For example, 4 images, 3 titles
            // and 5 texts give 3 items, and the extra entries are ignored.
            val custom = typedImageArray.length().coerceAtMost(typedTitlesArray.length().coerceAtMost(typedTextsArray.length()))
            val customItems = (0..<custom).map { i ->
                coroutineContext.ensureActive()
                var title: String? = null
                var text: String? = null
                // Plain strings are only read when the entry is not a resource reference
                val titleId = typedTitlesArray.getResourceId(i, 0)
                // runCatching turns a failed read into null, so an entry that is neither a
                // resource reference nor a readable string leaves the title null. The text below
                // follows the same rule.
                if (titleId == 0) title = runCatching { typedTitlesArray.getStringOrThrow(i) }.getOrNull()
                val textId = typedTextsArray.getResourceId(i, 0)
                if (textId == 0) text = runCatching { typedTextsArray.getStringOrThrow(i) }.getOrNull()

                InstructionItem(
                    titleResId = titleId,
                    titleValue = title,
                    textResId = textId,
                    textValue = text,
                    typedImageArray.getResourceId(i, 0)
                )
            }
            // The state is set inside try, so the arrays are recycled only after the items are
            // built, and also if building fails.
            reduce { createLoadedState(customItems, this) }
        } finally {
            // Every TypedArray obtained above is recycled here, whether the block ends normally,
            // with an error or by cancellation.
            typedImageArray.recycle()
            typedTitlesArray.recycle()
            typedTextsArray.recycle()
        }
    }

    private suspend fun Syntax<InstructionsState, InstructionsEffect>.buildDefaultItems(configRepo: ConfigurationRepository) {
        val defaultItems = arrayListOf(
            InstructionItem.replicaNavigation,
            InstructionItem.replicaOverviewNavigation,
            InstructionItem.replicaArticleBox,
            InstructionItem.articleReaderSettings,
            InstructionItem.articleReaderList,
        )
        // The flow can emit many times; each configuration picks the archive-search or the
        // publication-download item.
        configRepo.archiveConfiguration
            .filterNotNull()
            .map { conf -> conf.isArchiveSearchAvailable }
            .map { archiveSearchAvailable ->
                defaultItems + when (archiveSearchAvailable) {
                    // When this is true, the five base items plus archiveSearch give six items.
                    // When it is false, publicationDownload is the sixth item instead.
                    true  -> InstructionItem.archiveSearch
                    false -> InstructionItem.publicationDownload
                }
            }
            .collect { items ->
                reduce {
                    // On the first emission, the welcome shows only if the app has not started
                    // before. Later emissions replace the items and keep the current welcome flag.
                    when (val current = state) {
                        is InstructionsState.Loading -> InstructionsState.Loaded(
                            items,
                            !Preferences.hasAppStartedBefore()
                        )
                        is InstructionsState.Loaded  -> current.copy(items = items)
                    }
                }
            }
    }

    override fun process(action: InstructionsAction) {
        when (action) {
            is InstructionsAction.CloseWelcomeScreen -> action.process()
        }
    }

    private fun InstructionsAction.CloseWelcomeScreen.process() {
        intent {
            // The block runs only when the state is Loaded and showWelcome is true. A close during
            // Loading, or a repeated close, does nothing.
            runOn<InstructionsState.Loaded>({ it.showWelcome }) {
                reduce { state.copy(showWelcome = false) }
            }
        }
    }
}
