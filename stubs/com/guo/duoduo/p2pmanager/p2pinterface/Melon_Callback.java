/*
 * Stand-in for the P2P transfer library's discovery callback, which no registry serves.
 */
package com.guo.duoduo.p2pmanager.p2pinterface;

import com.guo.duoduo.p2pmanager.p2pentity.P2PNeighbor;

/**
 * Told on the main thread when a neighbour appears and when it stops or falls silent.
 */
public interface Melon_Callback {
    void Melon_Found(P2PNeighbor melon);

    void Melon_Removed(P2PNeighbor melon);
}
