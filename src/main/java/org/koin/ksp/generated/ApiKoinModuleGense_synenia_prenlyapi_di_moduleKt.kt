package org.koin.ksp.generated

import android.app.Application
import android.content.Context
import java.io.File
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.bind
import org.koin.dsl.module
import unnamed.ApiClient
import unnamed.ApiClientBuilder
import unnamed.ApiModuleConfig
import unnamed.DiskCache

/**
 * Each read of this getter builds a new Module with its own ApiModuleConfig, so read it once per
 * Koin start.
 */
public val se_synenia_prenlyapi_di_module_ApiKoinModule: Module
    get() = module {
        val moduleInstance = ApiModuleConfig()
        // Lookups must pass the same "PrenlyApi" qualifier; an unqualified request for ApiClient
        // will not match this definition.
        single(qualifier = StringQualifier("PrenlyApi")) {
            moduleInstance.buildApiClient(get<Application>())
        } bind(ApiClient::class)
    }

public val ApiModuleConfig.module: Module
    get() = se_synenia_prenlyapi_di_module_ApiKoinModule

/** Creates the API client with a disk cache under the app's cache directory. */
private inline fun ApiModuleConfig.buildApiClient(
    context: Context
): ApiClient {
    return ApiClient(ApiClientBuilder().apply {
        // Android may clear cacheDir, so the cache must cope with losing its files.
        cache = DiskCache(File(context.cacheDir.absolutePath, "prenlyapi"))
    })
}
