/*
 * Declares two empty marker functions that do nothing when called.
 */
package org.koin.ksp.generated

public fun _KSP_SeSyneniaPrenlyapiApiPrenlyApiConfigurationProvider() {}

public fun _KSP_SeSyneniaRepositoryApiFactory() {}
