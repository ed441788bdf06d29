/*
 * Drives the user title picker screen through Orbit: one path keeps a Loaded state filled with the
 * offered titles and the current mode, and the other switches the user's title on a tap.
 * Observation combines the title options with the currently selected title id into display rows,
 * then pairs each row list with the preferred-title mode. Selection needs a Loaded state and uses
 * its selectInProgress flag to reject overlapping taps.
 */
package se.synenia.media.reader.screens.usertitlepicker.state

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await
import org.koin.core.annotation.Single
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.base.R
import se.synenia.media.reader.screens.usertitlepicker.state.entity.DisplayTitle
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.UserPreferredTitle
import timber.log.Timber
import se.synenia.repository.configuration.ConfigurationRepository

@Single
class DefaultUserTitlePickerScreenActionProcessor(
    context: Context,
    private val titleManager: TitleManager,
    private val configurationRepository: ConfigurationRepository
) : UserTitlePickerScreenActionProcessor {

    private val context = context.applicationContext

    private suspend fun observeTitles(orbitSyntax: Syntax<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect>) {
        orbitSyntax.repeatOnSubscription {
            val preferredTitleOptions = titleManager.observeUserPreferredTitleOptions()
                .asFlow()
                .distinctUntilChanged()
            // The emitted selection is ignored; the current one is read from the title manager instead.
            val userTitleFlow = titleManager.observeUserTitle()
                .asFlow()
                .map { (titleManager.getUserTitle() as? UserTitleSelection.SelectedTitle)?.titleId }
                .distinctUntilChanged()
            // Supplies the mode stored on the Loaded state.
            val preferredTitleFlow = configurationRepository.userPreferredTitle
                .asFlow()
                .distinctUntilChanged()

            // A null selectedId, when no SelectedTitle is set, marks no row; with ids 3 and 5 and
            // selectedId 5, only the second row is selected.
            combine(preferredTitleOptions, userTitleFlow) { titles: List<Title>, selectedId: Int? ->
                titles.map { DisplayTitle(it.id, it.name, it.logo, selectedId == it.id) }
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { titles: List<DisplayTitle> ->
                    preferredTitleFlow.collect { preferredTitle: UserPreferredTitle ->
                        orbitSyntax.reduce {
                            (state as? UserTitlePickerScreenState.Loaded)?.copy(
                                mode = preferredTitle,
                                titles = titles
                            ) ?: UserTitlePickerScreenState.Loaded(preferredTitle, titles)
                        }
                    }
                }
        }
    }

    private suspend fun process(orbitSyntax: Syntax<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect>, action: UserTitlePickerScreenAction.SelectTitle) {
        orbitSyntax.runOn<UserTitlePickerScreenState.Loaded> {
            // Taps that arrive while a selection is pending are dropped.
            if (state.selectInProgress) return@runOn

            // action.position must be a valid index into the rows currently in state.
            val title = state.titles[action.position]
            Timber.d("Selecting title ${title.id}")

            try {
                reduce { state.copy(selectInProgress = true) }

                // An already selected title skips the manager call but still posts
                // ShowSelectedTitle.
                if (!title.isSelected) {
                    titleManager.setUserTitle(UserTitleSelection.SelectedTitle(title.id))
                        .await()
                }

                postSideEffect(UserTitlePickerScreenSideEffect.ShowSelectedTitle(title.id, title.name))
            } catch (e: Throwable) {
                // Rethrows if the coroutine was cancelled, so cancellation is not shown as a
                // failed request.
                currentCoroutineContext().ensureActive()
                postSideEffect(UserTitlePickerScreenSideEffect.ShowError(context.getString(R.string.toastmsg_request_failed)))
            } finally {
                // Clearing the flag here lets later taps through after success or error alike.
                reduce { state.copy(selectInProgress = false) }
            }
        }
    }

    override suspend fun invoke(
        orbitSyntax: Syntax<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect>,
        action: UserTitlePickerScreenAction
    ) {
        when (action) {
            is UserTitlePickerScreenAction.SelectTitle -> process(orbitSyntax, action)
            UserTitlePickerScreenAction.ObserveTitles -> observeTitles(orbitSyntax)
        }
    }
}
