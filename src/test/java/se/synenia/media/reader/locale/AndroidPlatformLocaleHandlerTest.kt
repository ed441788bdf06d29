/*
 * Checks AndroidPlatformLocaleHandler, built with the application and a lambda that supplies the
 * system locale list, here sv-SE then en-US. setAppLocale reports whether it changed AppCompat's
 * application locales. findMatchingLocaleAgainstSystemLocales picks, among the supported labels,
 * the one the system prefers first. App locales are reset to the empty list after each test so the
 * next starts without any set.
 */
package se.synenia.media.reader.locale

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.prenly.repository.locale.LocaleLabel

@RunWith(RobolectricTestRunner::class)
class AndroidPlatformLocaleHandlerTest {

    private val systemLocales = LocaleListCompat.forLanguageTags("sv-SE,en-US")
    private val handler = AndroidPlatformLocaleHandler(RuntimeEnvironment.getApplication()) { systemLocales }

    @After
    fun resetAppLocales() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    @Test
    fun appLocaleIsSetAndReportsWhetherItChanged() {
        // AppCompat sets the app locales through an open activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The AppCompat theme must be set before setup creates the activity.
        activity.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.setup()

        assertTrue(handler.setAppLocale(LocaleLabel("en_US")))
        // The label en_US is applied as the language tag en-US.
        assertEquals("en-US", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        // Setting the same locale again changes nothing and returns false; switching to sv returns
        // true.
        assertFalse(handler.setAppLocale(LocaleLabel("en_US")))
        assertTrue(handler.setAppLocale(LocaleLabel("sv")))
    }

    @Test
    fun firstSupportedLocaleThatTheSystemPrefersIsFound() {
        // sv_SE comes first in the system list and matches the supported sv, so the result is the
        // system's full sv_SE rather than the supported label or en.
        assertEquals(LocaleLabel("sv_SE"), handler.findMatchingLocaleAgainstSystemLocales(listOf(LocaleLabel("en"), LocaleLabel("sv"))))
        // With an empty system list nothing can match, so the result is null.
        assertNull(
            AndroidPlatformLocaleHandler(RuntimeEnvironment.getApplication()) { LocaleListCompat.getEmptyLocaleList() }
                .findMatchingLocaleAgainstSystemLocales(listOf(LocaleLabel("en")))
        )
    }
}
