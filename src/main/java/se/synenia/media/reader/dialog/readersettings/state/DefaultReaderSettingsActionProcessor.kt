package se.synenia.media.reader.dialog.readersettings.state

import android.content.Context
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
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
import unnamed.h31
import unnamed.j06
import unnamed.u43
import unnamed.vp3
import unnamed.yl5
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
     * The application context is kept, so this scoped object never holds on to an activity.
     */
    private val context = context.applicationContext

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

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SelectDisplayMode) {
        runOn<ReaderSettingsState.Loaded> {
            // Each step reads the latest saved settings rather than state, so quick repeated taps
            // build on what has actually been persisted.
            val settings = settingsRepository.settings.first()
            settingsRepository.saveSettings(settings.copy(displayMode = action.displayMode))
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SetTtsEnabled) {
        runOn<ReaderSettingsState.Loaded> {
            // The preference is written straight to the store and reduced by hand, because the
            // combined flow only re-emits when settings or the voice stream change.
            appVariantConfig.isTextToSpeechActive = action.isTtsEnabled
            reduce { state.copy(isTtsEnabled = action.isTtsEnabled) }
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: Init) {
        // A second Init is ignored once loaded, so the collector and font list are built only once
        // per container.
        if (state is ReaderSettingsState.Loaded) {
            return
        }

        val ids = ArticleFonts.getFontFamilyIds(context)
        val names = ArticleFonts.getFontFamilyNames(context)

        // Ids and names are paired by index. If the counts differ, no font list is offered, so a
        // mismatch can never shift names onto the wrong typeface.
        val list = if (ids.length() == names.size) {
            val result = ArrayList<ReaderSettingsState.Loaded.AvailableFont>(names.size)

            names.forEachIndexed { i, name ->
                val resourceId = ids.getResourceId(i, 0)
                result.add(
                    ReaderSettingsState.Loaded.AvailableFont(
                        name,
                        vp3(u43(yl5.b(context, resourceId)!!, 10)),
                    ),
                )
            }

            result
        } else {
            // Font ids and names don't match up, so no fonts are offered
            j06.s()
            emptyList()
        }

        // Release the TypedArray only after both branches are done reading it, because
        // getResourceId cannot be called on it once it has been recycled.
        ids.recycle()

        val ttsAvailable =
            if (action.isArticleReader) {
                TtsService.getVoices().isNotEmpty()
            } else {
                true
            }

        // This runs only while the state has subscribers. Each emission from the repository or the
        // voice stream rebuilds the whole Loaded state, so saves made by the step handlers show up
        // here instead of being reduced directly.
        repeatOnSubscription {
            combine(
                settingsRepository.settings,
                h31.g(ttsManager.currentVoiceStream),
            ) { settings, _ -> settings }
                .collectLatest { settings ->
                    reduce {
                        ReaderSettingsState.Loaded(
                            displayMode = settings.displayMode,

                            isTtsAvailable = ttsAvailable,
                            isTtsEnabled = when {
                                // Even when the stored preference is on, TTS shows as disabled
                                // whenever no voices are available.
                                ttsAvailable.not() -> false
                                else -> appVariantConfig.isTextToSpeechActive
                            },

                            showLineWidth = settings.showLineWidth,

                            textSizeValue = getTextSizeValue(settings),
                            lineSpacingValue = getLineSpacingValue(settings),
                            lineWidthValue = getLineWidthValue(settings),

                            selectedFontIndex = settings.fontFamilyIndex,
                            fonts = list,
                        )
                    }
                }
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseLineSpacing() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.lineSpacing
            settingsRepository.saveSettings(
                settings.copy(lineSpacing = current / 1.2f),
            )
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseLineWidth() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.lineWidth
            // Width shrinks by 0.81 per step, and increasing divides by 0.81. For example, 1.0
            // becomes 0.81, and 1/0.81 is about 1.235.
            settingsRepository.saveSettings(settings.copy(lineWidth = current * 0.81f))
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processDecreaseTextSize() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.textSizeFactor
            settingsRepository.saveSettings(
                settings.copy(
                    textSizeFactor = current / 1.2f,
                ),
            )
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseLineSpacing() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.lineSpacing

            settingsRepository.saveSettings(
                settings.copy(
                    lineSpacing = current * 1.2f,
                ),
            )
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseLineWidth() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.lineWidth

            settingsRepository.saveSettings(
                settings.copy(
                    lineWidth = current / 0.81f,
                ),
            )
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.processIncreaseTextSize() {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            val current = settings.textSizeFactor
            settingsRepository.saveSettings(
                settings.copy(
                    textSizeFactor = current * 1.2f,
                ),
            )
        }
    }

    private suspend fun Syntax<ReaderSettingsState, ReaderSettingsSideEffect>.process(action: SelectFontByIndex) {
        runOn<ReaderSettingsState.Loaded> {
            val settings = settingsRepository.settings.first()
            // The index is stored without any check against the size of the font list.
            settingsRepository.saveSettings(settings.copy(fontFamilyIndex = action.id))
        }
    }

    /**
     * The result is a percentage rounded to a multiple of 10. For example, 1.44 becomes
     * round(14.4) = 14, then 140.
     */
    private fun getLineSpacingValue(lineSpacingValue: ReaderSettingsValues) =
        ((lineSpacingValue.lineSpacing * 10.0).roundToInt()) * 10

    /**
     * The result is a whole percentage. For example, 0.81 becomes 81.
     */
    private fun getLineWidthValue(lineWidthValue: ReaderSettingsValues) =
        (lineWidthValue.lineWidth * 100).roundToInt()

    /**
     * The result is a whole percentage. For example, 1.2 becomes 120, and 0.8333 becomes 83.
     */
    private fun getTextSizeValue(textSizeValue: ReaderSettingsValues) =
        (textSizeValue.textSizeFactor * 100).roundToInt()
}
