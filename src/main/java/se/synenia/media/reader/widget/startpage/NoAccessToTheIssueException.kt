package se.synenia.media.reader.widget.startpage

/**
 * The user has no access to an issue whose articles were to be queued.
 */
class NoAccessToTheIssueException : Exception()
