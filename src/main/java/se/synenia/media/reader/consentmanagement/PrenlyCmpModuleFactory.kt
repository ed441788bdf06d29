/*
 * Keeps at most one PrenlyCmpModule, rebuilding it only when a new configuration no longer matches
 * the current one.
 */
package se.synenia.media.reader.consentmanagement

import android.app.Application

import org.koin.core.annotation.Singleton

import se.synenia.prenly.domain.consentmanagement.PrenlyCmp

@Singleton(binds = [PrenlyCmpModuleFactory::class])
class PrenlyCmpModuleFactory(
    private val application: Application,
) : CmpModuleFactory<PrenlyCmp> {

    private var instance: PrenlyCmpModule? = null

    @Synchronized
    override fun createModule(configuration: PrenlyCmp): ConsentManagementModule {

        // Refresh the instance only if it does not match the new setup.
        if (instance != null && instance!!.matchesConfiguration(configuration)) {
            return instance!!
        }
        // The old module is released before it is replaced so its storage subscription ends.
        instance?.release()

        val module = PrenlyCmpModule(configuration, PrenlyConsentStorage.instance(application))
        instance = module
        return module
    }
}
