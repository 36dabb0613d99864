package com.galsaza.view.pagesmsccenter.playmore;

/**
 * The answer to one "more" menu request: success with the state asked for, or failure.
 */
public interface ResultCallback {
    void onSuccess(boolean status);

    void onFailed();
}
