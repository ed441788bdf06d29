/*
 * Provides three preview composables, each taking an item scope: a download icon, a
 * remove-download icon with a localized label, and a circular download progress indicator. The
 * progress preview loads the download_in_progress string and remembers a semantics block that sets
 * that string as the content description. It rebuilds the block whenever
 * composer.changed(description) reports a new value, then attaches the block to an empty Modifier
 * through semantics. Its tint comes from the publication list download progress colour of the
 * theme. Every body uses the 0x11/16 changed-flag check and otherwise calls skipToGroupEnd.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.theme.ThemeKt
import unnamed.ArgAction
import unnamed.ComposableLambdaImpl
import unnamed.ComposerDefaults
import unnamed.ComposerImpl
import unnamed.Function3
import unnamed.Icon
import unnamed.IconResources
import unnamed.ItemScope
import unnamed.Modifier
import unnamed.ProcessLog
import unnamed.ProgressIndicator
import unnamed.RecomposeScope
import unnamed.Semantics
import unnamed.SemanticsModifier
import unnamed.SemanticsScope
import unnamed.StringResources
import unnamed.ThemeLocals
import unnamed.Unit

@Suppress("FunctionName")
object `ComposableSingletons$CarouselItemKt` {
    /**
     * Forwards to downloadIconPreview.
     */
    internal val `lambda$2060399756`: Function3 = ComposableLambdaImpl(
        { scope: ItemScope, composer: RecomposeScope, changed: Int -> downloadIconPreview(scope, composer, changed) },
        2060399756, false)

    /**
     * Forwards to removeDownloadIconPreview.
     */
    internal val `lambda$_2065423765`: Function3 = ComposableLambdaImpl(
        { scope: ItemScope, composer: RecomposeScope, changed: Int -> removeDownloadIconPreview(scope, composer, changed) },
        -2065423765, false)

    /**
     * Forwards to downloadProgressPreview.
     */
    internal val `lambda$_1896279990`: Function3 = ComposableLambdaImpl(
        { scope: ItemScope, composer: RecomposeScope, changed: Int -> downloadProgressPreview(scope, composer, changed) },
        -1896279990, false)

    private fun downloadProgressPreview(scope: ItemScope, composer: RecomposeScope, changed: Int): Unit {
        // nc is false only when bit 4 is set and bit 0 is clear; changed = 16 gives nc false,
        // while changed = 0 gives nc true.
        val nc = (changed and 0x11) != 16
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            val description = StringResources.stringResource(R.string.download_in_progress, composerImpl)
            // The cached block captures description, so a block built for an older string would
            // set stale text; a change in the string therefore forces a rebuild as well as an
            // empty slot.
            val descriptionChanged = composerImpl.changed(description)
            var semanticsBlock = composerImpl.rememberedValue()
            // Rebuilt whenever the description text changes
            if (descriptionChanged || semanticsBlock === ComposerDefaults.Empty) {
                // Delegates to applyContentDescription with the captured string and the semantics
                // receiver.
                semanticsBlock = ArgAction { receiver: SemanticsScope -> applyContentDescription(description, receiver) }
                composerImpl.updateRememberedValue(semanticsBlock)
            }
            // The semantics modifier wraps Modifier.EMPTY, so the indicator gets only the content
            // description and no other modifiers.
            ProgressIndicator.circular(
                SemanticsModifier.semantics(Modifier.EMPTY, false, semanticsBlock as ArgAction),
                ThemeKt.getPrenlyColors(ThemeLocals.theme, composerImpl, 0)
                    .getPublicationListIssueDownloadProgressTintColor_0d7_KjU(),
                0.0f, 0L, 0, composerImpl, 0, 28)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }

    private fun removeDownloadIconPreview(scope: ItemScope, composer: RecomposeScope, changed: Int): Unit {
        val nc = (changed and 0x11) != 16
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            // The painter comes from ic_issue_remove_download, and the delete_download string is
            // passed as the icon's description.
            Icon.draw(ProcessLog.loadPainter(IconResources.ic_issue_remove_download, composerImpl, 0),
                    StringResources.stringResource(R.string.delete_download, composerImpl), null, 0L, composerImpl, 0, 12)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }

    /**
     * Runs inside the semantics block and writes the captured string as the receiver's content
     * description.
     */
    private fun applyContentDescription(description: String, receiver: SemanticsScope): Unit {
        Semantics.setContentDescription(description, receiver)
        return Unit.INSTANCE
    }

    private fun downloadIconPreview(scope: ItemScope, composer: RecomposeScope, changed: Int): Unit {
        val nc = (changed and 0x11) != 16
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            // Passes null where the remove icon passes its description string.
            Icon.draw(ProcessLog.loadPainter(IconResources.ic_issue_download, composerImpl, 0), null, null, 0L,
                    composerImpl, 48, 12)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }
}
