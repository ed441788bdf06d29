/*
 * Wraps a captured state value in a function that always returns that same value.
 */
package se.synenia.media.reader.dialog.readersettings.state

class DecreaseCapturedStateFunction(private val capturedState: Any?) : () -> Any? {
    override fun invoke(): Any? = capturedState
}
