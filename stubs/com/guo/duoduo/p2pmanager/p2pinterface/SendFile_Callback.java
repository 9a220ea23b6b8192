/*
 * Stand-in for the P2P transfer library's send callback, which no registry serves.
 */
package com.guo.duoduo.p2pmanager.p2pinterface;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

/**
 * Told on the main thread of a transfer's course once the receiver accepted it.
 */
public interface SendFile_Callback {
    void BeforeSending();

    void OnSending(P2PFileInfo file);

    void AfterSending();

    void AbortSending(int error, String desc);
}
