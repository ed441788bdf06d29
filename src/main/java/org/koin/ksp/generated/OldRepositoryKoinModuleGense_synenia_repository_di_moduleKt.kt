package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

import se.synenia.prenlyapi.api.PrenlyApiConfigurationProvider
import se.synenia.prenlyapi.di.module.ApiKoinModule
import se.synenia.repository.ApiFactory
import se.synenia.repository.configuration.ConfigurationRepository
import se.synenia.repository.di.module.OldRepositoryKoinModule

import unnamed.CustomStringsManager

/**
 * Order matters only for duplicate definitions: a type declared later in this module overrides one
 * pulled in through the included module.
 */
private fun Module.configureOldRepositoryModule() {
    val moduleBuilder = OldRepositoryKoinModule()
    includes(ApiKoinModule().module)
    // The provider and the store below are not built on their own. Each is read from the
    // ConfigurationRepository single, so resolving either one first builds it.
    OldRepositoryKoinModule_createPrenlyApiConfigurationProviderFactory(moduleBuilder)
    OldRepositoryKoinModule_createConfigStoreFactory(moduleBuilder)
    OldRepositoryKoinModule_createRepositoryBundleFactory()
    OldRepositoryKoinModule_createSyncServiceFactory()
}

private fun Module.OldRepositoryKoinModule_createPrenlyApiConfigurationProviderFactory(moduleBuilder: OldRepositoryKoinModule) = single(
    qualifier =  null,
    createdAtStart = false
) {
    createConfigurationProvider(moduleBuilder, this, it)
    }.bind(PrenlyApiConfigurationProvider::class)

private fun  Scope .createConfigurationProvider(moduleBuilder: OldRepositoryKoinModule, scope: Scope, holder: ParametersHolder): PrenlyApiConfigurationProvider {
    val dependencies = scope.get<ConfigurationRepository>()
    return dependencies.configurationProvider
}

private fun Module.OldRepositoryKoinModule_createConfigStoreFactory(moduleBuilder: OldRepositoryKoinModule) = single(
    qualifier =  null,
    createdAtStart = false
) {
    createConfigStore(moduleBuilder, this, it)
    }.bind(ApiFactory::class)

private fun  Scope .createConfigStore(moduleBuilder: OldRepositoryKoinModule, scope: Scope, holder: ParametersHolder): ApiFactory {
    val dependencies = scope.get<ConfigurationRepository>()
    return dependencies.configStore
}

/**
 * Eager. It is built when Koin starts, so a missing provider binding or a missing
 * "APP_COROUTINE_SCOPE" binding fails at startup instead of on first use.
 */
private fun Module.OldRepositoryKoinModule_createRepositoryBundleFactory() = single(
    qualifier =  null,
    createdAtStart = true
) {
    createRepositoryBundle(this, it)
    }

/**
 * Every provider is resolved by type with no qualifier. Each type needs exactly one unqualified
 * binding in the loaded modules.
 */
private fun  Scope .createRepositoryBundle(scope: Scope, holder: ParametersHolder): ConfigurationRepository = ConfigurationRepository(
        userStore = scope.get(),
        mediaHostHandler = scope.get(),
        cmpUpdater  = scope.get(),
        apiConfiguration = scope.get(),
        sessionStore = scope.get(),
        titleCache = scope.get(),
        contextTokenStorage = scope.get(),
        appCoroutineScope = get(qualifier = org.koin.core.qualifier.StringQualifier("APP_COROUTINE_SCOPE")),
    )

/**
 * Also eager. It needs a RepositoryImpl, which is declared in the repository module, so this
 * module cannot be loaded alone.
 */
private fun Module.OldRepositoryKoinModule_createSyncServiceFactory() = single(
    qualifier =  null,
    createdAtStart = true
) {
    createSyncService(this, it)
    }

private fun  Scope .createSyncService(scope: Scope, holder: ParametersHolder): CustomStringsManager = CustomStringsManager(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        get(qualifier = org.koin.core.qualifier.StringQualifier("APP_COROUTINE_SCOPE")),
    )


val OldRepositoryKoinModule.module: org.koin.core.module.Module get() = getSe_synenia_repository_di_module_OldRepositoryKoinModule()

/**
 * Module-level createdAtStart is false, but the two eager singles above still start with the
 * container.
 */
fun getSe_synenia_repository_di_module_OldRepositoryKoinModule() = module(createdAtStart = false) { configureOldRepositoryModule() }
