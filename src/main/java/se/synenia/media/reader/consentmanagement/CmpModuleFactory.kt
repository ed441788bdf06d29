/*
 * Each configuration type gets its own factory, typed by the Cmp subtype it accepts.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.prenly.domain.consentmanagement.Cmp

/**
 * Builds the consent module for one kind of CMP configuration.
 */
interface CmpModuleFactory<C : Cmp?> {
    fun createModule(configuration: C): ConsentManagementModule
}
