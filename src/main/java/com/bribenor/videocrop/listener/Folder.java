package com.bribenor.videocrop.listener;

/**
 * A media-store video folder: its display name and bucket id.
 */
public class Folder {
    private final String name;
    private final String bucketId;

    public Folder(String name, String bucketId) {
        this.name = name;
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public String getBucketId() {
        return bucketId;
    }
}
