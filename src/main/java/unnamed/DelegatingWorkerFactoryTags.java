/*
 * Holds the log tag for DelegatingWkrFctry, built once in the static initializer by the prefix
 * helper.
 */
package unnamed;

public abstract class DelegatingWorkerFactoryTags {
    public static final String TAG;

    static {
        String tag = Logger3.tagWithPrefix("DelegatingWkrFctry");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"DelegatingWkrFctry\")");
        TAG = tag;
    }
}
