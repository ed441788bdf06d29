/*
 * Reads image type and orientation from either a ByteBuffer or an InputStream. Orientation reads
 * take an array pool for temporary buffers, and every method may throw IOException.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageTypeReader {
  ImageType getType(ByteBuffer byteBuffer) throws IOException;

  ImageType getType(InputStream is) throws IOException;

  int getOrientation(InputStream is, ArrayBufferPool byteArrayPool) throws IOException;

  int getOrientation(ByteBuffer byteBuffer, ArrayBufferPool byteArrayPool) throws IOException;
}
