/*
 * Holds one shared Marker labelled "No further exceptions".
 */
package unnamed;

public abstract class ExceptionMarkers {
    public static final Marker NO_FURTHER_EXCEPTIONS = new Marker("No further exceptions", 2);
}
