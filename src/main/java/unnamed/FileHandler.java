/*
 * Declares one callback that takes data, a file and encoder options and returns a boolean.
 */
package unnamed;

import java.io.File;

public interface FileHandler {
    boolean handleFile(Object data, File file, EncoderOptions encoderOptions);
}
