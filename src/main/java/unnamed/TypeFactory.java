/*
 * Adapts an HTTP call into a CallFuture. adapt wraps the call, enqueues it with a callback bound
 * to that future, and returns the future without waiting. The kind code only chooses the callback
 * variant, 0 or 1, and any nonzero kind behaves like 1. getResponseType returns the stored type
 * for every kind.
 */
package unnamed;

import java.lang.reflect.Type;

public final class TypeFactory implements ResponseAdapter {
   public final int kind;
   public final Type type;

   public TypeFactory(int kind, Type type) {
      this.kind = kind;
      this.type = type;
   }

   @Override
   public final Type getResponseType() {
      switch (this.kind) {
         case 0:
         default:
            return this.type;
      }
   }

   @Override
   public final Object adapt(HttpCall call) {
      switch (this.kind) {
         case 0: {
            CallFuture future = new CallFuture(call);
            call.enqueue(new CallFutureCallback(future, 0));
            return future;
         }
         default: {
            CallFuture future = new CallFuture(call);
            call.enqueue(new CallFutureCallback(future, 1));
            return future;
         }
      }
   }
}
