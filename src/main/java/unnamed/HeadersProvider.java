/*
 * Single-method contract for any type that can supply a Headers object.
 */
package unnamed;

public interface HeadersProvider {
    Headers getHeaders();
}
