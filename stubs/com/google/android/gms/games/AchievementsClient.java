/*
 * Stand-in for Google Play services' Play Games (AchievementsClient), which can't be had here: only the members the
 * SDK calls. With no Play Games service every call fails.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.<Intent>forException(new IllegalStateException("Play Games is not available"));
    }

    public Task<Void> unlockImmediate(String achievementId) {
        return Task.<Void>forException(new IllegalStateException("Play Games is not available"));
    }

    public Task<Boolean> incrementImmediate(String achievementId, int numSteps) {
        return Task.<Boolean>forException(new IllegalStateException("Play Games is not available"));
    }
}
