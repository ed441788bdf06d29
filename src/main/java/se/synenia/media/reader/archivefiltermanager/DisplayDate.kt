/*
 * Being a data class, two instances are equal when their dates are, so NoValue() equals
 * wrap(null).
 */
package se.synenia.media.reader.archivefiltermanager

import org.joda.time.LocalDate

/** A date of the archive's date filter; date is null while none is chosen. */
data class DisplayDate(@JvmField val date: LocalDate?) {
    fun hasValue() = date != null

    companion object {
        @JvmStatic
        fun NoValue() = DisplayDate(null)

        @JvmStatic
        fun wrap(date: LocalDate?) = DisplayDate(date)
    }
}
