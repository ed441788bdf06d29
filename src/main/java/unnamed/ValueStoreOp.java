/*
 * Operation that passes the frame's first argument to the slot editor's updateValue and does
 * nothing else.
 */
package unnamed;

public final class ValueStoreOp extends OperationBase {
   public static final ValueStoreOp INSTANCE = new ValueStoreOp(0, 1, 1);

   @Override
   public final void apply(OpFrame frame, NodeApplier writer, SlotEditor state, OpContext ops) {
      state.updateValue(frame.getArg(0));
   }

   public ValueStoreOp(int first, int second, int third) {
      super(first, second, third);
   }
}
