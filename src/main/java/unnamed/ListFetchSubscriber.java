/*
 * On subscription, reads the request's list and hands the executor a ListFetchSubscription that
 * holds the emitter, that list and the error sink.
 */
package unnamed;

import java.util.ArrayList;

public final class ListFetchSubscriber extends AsyncSingle {
    public final FetchExecutor executor;
    public final FetchRequest request;
    public final ErrorSink errorHandler;

    public ListFetchSubscriber(FetchExecutor executor, FetchRequest request, ErrorSink errorHandler) {
        super();
        this.executor = executor;
        this.request = request;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onSubscribe(SingleListener emitter) {
        ArrayList lis;
        // If reading the list throws, the error goes to the emitter and nothing is handed to the
        // executor.
        try {
            lis = request.listFetchs;
        } catch (Throwable error) {
            LazyFactory.opt(error);
            IdleDisposable.error(error, emitter);
            return;
        }

        ListFetchSubscription subscription = new ListFetchSubscription(emitter, lis, errorHandler);
        executor.diagnosticToken(subscription);
    }
}
