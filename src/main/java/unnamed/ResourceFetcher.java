/*
 * Contract for getting one resource: fetch may throw IOException, and cleanup releases what was
 * fetched.
 */
package unnamed;

import java.io.IOException;

public interface ResourceFetcher {
    void cleanup();

    Object fetch() throws IOException;
}
