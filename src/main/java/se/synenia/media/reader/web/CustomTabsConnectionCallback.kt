package se.synenia.media.reader.web

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Represents a connection to the Custom Tabs service along with a lifecycle observer.
 * Custom UI settings are applied to the tab builder session before launching the intent. The connection
 * handles binding with the Custom Tabs service and preparing a session to use.
 *
 * @param [context] The context used to launch the browser intent.
 * @param [uri] The URL used by the CustomTabsIntent.
 * @param [headers] The header map to be sent when opening the browser intent.
 * @param [configurator] A configurator to apply custom settings to the CustomTabsIntent.
 */
internal class CustomTabsConnectionCallback(
    context: Context,
    private val uri: Uri,
    private val support: CustomTabsSupport,
    private val headers: Map<String, String>? = null,
    private val configurator: CustomTabsIntent.Builder.() -> Unit = defaultConfigurator(context)
) : CustomTabsServiceConnection(), DefaultLifecycleObserver {
    /**
     * A fixed id is requested first; if newSession refuses it, a session without an id is tried.
     */
    private val sessionId: Int = 1001
    /**
     * Guards release so unbindService runs at most once, even when release is reached from launch,
     * disconnect and onStop.
     */
    private val isBound = AtomicBoolean(false)
    /**
     * Held weakly so a pending service connection does not keep the launching context alive.
     */
    private val contextRef = WeakReference(context)

    init {
        // Observe the hosting lifecycle so the connection is released when it stops
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * Initiates the launch of the browser intent.
     *
     * @param [session]  An optional CustomTabsSession to be used if we've been previously connected.
     */
    fun launchIntent(session: CustomTabsSession? = null) {
        // If the context is already gone the tab is not shown, yet the connection is still
        // released.
        contextRef.get()?.let {
            showCustomTabsInternal(
                context = it,
                uri = uri,
                headers = headers,
                session = session,
                support = support,
                configurator = configurator,
            )
        }
        // Releasing right after launch means each connection serves exactly one tab launch.
        release()
    }

    /**
     * Called when a service connection to our Custom Tabs service is established, triggered from binding
     * to the service. Warms up the browser, creates a session, hints the url and launches the intent.
     *
     * @param [name]    The component used to originate the connection.
     * @param [client]  The service the connection has been established with, ready to use.
     */
    override fun onCustomTabsServiceConnected(
        name: ComponentName,
        client: CustomTabsClient
    ) {
        isBound.set(true)

        // Warm-up and mayLaunchUrl must come before the launch so the browser can preload the URI.
        client.warmup(0)

        // A null session still launches the tab, only without the preloading hints.
        val session = client.newSession(null, sessionId) ?: client.newSession(null)

        session?.mayLaunchUrl(uri, Bundle(), null)

        launchIntent(session)
    }

    /**
     * Called when the service is disconnected from the package.
     *
     * @param [name] The component used to originate the connection.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.d("$name: onServiceDisconnected")
        release()
    }

    /**
     * Overridden method from DefaultLifecycleObserver. Called when the hosting lifecycle reaches the stopped state;
     * the observer releases its resources and removes itself as an observer.
     *
     * @param [owner] The hosting lifecycle owner.
     */
    override fun onStop(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        release()
    }

    /**
     * Unbinds from the Custom Tabs service if bound and clears the context reference.
     */
    fun release() {
        // getAndSet returns the previous value, so only the call that flips true to false unbinds.
        // The context is cleared after that, so a later call cannot unbind again.
        isBound.getAndSet(false).takeIf { it }?.also {
            contextRef.get()?.unbindService(this)
        }
        contextRef.clear()
    }
}
