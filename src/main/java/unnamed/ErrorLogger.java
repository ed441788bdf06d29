/*
 * Abstract sink that receives a level, tag, message and throwable for each entry.
 */
package unnamed;

public abstract class ErrorLogger {
  public abstract void log(LogLevel priority, String tag, String message, Throwable tr);
}
