package com.ixriza.sdk.http;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * 利用RxLifecycle，监听生命周期，当Activity销毁时自动终止RxJava中的观察者
 *
 */
public class HttpActivity extends RxAppCompatActivity {

}
