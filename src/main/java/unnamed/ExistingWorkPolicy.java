/*
 * Enumerates four policies: replace, keep, append, or append-or-replace existing work.
 */
package unnamed;

public enum ExistingWorkPolicy {
   REPLACE,
   KEEP,
   APPEND,
   APPEND_OR_REPLACE;
}
