/*
 * Both methods take an untyped Object, so each implementation casts it to what the caller sends,
 * as InternetCheckListener casts failures to Message.
 */
package com.renvotra.sinar.listeners;

/**
 * Callback of a check that either passes or fails, such as AppHelper.checkInternet. On failure
 * the response is the Message whose obj holds the text to show.
 */
public interface ResponseListener {

    void onSuccess(Object response);

    void onFailure(Object response);
}
