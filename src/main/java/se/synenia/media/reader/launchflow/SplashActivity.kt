/*
 * Hosts the launch splash screen and lets background code drive it through intents. Callers use
 * the companion's suspend functions, which start this activity with an action and an attached
 * result receiver, then suspend until that receiver is signalled. Each intent, whether re-read in
 * onStart or delivered through onNewIntent, is dispatched by its action: release the system splash
 * and resume the launch flow, release it and report back, or show a retry view whose button
 * reports back. The system splash stays up until one of these paths sets the keepScreenOn count to
 * zero.
 */
package se.synenia.media.reader.launchflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.android.ext.android.inject
import se.synenia.media.reader.consentmanagement.CmpActivity
import se.synenia.media.reader.databinding.ActivitySplashBinding
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import se.synenia.media.reader.ui.theme.getPrenlyTypeface
import timber.log.Timber
import unnamed.RefCounter

class SplashActivity : AppCompatActivity(), CmpActivity {

    /**
     * Set in onCreate and read with ?. elsewhere, so UI updates are skipped while it is null.
     */
    private var viewBinding: ActivitySplashBinding? = null

    private val launchFlowContainer: LaunchFlowContainer by inject()

    /**
     * The only writes in this class set the count to zero, which ends the keep-on-screen condition
     * installed in onCreate.
     */
    private val keepScreenOn = RefCounter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate so the system splash is attached
        // before the activity's window content is set up; Android 12 (API 31) and later get their
        // own splash implementation.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The system splash stays up while the counter is non-zero
        splashScreen.setKeepOnScreenCondition { keepScreenOn.count.get() != 0 }

        val binding = ActivitySplashBinding.inflate(layoutInflater)
        viewBinding = binding
        setContentView(binding.root)

        // An empty callback consumes back presses, so back does nothing while the splash is shown.
        onBackPressedDispatcher.addCallback(this) { }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is needed because onStart re-reads getIntent; without it a later start would
        // replay the older action.
        setIntent(intent)
        consumeIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the activity repeats the current action; for
        // example, ACTION_MAIN resumes the launch flow again.
        consumeIntent()
    }

    private fun consumeIntent(intent: Intent = getIntent()) {
        when (intent.action) {
            Intent.ACTION_MAIN -> {
                removeSplash()
                launchFlowContainer.resumeFromFinished()
            }
            INTENT_ACTION_REMOVE -> {
                removeSplash()
                sendSuccessToTheReceiver(intent.getResultReceiver())
            }
            INTENT_ACTION_DISPLAY_CONFIG_FETCHING_ERROR -> {
                // Unlike removeSplash, this does not show the progress indicator;
                // setupNoAppConfigView hides it instead.
                keepScreenOn.count.set(0) // Release the system splash screen
                setupNoAppConfigView(intent.getResultReceiver())
            }
            else -> Timber.d("Unhandled splash intent action %s", intent.action)
        }
    }

    private fun removeSplash() {
        keepScreenOn.count.set(0)
        viewBinding?.progressIndicator?.visibility = View.VISIBLE
    }

    private fun sendSuccessToTheReceiver(receiver: ResultReceiver?) {
        // The companion's result transformers ignore both the code and the bundle, so any send
        // resumes the waiting caller with Unit.
        receiver?.send(1, Bundle.EMPTY)
    }

    private fun setupNoAppConfigView(receiver: ResultReceiver?) {
        val s = getPrenlyTypeface()
        val b = getPrenlyTypeface(PrenlyFontWeight.BOLD)

        viewBinding?.run {
            noAppConfigView.noInternetText.typeface = b
            noAppConfigView.retryInstructionsText.typeface = s
            progressIndicator.visibility = View.GONE

            noAppConfigView.root.visibility = View.VISIBLE
            noAppConfigView.retryText.apply {
                typeface = s
                // The receiver from the error intent is captured, so each click sends to it again.
                setOnClickListener { onRetryClicked(receiver, this@run, it) }
            }
        }
    }

    private fun onRetryClicked(
        receiver: ResultReceiver?,
        binding: ActivitySplashBinding,
        it: View?
    ) {
        // Report first, then swap the error view for the progress indicator while the caller
        // retries.
        sendSuccessToTheReceiver(receiver)
        binding.noAppConfigView.root.visibility = View.GONE
        binding.progressIndicator.visibility = View.VISIBLE
    }

    companion object {
        private const val INTENT_ACTION_REMOVE = "prenly.action.SPLASH_REMOVE"
        private const val INTENT_ACTION_DISPLAY_CONFIG_FETCHING_ERROR =
            "prenly.action.SPLASH_SHOW_CONFIG_ERROR"

        /**
         * With SINGLE_TOP and CLEAR_TOP, an existing instance receives the intent in onNewIntent
         * and activities above it are finished, instead of a new splash being stacked. NEW_TASK is
         * added for non-Activity contexts, which Android requires when starting an activity from
         * them.
         */
        private fun Intent.addSplashFlags(context: Context): Intent {
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )

            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            return this
        }

        /**
         * Asks the splash activity to remove itself and suspends until it reports back.
         */
        suspend fun removeSplash(context: Context) = suspendCancellableCoroutine<Unit> { continuation ->
            val resultReceiver = CoroutineResultReceiver(
                continuation,
                resultTransformer = { _, _ -> Result.success(Unit) }
            )

            val intent = Intent(context, SplashActivity::class.java)
                .setAction(INTENT_ACTION_REMOVE)
                .attachResultReceiver(resultReceiver)
                .addSplashFlags(context)

            context.startActivity(intent)
        }

        /**
         * Shows the missing configuration view and suspends until the user asks to retry.
         */
        suspend fun displayConfigResolutionError(context: Context) =
            suspendCancellableCoroutine<Unit> { continuation ->
                val resultReceiver = CoroutineResultReceiver(
                    continuation,
                    resultTransformer = { _, _ -> Result.success(Unit) }
                )

                val intent = Intent(context, SplashActivity::class.java)
                    .setAction(INTENT_ACTION_DISPLAY_CONFIG_FETCHING_ERROR)
                    .attachResultReceiver(resultReceiver)
                    .addSplashFlags(context)

                context.startActivity(intent)
            }
    }
}
