/*
 * Observer that turns HttpResult envelopes into success or failure callbacks for subclasses. When
 * the envelope reports success, onNext passes the URL-decoded payload to onSuccess; otherwise it
 * wraps the return code and message in a ServerError. Both that error and stream errors go through
 * dispathError, which may show a toast and lets hooks suppress onFailed. onFinished runs on
 * onComplete or onError, whichever ends the stream.
 */
package com.ixriza.sdk.http.subscriber;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.utils.HttpToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.URLDecoder;

/**
 * 处理HttpResult的观察者
 */
public abstract class HttpResultSubscriber extends DisposableObserver<HttpResult> {

     private static final String UTF8 = "UTF-8";
     private static final String LOCAL_ERROR_CODE = "LocalError";
     private static final String LOCAL_ERROR_MESSAGE = "rspdata decryption failure";

     /**
      * Null is allowed and disables toasts, since errorToast checks for it.
      */
     private ResponseConfig mConfig;

     public HttpResultSubscriber() {
          mConfig = new ResponseConfig(true);
     }

     public HttpResultSubscriber(ResponseConfig config) {
          mConfig = config;
     }

     public abstract void onSuccess(String rspData);

     public void onFailed(Throwable e) {

     }

     public void onFinished() {

     }

     /**
      * 请求出错
      */
     @Override
     public final void onError(Throwable e) {
          if(e != null) {
               e.printStackTrace();
          }
          doFailedFlow(e);
          // onFinished runs only after the failure callbacks have run.
          onFinished();
     }

     /**
      * 收到请求结果
      */
     @Override
     public final void onNext(HttpResult httpResult) {
          if (httpResult.isSuccess()) {
               try {
                    // String.valueOf turns a null payload into the text "null", which is then
                    // decoded as usual; an empty string is passed on without decoding.
                    String rspData = String.valueOf(httpResult.getRspdata());
                    // For example "a%20b" becomes "a b"; a malformed escape such as "%zz" throws
                    // and is reported as a LocalError ServerError.
                    onSuccess(TextUtils.isEmpty(rspData) ? rspData : URLDecoder.decode(rspData, UTF8));
               } catch (Exception e) {
                    // The catch also covers exceptions thrown by the subclass's onSuccess, which
                    // are reported the same way.
                    e.printStackTrace();
                    doFailedFlow(new ServerError(LOCAL_ERROR_CODE, LOCAL_ERROR_MESSAGE));
               }
          } else {
               doFailedFlow(new ServerError(httpResult.getRtncode(), httpResult.getRtnmsg()));
          }
     }


     private void doFailedFlow(Throwable e) {
          dispathError(e);
     }

     /**
      * 请求完成
      */
     @Override
     public final void onComplete() {
          onFinished();
     }


     private void dispathError(Throwable e) {
          if (e == null) {
               onFailed(null);
          } else {
               Log.e("HttpResultSubscriber", e.toString());
               boolean result = true;

               // ConnectException and ServerError each consult a hook whose false return skips
               // onFailed; any other Throwable goes straight to onFailed. Only a ServerError can
               // show a toast.
               if (e instanceof ConnectException) {
                    result = doNetworkUnAvailable();
               } else if (e instanceof ServerError) {
                    ServerError serverError = (ServerError) e;
                    errorToast(serverError);
                    result = doServerError(serverError.errorCode);
               }

               if (result) {
                    onFailed(e);
               }
          }
     }

     /**
      * 服务器返回错误，如果返回false，则不会执行onFailed()
      */
     public boolean doServerError(String errorCode) {

          return true;
     }

     /**
      * 网络不可用，如果返回false，则不会执行onFailed()
      */
     public boolean doNetworkUnAvailable() {

          return true;
     }

     private void errorToast(ServerError serverError) {
          // A toast shows only when toasts are enabled and the message is non-empty, so a null
          // rtnmsg shows none.
          if (mConfig != null && mConfig.isToast()) {
               if (!TextUtils.isEmpty(serverError.getMessage())) {
                    showErrorToast(serverError.errorCode, serverError.getMessage());
               }
          }
     }

     /**
      * 默认弹出短toast，有需要请复写该方法
      */
     protected void showErrorToast(String errorCode, String errorMessage) {
          HttpToastUtils.showToastShort(errorMessage);
     }

     public ResponseConfig getConfig() {
          return mConfig;
     }

     public void setResponseConfig(ResponseConfig config) {
          mConfig = config;
     }

     /**
      * 服务器返回的错误
      */
     public class ServerError extends Throwable {

          /**
           * The envelope's rtncode, or LocalError for decoding failures; the message carries
           * rtnmsg.
           */
          String errorCode;

          ServerError(String errorCode, String errorInfo) {
               super(errorInfo);
               this.errorCode = errorCode;
          }
     }
}
