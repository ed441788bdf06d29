/*
 * Continuation that stores the result it is resumed with, sets the sign bit of its state flags,
 * and re-enters the shared state-machine runner with itself as the continuation.
 */
package unnamed;

public final class SuspendingStateMachine extends ContinuationImpl {
   public Object result;
   public SuspendState owner;
   public int stateFlags;

   @Override
   public Object invokeSuspend(Object result) {
      this.result = result;
      this.stateFlags |= Integer.MIN_VALUE;
      return StateMachineRunner.runStateMachine(null, null, null, null, null, null, null, this);
   }

   public SuspendingStateMachine(Continuation completion) {
      super(completion);
   }
}
