/*
 * Empty start, complete and success hooks, so subclasses override only those they need.
 */
package com.ixriza.sdk.user.base;

/**
 * Description:空的回调，用于简单的逻辑处理，可以不实现所有接口
 */

public abstract class SimpleUserCallback{

    public void onStart() {

    }

    public void onComplete() {

    }

    public void onSuccess() {

    }

}
