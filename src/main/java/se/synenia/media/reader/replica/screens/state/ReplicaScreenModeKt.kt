/*
 * Picks the replica layout from the device orientation: landscape gives Spread, and every other
 * orientation value, undefined included, gives Page.
 */
@file:JvmName("ReplicaScreenModeKt")

package se.synenia.media.reader.replica.screens.state

import android.content.Context
import android.content.res.Configuration

inline val Context.replicaScreenMode: ReplicaScreenMode get() {
    return if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        ReplicaScreenMode.Page
    } else {
        ReplicaScreenMode.Spread
    }
}
