/*
 * Checks how ConsentManagementModuleHolder decides whether the consent intro is due and whether a
 * feature may run. It bases both on the configuration it is given and on the answers kept in
 * PrenlyConsentStorage. Each test starts a Koin container holding only the consent module and
 * clears stored consent first, so no test sees another's answers. The holder must get a
 * configuration through updateCmpModule before it is queried. Storage writes are awaited with
 * blockingAwait, so the next query reads them.
 */
package se.synenia.media.reader.consentmanagement

import org.junit.After
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.ksp.generated.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.launchflow.steps.ShowCmpIntroStep
import se.synenia.prenly.domain.consentmanagement.Cmp.Feature
import se.synenia.prenly.domain.consentmanagement.FeatureByPurpose
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config

@RunWith(RobolectricTestRunner::class)
class ConsentManagementTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls PrenlyConsentStorage.instance(app) again instead of keeping a
     * value made when the test instance was built.
     */
    private val storage get() = PrenlyConsentStorage.instance(app)

    /**
     * Only the Crashlytics feature id sits under the analytical purpose, so that is the feature
     * whose consent the tests follow; versionHash is the only part the tests vary.
     */
    private fun prenlyCmp(versionHash: String) = PrenlyCmp(
        FeatureByPurpose(analytical = listOf(Feature.FIREBASE_CRASHLYTICS.id)),
        versionHash,
        Config(
            Config.PrenlyCmpTexts(
                Config.PrenlyCmpTextComponent("Consent", "<p>We ask</p>"),
                Config.PrenlyCmpTextComponent("Settings", "<p>Choose</p>"),
                listOf(Config.PrenlyPurposes("necessary", "Necessary", ""), Config.PrenlyPurposes("analytical", "Analytics", "")),
            ),
            consentExpiresIn = 3600,
            fullyRejectedConsentExpiresIn = 0,
        ),
    )

    @Before
    fun startContainer() {
        // Only the consent module's definitions, in place of whatever the application started.
        stopKoin()
        startKoin {
            androidContext(app)
            modules(MainCmpKoinModule().module)
        }
        // Every test starts with nothing stored, so the intro is due and no feature has consent
        // until a test saves an answer.
        storage.clearConsentData()
    }

    @After
    fun stopContainer() = stopKoin()

    @Test
    fun storedConsentsDecideWhichFeaturesMayRun() {
        val cmp = prenlyCmp("v1")
        ConsentManagementModuleHolder.updateCmpModule(cmp)
        assertTrue(ConsentManagementModuleHolder.isCmpEnabled())
        // With a configuration and no stored answer, the intro is due and the analytical feature
        // is refused.
        assertTrue(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Feature.FIREBASE_CRASHLYTICS))

        // Rejecting everything still counts as an answer: the intro is no longer due, but the
        // feature stays refused.
        storage.saveAllRejected(cmp).blockingAwait()
        assertFalse(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Feature.FIREBASE_CRASHLYTICS))

        storage.saveAllAccepted(cmp).blockingAwait()
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Feature.FIREBASE_CRASHLYTICS))
    }

    @Test
    fun aNewConfigurationVersionAsksAgain() {
        val cmp = prenlyCmp("v1")
        ConsentManagementModuleHolder.updateCmpModule(cmp)
        storage.saveAllAccepted(cmp).blockingAwait()
        assertFalse(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())

        // The answers were saved against hash v1; with a v2 configuration they no longer count, so
        // the intro is due again and consent falls back to refused.
        ConsentManagementModuleHolder.updateCmpModule(prenlyCmp("v2"))
        assertTrue(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Feature.FIREBASE_CRASHLYTICS))
    }

    @Test
    fun withoutConsentManagementEveryFeatureMayRun() {
        // A null configuration turns consent management off: no intro is asked for and every
        // feature is allowed.
        ConsentManagementModuleHolder.updateCmpModule(null)
        assertFalse(ConsentManagementModuleHolder.isCmpEnabled())
        assertFalse(ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog())
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Feature.FIREBASE_CRASHLYTICS))
    }

    @Test
    fun theLaunchFlowsConsentStepPassesWhenNoIntroIsNeeded() {
        // The configuration sets the module before the launch flow reaches its consent step.
        ConsentManagementModuleHolder.updateCmpModule(null)
        // The step reads the holder's state; with consent management off it has nothing to wait
        // for.
        val step = ShowCmpIntroStep(GlobalContextTracker(app))
        // withTimeoutOrNull gives null if the step is still suspended after 5000 ms, so comparing
        // with Unit tells a finished step from one stuck waiting for an intro.
        assertEquals(Unit, runBlocking { withTimeoutOrNull(5000) { step.execute() } })
    }
}
