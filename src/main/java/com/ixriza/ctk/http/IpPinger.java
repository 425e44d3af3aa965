/*
 * Races a check request against several candidate IPs for the configured server and returns the
 * first one that answers HTTP 200 with a JSON "code" of 0. One static OkHttpClient and the ping
 * URL are built together, once, under a class lock. Each PingThread rewrites the ping URL's host
 * to its IP and sends the original host name in the Host header. selectFastest starts one thread
 * per address and polls until a winner is flagged, every thread has finished, or about five
 * seconds pass. onAddressChosen and markDone share the instance lock, so only the first winner
 * before the deadline is kept.
 */
package com.ixriza.ctk.http;

import android.text.TextUtils;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.http.api.RequestBodies;
import com.ixriza.ctk.model.AddressModel;
import com.ixriza.ctk.util.Logger;
import com.ixriza.ctk.utils.ServerConfig2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class IpPinger {

    /**
     * Set by the first winning thread or by selectFastest when it stops waiting; once true, no
     * later address can become the result.
     */
    private volatile boolean done;
    /**
     * Threads started by selectFastest, kept so the winner can interrupt the others.
     */
    private List<Thread> list = new ArrayList<>();
    /**
     * Stays null until onAddressChosen accepts an address, so a timeout or an all-failed round
     * returns null.
     */
    private volatile AddressModel fastest;
    /**
     * Written once, in the same locked block that publishes client.
     */
    private volatile static String pingUrl;
    /**
     * Polled by the wait loop in selectFastest and set last in onAddressChosen, after fastest is
     * assigned.
     */
    private volatile boolean resultReady;
    private volatile static OkHttpClient client;


    public static String getPingUrl() {
        return pingUrl;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Every instance calls createClient, but only the first call builds anything; later instances
     * share the existing static client.
     */
    public IpPinger() {
        client = createClient();
    }


    /**
     * Double-checked locking: the outer null test skips the lock once built, and because client is
     * volatile, a thread that sees it non-null sees the finished object.
     */
    private static OkHttpClient createClient() {
        if (client == null) {
            synchronized (IpPinger.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(new UserAgentInterceptor2());

                    // A custom socket factory and hostname check are used only when
                    // ReportHttpClient provides a factory; otherwise OkHttp's default TLS handling
                    // applies.
                    if (ReportHttpClient.getInstance().getSslSocketFactory() != null) {
                        // 请求地址的域名会被替换为IP，因此按原始域名校验主机名
                        builder.sslSocketFactory(ReportHttpClient.getInstance().getSslSocketFactory()).hostnameVerifier(createHostnameVerifier()).build();
                    }

                    // The ping URL is derived in the same locked block before the client is
                    // published, so the client is never visible without it.
                    OkHttpClient built = builder.build();

                    // The base URL gets a trailing slash if it lacks one, so a base ending in
                    // "com" becomes "com/" and joins the relative path without merging the two.
                    String baseUrl = ServerConfig2.getBaseUrl();
                    if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
                        baseUrl += "/";
                    }
                    pingUrl = baseUrl + "apiauth/ixriza.data.report.run.sip/1.0.0/check";
                    client = built;
                }
            }
        }
        return client;
    }

    /**
     * Accepts the certificate if it matches the host actually connected to (an IP after rewriting)
     * or, failing that, the host of the configured base URL.
     */
    private static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
                if (verifier.verify(hostname, session)) {
                    return true;
                }
                String origin = getOriginHost();
                return !TextUtils.isEmpty(origin) && verifier.verify(origin, session);
            }
        };
    }

    /**
     * Returns null when the base URL cannot be parsed, which the verifier treats as no match.
     */
    private static String getOriginHost() {
        try {
            return new URI(ServerConfig2.getBaseUrl()).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same lock as onAddressChosen, so once it runs, a thread finishing late cannot
     * replace the result.
     */
    private synchronized void markDone() {
        done = true;
    }

    /**
     * Latch count equals the number of addresses; with an empty list it starts at zero, the loop
     * exits at once and null is returned.
     */
    public AddressModel selectFastest(List<AddressModel> addressModels) {
        final CountDownLatch countDownLatch = new CountDownLatch(addressModels.size());
        for (AddressModel address : addressModels) {
            //启动ping线程
            Thread thread = new PingThread(countDownLatch, address);
            thread.start();
            list.add(thread);
        }
        // 1000 rounds of a 5 ms sleep cap the wait at roughly five seconds. An interrupt is logged
        // and waiting continues, because the count still drops.
        int count = 1000;
        while (!resultReady && count-- > 0 && countDownLatch.getCount() > 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //标记为完成
        markDone();
        return fastest;
    }

    /**
     * Inner class, so each thread reports its success to the IpPinger that started it.
     */
    public class PingThread extends Thread {
        private CountDownLatch latch;
        private AddressModel address;

        public PingThread(CountDownLatch latch, AddressModel address) {
            this.latch = latch;
            this.address = address;
        }

        @Override
        public void run() {
            Response response = null;
            try {
                //replace host to ip
                URI uri = new URI(getPingUrl());
                String urlString = getPingUrl().replace("//" + uri.getHost(), "//" + address.getIp());
                Logger.debug("开始ping " + urlString);
                String origin = "";
                //在header中设置原始域名
                try {
                    // The name is read again from the base URL for the Host header, so the server
                    // still sees the domain even though the connection goes to an IP.
                    String url = ServerConfig2.getBaseUrl();
                    uri = new URI(url);
                    origin = uri.getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBodies.create(null, null);
                Request.Builder builder = new Request.Builder()
                        .url(urlString)
                        .post(body);

                if (!TextUtils.isEmpty(origin)) {
                    builder.removeHeader("Host").addHeader("Host", origin);
                }
                Request request = builder.build();
                response = getClient().newCall(request).execute();
                int code = response.code();
                // Only HTTP 200 whose JSON body has code 0 counts as a win. A body that is not
                // JSON or has no "code" throws, the catch logs it, and this address simply loses.
                if (code == 200) {
                    String responseText = response.body().string();
                    int realCode = new JSONObject(responseText).getInt("code");
                    if (realCode == 0) {
                        onAddressChosen(address);
                        Logger.debug("ping " + urlString + " 结束，http code " + code);
                    } else {
                        Logger.debug("ping " + urlString + " 结束，http code " + code + "，但业务接口返回的code不是0");
                    }
                } else {
                    Logger.debug("ping " + urlString + " 结束，http code " + code);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counts down in finally, so each thread counts once whether it won, lost or
                // threw; this lets selectFastest stop before the five seconds when all are done.
                latch.countDown();
                try {
                    if (response != null) {
                        // Closes the body so its connection is released, including on non-200
                        // paths that never read it.
                        response.body().close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * The first call while done is false wins. Outside debug mode it interrupts every other ping
     * thread. resultReady is set last so the waiting loop exits only after fastest holds the
     * winner.
     */
    private synchronized void onAddressChosen(AddressModel addressModel) {
        if (!done) {
            done = true;
            Logger.debug("ping 结束，选择的IP为：" + addressModel);
            fastest = addressModel;
            if (!CTKLibrary.getInstance().isDebug()) {
                try {
                    for (Thread item : list) {
                        if (item != Thread.currentThread()) {
                            item.interrupt();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resultReady = true;
        }
    }

}
