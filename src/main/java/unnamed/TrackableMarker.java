/*
 * Marker subtype of SourceMarker that declares no members of its own.
 */
package unnamed;

public interface TrackableMarker extends SourceMarker {}
