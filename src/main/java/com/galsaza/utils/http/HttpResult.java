package com.galsaza.utils.http;

/**
 * What a finished request gives back: the answer's text.
 */
public class HttpResult {
    public String content;

    public HttpResult(String content) {
        this.content = content;
    }
}
