/*
 * Interface declaring a transition factory that takes a coroutine scope, a parent state and a
 * config.
 */
package unnamed;

public interface ComponentFactory extends o22 {
   o22 createTransition(CoroutineScope2 coroutine, int parentState, Config config);
}
