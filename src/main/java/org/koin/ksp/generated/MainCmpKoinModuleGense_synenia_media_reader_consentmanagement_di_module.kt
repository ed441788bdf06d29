/*
 * Defines the Koin module that supplies ConsentManagementModule. Each request gets a new result
 * from MainCmpKoinModule.getCmpModule, fed by an optional Cmp and the single definitions below.
 * Both properties are getters, so each read builds a fresh Module and a fresh MainCmpKoinModule.
 */
package org.koin.ksp.generated

import android.app.Application

import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.FlavorCmpModuleProvider
import se.synenia.media.reader.consentmanagement.NoCmpModuleFactory
import se.synenia.media.reader.consentmanagement.PrenlyCmpModuleFactory
import se.synenia.media.reader.consentmanagement.PrenlyCmpModuleProvider
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.prenly.domain.consentmanagement.Cmp

val se_synenia_media_reader_consentmanagement_di_module_MainCmpKoinModule: Module
    get() = module {
        // The factory lambda captures this value, so every resolution from one built Module reuses
        // this single instance.
        val moduleInstance = MainCmpKoinModule()
        // getOrNull passes null when no Cmp is registered. The two factories are passed as lazy
        // handles and are resolved only when read. FlavorCmpModuleProvider is resolved at once and
        // comes from PrenlyCmpModuleProvider below.
        factory { _ ->
            moduleInstance.getCmpModule(
                getOrNull<Cmp>(),
                inject<PrenlyCmpModuleFactory>(),
                inject<NoCmpModuleFactory>(),
                get<FlavorCmpModuleProvider>()
            )
        } bind ConsentManagementModule::class
        // Resolving this fails unless Application is registered in Koin.
        single { _ -> PrenlyCmpModuleFactory(get<Application>()) } bind PrenlyCmpModuleFactory::class
        single { _ -> NoCmpModuleFactory() } bind NoCmpModuleFactory::class
        single { _ -> PrenlyCmpModuleProvider() } bind FlavorCmpModuleProvider::class
    }

/**
 * The receiver is ignored, so any MainCmpKoinModule yields the same newly built module as the
 * top-level property.
 */
val MainCmpKoinModule.module: Module
    get() = se_synenia_media_reader_consentmanagement_di_module_MainCmpKoinModule
