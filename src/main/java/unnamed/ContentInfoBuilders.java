/*
 * Creates a platform ContentInfo.Builder from clip data and a source value, passing both through
 * unchanged.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoBuilders {
    public static ContentInfo.Builder newBuilder(ClipData contentInfo, int source) {
        return new ContentInfo.Builder(contentInfo, source);
    }
}
