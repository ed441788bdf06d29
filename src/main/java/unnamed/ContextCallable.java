/*
 * Runs a font load as a Callable using the key, context and flags fixed at construction. Kind 0
 * treats the payload as one FontRequestInfo and wraps it in an unmodifiable one-element list. Any
 * other kind treats the payload as a ready list. Both branches pass the list to
 * FontLoader.loadFont and return its result.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {

    public final Context context;
    public final String key;
    public final Object payload;
    public final int flags;
    public final int kind;


    public ContextCallable(String key, Context context, Object payload, int flags, final int kind) {
        this.kind = kind;
        this.key = key;
        this.context = context;
        this.payload = payload;
        this.flags = flags;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // A payload of another type fails this cast with ClassCastException.
                Object[] requests = new Object[]{(FontRequestInfo) this.payload};
                ArrayList requestList = new ArrayList(requests.length);
                Object request = requests[0];
                // A null payload throws here instead of reaching the loader.
                Objects.requireNonNull(request);
                requestList.add(request);
                // Errors from loadFont in this branch propagate to whoever runs the callable.
                List token = Collections.unmodifiableList(requestList);
                final int loadFlags = this.flags;
                final String key = this.key;
                final Context context = this.context;

                return FontLoader.loadFont(key, context, token, loadFlags);
            default:
                Object resolvedFont;
                // This branch turns any failure, including a wrong payload type, into
                // FontResult(-3) instead of throwing.
                try {
                    List requestsList = (List) this.payload;
                    final int requestFlags = this.flags;
                    final String requestKey = this.key;
                    final Context requestContext = this.context;

                    resolvedFont = FontLoader.loadFont(requestKey, requestContext, requestsList, requestFlags);
                } catch (Throwable e) {
                    resolvedFont = new FontResult(-3);
                }

                return resolvedFont;
        }
    }
}
