package se.synenia.prenly.domain.deeplinks

import android.net.Uri
import se.synenia.prenly.domain.model.Destination
import io.reactivex.rxjava3.core.Single

interface DeepLinkParser {
    /**
     * The Destination comes back wrapped in a Single rather than as a bare value.
     */
    fun parse(uri: Uri): Single<Destination>
}
