/*
 * A one-off effect that carries a message; @JvmField exposes it to Java as a plain field.
 */
package se.synenia.media.reader.screens.replicaoverview.effect

data class ErrorMessageEffect(@JvmField val message: String)
