/*
 * Zero-argument provider that resolves through Koin's ComponentCallbacks extension helpers on the
 * held callbacks object; type 0 calls a, and any other value calls b.
 */
package unnamed;

import android.content.ComponentCallbacks;

import org.koin.android.scope.ComponentCallbacksExtKt;

public final class KoinLazyProvider implements Function0 {

    public final int type;

    public final ComponentCallbacks callbacks;

    public KoinLazyProvider(ComponentCallbacks componentCallbacks, int i) {
        this.type = i;
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return ComponentCallbacksExtKt.a(this.callbacks);
            default:
                return ComponentCallbacksExtKt.b(this.callbacks);
        }
    }
}
