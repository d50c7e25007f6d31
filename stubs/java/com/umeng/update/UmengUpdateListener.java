/*
 * Stand-in (stubs/) for Umeng's update listener.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
