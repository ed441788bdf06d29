/*
 * One-method callback interface; each implementation defines what dispose does.
 */
package unnamed;

public interface Disposable2 {
   void dispose();
}
