/*
 * Bootstraps the reader app and gives static access to the running Application. Startup runs in a
 * fixed order: it checks that the variant configuration is set, starts Koin, applies dark mode,
 * installs a global RxJava error handler, resets archive filters, runs update migrations, and
 * finally starts the context tracker and force-login watchdog. The companion object reads the
 * instance stored by the init block. The lazy Koin-backed fields only work once `onCreate` has
 * started Koin.
 */
package se.synenia.media.reader.activity

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import kotlin.system.exitProcess
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.ksp.generated.module
import se.synenia.media.reader.AppVariantConfigHolder
import se.synenia.media.reader.activity.articlereader.GlobalContextTracker
import se.synenia.media.reader.app.update.AppUpdateManager
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager
import se.synenia.media.reader.di.module.AppKoinModule
import se.synenia.media.reader.forcelogin.ForceLoginWatchdog
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.prenly.domain.model.Issue
import se.synenia.repository.ApiConfiguration
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig
import timber.log.Timber

open class SyneniaReaderApplication : Application() {

    // Fields for tracking the last used issues
    private var contextIssue: Issue? = null
    private var currentIssue: Issue? = null

    // Lazily injected from Koin
    private val apiConfiguration by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<ApiConfiguration>() }

    /**
     * Resolved from Koin on first access, so reading this (for example through `currentActivity`)
     * before `startKoin` runs in `onCreate` fails.
     */
    private val globalContextTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<GlobalContextTracker>() }

    private val forceLoginWatchdog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<ForceLoginWatchdog>() }

    init {
        // Set during construction, so the static accessors find the system-created instance even
        // before `onCreate` runs.
        instance = this
    }

    /** Schedules a restart at the start page and kills the current process. */
    private fun doHandleMissingAppConfig() {
        // The clear-task flags discard the existing back stack, so the relaunch opens a fresh
        // start page, and the "crash" extra marks it as a restart.
        val intent = Intent(applicationContext, StartPageActivity::class.java).apply {
            putExtra("crash", true)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // FLAG_ONE_SHOT lets the alarm fire the intent only once, and FLAG_IMMUTABLE is required
        // for PendingIntents on recent Android versions.
        val pendingIntent = PendingIntent.getActivity(
            baseContext,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE,
        )
        val mgr = getSystemService(AlarmManager::class.java)!!
        // Fires 100 ms from now, after this process has exited, which relaunches the app. RTC does
        // not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        // Finishes the visible task before the process is killed, so its activities are not shown
        // again.
        globalContextTracker.resumedActivity?.finishAffinity()
        exitProcess(2)
    }

    private fun setupDarkMode() {
        val sessionStore = get<AppVariantConfig>()
        // When the variant supports dark mode the app follows the system setting; otherwise it is
        // forced to light mode.
        AppCompatDelegate.setDefaultNightMode(
            if (sessionStore.supportsDarkMode) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else AppCompatDelegate.MODE_NIGHT_NO,
        )
    }

    private fun setupDebugging() {
    }

    private fun setRxErrorHandler() {
        // Global error handler for RxJava
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> { throwable ->
            Timber.w(throwable, "RxJava error")

            // Every error reaches Crashlytics before it is classified, including the ones treated
            // as expected below.
            Crashlytics.recordException(throwable)
            // RxJava raises UndeliverableException when an error occurs after the downstream has
            // already been disposed or terminated.
            if (throwable is UndeliverableException) {
                // Only logged
                Timber.d(throwable, "Expected RxJava error")
                return@Consumer
            } else if (throwable is IOException || throwable is SocketException) {
                // Only logged
                Timber.d(throwable, "Expected RxJava error")
                return@Consumer
            } else if (throwable is InterruptedException) {
                // Only logged
                Timber.d(throwable, "Expected RxJava error")
                return@Consumer
            } else if (throwable is NullPointerException || throwable is IllegalArgumentException) {
                // Forward to the thread's uncaught exception handler
                Timber.d(throwable, "Expected RxJava error")
                // Passing these to the uncaught handler treats them like any uncaught exception,
                // which normally ends the app, instead of only logging them.
                Thread.currentThread().uncaughtExceptionHandler!!
                    .uncaughtException(Thread.currentThread(), throwable)
                return@Consumer
            } else if (throwable is IllegalStateException) {
                // Forward to the thread's uncaught exception handler
                Timber.d(throwable, "Expected RxJava error")
                Thread.currentThread().uncaughtExceptionHandler!!
                    .uncaughtException(Thread.currentThread(), throwable)
                return@Consumer
            }
            // Anything not matched above is only logged at error level; it is not rethrown.
            Timber.e(throwable, "Unexpected RxJava error")
        })
    }

    override fun onCreate() {
        super.onCreate()
        setupDebugging()
        // Fails before any DI setup if the host app has not set the variant configuration.
        if (!AppVariantConfigHolder.configSet) {
            throw IllegalStateException("App module consuming reader lib must initialize the library with FlavorConfigurationBase")
        }

        // Must run before `setupDarkMode`, the `get` calls and the lazy fields, because all of
        // them resolve from Koin.
        startKoin { configureKoin(this@SyneniaReaderApplication, this) }

        setupDarkMode()
        setRxErrorHandler()

        // Reset any stored issue filters
        get<ArchiveFilterManager>().resetIssueFilters()
        // Perform any app update migrations
        get<AppUpdateManager>().migrateIfNeeded()

        // These two start last, after DI, filters and migrations are in place.
        globalContextTracker.initialize()
        forceLoginWatchdog.start()
    }

    companion object {
        private var instance: SyneniaReaderApplication? = null

        // Provide static access to the instance
        @JvmStatic
        fun getInstance() = instance ?: SyneniaReaderApplication().also {
            Timber.w("Application instance created outside the system")
            instance = it
        }

        /** Restarts the app at the start page and kills the current process. */
        @JvmStatic
        fun handleMissingAppConfig() {
            // Does not return, because `doHandleMissingAppConfig` ends with `exitProcess`.
            getInstance().doHandleMissingAppConfig()
        }

        // Provide static access to the application Context
        @JvmStatic
        val context: Application
            get() = getInstance()

        /**
         * Null whenever no activity is currently resumed.
         */
        @JvmStatic
        val currentActivity: Activity?
            get() = getInstance().globalContextTracker.resumedActivity

        // Provide static access to the device UUID
        @JvmStatic
        val deviceUuidString: String
            get() = getInstance().apiConfiguration.deviceUuidString

        /**
         * Both fields are overwritten together, and passing null clears them. The writes are not
         * synchronized.
         */
        @JvmStatic
        fun setCurrentIssue(contextIssue: Issue?, pIssue: Issue?) {
            getInstance().contextIssue = contextIssue
            getInstance().currentIssue = pIssue
        }

        // Getters for the last used issues
        @JvmStatic
        val currentIssue: Issue? get() = getInstance().currentIssue

        @JvmStatic
        val contextIssue: Issue? get() = getInstance().contextIssue

        /**
         * `workManagerFactory` lets WorkManager create workers through Koin. The module comes from
         * the KSP-generated `module` extension on `AppKoinModule`.
         */
        private fun configureKoin(application: SyneniaReaderApplication, koinApplication: KoinApplication) {
            koinApplication.androidLogger(Level.INFO)
            koinApplication.androidContext(application)
            koinApplication.workManagerFactory()
            koinApplication.modules(AppKoinModule().module)
        }
    }
}
