package se.synenia.prenly.ui.di

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Module

/**
 * The ui module's Koin module; its scan finds no definitions.
 */
@Module
@ComponentScan("se.synenia.prenly.ui")
class UiKoinModule
