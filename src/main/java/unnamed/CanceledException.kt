package unnamed

/**
 * The user cancelled the login.
 */
class CanceledException : Exception()
