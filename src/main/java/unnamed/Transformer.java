/*
 * Single-method interface turning a DelegatingBase input into an untyped result.
 */
package unnamed;

public interface Transformer {
    Object apply(DelegatingBase input);
}
