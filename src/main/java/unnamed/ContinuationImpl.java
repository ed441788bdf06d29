/*
 * Base for coroutine continuations that keep their own context and lazily wrap themselves with
 * that context's interceptor. intercepted() looks up the interceptor once and caches either a
 * dispatcher-backed wrapper or this object. releaseIntercepted() later detaches any reusable state
 * left in that wrapper and replaces the cache with a completion marker. The one-argument
 * constructor takes its context from the completion continuation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ContinuationImpl extends ContinuationBase {
   @Nullable
   private transient Continuation<Object> intercepted;
   @Nullable
   private final CoroutineScope2 _context;

   public ContinuationImpl(@Nullable final Continuation completion, @Nullable final CoroutineScope2 context) {
      super(completion);
      this._context = context;
   }

   @Override
   @NotNull
   public CoroutineScope2 getContext() {
      CoroutineScope2 context = this._context;
      // A null context, meaning no completion and none passed in, fails here rather than further
      // down the call.
      Intrinsics.checkNotNull(context);
      return context;
   }

   @NotNull
   public final Continuation<Object> intercepted() {
      Continuation<Object> intercepted = this.intercepted;
      if (intercepted == null) {
         ContinuationInterceptor interceptor = (ContinuationInterceptor) this.getContext().get(ModeDispatcher.interceptorKey);
         Continuation result;
         if (interceptor != null) {
            ContextDispatcher dispatcher = (ContextDispatcher) interceptor;
            result = new InterceptedContinuation(dispatcher, this);
         } else {
            result = this;
         }

         this.intercepted = result;
         return result;
      }

      return intercepted;
   }

   @Override
   public void releaseIntercepted() {
      Continuation<Object> intercepted = this.intercepted;
      // There is nothing to release when intercepted() never ran or the context had no
      // interceptor, because the cache is then null or this object.
      if (intercepted != null && intercepted != this) {
         CoroutineElement element = this.getContext().get(ModeDispatcher.interceptorKey);
         Intrinsics.checkNotNull(element);
         ContinuationInterceptor interceptor = (ContinuationInterceptor) element;
         InterceptedContinuation continuation = (InterceptedContinuation) intercepted;
         AtomicReferenceFieldUpdater updater = InterceptedContinuation.reusableUpdater;
         // Wait while the continuation is still marked as claimed.
         while (updater.get(continuation) == ContinuationMarkers.claimed) {}
         Object state = updater.get(continuation);
         ReusableContinuation reusable;
         if (state instanceof ReusableContinuation) {
            reusable = (ReusableContinuation) state;
         } else {
            reusable = null;
         }
         if (reusable != null) {
            reusable.detach();
         }
      }

      // This is set even when nothing was released, so a later intercepted() call returns the
      // marker instead of building a new wrapper.
      this.intercepted = EmptyCompletion.INSTANCE;
   }

   public ContinuationImpl(@Nullable final Continuation completion) {
      this(completion, completion != null ? completion.getContext() : null);
   }
}
