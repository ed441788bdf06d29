/*
 * Builds one preview composable that shows ArticlesComponent with a single sample article. The
 * preview body builds an ArticleItemData, puts it in a map, wraps the map in a Success state with
 * play-all enabled, then hands the state to ArticlesComponent together with four no-op callbacks.
 * Each callback sits in its own remembered slot and is created only while that slot still holds
 * ComposerDefaults.Empty. The four slots are read in a fixed order that must match from one
 * composition to the next. When the changed-flag check fails, the body is skipped with
 * skipToGroupEnd.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.prenly.domain.model.IssueIdentifier
import unnamed.ArgAction
import unnamed.ComposableLambdaImpl
import unnamed.ComposerDefaults
import unnamed.ComposerImpl
import unnamed.Function2
import unnamed.KeyValue
import unnamed.MapFactory
import unnamed.RecomposeScope
import unnamed.Unit
import unnamed.ZeroArgFunction

@Suppress("FunctionName")
object `ComposableSingletons$ArticlesComponentKt` {
    /**
     * Lambda with two arguments (composer, changed flags) that forwards to
     * articlesComponentPreview.
     */
    internal val `lambda$_15831264`: Function2 = ComposableLambdaImpl(
        { composer: RecomposeScope, changed: Int -> articlesComponentPreview(composer, changed) },
        -15831264, false)

    /**
     * Takes an article id and ignores it; it backs the fifth argument of ArticlesComponent.
     */
    private fun emptyLongAction(id: Long): Unit {
        return Unit.INSTANCE
    }

    private fun articlesComponentPreview(composer: RecomposeScope, changed: Int): Unit {
        // nc is false only when the low two bits are exactly 2; for example changed = 2 gives nc
        // false, while changed = 3 gives nc true and forceBit 1.
        val nc = (changed and 3) != 2
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            // The map key and the first ArticleItemData argument are both 1L.
            val articleId: Long = 1L
            val identifier = IssueIdentifier()
            val available = ArticleItemData.AudioQueueStatus.Available
            val notAvailable = ArticleItemData.AudioStatus.NotAvailable
            val data = ArticleItemData(
                1L, identifier, "Section", 8, 1000, "Headline", null, null, false, notAvailable,
                false, false, false, available, false)
            // A map with one entry, so the component has exactly one article to lay out.
            val articles = MapFactory.mapOf(KeyValue(articleId, data))
            // Play-all is Enabled, so the preview shows the play-all control in its enabled state.
            val enabled = ArticlesStartPageComponentUiState.Success.PlayAllStatus.Enabled
            val state = ArticlesStartPageComponentUiState.Success(
                articles = articles,
                playAllAudioState = enabled,
                header = "Header",
                description = "description",
            )
            val empty = ComposerDefaults.Empty
            var onClick = composerImpl.rememberedValue()
            if (onClick === empty) {
                onClick = ZeroArgFunction { emptyCallback() }
                composerImpl.updateRememberedValue(onClick)
            }
            val noArgCallback = onClick as ZeroArgFunction
            var onIssueClick = composerImpl.rememberedValue()
            if (onIssueClick === empty) {
                // This handler takes an IssueIdentifier and a Long, unlike the Long-only actions
                // below.
                onIssueClick = Function2 { issue: IssueIdentifier, id: Long -> emptyIdentifierCallback(issue, id) }
                composerImpl.updateRememberedValue(onIssueClick)
            }
            val identifierCallback = onIssueClick as Function2
            var onLongClick = composerImpl.rememberedValue()
            if (onLongClick === empty) {
                onLongClick = ArgAction { id: Long -> emptyLongCallback(id) }
                composerImpl.updateRememberedValue(onLongClick)
            }
            val longCallback = onLongClick as ArgAction
            var onLongAction = composerImpl.rememberedValue()
            if (onLongAction === empty) {
                onLongAction = ArgAction { id: Long -> emptyLongAction(id) }
                composerImpl.updateRememberedValue(onLongAction)
            }
            // The state comes first, then the callbacks in order: the one with no arguments, the
            // issue-and-id callback, and the two Long actions.
            ArticlesComponentKt.ArticlesComponent(state, noArgCallback, identifierCallback, longCallback,
                    onLongAction as ArgAction, composerImpl, 28080)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }

    /**
     * Takes a Long id and returns Unit, as do the two no-ops after it, so none of the preview
     * callbacks has a visible effect.
     */
    private fun emptyLongCallback(id: Long): Unit {
        return Unit.INSTANCE
    }

    private fun emptyCallback(): Unit {
        return Unit.INSTANCE
    }

    private fun emptyIdentifierCallback(identifier: IssueIdentifier, id: Long): Unit {
        return Unit.INSTANCE
    }
}
