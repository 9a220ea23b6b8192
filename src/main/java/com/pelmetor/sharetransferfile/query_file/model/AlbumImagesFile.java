/*
 * Immutable holder for one album. The fields are final, but getModels returns the list itself, so
 * a caller that changes it changes the album's photos and their count.
 */
package com.pelmetor.sharetransferfile.query_file.model;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;

/**
 * The photos of one folder: sub is the folder's path and album_name its last segment.
 */
public class AlbumImagesFile {

    private final ArrayList<P2PFileInfo> models;
    private final String album_name;
    private final String sub;

    public AlbumImagesFile(ArrayList<P2PFileInfo> models, String album_name, String sub) {
        this.models = models;
        this.album_name = album_name;
        this.sub = sub;
    }

    public ArrayList<P2PFileInfo> getModels() {
        return models;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getSub() {
        return sub;
    }
}
