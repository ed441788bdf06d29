/*
 * Opens a content URI for reading through the ContentResolver and returns either an
 * AssetFileDescriptor or the ParcelFileDescriptor inside one. The mode fixed at construction picks
 * which. open, close and getDataClass all switch on that same mode, so the object that close
 * receives has the class that getDataClass reports.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AssetOrParcelDescriptorLoader extends DescriptorLoaderBase {
   /**
    * 0 selects AssetFileDescriptor; any other value selects ParcelFileDescriptor in all three
    * methods.
    */
   public final int mode;

   public AssetOrParcelDescriptorLoader(ContentResolver resolver, Uri uri, int mode) {
      super(1, uri, resolver);
      this.mode = mode;
   }

   @Override
   public final void close(Object data) throws IOException {
      // The caller must pass the object that open returned under this same mode, or the cast
      // throws ClassCastException.
      switch (this.mode) {
         case 0:
            ((AssetFileDescriptor) data).close();
            return;
         default:
            ((ParcelFileDescriptor) data).close();
            return;
      }
   }

   @Override
   public final Class getDataClass() {
      switch (this.mode) {
         case 0:
            return AssetFileDescriptor.class;
         default:
            return ParcelFileDescriptor.class;
      }
   }

   @Override
   public final Object open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
      switch (this.mode) {
         case 0: {
            AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
               throw new FileNotFoundException("FileDescriptor is null for: " + uri);
            }
            return descriptor;
         }
         default: {
            // Both branches open with openAssetFileDescriptor in read mode. This branch then
            // unwraps the parcel descriptor, and a null result becomes a FileNotFoundException
            // that names the URI.
            AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
               throw new FileNotFoundException("FileDescriptor is null for: " + uri);
            }
            return descriptor.getParcelFileDescriptor();
         }
      }
   }
}
