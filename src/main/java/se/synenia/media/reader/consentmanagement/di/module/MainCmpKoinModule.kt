/*
 * Koin module that chooses which ConsentManagementModule the app gets, and scans the
 * consent-management package for other components.
 */
package se.synenia.media.reader.consentmanagement.di.module

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Factory
import org.koin.core.annotation.Module
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.FlavorCmpModuleProvider
import se.synenia.media.reader.consentmanagement.NoCmpModuleFactory
import se.synenia.media.reader.consentmanagement.PrenlyCmpModuleFactory
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp

@Module
@ComponentScan("se.synenia.media.reader.consentmanagement")
class MainCmpKoinModule {

    /**
     * The flavor provider gets the first chance. If it returns null, a PrenlyCmp configuration
     * goes to the Prenly factory, and any other value, including null, goes to the no-CMP factory.
     * Both factories are Lazy, so only the one chosen is built.
     */
    @Factory
    fun getCmpModule(
        configuration: Cmp?,
        prenlyCmpModuleFactory: Lazy<PrenlyCmpModuleFactory>,
        noCmpModuleFactory: Lazy<NoCmpModuleFactory>,
        flavorCmpModuleProvider: FlavorCmpModuleProvider
    ): ConsentManagementModule =
        flavorCmpModuleProvider.tryCreateModule(configuration) ?: when {
            configuration is PrenlyCmp -> prenlyCmpModuleFactory.value.createModule(configuration)
            else -> noCmpModuleFactory.value.createModule(configuration)
        }
}
