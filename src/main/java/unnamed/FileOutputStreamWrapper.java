/*
 * Passes every write and flush straight to the wrapped FileOutputStream, while its own close does
 * nothing. This lets it be handed to code that closes its output when done, and the file stream
 * stays usable and is still the owner's to close.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputStreamWrapper extends OutputStream {
   public final FileOutputStream fileStream;

   public FileOutputStreamWrapper(FileOutputStream fileStream) {
      super();
      this.fileStream = fileStream;
   }

   // Leaves the wrapped stream open
   @Override
   public final void close() {
   }

   @Override
   public final void flush() throws IOException {
      this.fileStream.flush();
   }

   @Override
   public final void write(int b) throws IOException {
      this.fileStream.write(b);
   }

   @Override
   public final void write(byte[] b) throws IOException {
      // A null array is rejected before anything is forwarded.
      NullChecks.checkParam(b, "b");
      this.fileStream.write(b);
   }

   @Override
   public final void write(byte[] bytes, int offset, int length) throws IOException {
      NullChecks.checkParam(bytes, "bytes");
      this.fileStream.write(bytes, offset, length);
   }
}
