/*
 * Turns reader-settings actions into Orbit intents on an injected container host and keeps that
 * host's state as a Loaded snapshot. Init builds the font list once, then, while the container is
 * subscribed, rebuilds the whole state on every emission of the settings repository combined with
 * the TTS voice stream. Every other action runs only when state is already Loaded, writes to the
 * repository, and relies on that same flow to bring the change back into state. Other actions have
 * no effect until Init has produced a Loaded state.
 */
package se.synenia.media.reader.dialog.readersettings.state

import android.content.Context
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.DecreaseLineSpacing
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.DecreaseLineWidth
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.DecreaseTextSize
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.IncreaseLineSpacing
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.IncreaseLineWidth
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.IncreaseTextSize
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.Init
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.SelectDisplayMode
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.SelectFontByIndex
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction.SetTtsEnabled
import se.synenia.media.reader.dialog.readersettings.storage.ReaderSettingsRepository
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.utils.ArticleFonts
import se.synenia.tts.TtsService
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import se.synenia.media.tts.ttsmanager.TtsManager
import timber.log.Timber
import kotlin.math.roundToInt

@Scope(ReaderSettingsViewModel::class)
@Scoped
class DefaultReaderSettingsActionProcessor(
    context: Context,
    @InjectedParam private val containerHost: ContainerHost<ReaderSettingsState, ReaderSettingsSideEffect>,
    private val settingsRepository: ReaderSettingsRepository,
    private val ttsManager: TtsManager,
    private val appVariantConfig: AppVariantConfig,
) : ReaderSettingsActionProcessor {

    /**
     * Holds the application context rather than the one passed in, so font loading here is not
     * tied to the lifetime of the caller's context.
     */
    private val context = context.applicationContext

    /**
     * Each action becomes its own intent. Object actions match by equality and data-carrying
     * actions match with is, which keeps the when exhaustive over the actions handled.
     */
    override fun invoke(action: ReaderSettingsAction) {
        when (action) {
            is ReaderSettingsAction.Init -> containerHost.intent { process(action) }
            IncreaseTextSize -> containerHost.intent { processIncreaseTextSize() }
            DecreaseTextSize -> containerHost.intent { processDecreaseTextSize() }
            IncreaseLineSpacing -> containerHost.intent { processIncreaseLineSpacing() }
            DecreaseLineSpacing -> containerHost.intent { processDecreaseLineSpacing() }
            IncreaseLineWidth -> containerHost.intent { processIncreaseLineWidth() }
            DecreaseLineWidth -> containerHost.intent { processDecreaseLineWidth() }
            is SelectFontByIndex -> containerHost.intent { process(action) }
            is SelectDisplayMode -> containerHost.intent { process(action) }
            is SetTtsEnabled -> containerHost.intent { process(action) }
        }
    }

    /**
     * Orbit's runOn skips the block unless the current state is Loaded, so this action and those
     * below do nothing before Init has completed.
     */
    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SelectDisplayMode) {
        runOn<ReaderSettingsState.Loaded> {
            // Each step goes through the repository rather than state; its settings flow brings the
            // change back into state.
            settingsRepository.setDisplayMode(action.displayMode)
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SetTtsEnabled) {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.setTtsEnabled(action.enabled)
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: Init) {
        // A repeated Init after loading returns at once, so the font list and the subscription
        // below are set up only once per loaded state.
        if (state is ReaderSettingsState.Loaded) {
            return
        }

        val ids = ArticleFonts.getFontFamilyIds(context)
        val names = ArticleFonts.getFontFamilyNames(context)

        // Ids and names are paired by position only when their counts agree. For example, 3 ids
        // and 3 names give 3 fonts, while 3 ids and 2 names give an empty list.
        val list = if (ids.length() == names.size) {
            val result = ArrayList<ReaderSettingsState.Loaded.AvailableFont>(names.size)

            names.forEachIndexed { i, name ->
                val resourceId = ids.getResourceId(i, 0)
                result.add(
                    ReaderSettingsState.Loaded.AvailableFont(
                        name,
                        FontFamily(ResourcesCompat.getFont(context, resourceId)!!),
                    ),
                )
            }

            result
        } else {
            // Font ids and names don't match up, so no fonts are offered
            Timber.w("Font ids and names don't match up")
            emptyList()
        }

        // The typed array is released only after the loop has read every id, because it must not
        // be read after recycle.
        ids.recycle()

        // Computed once per Init. Article readers offer TTS only when TtsService reports at least
        // one voice; every other reader treats it as available.
        val ttsAvailable =
            if (action.isArticleReader) {
                TtsService.getVoices().isNotEmpty()
            } else {
                true
            }

        // The block runs while the container has subscribers and restarts on resubscription.
        // combine emits only after both sources have emitted, then on each later change of either,
        // and collectLatest drops a reduce still pending when newer values arrive.
        repeatOnSubscription {
            combine(
                settingsRepository.settings,
                ttsManager.currentVoiceStream.asFlow(),
            ) { settings, voiceSelection -> settings to voiceSelection.voice }
                .collectLatest { (settings, voice) ->
                    reduce {
                        // The state is rebuilt in full on each emission. currentFontIndex is read
                        // from the repository at that moment rather than taken from the emitted
                        // settings.
                        ReaderSettingsState.Loaded(
                            displayMode = settings.displayMode,

                            ttsAvailable = ttsAvailable,
                            ttsEnabled = ttsAvailable && settings.isTtsEnabled,
                            ttsVoice = voice,
                            showVoiceSelectPage = appVariantConfig.showVoiceSelectPage,

                            textSize = getTextSizeValue(settings),
                            lineSpacing = getLineSpacingValue(settings),
                            lineWidth = getLineWidthValue(settings),

                            currentFontIndex = settingsRepository.getFontIndex(),
                            fonts = list,
                        )
                    }
                }
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseLineSpacing() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.decreaseLineSpacing()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseLineWidth() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.decreaseLineWidth()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseTextSize() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.decreaseTextSizeFactor()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseLineSpacing() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.increaseLineSpacing()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseLineWidth() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.increaseLineWidth()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseTextSize() {
        runOn<ReaderSettingsState.Loaded> {
            settingsRepository.increaseTextSizeFactor()
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SelectFontByIndex) {
        runOn<ReaderSettingsState.Loaded> {
            // An index with no typeface is ignored by the repository.
            settingsRepository.setFontIndex(action.index)
        }
    }

    /**
     * Rounds to the nearest tenth and then scales to a percentage. For example, 1.27 becomes 12.7,
     * which rounds to 13 and gives 130.
     */
    private fun getLineSpacingValue(lineSpacingValue: ReaderSettingsValues) =
        ((lineSpacingValue.lineSpacing * 10.0).roundToInt()) * 10

    /**
     * Expressed as a whole percentage. For example, 0.856 becomes 85.6 and rounds to 86.
     */
    private fun getLineWidthValue(lineWidthValue: ReaderSettingsValues) =
        (lineWidthValue.lineWidth * 100).roundToInt()

    /**
     * Expressed as a whole percentage. For example, a factor of 1.25 gives 125.
     */
    private fun getTextSizeValue(textSizeValue: ReaderSettingsValues) =
        (textSizeValue.textSizeFactor * 100).roundToInt()
}
