package com.pritevik.navi.search;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the uri of the clicked contact result. The position indexes contacts, so that list
 * must match what the list view shows.
 */
class UriOpenListener implements android.widget.AdapterView.OnItemClickListener {
    final DesktopSearchView owner;

    UriOpenListener(DesktopSearchView searchView) {
        owner = searchView;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Uri uri = ((SearchResult) owner.contacts.get(i)).getUri();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK. It is needed because the context here may not be
        // an Activity.
        intent.addFlags(0x10000000);
        owner.context.startActivity(intent);
    }
}
