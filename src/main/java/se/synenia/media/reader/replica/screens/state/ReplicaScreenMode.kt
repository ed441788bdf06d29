/*
 * Lists the two layouts a replica screen can show: single pages or spreads.
 */
package se.synenia.media.reader.replica.screens.state

enum class ReplicaScreenMode {
    Page, Spread
}
