/*
 * Wraps a single Source in a final field set once by the constructor.
 */
package unnamed;

public final class SourceHolder {
    public final Source source;

    public SourceHolder(Source source) {
        this.source = source;
    }
}
