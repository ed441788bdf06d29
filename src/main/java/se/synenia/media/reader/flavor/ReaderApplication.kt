/*
 * Sets the variant config while the application object is constructed. The init block fills
 * AppVariantConfigHolder from system settings only when nothing has set it yet, so a config set
 * earlier stays in place.
 */
package se.synenia.media.reader.flavor

import se.synenia.media.reader.AppVariantConfigHolder
import se.synenia.media.reader.activity.SyneniaReaderApplication

/**
 * The application of the app module that consumes the reader lib: it hands its flavor to the
 * library before the library's onCreate requires it.
 */
class ReaderApplication : SyneniaReaderApplication() {
    init {
        if (!AppVariantConfigHolder.configSet) {
            AppVariantConfigHolder.init(ReaderFlavorConfig.fromSettings())
        }
    }
}
