package com.galsaza.utils.http;

/**
 * Result of an HTTP request, delivered on the main thread. onSuccess receives an HttpResponse.
 */
public interface HttpCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
