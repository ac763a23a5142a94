/*
 * Callers cast the Object given to onUpdate to String themselves, as the list screens here do.
 */
package com.renvotra.sinar.listeners;

/**
 * Callback of AppHelper.callWebService: onUpdate gets the response body (a String) of a valid
 * answer, onStatus the failure text once the retries are used up.
 */
public interface ProgressListener {

    void onUpdate(Object obj);

    void onStatus(String message);
}
