/*
 * OkHttp interceptor that repeats the chain call until a response is successful or maxRetries
 * attempts have run. Before the fourth attempt it looks up cached addresses for the request host,
 * blocks on IpPinger to pick the fastest one, and points the rest of the attempts at that IP; if
 * pinging yields nothing, it gives up. The last attempt's exception is rethrown if there was one;
 * otherwise the last response is returned, even when unsuccessful.
 */
package com.ixriza.ctk.http;

import com.ixriza.ctk.data.AddressCache;
import com.ixriza.ctk.model.AddressModel;
import com.ixriza.ctk.util.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request with a fixed sleep before every attempt, including the first. There are at
 * most maxRetries attempts.
 */
public class RetryInterceptor implements Interceptor {
    private static final int DEFAULT_MAX_RETRIES = 5; // 默认最大重试次数
    private static final long DEFAULT_DELAY_SECONDS = 1; // 默认重试间隔时间，单位：秒

    private int maxRetries; // 最大重试次数
    private long delaySeconds; // 重试间隔时间，单位：秒

    public RetryInterceptor() {
        this.maxRetries = DEFAULT_MAX_RETRIES;
        this.delaySeconds = DEFAULT_DELAY_SECONDS;
    }

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
        this.delaySeconds = DEFAULT_DELAY_SECONDS;
    }

    public RetryInterceptor(int maxRetries, long delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Logger.debug("retry 当前执行网络访问的线程为："+Thread.currentThread().getName());
        Request request = chain.request();
        Response response = null;
        IOException exception = null;
        int retryCount = 0;
        do {
            // 等待一段时间后再进行重试
            try {
                Logger.debug("retry 下次请求前等待 " + delaySeconds + " 秒");
                // delaySeconds is turned into milliseconds; with the defaults, five attempts spend
                // at least five seconds sleeping.
                Thread.sleep(delaySeconds * 1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the interrupt as an
                // InterruptedIOException, an IOException that the call can propagate.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
            //如果网络请求前3次都是正常访问，但是都失败了，在第四次重试的时候，选择最快的IP进行网络请求
            if(retryCount==3){
                Logger.debug("retry 前三次正常访问失败了，开始堵塞线程 "+Thread.currentThread().getName()+ " 最多5秒的时间来获取最快的IP以便再次尝试访问");
                ArrayList<AddressModel> addresseModels = AddressCache.getInstance().getAddressesByDomain(request.url().host());
                if (addresseModels != null&&addresseModels.size()>0) {
                    HttpUrl url = request.url();
                    IpPinger ipPinger = new IpPinger();
                    //直接尝试同步获取最快的IP，有可能卡住
                    AddressModel addressModel = ipPinger.selectFastest(addresseModels);
                    if (addressModel != null) {
                        String fastestIp = addressModel.getIp();
                        Logger.debug("retry 获取到最快的IP为 " + fastestIp + " , 后续最多3次访问将使用这个ip继续请求");
                        //使用获取的最快IP替换原始地址的主机
                        HttpUrl newUrl = url.newBuilder().host(fastestIp).build();
                        request  = request.newBuilder().url(newUrl).build();
                    }else{
                        Logger.debug("retry 获取最快IP失败，此次网络请求失败");
                        // Leaves the loop with the third attempt's outcome: its exception is
                        // rethrown if it threw, otherwise its response is returned.
                        break;
                    }
                }
            }
            try {
                Logger.debug("retry 第 " + (retryCount + 1) + " 次请求，请求的url为："+request.url().toString());
                // The failed attempt's response is closed first: OkHttp refuses a new request on
                // the chain while it is open.
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
                // Cleared after a call that returns, so an IOException from an earlier attempt is
                // not thrown after a later attempt got a response.
                exception = null;
            } catch (IOException e) {
                exception = e;
            }
            retryCount++;
        } while (retryCount < maxRetries && (response == null || !response.isSuccessful()));
        if (exception != null) {
            Logger.debug("retry 网络请求结束，并且向外抛出了异常：\n"+exception);
            throw exception;
        }
        Logger.debug("retry 网络请求结束");
        return response;
    }
}
