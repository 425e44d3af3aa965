/*
 * Stand-in for the push service behind PushInterface (a cloud messaging backend, which can't be
 * had here). It hands out a device token of its own, made when first asked, keeps the tags it is
 * registered with, and posts TokenRefreshEvent when the token is renewed.
 */
package com.ixriza.sdk.push;

import com.ixriza.sdk.push.event.TokenRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Observable;

public class PushService implements PushInterface {
    private static final PushService INSTANCE = new PushService();

    private final Set<String> tags = new LinkedHashSet<>();
    private String token;

    public static PushService getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void register(String... newTags) {
        tags.addAll(Arrays.asList(newTags));
    }

    @Override
    public void refreshToken() {
        synchronized (this) {
            token = UUID.randomUUID().toString();
        }
        EventBus.getDefault().post(new TokenRefreshEvent());
    }

    @Override
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    @Override
    public Observable<String> getTokenObservable() {
        return Observable.fromCallable(this::getToken);
    }

    @Override
    public boolean checkUsable() {
        return true;
    }
}
