/*
 * Works by swapping, through reflection, MediaSessionManager's private mService for a dynamic
 * proxy. That proxy wraps the result of createSession in a second proxy for ISession, whose
 * getController hands out a third proxy for ISessionController. Calls on the session side save
 * flags, queue and metadata in local variables the closures share; calls on the controller side
 * read them back, register callbacks, or are sent by name to the session's ISessionCallback. Calls
 * no proxy handles go to the wrapped Robolectric binder through call, which rethrows the real
 * exception.
 */
package se.synenia.media.reader.testapp

import android.content.Context
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.content.pm.ParceledListSlice
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.ISessionController
import android.media.session.ISessionControllerCallback
import android.media.session.ISessionManager
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.ParcelableListBinder
import android.os.Process
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * What the system's media session service does and Robolectric lacks: Robolectric's framework
 * MediaSession has no service behind it, so a controller's commands (play, pause, seek, skip, the
 * queue commands and custom actions) reach nothing, and its flags, queue and metadata read empty.
 * [install] puts a relay behind the app's MediaSessionManager: each session made after it keeps its
 * flags, queue and metadata (handed on to its controllers' callbacks, and the metadata to the controllers
 * themselves, whose getMetadata() Robolectric answers from its shadow), and its controllers' commands go to the
 * session's callback with the caller's package, pid and uid, as the system hands them on.
 * Everything else goes on to the binders Robolectric gives.
 */
object MediaSessionRelay {

    fun install(context: Context) {
        val manager = context.getSystemService(MediaSessionManager::class.java)
        val field = MediaSessionManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        // The binder Robolectric gave; every call the proxy does not change goes on to it.
        val service = field.get(manager) as ISessionManager
        field.set(manager, proxy<ISessionManager> { method, args ->
            val session = call(method, service, args)
            // createSession's second argument is taken as the session's callback; every other call
            // returns the real result untouched.
            if (method.name == "createSession") relay(session as ISession, args[1] as ISessionCallback) else session
        })
    }

    private fun relay(session: ISession, callback: ISessionCallback): ISession {
        // Per-session state shared by the controller and session proxies below; flags stay 0 until
        // the session sets them.
        var flags = 0L
        var queue: List<MediaSession.QueueItem>? = null
        var metadata: MediaMetadata? = null
        // The controller callbacks registered so far, each told of queue and metadata changes.
        val callbacks = mutableListOf<ISessionControllerCallback>()
        // Puts the current metadata into the shadow of the callback's MediaController, reached
        // through the callback's weak mController field; if that controller is gone, nothing
        // happens.
        fun feed(callback: ISessionControllerCallback) = (callback.javaClass.getDeclaredField("mController")
            .apply { isAccessible = true }.get(callback) as WeakReference<*>).get()?.let { shadowOf(it as MediaController).setMetadata(metadata) }
        fun setQueue(items: List<MediaSession.QueueItem>?) {
            queue = items
            // A null queue reaches the callbacks as null, not as an empty slice.
            callbacks.forEach { it.onQueueChanged(items?.let(::ParceledListSlice)) }
        }
        val controller = proxy<ISessionController> { method, args ->
            val command = when (method.name) {
                "sendCommand" -> "onCommand"
                "sendCustomAction" -> "onCustomAction"
                "skipToQueueItem" -> "onSkipToTrack"
                else -> "on" + method.name.replaceFirstChar(Char::uppercaseChar)
            }
            // A controller method with n arguments matches a callback method of the mapped name
            // with n + 2 parameters; for example, a two-argument call matches a four-parameter
            // method.
            val target = ISessionCallback::class.java.methods
                .firstOrNull { it.name == command && it.parameterCount == args.size + 2 }
            when {
                // These reads come before the target check, so they are answered from local state.
                method.name == "getFlags" -> flags
                method.name == "getQueue" -> queue?.let(::ParceledListSlice)
                method.name == "getMetadata" -> metadata
                // A new callback is fed the current metadata at once; the call returns null as the
                // void binder method does.
                method.name == "registerCallback" -> (args[1] as ISessionControllerCallback).let { callbacks.add(it); feed(it) }.let { null }
                method.name == "unregisterCallback" -> callbacks.remove(args[0]).let { null }
                // The arguments are rebuilt as the first argument, this process's pid and uid,
                // then the rest.
                target != null -> call(target, callback, arrayOf(args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray()))
                else -> call(method, session.controller, args)
            }
        }
        // Each session call updates the local state first and then still goes on to Robolectric's
        // session, except getForSetQueue, which returns its own binder, and getController.
        return proxy { method, args ->
            when (method.name) {
                "setFlags" -> flags = (args[0] as Int).toLong()
                "getBinderForSetQueue" -> return@proxy ParcelableListBinder(MediaSession.QueueItem::class.java) { setQueue(it) }
                "resetQueue" -> setQueue(null)
                "setMetadata" -> {
                    // The new metadata goes both into each controller's shadow and to each
                    // callback's onMetadataChanged.
                    metadata = args[0] as MediaMetadata?
                    callbacks.forEach { feed(it); it.onMetadataChanged(metadata) }
                }
            }
            // getController returns the relaying controller, so controllers the app makes for this
            // session talk to the relay.
            if (method.name == "getController") controller else call(method, session, args)
        }
    }

    /**
     * Args is null for methods without arguments; it becomes an empty array so handlers can size
     * and index it.
     */
    private inline fun <reified T> proxy(crossinline handle: (Method, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            handle(method, args ?: emptyArray())
        } as T

    /**
     * Reflection wraps what the target throws; unwrapping it lets callers see the exception a
     * direct call would throw.
     */
    private fun call(method: Method, target: Any, args: Array<Any?>): Any? = try {
        method.invoke(target, *args)
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}
