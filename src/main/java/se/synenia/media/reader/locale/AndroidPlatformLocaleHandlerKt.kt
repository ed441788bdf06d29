/*
 * Converts between locale labels and LocaleListCompat: labels become hyphenated tags joined by
 * commas for forLanguageTags, and list entries become labels through Locale.toString.
 */
@file:JvmName("AndroidPlatformLocaleHandlerKt")

package se.synenia.media.reader.locale

import androidx.core.os.LocaleListCompat
import java.util.Locale
import se.synenia.prenly.repository.locale.LocaleLabel
import se.synenia.prenly.repository.locale.LocaleTag

internal fun Locale.asLocaleLabel(): LocaleLabel = LocaleLabel(toString())

private fun List<LocaleLabel>.toAggregatedLanguageTags(): String =
    joinToString(separator = ",") { it.toLocaleTag() }

internal fun LocaleListCompat.toLocaleLabels(): List<LocaleLabel> {
    val list = mutableListOf<LocaleLabel>()
    for (i in 0 until size()) {
        val locale = get(i)
        // Null entries are skipped, so the result may be shorter than size().
        if (locale != null) list.add(locale.asLocaleLabel())
    }
    return list
}

fun List<LocaleLabel>.toLocaleList(): LocaleListCompat = LocaleListCompat.forLanguageTags(toAggregatedLanguageTags())

fun LocaleLabel.toLocaleTag(): String {
    // Underscores become hyphens, so en_US gives en-US; if the result is not a valid tag,
    // IllegalArgumentException is thrown.
    val tag = value.replace('_', '-')
    return if (!LocaleTag.isValid(tag)) { throw IllegalArgumentException("Invalid Locale tag: $tag") }
    else { tag }
}
