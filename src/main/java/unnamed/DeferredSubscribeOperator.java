/*
 * Subscribes a downstream RxObserver to an upstream source through a wrapping observer, and mode
 * chooses which wrapper is used and how source and operand are cast.
 */
package unnamed;

public final class DeferredSubscribeOperator extends BundleConverter {
    public final int mode;
    public final Object operand;
    public final Object source;

    public DeferredSubscribeOperator(int i, Object obj, Object obj2) {
        this.mode = i;
        this.source = obj;
        this.operand = obj2;
    }

    @Override // unnamed.BundleConverter
    public final void subscribeActual(RxObserver rxObserver) {
        // Mode 0 uses AtomicDisposableObserver with a ValueSupplier. Mode 1 subscribes a
        // SubscribableSource with CallbackObserver variant 0 and a ResultMapper. Any other mode
        // uses CallbackObserver variant 1 with a ConfigConsumer. An operand of the wrong type
        // fails with ClassCastException at subscribe time.
        switch (this.mode) {
            case 0:
                ((BundleConverter) this.source).subscribe(new AtomicDisposableObserver((ValueSupplier) this.operand, rxObserver));
                return;
            case 1:
                CallbackObserver callbackObserver = new CallbackObserver(0, rxObserver, (ResultMapper) this.operand);
                ((SubscribableSource) this.source).subscribe(callbackObserver);
                return;
            default:
                ((BundleConverter) this.source).subscribe(new CallbackObserver(1, rxObserver, (ConfigConsumer) this.operand));
                return;
        }
    }
}
