/*
 * Builds a Koin module that brings in the OldRepositoryKoinModule definitions and adds one lazy
 * RepositoryImpl singleton. The getter and the function at the end build a new module on each
 * call.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

import se.synenia.prenly.repository.di.RepositoryKoinModule
import se.synenia.repository.di.module.OldRepositoryKoinModule
import unnamed.RepositoryImpl

private fun Module.configureRepositoryModule() {
    // The included module carries eager singletons, so loading this one also builds those at
    // startup.
    includes(OldRepositoryKoinModule().module)
    RepositoryKoinModule_createRepositoryImplFactory()
}

private fun Module.RepositoryKoinModule_createRepositoryImplFactory() = single(
    qualifier =  null,
    createdAtStart = false
) {
    createRepositoryImpl(this, it)
    }

/**
 * RepositoryImpl is built without resolving anything from the scope.
 */
private fun  Scope .createRepositoryImpl(scope: Scope, holder: ParametersHolder): RepositoryImpl = RepositoryImpl()


val RepositoryKoinModule.module: org.koin.core.module.Module get() = getSe_synenia_prenly_repository_di_RepositoryKoinModule()

fun getSe_synenia_prenly_repository_di_RepositoryKoinModule() = module(createdAtStart = false) { configureRepositoryModule() }
