/*
 * Static helpers around platform constructors. The TypefaceSpan(Typeface) and RemoteUserInfo
 * constructors used here both need Android API level 28 or later.
 */
package unnamed;

import android.graphics.Typeface;
import android.media.session.MediaSessionManager;
import android.text.style.TypefaceSpan;

public abstract class TypefaceUtils
{
    public static TypefaceSpan createTypefaceSpan(final Typeface typeface) {
        return new TypefaceSpan(typeface);
    }

    public static void createRemoteUserInfo(int pid, int uid, String packageName) {
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
