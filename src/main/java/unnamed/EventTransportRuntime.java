/*
 * Holds the two clocks, the work scheduler and the scheduler used to send events, and exposes one
 * runtime through a static component. initialize must run before getInstance, which otherwise
 * throws IllegalStateException. newFactory then builds a TransportFactoryHandle tied to this
 * runtime.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class EventTransportRuntime {
    /**
     * Volatile so that a thread reading it outside the lock, in initialize or getInstance, sees
     * the fully built component.
     */
    public static volatile RuntimeComponent instance = null;
    public final AudioFocusManager scheduler;
    public final TimeSource uptimeClock;
    public final WorkScheduler eventStore;
    public final TimeSource wallClock;

    public EventTransportRuntime(TimeSource analyticsEventClock, TimeSource eventMetricsUploaderClock, WorkScheduler persistedEventsDatabase, AudioFocusManager scheduler, StartupWork backendRegistry) {
        this.wallClock = analyticsEventClock;
        this.uptimeClock = eventMetricsUploaderClock;
        this.eventStore = persistedEventsDatabase;
        this.scheduler = scheduler;
        Executor executor = (Executor) backendRegistry.executor;
        // Constructing the runtime queues a SwitchRunnable on the backend registry's own executor.
        executor.execute(new SwitchRunnable(backendRegistry, 16));
    }

    public static EventTransportRuntime getInstance() {
        RuntimeComponent component = instance;
        if (component != null) {
            return (EventTransportRuntime) component.runtimeProvider.get();
        }
        throw new IllegalStateException("Not initialized!");
    }

    public static void initialize(Context context) {
        // Checked once without the lock and again inside it, so concurrent callers build the
        // component only once; later calls have no effect.
        if (instance == null) {
            synchronized (EventTransportRuntime.class) {
                if (instance == null) {
                    ComponentBuilder builder = new ComponentBuilder(2);
                    // Calling getClass() on a null context throws NullPointerException before
                    // anything is built.
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final TransportFactoryHandle newFactory(TransportDestination extras) {
        Set singleton;
        // Non-null extras accept the destination's supported encodings, wrapped read-only;
        // otherwise only "proto" is accepted.
        if (extras != null) {
            Set evts = CctDestination.supportedEncodings;
            singleton = Collections.unmodifiableSet(evts);
        } else {
            singleton = Collections.singleton(new EncodingName("proto"));
        }
        ContextBuilder builder = DeliveryContext.builder();
        extras.getClass();
        builder.backendName = "cct";
        String apiKey = ((CctDestination) extras).apiKey;
        String secondaryApiKey = ((CctDestination) extras).secondaryApiKey;
        // Extras stay null only when both keys are null. A missing secondary key becomes the empty
        // string, and the keys are then joined and encoded as UTF-8 bytes.
        if (secondaryApiKey == null && apiKey == null) {
            builder.extras = null;
        } else {
            if (secondaryApiKey == null) {
                secondaryApiKey = "";
            }
            builder.extras = CommonUtils.join("1$", apiKey, "\\", secondaryApiKey).getBytes(Charset.forName("UTF-8"));
        }
        DeliveryContext instance = builder.build();
        return new TransportFactoryHandle(singleton, instance, this);
    }
}
