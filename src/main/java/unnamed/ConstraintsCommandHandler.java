/*
 * Keeps a work spec and an index, and builds its constraint controller from the trackers held by
 * the dispatcher's runtime; the passed context is not kept.
 */
package unnamed;

import android.content.Context;

public final class ConstraintsCommandHandler {
    public static final String TAG = Logger3.tagWithPrefix("ConstraintsCmdHandler");
    public final WorkFlowSource constraintController;
    public final int index;
    public final WorkSpec workSpec;

    public ConstraintsCommandHandler(Context context, WorkSpec workSpec, int index, CommandContext dispatcher) {
        this.workSpec = workSpec;
        this.index = index;
        this.constraintController = new WorkFlowSource(dispatcher.runtime.trackers);
    }
}
