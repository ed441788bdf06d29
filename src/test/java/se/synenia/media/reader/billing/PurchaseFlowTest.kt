/*
 * Runs the whole app, opens the title page activity for title 2 and finds its TitlePageViewModel
 * in the single fragment's store. Once the archive issues load, the test clicks issue 2001 through
 * the view model, waits for PurchaseModalDialog and lets pending work settle. It then checks that
 * both product holders are empty, that no purchase is in progress and that no activity was
 * started.
 */
package se.synenia.media.reader.billing

import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.synenia.media.reader.R
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.titlepage.TitlePageActivity
import se.synenia.media.reader.screens.titlepage.TitlePageState
import se.synenia.media.reader.screens.titlepage.TitlePageViewAction
import se.synenia.media.reader.screens.titlepage.TitlePageViewModel
import se.synenia.media.reader.testapp.AppUnderTest

/**
 * A locked issue opened from its title page while logged out: the server refuses access, the
 * purchase dialog opens for the title's in-app product, and the store (no Play Store here)
 * offers nothing to buy, so no purchase starts and the issue stays closed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class PurchaseFlowTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    /**
     * ViewModelStore.keys is restricted API, hence the suppression; the result is null while no
     * TitlePageViewModel is stored.
     */
    @Suppress("RestrictedApi")
    private fun ViewModelStore.titlePage() = keys().map { get(it) }.filterIsInstance<TitlePageViewModel>().firstOrNull()

    @Test
    fun theStoreOffersNothingForALockedIssue() {
        AppUnderTest.launch()
        val titlePage = Robolectric.buildActivity(TitlePageActivity::class.java,
            Intent().putExtra(TitlePageActivity.ARG_TITLE_PAGE, 2)).setup().get()
        val store = titlePage.supportFragmentManager.fragments.single().viewModelStore
        // Empty until the state is TitlePageData, and also empty when that state holds no archive
        // items.
        fun issues() = ((store.titlePage()?.container?.stateFlow?.value as? TitlePageState.TitlePageData)?.items.orEmpty())
            .filterIsInstance<IssueArchiveItem>()
        AppUnderTest.idleUntil { issues().isNotEmpty() }
        // Throws if the loaded archive has no issue 2001.
        val locked = issues().first { it.issueIdentifier.issueId == "2001" }

        // The click takes a preview item, so one is built from the archive item's identifier,
        // thumbnail and name, with an empty name for null.
        store.titlePage()!!.onAction(TitlePageViewAction.ItemClickAction(
            PublicationPreviewBrowsableItem(locked.issueIdentifier, locked.thumbnailMedia, locked.issueName.orEmpty())))
        AppUnderTest.idleUntil { titlePage.supportFragmentManager.fragments.any { it is PurchaseModalDialog } }
        // Twenty short main-looper passes with real sleeps between them give work outside the
        // looper time to post its results before the dialog is read.
        repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }

        val dialog = titlePage.supportFragmentManager.fragments.filterIsInstance<PurchaseModalDialog>().single().requireView()
        assertEquals(0, dialog.findViewById<LinearLayout>(R.id.purchase_subscription_holder)!!.childCount)
        assertEquals(0, dialog.findViewById<LinearLayout>(R.id.purchase_consumable_holder)!!.childCount)
        assertEquals(false, BillingManager.instance.isPurchaseInProgress())
        // Null means the app started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
