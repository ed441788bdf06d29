/*
 * Returns a module only for configurations the flavor handles itself.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.prenly.domain.consentmanagement.Cmp

/**
 * Lets a flavor supply its own consent module; null leaves the choice to the main module.
 */
interface FlavorCmpModuleProvider {
    fun tryCreateModule(configuration: Cmp?): ConsentManagementModule?
}
