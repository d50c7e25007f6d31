/*
 * Stand-in (stubs/) for Baidu's location SDK, which can't be had here: the listener of
 * LocationClient, called on its worker thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** Null when no location came within one scan span. */
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
