/*
 * Keeps two process-wide lists of file entries that every screen reads and changes directly. One
 * is the send list, filled by checkboxes through addOrRemoveSendFile; the other is the receive
 * list. Both lists are static and final, so they outlive any one screen and are shared, never
 * replaced.
 */
package com.pelmetor.sharetransferfile;

import android.app.Application;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;

/**
 * Holds the app-wide lists: the files chosen for sending and the files offered to this device.
 * Entries compare by path, so a probe that has only its path set finds an entry.
 */
public class App extends Application {

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    private static App instance;
    private static final ArrayList<P2PFileInfo> sendFiles = new ArrayList<>();
    private static final ArrayList<P2PFileInfo> receiveFiles = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static ArrayList<P2PFileInfo> getSendFiles() {
        return sendFiles;
    }

    public static ArrayList<P2PFileInfo> getReceiveFiles() {
        return receiveFiles;
    }

    /**
     * Adds the entry when checked and not listed yet; removes it when unchecked.
     */
    public static void addOrRemoveSendFile(P2PFileInfo info, boolean checked) {
        // A checked entry that is already present is not added again, and unchecking an absent
        // entry removes nothing.
        if (checked) {
            if (!sendFiles.contains(info)) {
                sendFiles.add(info);
            }
        } else {
            sendFiles.remove(info);
        }
    }

    public static int getCountSendFiles() {
        return sendFiles.size();
    }
}
