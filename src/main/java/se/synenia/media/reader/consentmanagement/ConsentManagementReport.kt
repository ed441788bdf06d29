/*
 * Holds one snapshot of a consent module's state, with nullable maps and string for data a module
 * cannot supply.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.prenly.domain.consentmanagement.Cmp

data class ConsentManagementReport(
    val moduleType: String,
    val purposeConsentsStatus: Map<String, Boolean>?,
    val serviceConsentsStatus: Map<String, Boolean>?,
    val prenlyConsentsStatus: Map<Cmp.Purpose, Boolean>?,
    val tcString: String?,
)
