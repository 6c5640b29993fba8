/* Replacement for the P2PE device-notification client library (not on Maven Central): a plain HTTP client. */
package com.worldpay.p2pe;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
