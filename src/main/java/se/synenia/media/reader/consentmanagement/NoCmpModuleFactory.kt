/*
 * Koin singleton returning NoCmpModule for any configuration, null included, bound under its own
 * class.
 */
package se.synenia.media.reader.consentmanagement

import org.koin.core.annotation.Singleton
import se.synenia.prenly.domain.consentmanagement.Cmp

@Singleton(binds = [NoCmpModuleFactory::class])
class NoCmpModuleFactory : CmpModuleFactory<Cmp?> {
    override fun createModule(configuration: Cmp?): ConsentManagementModule = NoCmpModule
}
