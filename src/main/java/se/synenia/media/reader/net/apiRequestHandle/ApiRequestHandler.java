/*
 * A static entry point that hands a runnable to the repository's request queue.
 */
package se.synenia.media.reader.net.apiRequestHandle;

import se.synenia.media.reader.utils.RepositoryFactory;

/** Runs requests to the content server off the calling thread, on the repository's request queue. */
public final class ApiRequestHandler {

    private ApiRequestHandler() {}

    /**
     * The caller gets no result or completion signal; the runnable runs whenever the queue reaches
     * it.
     */
    public static void postRequest(Runnable request) {
        RepositoryFactory.INSTANCE.obtainRepo().postRequest(request);
    }
}
