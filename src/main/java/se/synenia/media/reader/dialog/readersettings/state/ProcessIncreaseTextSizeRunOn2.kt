/*
 * Returns true for any non-null value and false for null.
 */
package se.synenia.media.reader.dialog.readersettings.state

public val ProcessIncreaseTextSizeRunOn2: (Any?) -> Boolean = { it != null }
