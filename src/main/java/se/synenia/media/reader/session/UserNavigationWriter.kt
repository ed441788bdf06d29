/*
 * Stores the user's last navigation target, either a destination or a deep link, and erases it.
 */
package se.synenia.media.reader.session

import android.net.Uri
import se.synenia.prenly.domain.model.Destination

/**
 * Remembers where the user navigated last, as a destination or as its deep link.
 */
interface UserNavigationWriter {
    fun save(destination: Destination)

    fun save(deeplink: Uri)

    fun clear()
}
