/*
 * A deferred RPC task that captures a repository, method name, result type and request body. When
 * call runs, it passes them to the repository's package-private request method, which throws if
 * the RPC fails. CallRepository wraps these tasks in Singles.
 */
package com.solrador.android.patient.flow.visitation.call.repository;

import java.util.concurrent.Callable;

final class RequestCallable implements Callable {
    private final CallRepository repository;
    /**
     * Holds the RPC method name given to request, for example members.end_call.
     */
    private final String endpoint;
    private final Class responseType;
    private final Object body;

    private RequestCallable(final CallRepository repository, final String url, final Class responseType, final Object body) {
        this.repository = repository;
        this.endpoint = url;
        this.responseType = responseType;
        this.body = body;
    }

    public static Callable create(final CallRepository repository, final String url, final Class responseType, final Object body) {
        return new RequestCallable(repository, url, responseType, body);
    }

    @Override
    public Object call() {
        // Runs on the thread that subscribes to the Single and blocks it until the RPC returns.
        return repository.request(endpoint, responseType, body);
    }
}
