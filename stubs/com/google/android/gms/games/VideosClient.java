/*
 * Stand-in for Google Play services' Play Games (VideosClient), which can't be had here: only the members the
 * SDK calls. With no Play Games service every call fails.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.Task;

public class VideosClient {
    VideosClient() {
    }

    public Task<CaptureState> getCaptureState() {
        return Task.<CaptureState>forException(new IllegalStateException("Play Games is not available"));
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Task.<Intent>forException(new IllegalStateException("Play Games is not available"));
    }
}
