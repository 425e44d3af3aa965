/* Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.android:facebook-share). */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * addPhoto keeps the photo object itself, where the SDK's builder adds a copy of it.
 */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<>(builder.photos);
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
