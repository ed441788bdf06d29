package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module

import unnamed.UiModuleReceiver

/**
 * Declares no definitions. Loading this module adds nothing to the container.
 */
private fun Module.configureUiModule() {
}


fun UiModuleReceiver.getModule(): org.koin.core.module.Module = getSe_synenia_prenly_ui_di_UiKoinModule()

fun getSe_synenia_prenly_ui_di_UiKoinModule() = module(createdAtStart = false) { configureUiModule() }
