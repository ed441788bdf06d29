/*
 * Handles a broadcast by releasing every managed session and then unregistering itself through the
 * context it was built with. After that it stops receiving broadcasts until it is registered
 * again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ShutdownReceiver extends BroadcastReceiver {

	public final Context context;
	
	public static final AtomicReference receiverRef;
	
	static {
		receiverRef = new AtomicReference();
	}
	
	public ShutdownReceiver(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Releases sessions while holding ManagedSession.LOCK, so this loop stays in step with
		// other code that locks on it.
		synchronized (ManagedSession.LOCK) {
			Iterator iterator = ManagedSession.SESSIONS.values().iterator();
			while(iterator.hasNext())
				((ManagedSession)iterator.next()).release();
		}
		// Uses the stored context rather than the callback's context to unregister.
		this.context.unregisterReceiver(this);
	}
}
