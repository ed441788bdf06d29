package se.synenia.prenly.domain.response

/**
 * The data of a successful request that returns none.
 */
object EmptyResponse
