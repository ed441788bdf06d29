/*
 * Inserts a list of nodes through the applier at consecutive positions, starting at the frame's
 * first argument.
 */
package unnamed;

import java.util.List;

public final class ListInsertOp extends OperationBase {
   public static final ListInsertOp INSTANCE = new ListInsertOp(0, 2, 1);

   @Override
   public final void apply(OpFrame frame, NodeApplier writer, SlotEditor state, OpContext ops) {
      int start = ((IntBox)frame.getArg(0)).value;
      List items = (List)frame.getArg(1);
      int size = items.size();

      for (int i = 0; i < size; i++) {
         Object item = items.get(i);
         // Each item goes to start + i, with insertAt and then completeInsertAt. For example,
         // start 3 with two items uses positions 3 and 4.
         int position = start + i;
         writer.insertAt(position, item);
         writer.completeInsertAt(position, item);
      }

   }

   public ListInsertOp(int first, int second, int third) {
      super(first, second, third);
   }
}
