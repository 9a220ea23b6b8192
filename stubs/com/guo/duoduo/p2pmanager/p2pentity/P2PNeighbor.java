/*
 * Stand-in for the P2P transfer library's neighbour record, which no registry serves; written for
 * this project from its callers.
 */
package com.guo.duoduo.p2pmanager.p2pentity;

/**
 * Another device running a transfer manager, by the name it shows and its address.
 */
public class P2PNeighbor {
    public String alias;
    public String ip;
}
