/*
 * Holds the small composable pieces of the instructions screen. Two of them render button labels
 * from string resources. The other two build the screen body: a scaffold whose loaded state shows
 * a fixed list of instruction items.
 */
package se.synenia.media.reader.instructions

import androidx.compose.runtime.Composable
import se.synenia.media.reader.R
import se.synenia.media.reader.instructions.entity.InstructionItem
import unnamed.Text
import unnamed.stringResource

// Content of the continue button on the welcome step
@Composable
internal fun getStartedButtonContent(): Unit =
    Text(text = stringResource(se.synenia.media.reader.base.R.string.welcome_view_get_started))

// Content of the continue button on the onboarding step
@Composable
internal fun onboardingButtonContent(): Unit = Text(text = stringResource(R.string.onboarding_button_text))

@Composable
internal fun instructionsScaffoldContent() {
    ContentScaffold(
        instructionsLoaded = { instructionsLoadedContent() }
    )
}

@Composable
internal fun instructionsLoadedContent() {
    // The list is hard-coded with five entries, so changing which instructions appear, or their
    // order in this list, means editing it here.
    LoadedContent(
        items = listOf(
            InstructionItem.replicaNavigation,
            InstructionItem.replicaOverviewNavigation,
            InstructionItem.replicaArticleBox,
            InstructionItem.articleReaderSettings,
            InstructionItem.articleReaderList
        )
    )
}
