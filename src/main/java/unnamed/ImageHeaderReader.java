/*
 * Declares bitmap decoding, release, and reading an image's header length and Glide image type,
 * which may throw IOException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface ImageHeaderReader {
    Bitmap decodeBitmap(BitmapFactory.Options options);
    void release();
    int getHeaderLength() throws IOException;
    ImageHeaderParser.ImageType getImageType() throws IOException;
}
