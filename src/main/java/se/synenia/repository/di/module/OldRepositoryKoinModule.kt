package se.synenia.repository.di.module

import org.koin.core.annotation.Module
import se.synenia.prenlyapi.di.module.ApiKoinModule

/**
 * The configuration repository and what it provides: the API configuration and the API client.
 */
@Module(includes = [ApiKoinModule::class])
class OldRepositoryKoinModule
