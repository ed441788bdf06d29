/*
 * Gives the active network internet capability by setting its NetworkCapabilities on Robolectric's
 * ConnectivityManager shadow; launch calls it before the app starts up, and openFreeArticle calls
 * it again.
 */
package se.synenia.media.reader.testapp

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Robolectric's default network has no internet capability; this gives the device one, as an online device has. */
fun setOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    // A new capabilities object, holding only the internet capability added next.
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}
