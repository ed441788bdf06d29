package org.koin.ksp.generated

import android.app.Application
import android.content.Context
import java.io.File
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.bind
import org.koin.dsl.module
import okhttp3.Cache
import okhttp3.OkHttpClient
import se.synenia.prenlyapi.api.PrenlyApiServiceFactory
import se.synenia.prenlyapi.di.module.ApiKoinModule

/**
 * Each read of this getter builds a new Module with its own ApiKoinModule, so read it once per
 * Koin start.
 */
public val se_synenia_prenlyapi_di_module_ApiKoinModule: Module
    get() = module {
        val moduleInstance = ApiKoinModule()
        // Lookups must pass the same "PrenlyApi" qualifier; an unqualified request for OkHttpClient
        // will not match this definition.
        single(qualifier = StringQualifier("PrenlyApi")) {
            moduleInstance.buildApiClient(get<Application>())
        } bind(OkHttpClient::class)
    }

public val ApiKoinModule.module: Module
    get() = se_synenia_prenlyapi_di_module_ApiKoinModule

/** Creates the API client with a disk cache under the app's cache directory. */
private inline fun ApiKoinModule.buildApiClient(
    context: Context
): OkHttpClient {
    return OkHttpClient.Builder().apply {
        // Android may clear cacheDir, so the cache must cope with losing its files.
        cache(Cache(File(context.cacheDir.absolutePath, "prenlyapi"), PrenlyApiServiceFactory.HTTP_CACHE_SIZE))
    }.build()
}
