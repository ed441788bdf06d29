/*
 * Disposable whose dispose does nothing, for callers that need one but have nothing to release.
 */
package unnamed;

public final class NoOpDisposable implements Disposable {
   @Override
   public final void dispose() {
   }
}
