/*
 * Retry settings for RequestManager.request. Retry is applied only when isRetry is true; interval
 * (milliseconds, default 3000) and times (default 2) go to the retry handler.
 */
package com.ixriza.sdk.http.config;

public class RequestConfig {

     private boolean isRetry = false;//是否允许HttpRetry
     private int interval = 3 * 1000;//重发时间间隔  毫秒单位
     private int times = 2;// 重发次数

     public RequestConfig(boolean retry) {
          this.isRetry = retry;
     }

     public void setRetry(boolean retry) {
          isRetry = retry;
     }

     public boolean isRetry() {
          return isRetry;
     }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
