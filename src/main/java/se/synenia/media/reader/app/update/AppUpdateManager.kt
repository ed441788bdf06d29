/*
 * Callers need not check versions first; the method decides itself.
 */
package se.synenia.media.reader.app.update

/**
 * Brings data kept by an older installed version up to the running version.
 */
interface AppUpdateManager {
    fun migrateIfNeeded()
}
