/*
 * Adds a package name and an icon to a file entry, so an app's package file can sit in lists and
 * in the send list like any other file.
 */
package com.pelmetor.sharetransferfile.query_file.model;

import android.graphics.drawable.Drawable;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

/**
 * An installed app's package file, with its package name and icon.
 */
public class AppFile extends P2PFileInfo {

    private String pkgName;
    private Drawable appIcon;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
