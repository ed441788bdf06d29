/*
 * Zero-argument function whose meaning depends on caseIndex; receiver and index are read
 * differently in each case.
 */
package unnamed;

public final class SwitchedLambda extends LambdaBase implements ZeroArgFunction {
   public final int caseIndex;
   public final Object receiver;

   public SwitchedLambda(Object receiver, int index, int caseIndex) {
      super(0);
      this.caseIndex = caseIndex;
      this.receiver = receiver;
      this.index = index;
   }

   public final int index;

   @Override
   public final Object invoke() {
      ArgAction onError;
      switch (this.caseIndex) {
         case 0:
            // Case 0 returns the value parameter at position index of a FunctionDescriptor
            // receiver.
            Object parameter = ((FunctionDescriptor)this.receiver).getValueParameters().get(this.index);
            Intrinsics.checkNotNullExpressionValue(parameter, "descriptor.valueParameters[i]");
            return (ValueParameter)parameter;
         case 1:
            // Case 1 cycles through NameTable.names by counter modulo index and advances counter.
            // For example, counter 5 with index 3 picks element 2. Index 0 throws
            // ArithmeticException.
            return (String)NameTable.names.get(((ScanState)this.receiver).counter++ % this.index);
         default:
            // The default case passes index to receiver when receiver is non-null.
            onError = (ArgAction)this.receiver;
            if (onError != null) {
               onError.invoke(this.index);
            }

            return Unit.INSTANCE;
      }
   }
}
