/*
 * Holds an OkHttp Request and a Coil CacheResponse in two final fields, set once by the
 * constructor as given.
 */
package app.http;

import coil.network.CacheResponse;

import okhttp3.Request;

public final class RequestResponsePair {
    public final Request request;
    public final CacheResponse response;

    public RequestResponsePair(Request request, CacheResponse response) {
        this.request = request;
        this.response = response;
    }
}
