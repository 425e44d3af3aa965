/*
 * Flag read by HttpResultSubscriber to decide whether server errors show a toast; the no-argument
 * constructor keeps it enabled.
 */
package com.ixriza.sdk.http.config;

public class ResponseConfig {

     private boolean mToast = true; //是否允许弹Toast


     public ResponseConfig() {
          //empty
     }

     public ResponseConfig(boolean isToast) {
          mToast = isToast;
     }

     public void setToast(boolean toast) {
          mToast = toast;
     }

     public boolean isToast() {
          return mToast;
     }
}
