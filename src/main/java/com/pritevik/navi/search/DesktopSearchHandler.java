/*
 * Runs search and network results on the given looper's thread and updates DesktopSearchView.
 * Messages 100, 101 and 102 set readyToRequest again, then show a network-error toast, show a
 * timeout toast, or open the APK URL parsed from msg.obj. Message 103 shows a server-busy toast
 * without setting readyToRequest. Message 50 shows the keyboard for the search field.
 */
package com.pritevik.navi.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pritevik.navi.R;

class DesktopSearchHandler extends Handler
{
	final DesktopSearchView view;
	DesktopSearchHandler(DesktopSearchView view, Looper looper)
	{
		super(looper);
		this.view = view;
	}
	@Override
	public void handleMessage(Message msg) {
		  if (msg.what == 100) {
	        	view.readyToRequest = true;
	        	view.showToast(view.getResources().getString(R.string.net_error_tip));
	        } else if (msg.what == 101) {
	        	view.readyToRequest = true;
	        	view.showToast(view.getResources().getString(R.string.net_time_out_tip));
	        } else if (msg.what == 102) {
	        	view.readyToRequest = true;
	        	// For this code, msg.obj must be the String that parseApkUrl reads.
	        	view.openUrl(view.parseApkUrl((String)msg.obj));
	        } else if (msg.what == 103) {
	        	Toast.makeText(view.context, view.getResources().getString(R.string.net_server_busy_tip), Toast.LENGTH_SHORT).show();
	        } else if (msg.what == 50) {
			    view.showKeyboard(view.searchEditText);
	        }
	        
	}
}
