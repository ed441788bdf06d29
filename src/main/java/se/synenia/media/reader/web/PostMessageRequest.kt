/*
 * Passes raw, possibly null, message data unchanged to the bridge's request handling.
 */
package se.synenia.media.reader.web

internal suspend fun JavascriptBridge.postMessageRequest(messageData: String?) {
    handleRequest(messageData)
}
