/*
 * Stand-in for Google Play services' Play Games (GamesClient), which can't be had here: only the members the
 * SDK calls. With no Play Games service every call fails.
 */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {
    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        return Task.<Void>forException(new IllegalStateException("Play Games is not available"));
    }
}
