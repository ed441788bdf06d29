/*
 * Provides two preview composables kept as singleton lambdas: one draws a premium badge inside an
 * item scope, the other draws a full ArticleItem with sample data. Each body first checks the
 * changed flags with the composer, then either draws or calls skipToGroupEnd. The article preview
 * stores three no-op click handlers in remembered slots and reads the slots in a fixed order, so
 * that order must stay the same on every composition.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.media.reader.ui.view.BadgeKt
import unnamed.ColorTokens
import unnamed.ComposableLambdaImpl
import unnamed.ComposerDefaults
import unnamed.ComposerImpl
import unnamed.Function2
import unnamed.Function3
import unnamed.ItemScope
import unnamed.RecomposeScope
import unnamed.Unit
import unnamed.ZeroArgFunction

@Suppress("FunctionName")
object `ComposableSingletons$ArticleItemKt` {
    /**
     * Lambda with three arguments (scope, composer, changed flags) that forwards to
     * premiumBadgePreview; the integer passed with it is the same number that appears in the field
     * name.
     */
    internal val `lambda$_1695998300`: Function3 = ComposableLambdaImpl(
        { scope: ItemScope, composer: RecomposeScope, changed: Int -> premiumBadgePreview(scope, composer, changed) },
        -1695998300, false)

    /**
     * Lambda with two arguments (composer, changed flags) that forwards to previewArticleItem.
     */
    internal val `lambda$_1487062911`: Function2 = ComposableLambdaImpl(
        { composer: RecomposeScope, changed: Int -> previewArticleItem(composer, changed) },
        -1487062911, false)

    private fun previewArticleItem(composer: RecomposeScope, changed: Int): Unit {
        // nc is true unless the low two bits equal 2; for example changed = 6 (binary 110) gives 6
        // and 3 = 2, so nc is false, while changed = 1 gives nc true and forceBit 1.
        val nc = (changed and 3) != 2
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            val loading = ArticleItemData.AudioStatus.Loading
            val available = ArticleItemData.AudioQueueStatus.Available
            val backgroundColor = ColorTokens.backgroundColor
            val contentColor = ColorTokens.contentColor
            val accentColor = ColorTokens.accentColor
            // rememberedValue returns this sentinel for an unfilled slot, so each handler below is
            // created once and then reused.
            val empty = ComposerDefaults.Empty
            var onArticleClicked = composerImpl.rememberedValue()
            if (onArticleClicked === empty) {
                onArticleClicked = ZeroArgFunction { articleItemPreviewEmpty() }
                composerImpl.updateRememberedValue(onArticleClicked)
            }
            var onPlayClicked = composerImpl.rememberedValue()
            if (onPlayClicked === empty) {
                onPlayClicked = ZeroArgFunction { articleItemPreviewEmpty1() }
                composerImpl.updateRememberedValue(onPlayClicked)
            }
            var onStopClicked = composerImpl.rememberedValue()
            if (onStopClicked === empty) {
                onStopClicked = ZeroArgFunction { articleItemPreviewEmpty2() }
                composerImpl.updateRememberedValue(onStopClicked)
            }
            // Placeholder text, a loading audio status and an available queue status are passed,
            // and contentColor and accentColor are each passed twice; the remembered handlers are
            // cast back to ZeroArgFunction first.
            ArticleItemKt.ArticleItem__YxlI9o(
                "Label", "Headline", loading, available, "Thumbnail content description",
                null, null, null, null, false,
                backgroundColor, contentColor, accentColor, contentColor, accentColor, 0L, 0L,
                onArticleClicked as ZeroArgFunction, onPlayClicked as ZeroArgFunction, onStopClicked as ZeroArgFunction,
                composerImpl, 819490230, 918580662, 98592)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }

    /**
     * This and the next two bodies back the article, play and stop handlers, so taps in the
     * preview change nothing.
     */
    private fun articleItemPreviewEmpty(): Unit {
        return Unit.INSTANCE
    }

    private fun articleItemPreviewEmpty1(): Unit {
        return Unit.INSTANCE
    }

    private fun articleItemPreviewEmpty2(): Unit {
        return Unit.INSTANCE
    }

    private fun premiumBadgePreview(scope: ItemScope, composer: RecomposeScope, changed: Int): Unit {
        // The mask here is 0x11, not 3: nc is false only when bit 4 is set and bit 0 is clear, for
        // example changed = 16; changed = 17 gives nc true and forceBit 1.
        val nc = (changed and 0x11) != 16
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            BadgeKt.PremiumBadge(null, composerImpl, 0, 1)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }
}
