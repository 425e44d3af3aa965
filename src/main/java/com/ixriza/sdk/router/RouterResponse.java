/*
 * Holds one result of type T, which stays null until setResult is called.
 */
package com.ixriza.sdk.router;

/**
 * What a RouterAction answers.
 */
public class RouterResponse<T> {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
