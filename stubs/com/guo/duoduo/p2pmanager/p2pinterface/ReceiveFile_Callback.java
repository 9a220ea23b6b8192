/*
 * Stand-in for the P2P transfer library's receive callback, which no registry serves.
 */
package com.guo.duoduo.p2pmanager.p2pinterface;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.guo.duoduo.p2pmanager.p2pentity.P2PNeighbor;

/**
 * Told on the main thread of an offer and of the transfer that follows it.
 */
public interface ReceiveFile_Callback {
    /**
     * True accepts the offer at once; false leaves it waiting for ackReceive or cancelReceive.
     */
    boolean QueryReceiving(P2PNeighbor src, P2PFileInfo[] files);

    void BeforeReceiving(P2PNeighbor src, P2PFileInfo[] files);

    void OnReceiving(P2PFileInfo file);

    void AfterReceiving();

    void AbortReceiving(int sessionID, String desc);
}
