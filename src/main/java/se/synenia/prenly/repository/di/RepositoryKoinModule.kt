/*
 * A Koin module that only pulls in OldRepositoryKoinModule's definitions.
 */
package se.synenia.prenly.repository.di

import org.koin.core.annotation.Module
import se.synenia.repository.di.module.OldRepositoryKoinModule

@Module(includes = [OldRepositoryKoinModule::class])
class RepositoryKoinModule
