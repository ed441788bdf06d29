/*
 * Holds the state of a suspended SuspendHelpers.resumeAfter call: on resume it stores the incoming
 * result, sets the top bit of label while keeping its lower bits, and calls resumeAfter again with
 * itself.
 */
package unnamed;

public final class ResumableCoroutine extends SuspendFrame {
   public int label;
   public Object result;
   public ResumeTarget target;

   public ResumableCoroutine(SuspendCallback completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SuspendHelpers.resumeAfter((long)0, (ResumeTarget)null, this);
   }
}
