/*
 * Provides one preview composable that renders TextComponent from a model of HTML strings and rgba
 * colour settings. The title holds inline italic and underline tags. The paragraph covers bold,
 * emphasis, underline, links, headings from level one to six, empty paragraphs, and bulleted and
 * numbered lists, so one preview exercises many markup cases. The link handler is stored once in a
 * remembered slot and reused after that; it returns Unit after calling Logger2. As in the other
 * previews, a failed changed-flag check leads to skipToGroupEnd in place of drawing.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import se.synenia.media.reader.config.ColorConfiguration
import unnamed.ComposableLambdaImpl
import unnamed.ComposerDefaults
import unnamed.ComposerImpl
import unnamed.Function2
import unnamed.Logger2
import unnamed.RecomposeScope
import unnamed.Unit

@Suppress("FunctionName")
object `ComposableSingletons$TextComponentKt` {
    /**
     * Lambda with two arguments (composer, changed flags) that forwards to textComponentPreview.
     */
    internal val `lambda$_413832477`: Function2 = ComposableLambdaImpl(
        { composer: RecomposeScope, changed: Int -> textComponentPreview(composer, changed) },
        -413832477, false)

    private fun textComponentPreview(composer: RecomposeScope, changed: Int): Unit {
        // nc is false only when the low two bits equal 2; changed = 2 skips through
        // shouldExecute's decision, changed = 0 gives nc true.
        val nc = (changed and 3) != 2
        val forceBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(forceBit, nc)) {
            // trimIndent strips the common leading indentation of the raw paragraph string, so no
            // line of the HTML starts with source indentation; the title is a single line and is
            // passed as written. Text and header share one rgba value, the background is opaque
            // white (alpha 1), and links get their own colour.
            val model = TextComponentPresenter.TextComponentModel(
                title = """<h1><i>Text Component</i> <u>Preview</u> Header</h1>""",
                paragraph = """
                    <p>Lorem ipsum dolor sit amet, <strong>consectetur</strong> <em>adipiscing</em> <u>elit</u>, sed do
                    eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud
                    <a href="https://www.publisher.example/" rel="noopener noreferrer" target="_blank">exercitation</a>
                    ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in
                    voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non
                    proident, sunt in culpa qui officia deserunt mollit anim id est laborum.</p>
                    <h1>Heading 1</h1>
                    <h2>Heading 2</h2>
                    <h3>Heading 3</h3>
                    <h4>Heading 4</h4>
                    <h5>Heading 5</h5>
                    <h6>Heading 6</h6>
                    <p></p>
                    <ul><li>Bullet <u>list</u> <em>item</em> <strong>1</strong></li><li>Bullet <u>list</u> <em>item</em> <strong>2</strong></li><li>Bullet <u>list</u> <em>item</em> <strong>3</strong></li><li>Bullet <u>list</u> <em>item</em> <strong>with <a href="https://www.publisher.example/" rel="noopener noreferrer" target="_blank">link</a></strong></li></ul>
                    <p></p>
                    <ol><li>Numbered <u>list</u> <em>item</em> <strong>1</strong></li><li>Numbered <u>list</u> <em>item</em> <strong>2</strong></li><li>Numbered <u>list</u> <em>item</em> <strong>3</strong></li><li>Numbered <u>list</u> <em>item</em> <strong>with <a href="https://www.publisher.example/" rel="noopener noreferrer" target="_blank">link</a></strong></li></ol>""".trimIndent(),
                headerAlignment = TextComponentPresenter.TextComponentModel.TextAlignment.START,
                backgroundColor = ColorConfiguration("rgba(255, 255, 255, 1)"),
                textColor = ColorConfiguration("rgba(48, 51, 56, 1)"),
                headerColor = ColorConfiguration("rgba(48, 51, 56, 1)"),
                linkColor = ColorConfiguration("rgba(73, 144, 226, 1)"))
            // The handler takes a Context and a url string, matching what TextComponent passes
            // when a link is tapped.
            var onLinkClicked = composerImpl.rememberedValue()
            if (onLinkClicked === ComposerDefaults.Empty) {
                onLinkClicked = Function2 { context: Context, url: String -> emptyLinkCallback(context, url) }
                composerImpl.updateRememberedValue(onLinkClicked)
            }
            // The remembered handler is cast back to Function2 before being passed.
            TextComponentKt.TextComponent(model, onLinkClicked as Function2, composerImpl, 48)
        } else composerImpl.skipToGroupEnd()
        return Unit.INSTANCE
    }

    /**
     * Concatenates the url onto a fixed prefix, logs, and returns Unit, so tapping a link in the
     * preview opens nothing.
     */
    private fun emptyLinkCallback(ctx: Context, url: String): Unit {
        // The message is built, but only an empty argument array reaches the logger.
        "Sam TextComponentPreview clicked on link ".plus(url)
        Logger2.log(arrayOfNulls<Any>(0))
        return Unit.INSTANCE
    }
}
