/*
 * A thread that saves the new-apps page number and set to preferences under "apps.new.page" and
 * "apps.new.list". It holds the set's monitor while saving, so code that also locks the set cannot
 * change it in the middle of the write.
 */
package com.pritevik.navi;

import android.content.SharedPreferences;

import java.util.Set;

final class NewAppsSaveThread extends Thread{
    final Set newAppsList;
    final SharedPreferences preferences;
    final int newAppsPage;
    
    NewAppsSaveThread( String name, Set newAppsList, SharedPreferences preferences, int newAppsPage ){
        super( name );
        this.newAppsList = newAppsList;
        this.preferences = preferences;
        this.newAppsPage = newAppsPage;
    }
    
    @Override
    public void run() {
        synchronized( newAppsList ) {
            // commit() blocks until the write finishes; doing it on this thread keeps that wait
            // away from the code that starts the thread.
            preferences.edit().putInt( "apps.new.page", newAppsPage )
                            .putStringSet( "apps.new.list", newAppsList ).commit();
            
        }
    }
}
