/*
 * Provides the app-variant configuration as a singleton, taken from Koin lazily on first access.
 */
package se.synenia.media.reader.config

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

object AppVariantConfigProvider: KoinComponent {

    val config: AppVariantConfig by inject()
}
