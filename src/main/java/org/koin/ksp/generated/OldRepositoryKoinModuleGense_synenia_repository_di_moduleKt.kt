package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

import se.synenia.prenlyapi.api.PrenlyApiConfigurationProvider

import unnamed.AppConfigDependencies
import unnamed.ConfigStore
import unnamed.CustomStringsManager
import unnamed.ModuleBuilder
import unnamed.ApiModuleConfig

/**
 * Order matters only for duplicate definitions: a type declared later in this module overrides one
 * pulled in through the included module.
 */
private fun Module.configureOldRepositoryModule() {
    val moduleBuilder = ModuleBuilder()
    includes(ApiModuleConfig().getModule())
    // The provider and the store below are not built on their own. Each is read from the
    // AppConfigDependencies single, so resolving either one first builds that whole bundle.
    OldRepositoryKoinModule_createPrenlyApiConfigurationProviderFactory(moduleBuilder)
    OldRepositoryKoinModule_createConfigStoreFactory(moduleBuilder)
    OldRepositoryKoinModule_createRepositoryBundleFactory()
    OldRepositoryKoinModule_createSyncServiceFactory()
}

private fun Module.OldRepositoryKoinModule_createPrenlyApiConfigurationProviderFactory(moduleBuilder: ModuleBuilder) = single(
    qualifier =  null,
    createdAtStart = false
) {
    createConfigurationProvider(moduleBuilder, this, it)
    }.bind(PrenlyApiConfigurationProvider::class)

private fun  Scope .createConfigurationProvider(moduleBuilder: ModuleBuilder, scope: Scope, holder: ParametersHolder): PrenlyApiConfigurationProvider {
    val dependencies = scope.get<AppConfigDependencies>()
    return dependencies.configurationProvider
}

private fun Module.OldRepositoryKoinModule_createConfigStoreFactory(moduleBuilder: ModuleBuilder) = single(
    qualifier =  null,
    createdAtStart = false
) {
    createConfigStore(moduleBuilder, this, it)
    }.bind(ConfigStore::class)

private fun  Scope .createConfigStore(moduleBuilder: ModuleBuilder, scope: Scope, holder: ParametersHolder): ConfigStore {
    val dependencies = scope.get<AppConfigDependencies>()
    return dependencies.configStore
}

/**
 * Eager. It is built when Koin starts, so a missing store binding or a missing
 * "APP_COROUTINE_SCOPE" binding fails at startup instead of on first use.
 */
private fun Module.OldRepositoryKoinModule_createRepositoryBundleFactory() = single(
    qualifier =  null,
    createdAtStart = true
) {
    createRepositoryBundle(this, it)
    }

/**
 * Every store is resolved by type with no qualifier. Each type needs exactly one unqualified
 * binding in the loaded modules.
 */
private fun  Scope .createRepositoryBundle(scope: Scope, holder: ParametersHolder): AppConfigDependencies = AppConfigDependencies(
        userStore = scope.get(),
        articleStore = scope.get(),
        bookmarkStore  = scope.get(),
        networkMonitor = scope.get(),
        loginStore = scope.get(),
        authStore = scope.get(),
        sessionStore = scope.get(),
        imageCache = scope.get(),
        subscriptionStore = scope.get(),
        settingsStore = scope.get(),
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
        repository = scope.get(),
        dependencies = scope.get(),
        issueStore = scope.get(),
        contentStore = scope.get(),
        repositoryImpl = scope.get(),
        appCoroutineScope = get(qualifier = org.koin.core.qualifier.StringQualifier("APP_COROUTINE_SCOPE")),
    )


fun ModuleBuilder.getModule(): org.koin.core.module.Module = getSe_synenia_repository_di_module_OldRepositoryKoinModule()

/**
 * Module-level createdAtStart is false, but the two eager singles above still start with the
 * container.
 */
fun getSe_synenia_repository_di_module_OldRepositoryKoinModule() = module(createdAtStart = false) { configureOldRepositoryModule() }
