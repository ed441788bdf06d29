package unnamed

/**
 * The repository module's fallback locale handler, handed to CustomStringsManager.
 */
class RepositoryImpl
