/*
 * Marker interface that extends ComposeContent and adds no members of its own.
 */
package unnamed;

public interface Tagged extends ComposeContent {
}
