package com.lanletix.lib_gallery.model.entity;

/**
 * A directory holding media files, with how many it holds and the newest one as its cover.
 * Folders are compared by identity, so each directory has exactly one PhotoFolder key.
 */
public class PhotoFolder {

    private final String name;
    private final int count;
    private final String firstPhotoUrl;

    public PhotoFolder(String name, int count, String firstPhotoUrl) {
        this.name = name;
        this.count = count;
        this.firstPhotoUrl = firstPhotoUrl;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getFirstPhotoUrl() {
        return firstPhotoUrl;
    }

    @Override
    public String toString() {
        return name + "(" + count + ")";
    }
}
