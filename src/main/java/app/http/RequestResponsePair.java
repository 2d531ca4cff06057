package app.http;

import requests.Request;

/**
 * Holder pairing a request with a response; both fields are set once.
 */
public final class RequestResponsePair {
    public final Request request;
    public final HttpResponse response;

    public RequestResponsePair(Request request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }
}
