package com.ixriza.sdk.mediakit;

import androidx.core.content.FileProvider;

/**
 * Lends the camera app the file in the cache dir that it writes the photo to. A class of its own so
 * that its manifest entry can't clash with another FileProvider of the app.
 */
public class MediaKitFileProvider extends FileProvider {
}
