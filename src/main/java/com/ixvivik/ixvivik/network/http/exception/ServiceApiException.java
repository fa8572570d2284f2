/*
 * Unchecked error for a failed API call; mErrorCode holds the server's code, and the message holds
 * its text.
 */
package com.ixvivik.ixvivik.network.http.exception;

/**
 * 业务api异常
 */
public class ServiceApiException extends RuntimeException {
    public int mErrorCode;

    public ServiceApiException(int errorCode, String msg) {
        super(msg);
        this.mErrorCode = errorCode;
    }
}
