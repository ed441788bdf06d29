/*
 * Enumerates three report kinds, identified only by name and declaration order.
 */
package unnamed;

public enum ReportType {
  CRASHLYTICS,
  PERFORMANCE,
  MATT_SAYS_HI,
}
