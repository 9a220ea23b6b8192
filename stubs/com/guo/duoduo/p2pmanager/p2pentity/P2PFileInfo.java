/*
 * Stand-in for the P2P transfer library's file entry, which no registry serves; written for this
 * project from its callers.
 */
package com.guo.duoduo.p2pmanager.p2pentity;

/**
 * A file offered, sent or received. Two entries are equal when their paths are.
 */
public class P2PFileInfo {

    public String name;
    public String path;
    public long size;
    /**
     * 0 other, 1 image, 2 video, 3 audio, 4 apk.
     */
    public int type;
    public int percent;
    private long date;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When the file was made, in milliseconds since the epoch.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * A media file's duration in milliseconds, as text.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof P2PFileInfo)) {
            return false;
        }
        String other = ((P2PFileInfo) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
