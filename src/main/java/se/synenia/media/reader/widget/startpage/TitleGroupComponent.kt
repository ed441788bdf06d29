/*
 * Renders a start-page title group. TitleGroupComponent draws nothing for the Empty, Initial and
 * Loading models and passes the data model to RenderComponents. RenderComponents walks the child
 * components in order inside a full-width column and skips any child that isTitleGroupChild
 * rejects. For each remaining child it builds a presenter through the supplied factory, using the
 * part and its idString, and then picks the single-issue, latest-issue or carousel renderer by
 * part type. Headers come from resolveComponentHeader through produceState, so each one starts as
 * null and is filled in when the builder's callback delivers text.
 */
package se.synenia.media.reader.widget.startpage

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import se.synenia.media.reader.screens.startpage.RenderCarouselComponent
import se.synenia.media.reader.screens.startpage.RenderLatestIssueComponent
import se.synenia.media.reader.screens.startpage.RenderSingleIssueComponent
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenly.domain.model.startpage.StartPagePartHistorical
import se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue
import timber.log.Timber

@Composable
fun RenderComponents(
    model: TitleGroupComponentPresenter.TitleGroupComponentModel.TitleGroupComponentData,
    presenterFactory: (StartPagePart, String?) -> StartPageComponentPresenter
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        model.childComponents.forEach { item ->
            when (item.isTitleGroupChild()) {
                true -> {
                    val presenter = presenterFactory(item.startPagePart, item.startPagePart.idString)
                    // The header is resolved for every accepted child, including latest-issue
                    // headers whose renderer never reads it.
                    val resolvedHeader = resolveComponentHeader(item)
                    when (item.startPagePart) {
                        is StartPagePartSingleIssue -> {
                            RenderSingleIssueComponent(presenter, resolvedHeader.value)
                        }
                        is StartPagePartLatestIssueHeader -> {
                            // Unlike the other two renderers, this one receives no header text.
                            RenderLatestIssueComponent(presenter)
                        }
                        is StartPagePartCarousel,
                        is StartPagePartCarouselLarge,
                        is StartPagePartCarouselMedium,
                        is StartPagePartCarouselSmall,
                        is StartPagePartHistorical -> {
                            RenderCarouselComponent(presenter, resolvedHeader.value)
                        }
                        else -> {
                            Timber.w("Unsupported title group child: ${item.startPagePart}")
                        }
                    }
                }

                // Children of other part types are dropped silently, without logging.
                false -> {}
            }
        }
    }
}

@Composable
fun TitleGroupComponent(
    screenState: TitleGroupComponentPresenter.TitleGroupComponentModel,
    presenterFactory: (StartPagePart, String?) -> StartPageComponentPresenter
) {
    when (screenState) {
        is TitleGroupComponentPresenter.TitleGroupComponentModel.TitleGroupComponentData -> {
            RenderComponents(
                model = screenState,
                presenterFactory = presenterFactory
            )
        }
        // None of these three states draws anything, so the group takes up no content until data
        // arrives.
        TitleGroupComponentPresenter.TitleGroupComponentModel.Empty,
        TitleGroupComponentPresenter.TitleGroupComponentModel.Initial,
        TitleGroupComponentPresenter.TitleGroupComponentModel.Loading -> Unit
    }
}

private fun TitleGroupComponentPresenter.TitleGroupComponentModel.TitleGroupComponentData.ChildComponent.isTitleGroupChild(): Boolean =
    when (startPagePart) {
        is StartPagePartCarousel,
        is StartPagePartCarouselLarge,
        is StartPagePartCarouselMedium,
        is StartPagePartCarouselSmall,
        is StartPagePartHistorical,
        is StartPagePartLatestIssueHeader,
        is StartPagePartSingleIssue -> true
        else -> false
    }

// Formats the child's header template by substituting its subscription placeholders.
@Composable
private fun resolveComponentHeader(
    component: TitleGroupComponentPresenter.TitleGroupComponentModel.TitleGroupComponentData.ChildComponent
): State<String?> =
    produceState<String?>(initialValue = null) {
        // The providers are property references, so each placeholder reads the component's value
        // only when the builder calls the provider, not at registration.
        val customStringBuilder = CustomStringBuilder()
            .addTextProvider("subscription_name", component::subscriptionName)
            .addTextProvider("subscription_standard_titles", component::subscriptionMainTitlesAppended)
            .addTextProvider("subscription_inset_titles", component::subscriptionInsetsAppended)
        // Every string the callback receives replaces the state value, which makes the caller
        // recompose with the formatted header in place of the initial null.
        customStringBuilder.make(component.headerToFormat, false) {
            value = it
        }
    }
