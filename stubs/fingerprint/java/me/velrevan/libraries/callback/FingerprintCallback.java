/*
 * Stands in for FingerprintCallback of the fingerprint library (me.velrevan.libraries), which is
 * not served: what a Fingerprint view reports.
 */
package me.velrevan.libraries.callback;

public interface FingerprintCallback {

    void onAuthenticationSucceeded();

    void onAuthenticationFailed();

    void onAuthenticationError(int errorCode, String errString);
}
