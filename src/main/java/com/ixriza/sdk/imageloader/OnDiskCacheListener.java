package com.ixriza.sdk.imageloader;

import java.io.File;

/** Told the disk-cached file of an image, or null when it is not cached. */
public interface OnDiskCacheListener {
    void onResult(File file);
}
