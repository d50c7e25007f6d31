/*
 * Shows a settings "about" screen. onCreate first swaps the action bar's default title and home
 * icon for an inflated header holding a title text and a back image, then sets the content layout,
 * and then reports the app start to the push agent.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.umeng.message.PushAgent;

 public class NavilAboutRecentTaskActivity extends Activity {
	 
	 private void setCustomTitle(int pTitleId){
	     	ActionBar actionBar = getActionBar();
	    	View view = getLayoutInflater().inflate(R.layout.setting_action_bar_header, null);
	    	actionBar.setCustomView(view);
	    	TextView actionBarTitle = (TextView) view.findViewById(R.id.header_title);
	    	 ImageView actionBarBack=(ImageView)view.findViewById(R.id.imageView1);
	    	
	    	actionBarTitle.setText(pTitleId);
	   
	    	actionBarBack.setOnClickListener(new BackClickListener(NavilAboutRecentTaskActivity.this));
	    	
	    	// Turning on the custom view and turning off the default title and home icon leaves
	    	// the inflated header as the only content in the action bar.
	    	actionBar.setDisplayShowCustomEnabled(true);
	    	actionBar.setDisplayShowTitleEnabled(false);
	    	actionBar.setDisplayShowHomeEnabled(false);
	    	return;
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.about_recent_title);
		setContentView(R.layout.setting_about_menu);
		
		 PushAgent mPushAgent = PushAgent.getInstance(this);
	        mPushAgent.onAppStart();
	}

 }
