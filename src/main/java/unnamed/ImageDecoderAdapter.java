/*
 * Adapts one delegate to the SourceDecoder contract, with the kind fixed at construction choosing
 * both the input type and the delegate type. Kind 0 decodes a ByteBuffer and kind 1 a
 * ParcelFileDescriptor through a BitmapDownsampler. Any other kind wraps the bitmap of a
 * BitmapHolder with a BitmapRecycler. handles answers whether decode should be tried, and it can
 * refuse only file descriptors.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ImageDecoderAdapter implements SourceDecoder {
    public final int kind;
    public final Object delegate;

    public ImageDecoderAdapter(Object obj, int i) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final boolean handles(Object obj, DecodeOptions options) {
        switch (this.kind) {
            case 0:
                ((BitmapDownsampler) this.delegate).getClass();
                break;

            case 1:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                String str = Build.MANUFACTURER;
                // Large files are refused on these manufacturers' devices.
                if (("HUAWEI".equalsIgnoreCase(str) || "HONOR".equalsIgnoreCase(str)) && parcelFileDescriptor.getStatSize() > 536870912) {
                    return false;
                }
                // A device whose fingerprint equals this literal refuses every descriptor,
                // whatever its size.
                if ("robolectric".equals(Build.FINGERPRINT)) {
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public final DecodedResource decode(Object obj, int i, int i2, DecodeOptions options) throws IOException {
        int i3 = this.kind;
        Object obj2 = this.delegate;
        switch (i3) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                BitmapDownsampler downsampler = (BitmapDownsampler) obj2;
                // Both downsampler cases build an ImageSource from the downsampler's own header
                // parsers and array pool, pass the two requested sizes through unchanged, and
                // supply no callbacks.
                return downsampler.decodeImage(new ImageSource(byteBuffer, downsampler.headerParsers, downsampler.arrayPool, 27), i, i2, options, BitmapDownsampler.NO_CALLBACKS);
            case 1:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                BitmapDownsampler downsampler2 = (BitmapDownsampler) obj2;
                return downsampler2.decodeImage(new ImageSource(parcelFileDescriptor, downsampler2.headerParsers, downsampler2.arrayPool), i, i2, options, BitmapDownsampler.NO_CALLBACKS);
            default:
                // Any kind other than 0 and 1 lands here: the bitmap is read at once and handed to
                // BitmapResources.obtain with the delegate as recycler.
                Bitmap bitmap = ((BitmapHolder) obj).getBitmap();
                return BitmapResources.obtain((BitmapRecycler) obj2, bitmap);
        }
    }
}
