/*
 * Records once, at class load, whether the device runs API 27 or later. initialized and
 * cachedMethod start as false and null.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class SdkCompat {
   public static boolean initialized;
   public static Method cachedMethod;
   public static final boolean isApi27OrLater;

   static {
      boolean atLeast27;
      if (Build.VERSION.SDK_INT >= 27) {
         atLeast27 = true;
      } else {
         atLeast27 = false;
      }

      isApi27OrLater = atLeast27;
   }
}
