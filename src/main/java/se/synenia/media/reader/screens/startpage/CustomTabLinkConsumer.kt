/*
 * Picks the first CUSTOM tab whose configured URL parses equal to tabBaseUri and, if there is one,
 * pushes a CustomTab destination onto the view model's subject with that tab's index, the incoming
 * uri and a fresh random id.
 */
package se.synenia.media.reader.screens.startpage

import android.net.Uri

import java.util.UUID

import se.synenia.media.reader.screens.startpage.model.TabPage

import unnamed.pn6
import unnamed.ry0

/**
 * For custom-tab links, matches [tabBaseUri] against configured custom tab URLs
 * and emits [StartPageDestination.CustomTab] if found.
 */
internal class CustomTabLinkConsumer(
    private val uri: Uri,
    private val model: StartPageViewModel,
    private val tabBaseUri: Uri?,
) : ry0<List<TabPage>> {
    override fun accept(tabs: List<TabPage>) {
        val matchedIndex = tabs
            .withIndex()
            .firstOrNull { (_, tabPage) ->
                if (tabPage.type != TabPage.TabPageType.CUSTOM) {
                    false
                } else {
                    // A parse error counts as no match, and a missing URL gives null, which
                    // matches only when tabBaseUri is also null.
                    runCatching { tabPage.customTabProperties?.url?.let(Uri::parse) }
                        .map { it == tabBaseUri }
                        .getOrDefault(false)
                }
            }
            ?.index

        // When no tab matches, nothing is emitted.
        if (matchedIndex != null) {
            pn6.a.p("DeepLink: Open Custom Tab: $uri")
            model.startPageDestinationSubject.onNext(
                StartPageDestination.CustomTab(
                    matchedIndex,
                    uri,
                    UUID.randomUUID().toString()
                )
            )
        }
    }
}
