/*
 * Provider that never supplies a module; tryCreateModule returns null for any configuration.
 */
package se.synenia.media.reader.consentmanagement

import org.koin.core.annotation.Singleton

import se.synenia.prenly.domain.consentmanagement.Cmp

@Singleton(binds = [FlavorCmpModuleProvider::class])
class PrenlyCmpModuleProvider : FlavorCmpModuleProvider {

    override fun tryCreateModule(configuration: Cmp?): ConsentManagementModule? = null
}
