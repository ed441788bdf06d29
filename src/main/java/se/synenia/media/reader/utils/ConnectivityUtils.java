/*
 * Reports whether the device has internet by reading the active network's capabilities through the
 * application-wide context.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

public final class ConnectivityUtils {

    private ConnectivityUtils() {}

    /** True when the active network offers internet access. */
    public static boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) SyneniaReaderApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no network can be checked, so the answer is false.
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Null capabilities, as for an unknown network, also read as offline.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
