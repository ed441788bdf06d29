package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

import unnamed.ModuleBuilder
import unnamed.RepositoryImpl
import unnamed.RepositoryModuleReceiver

private fun Module.configureRepositoryModule() {
    // Pulls in the old repository module, which also brings in its ApiModuleConfig module. Loading
    // this module therefore also starts the two eager singles declared there.
    includes(ModuleBuilder().getModule())
    RepositoryKoinModule_createRepositoryImplFactory()
}

private fun Module.RepositoryKoinModule_createRepositoryImplFactory() = single(
    qualifier =  null,
    createdAtStart = false
) {
    createRepositoryImpl(this, it)
    }

/**
 * A plain constructor with no dependencies. Built lazily on the first get.
 */
private fun  Scope .createRepositoryImpl(scope: Scope, holder: ParametersHolder): RepositoryImpl = RepositoryImpl()


fun RepositoryModuleReceiver.getModule(): org.koin.core.module.Module = getSe_synenia_prenly_repository_di_RepositoryKoinModule()

fun getSe_synenia_prenly_repository_di_RepositoryKoinModule() = module(createdAtStart = false) { configureRepositoryModule() }
