/*
 * Combines List and Collection with ListMarker and adds no methods of its own.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ReadonlyList extends List, Collection, ListMarker {
}
