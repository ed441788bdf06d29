/*
 * Holds one AppVariantConfig for the whole process. init stores it, and getAppVariantConfig throws
 * IllegalStateException until init has run, so callers can test configSet first.
 */
package se.synenia.media.reader

import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

/**
 * Holds the variant configuration of the app module consuming the reader lib. The app module
 * calls [init] before the application's onCreate; the reader reads it from Koin.
 */
object AppVariantConfigHolder {
    /**
     * Marked volatile so readers on other threads see what init wrote. A second init replaces the
     * value.
     */
    @Volatile
    private var config: AppVariantConfig? = null

    @JvmStatic
    val configSet: Boolean
        get() = config != null

    @JvmStatic
    fun init(appVariantConfig: AppVariantConfig) {
        config = appVariantConfig
    }

    @JvmStatic
    fun getAppVariantConfig(): AppVariantConfig =
        checkNotNull(config) { "AppVariantConfigHolder.init has not been called" }
}
