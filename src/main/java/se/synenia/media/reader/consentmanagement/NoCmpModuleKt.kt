/*
 * Defines the shared empty report used by NoCmpModule and a test for it.
 */
@file:JvmName("NoCmpModuleKt")

package se.synenia.media.reader.consentmanagement

internal val NO_CMP_REPORT = ConsentManagementReport(
    moduleType = "no-cmp",
    purposeConsentsStatus = null,
    serviceConsentsStatus = null,
    prenlyConsentsStatus = null,
    tcString = null,
)

/**
 * Compares by identity, so a separately built report with equal fields does not count as no-CMP.
 */
val ConsentManagementReport.isNoCmp: Boolean
    get() = this === NO_CMP_REPORT
