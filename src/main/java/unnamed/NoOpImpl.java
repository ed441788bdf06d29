/*
 * An operation callback that adds no members of its own.
 */
package unnamed;

public final class NoOpImpl implements OperationCallback {}
