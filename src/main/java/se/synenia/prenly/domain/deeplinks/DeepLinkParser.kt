package se.synenia.prenly.domain.deeplinks

import android.net.Uri
import se.synenia.prenly.domain.model.Destination
import unnamed.q36

interface DeepLinkParser {
    /**
     * The Destination comes back wrapped in q36 rather than as a bare value.
     */
    fun parse(uri: Uri): q36<Destination>
}
