/*
 * Turns media browser results into Parcels and passes them to a WrappedResult; mode 0 expects a
 * list of items, any other mode a single item.
 */
package unnamed;

import android.os.Parcel;
import android.support.v4.media.MediaBrowserCompat$MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class MediaItemResultCallback extends ChildrenResult{
   /**
    * Fixed at construction; selects list or single-item handling in onResult.
    */
   public final int mode;
   public final WrappedResult callback;
   public MediaItemResultCallback(String id, WrappedResult callback, int mode) {
      super(id);
      this.mode = mode;
      this.callback = callback;
   }
   @Override
   public final void onResult(Object result) {
      switch(mode) {
         case 0: {
            List list = (List)result;
            ArrayList parcels = null;
            // A null list is forwarded as null, not as an empty list.
            if(list == null) {
            }
            else {
                parcels = new ArrayList(list.size());
                for(Object element: list) {
                    MediaBrowserCompat$MediaItem item = (MediaBrowserCompat$MediaItem)element;
                    // Each item gets its own pooled Parcel; none is recycled here, so whoever
                    // receives them owns them.
                    Parcel parcel = Parcel.obtain();
                    item.writeToParcel(parcel, 0);
                    parcels.add(parcel);
                }
            }

            this.callback.send(parcels);
            return;
         }
         default: {
            MediaBrowserCompat$MediaItem item = (MediaBrowserCompat$MediaItem)result;
            WrappedResult target = this.callback;
            if(item == null) {
               // A null item is forwarded as null without obtaining a Parcel.
               target.send(null);
            }
            else {
               Parcel parcel = Parcel.obtain();
               item.writeToParcel(parcel, 0);
               target.send(parcel);
            }

            return;
         }
      }
   }
}
