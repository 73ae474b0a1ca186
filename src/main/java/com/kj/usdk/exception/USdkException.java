/*
 * Checked exception for SDK failures, with an optional cause.
 */
package com.kj.usdk.exception;

public class USdkException extends Exception {
    public USdkException(String message) {
        super(message);
    }

    public USdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
