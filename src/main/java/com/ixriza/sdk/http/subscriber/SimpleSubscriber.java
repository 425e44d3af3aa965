/*
 * Concrete HttpResultSubscriber whose onSuccess does nothing, leaving only the inherited failure
 * handling and error toasts.
 */
package com.ixriza.sdk.http.subscriber;

import com.ixriza.sdk.http.config.ResponseConfig;

/**
 * SimpleSubscriber
 */
public class SimpleSubscriber extends HttpResultSubscriber {


     public SimpleSubscriber() {

     }

     public SimpleSubscriber(ResponseConfig config) {
          super(config);
     }

     @Override
     public void onSuccess(String rspdata) {

     }
}
