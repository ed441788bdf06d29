/*
 * Declares access to a content item's URI, link URI, clip description, underlying info object and
 * permission release.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfo {
    Uri getContentUri();

    void releasePermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInfo();
}
