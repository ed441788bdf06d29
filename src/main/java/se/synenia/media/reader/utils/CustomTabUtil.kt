/*
 * Builds the extra HTTP headers for a custom tab. Only header names listed in headers are added,
 * so an empty list yields an empty map.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.usermanager.UserManager

object CustomTabUtil {
    fun createHeaders(userManager: UserManager, headers: List<String>): MutableMap<String, String> {
        val extraHeadersMap = HashMap<String, String>()

        // List.contains uses equals, so each name must match exactly, including case.
        if (headers.contains("X-Prenly-Client-Type")) {
            extraHeadersMap["X-Prenly-Client-Type"] = "android"
        }

        if (headers.contains("X-Prenly-Logged-In-User-Id")) {
            val user = userManager.getUser()
            // The user id is left out when the user is invalid or the id is empty, even if it was
            // requested.
            if (user.isValid && user.accountId.isNotEmpty()) {
                extraHeadersMap["X-Prenly-Logged-In-User-Id"] = user.accountId
            }
        }

        // Unlike the user id, this header is always added when requested, as either 1 or 0.
        if (headers.contains("X-Prenly-Is-Logged-In")) {
            if (userManager.isLoggedIn()) {
                extraHeadersMap["X-Prenly-Is-Logged-In"] = "1"
            } else {
                extraHeadersMap["X-Prenly-Is-Logged-In"] = "0"
            }
        }

        return extraHeadersMap
    }
}
