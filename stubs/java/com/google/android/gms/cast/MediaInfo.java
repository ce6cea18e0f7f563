/*
 * Stand-in for the cast SDK's MediaInfo (play-services-cast is not served here).
 */
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String mContentId;
    private int mStreamType;
    private String mContentType;
    private MediaMetadata mMetadata;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public static class Builder {
        private final MediaInfo mMediaInfo;

        /**
         * Accepts a null or empty content id, where the cast SDK's builder throws
         * IllegalArgumentException for either.
         */
        public Builder(String contentId) {
            mMediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mMediaInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mMediaInfo.mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mMediaInfo.mMetadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
