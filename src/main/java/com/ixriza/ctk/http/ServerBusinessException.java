/*
 * Carries the server's nonzero reply code with its message, so onFailure handlers can tell a
 * server refusal from a network or HTTP error.
 */
package com.ixriza.ctk.http;

/**
 * The server answered, but with a code other than 0.
 */
public class ServerBusinessException extends Exception {
    private final int errorCode;

    public ServerBusinessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ServerBusinessException{code=" + errorCode + ", msg=" + getMessage() + "}";
    }
}
