/*
 * Opens a classpath resource as a stream, through this class's loader or, when that loader is
 * null, the system loader. Returns null when the loader can't find the path. I/O errors are
 * rethrown without being declared.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ResourceLoader {
    public static InputStream openResourceStream(String path) {
        try {
            InputStream systemResourceAsStream;
            Intrinsics.checkNotNullParameter(path, "path");
            ClassLoader classLoader = ResourceLoader.class.getClassLoader();
            // A null class loader stands for the bootstrap loader, so the system loader is used
            // instead.
            if (classLoader == null) {
                systemResourceAsStream = ClassLoader.getSystemResourceAsStream(path);
            } else {
                URL resource = classLoader.getResource(path);
                if (resource == null) {
                    return null;
                }
                URLConnection connection = resource.openConnection();
                // With caching off, a jar: resource opens its own jar file instead of a shared
                // cached one; the caller must close the returned stream.
                connection.setUseCaches(false);
                systemResourceAsStream = connection.getInputStream();
            }
            return systemResourceAsStream;
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
