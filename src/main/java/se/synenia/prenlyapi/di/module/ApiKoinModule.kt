package se.synenia.prenlyapi.di.module

import org.koin.core.annotation.Module

/**
 * The API client's shared OkHttp client, named "PrenlyApi" (see the generated module).
 */
@Module
class ApiKoinModule
