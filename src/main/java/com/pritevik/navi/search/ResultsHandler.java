/*
 * Takes a message whose obj is a SearchResult list, empties the owner's previous list, installs
 * the new one as owner.contacts and refreshes the display. It runs on the looper of the thread
 * that created it.
 */
package com.pritevik.navi.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Receives search results, replaces the current result list and refreshes it.
 */
@SuppressLint ( "HandlerLeak" ) 
class ResultsHandler extends Handler {
    final DesktopSearchView owner;

    ResultsHandler(DesktopSearchView vw) {
        this.owner = vw;
    }
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
        if (owner.contacts != null) {
        	owner.contacts.clear();
        }
        owner.contacts = (ArrayList<SearchResult>) msg.obj;
        owner.refreshContacts();
    }
}
