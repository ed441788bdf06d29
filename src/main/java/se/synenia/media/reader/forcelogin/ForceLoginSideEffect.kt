/*
 * Lists the one-off actions the forced-login flow can emit; only the external-URL action carries
 * data, its target URL.
 */
package se.synenia.media.reader.forcelogin

sealed class ForceLoginSideEffect {
    data object OpenCMP : ForceLoginSideEffect()
    data object ShowExplanationDialog : ForceLoginSideEffect()
    data object RunAuthFlow : ForceLoginSideEffect()
    data class OpenExternalUrl(val url: String) : ForceLoginSideEffect()
    data object Finish : ForceLoginSideEffect()
}
