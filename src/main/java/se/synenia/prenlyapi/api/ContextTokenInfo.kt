/*
 * Says whether context tokens are on and which API base URL takes them.
 */
package se.synenia.prenlyapi.api

data class ContextTokenInfo(val isEnabled: Boolean = false, val apiUrl: String)
