/*
 * Names the two reasons a load can fail for lack of connectivity; the helper chooses between them
 * by asking ConnectivityUtils whether the device has a connection right now.
 */
package se.synenia.media.reader.event.net

import se.synenia.media.reader.utils.ConnectivityUtils

/**
 * Why content could not be loaded.
 */
enum class NoInternetCause {
    NO_INTERNET,
    UNREACHABLE_SERVER,
}

/**
 * With a connection the server is taken to be unreachable, else there is no internet.
 */
fun autoDetermineNoInternetCause(): NoInternetCause =
    if (ConnectivityUtils.isConnectedToInternet()) NoInternetCause.UNREACHABLE_SERVER else NoInternetCause.NO_INTERNET
