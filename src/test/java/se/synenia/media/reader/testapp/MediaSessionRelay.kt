package se.synenia.media.reader.testapp

import android.content.Context
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionManager
import android.media.session.MediaSessionManager
import android.os.Process
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * What the system's media session service does and Robolectric lacks: Robolectric's framework
 * MediaSession has no service behind it, so a controller's commands (play, pause, seek, skip, the
 * queue commands and custom actions) reach nothing and its flags read 0. [install] puts a relay
 * behind the app's MediaSessionManager: each session made after it keeps its flags, and its
 * controllers' commands go to the session's callback with the caller's package, pid and uid, as
 * the system hands them on. Everything else goes on to the binders Robolectric gives.
 */
object MediaSessionRelay {

    fun install(context: Context) {
        val manager = context.getSystemService(MediaSessionManager::class.java)
        val field = MediaSessionManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        val service = field.get(manager) as ISessionManager
        field.set(manager, proxy<ISessionManager> { method, args ->
            val session = call(method, service, args)
            if (method.name == "createSession") relay(session as ISession, args[1] as ISessionCallback) else session
        })
    }

    private fun relay(session: ISession, callback: ISessionCallback): ISession {
        var flags = 0L
        val controller = proxy<ISessionController> { method, args ->
            val command = when (method.name) {
                "sendCommand" -> "onCommand"
                "sendCustomAction" -> "onCustomAction"
                "skipToQueueItem" -> "onSkipToTrack"
                else -> "on" + method.name.replaceFirstChar(Char::uppercaseChar)
            }
            val target = ISessionCallback::class.java.methods
                .firstOrNull { it.name == command && it.parameterCount == args.size + 2 }
            when {
                method.name == "getFlags" -> flags
                target != null -> call(target, callback, arrayOf(args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray()))
                else -> call(method, session.controller, args)
            }
        }
        return proxy { method, args ->
            if (method.name == "setFlags") flags = (args[0] as Int).toLong()
            if (method.name == "getController") controller else call(method, session, args)
        }
    }

    private inline fun <reified T> proxy(crossinline handle: (Method, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            handle(method, args ?: emptyArray())
        } as T

    private fun call(method: Method, target: Any, args: Array<Any?>): Any? = try {
        method.invoke(target, *args)
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}
