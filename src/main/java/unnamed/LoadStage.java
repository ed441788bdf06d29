/*
 * Ordered load stages, from INITIALIZE through the cache stages and SOURCE to FINISHED.
 */
package unnamed;

public enum LoadStage {
   INITIALIZE,
   RESOURCE_CACHE,
   DATA_CACHE,
   SOURCE,
   ENCODE,
   FINISHED
}
