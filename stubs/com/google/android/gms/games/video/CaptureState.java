/*
 * Stand-in for Google Play services' Play Games (CaptureState), which can't be had here: only the members the
 * SDK calls.
 */
package com.google.android.gms.games.video;

public class CaptureState {
    private final boolean capturing;
    private final boolean overlayVisible;

    public CaptureState(boolean capturing, boolean overlayVisible) {
        this.capturing = capturing;
        this.overlayVisible = overlayVisible;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }
}
