package com.lanletix.lib_gallery.model.entity;

/**
 * One image or video file on the device. Sorting puts the newest first.
 */
public class Photo implements Comparable<Photo> {

    private final String path;
    private final long date;

    public Photo(String path, long date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Photo another) {
        return date < another.date ? 1 : (date == another.date ? 0 : -1);
    }
}
