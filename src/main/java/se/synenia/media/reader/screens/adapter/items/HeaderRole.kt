/*
 * Three roles a HeaderArchiveItem may take; it defaults to Header.
 */
package se.synenia.media.reader.screens.adapter.items

enum class HeaderRole {
    Header,
    SubHeader,
    Text;
}
