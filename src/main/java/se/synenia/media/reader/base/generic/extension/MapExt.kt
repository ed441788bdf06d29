/*
 * Copies each entry into a new Bundle as a string extra.
 */
package se.synenia.media.reader.base.generic.extension

import android.os.Bundle

fun Map<String, String>.toBundle(): Bundle = Bundle().apply {
    forEach { (key, value) -> putString(key, value) }
}
