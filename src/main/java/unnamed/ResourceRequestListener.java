/*
 * Two boolean-returning callbacks for a load outcome: one receives the LoadException, the other
 * the resource and its ResultSource.
 */
package unnamed;

public interface ResourceRequestListener {
    boolean onLoadFailed(LoadException exception, Object model, ImageTarget target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, ImageTarget target, ResultSource source, boolean isFirstResource);
}
