/*
 * The common type of every archive list row, letting one adapter hold all of them.
 */
package se.synenia.media.reader.screens.adapter.items

/**
 * A row of the publication preview list. The id is the row's stable id in the adapter.
 */
interface PublicationPreviewAdapterItem {
    val id: Long
}
