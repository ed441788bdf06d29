/*
 * Runs a wrapped task and reports how it ended to the fd1 future in holder.future, with kind
 * choosing what is reported. Only Exception is caught, so an Error from the task passes through
 * unreported.
 */
package unnamed;

public final class RunnableWrapper implements Runnable {
    public final int kind;
    public final Runnable task;
    public final DispatchHolder holder;

    public RunnableWrapper(Runnable runnable, DispatchHolder holder, int kind) {
        this.kind = kind;
        this.task = runnable;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 reports a failure through k and rethrows it; success reports nothing.
            case 0:
                Runnable runnable = this.task;
                try {
                    runnable.run();
                    break;
                } catch (Exception e) {
                    ((fd1) this.holder.future).k(e);
                    throw e;
                }
            // Kind 1 reports a failure through k and swallows it; success reports nothing.
            case 1:
                Runnable runnable2 = this.task;
                try {
                    runnable2.run();
                } catch (Exception e2) {
                    ((fd1) this.holder.future).k(e2);
                    return;
                }
                break;
            // Any other kind reports success through j(null) and failure through k, and never
            // rethrows.
            default:
                Runnable runnable3 = this.task;
                o1 listener = (fd1) this.holder.future;
                try {
                    runnable3.run();
                    listener.j(null);
                    return;
                } catch (Exception e3) {
                    listener.k(e3);
                    return;
                }
        }
    }
}
