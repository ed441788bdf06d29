/*
 * Builds a Koin module for UiKoinModule whose configure step declares nothing, so it adds no
 * definitions.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module

import se.synenia.prenly.ui.di.UiKoinModule

private fun Module.configureUiModule() {
}


val UiKoinModule.module: org.koin.core.module.Module get() = getSe_synenia_prenly_ui_di_UiKoinModule()

fun getSe_synenia_prenly_ui_di_UiKoinModule() = module(createdAtStart = false) { configureUiModule() }
