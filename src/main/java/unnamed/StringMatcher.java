/*
 * Single-method test that decides whether an input string matches.
 */
package unnamed;

public interface StringMatcher {
  boolean matches(final String input);
}
