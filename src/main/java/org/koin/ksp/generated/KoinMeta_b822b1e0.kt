/*
 * Declares two empty, argument-free functions; their names are their only content and calling
 * either has no effect.
 */
package org.koin.ksp.generated

fun _KSP_SeSyneniaMediaReaderConsentmanagementConsentManagementModule() {
}

fun _KSP_SeSyneniaMediaReaderConsentmanagementFlavorCmpModuleProvider() {
}
