/*
 * Stand-in for the Facebook SDK's login (FacebookException), which can't be had here: only the members the
 * SDK calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
