/*
 * Wraps a state value captured earlier in a function that always returns it.
 */
package se.synenia.media.reader.dialog.readersettings.state

class CapturedStateFunction(private val capturedState: Any?) : () -> Any? {
    override fun invoke(): Any? = capturedState
}
