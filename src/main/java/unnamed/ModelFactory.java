/*
 * Single-method factory producing a ModelInstance from the given CreationArgs.
 */
package unnamed;

public interface ModelFactory {
   ModelInstance create(CreationArgs args);
}
