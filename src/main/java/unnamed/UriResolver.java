/*
 * Single-method contract that maps a Uri to a ResourceTask.
 */
package unnamed;

import android.net.Uri;

public interface UriResolver {
  ResourceTask resolve(Uri uri);
}
