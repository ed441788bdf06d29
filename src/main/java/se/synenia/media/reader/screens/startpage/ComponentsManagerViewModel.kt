/*
 * Caches one presenter per start page component id, each paired with its own coroutine scope so
 * that it can be cancelled on its own. getOrCreateComponentPresenter picks a factory by the part's
 * type and stores the result under the id. Web content parts go to WebContentComponentPresenter,
 * and the other listed types go to the shared createPresenter with the publication repository.
 * removeUnnecessaryComponentPresenters prunes ids that are missing from a new configuration, and
 * onCleared tears down every remaining entry, both through clear.
 */
package se.synenia.media.reader.screens.startpage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter
import se.synenia.media.reader.widget.startpage.WebContentRepository
import se.synenia.media.reader.widget.startpage.createPresenter
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartArticles
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenly.domain.model.startpage.StartPagePartHistorical
import se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenly.domain.model.startpage.StartPagePartPodcast
import se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.prenly.domain.model.startpage.StartPagePartText
import se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup
import se.synenia.prenly.domain.model.startpage.StartPagePartWebContent
import timber.log.Timber

@KoinViewModel
class ComponentsManagerViewModel(
    private val publicationRepository: PublicationRepository,
    private val webContentRepository: WebContentRepository,
) : ViewModel() {

    // Component id to its presenter and the scope that presenter runs in
    private val componentPresenterData = HashMap<String, Pair<StartPageComponentPresenter, CoroutineScope>>()

    /**
     * Cancels the scope before calling onCleared, so cancellation of coroutines the presenter
     * launched there has already been requested by the time it clears itself.
     */
    private fun clear(entry: Pair<StartPageComponentPresenter, CoroutineScope>) {
        entry.second.cancel()
        entry.first.onCleared()
    }

    /**
     * Web content presenters need the component id and the part's params, which the shared factory
     * call for the other part types is not given.
     */
    private fun StartPagePartWebContent.createPresenter(
        componentId: String,
        webContentRepository: WebContentRepository,
        presenterScope: CoroutineScope,
    ): StartPageComponentPresenter =
        WebContentComponentPresenter(componentId, webContentRepository, params, presenterScope)

    /**
     * The SupervisorJob is a child of viewModelScope's job, so clearing the ViewModel cancels
     * every presenter scope, while a failing coroutine in one scope does not cancel its siblings
     * or the parent. Main.immediate runs work at once when the caller is already on the main
     * thread.
     */
    private fun createPresenterScope(): CoroutineScope {
        val parentJob = viewModelScope.coroutineContext[Job]
        return CoroutineScope(
            Dispatchers.Main.immediate + SupervisorJob(parentJob)
        )
    }

    /**
     * Does nothing for an id that has no entry.
     */
    private fun removeComponentPresenterData(componentId: String) {
        val data = componentPresenterData.remove(componentId) ?: return
        clear(data)
        Timber.d("Removed presenter data for component id $componentId")
    }

    /**
     * Returns null for part types outside the two branches. Lookup is by componentId alone, so an
     * existing presenter is returned even if part is now of a different type.
     */
    fun getOrCreateComponentPresenter(
        part: StartPagePart,
        componentId: String,
    ): StartPageComponentPresenter? {

        return when (part) {
            is StartPagePartLatestIssueHeader, is StartPagePartSingleIssue, is StartPagePartTitleGroup,
            is StartPagePartArticles, is StartPagePartPodcast, is StartPagePartText,
            is StartPagePartBanner, is StartPagePartCarousel, is StartPagePartCarouselSmall,
            is StartPagePartCarouselMedium, is StartPagePartCarouselLarge,
            is StartPagePartHistorical -> {
                componentPresenterData[componentId]?.first ?: run {
                    val presenterScope = createPresenterScope()
                    // If the shared factory yields null for one of these types, error throws
                    // IllegalStateException and nothing is stored under the id.
                    val presenter = part.createPresenter(
                        publicationRepository,
                        presenterScope,
                    ) ?: error("Trying to create presenter for unsupported component")

                    val presenterData = Pair(
                        presenter,
                        presenterScope
                    )
                    componentPresenterData[componentId] = presenterData
                    presenterData.first
                }
            }

            is StartPagePartWebContent -> {
                componentPresenterData[componentId]?.first ?: run {
                    val presenterScope = createPresenterScope()
                    val presenter = part.createPresenter(
                        componentId,
                        webContentRepository,
                        presenterScope,
                    )

                    val entry = Pair(
                        presenter,
                        presenterScope
                    )

                    componentPresenterData[componentId] = entry
                    entry.first
                }
            }
            else -> null
        }
    }

    override fun onCleared() {
        super.onCleared()

        componentPresenterData.values.forEach { clear(it) }

        componentPresenterData.clear()
        Timber.d("Cleared all component presenter data.")
    }

    /**
     * Removes entries whose ids are absent from the new set and creates nothing for new ids. For
     * example, current ids {a, b, c} with new ids {b, d} remove a and c. subtract builds a
     * separate set, so the removals do not iterate the live keys view.
     */
    fun removeUnnecessaryComponentPresenters(newConfigComponentIds: Set<String>) {

        val currentComponentIds = componentPresenterData.keys

        currentComponentIds
            .subtract(newConfigComponentIds)
            .forEach { componentId ->
                removeComponentPresenterData(componentId)
            }
    }
}
