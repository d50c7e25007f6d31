/*
 * Shows a static page titled by about_xposed_features. onCreate first sets up a custom action bar
 * with that title and a back button listener, then sets the about_recent_task_layout content and
 * reports app start to the push agent.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.umeng.message.PushAgent;

public class NavilAboutXposedFeaturesActivity extends Activity {

    @Override
	protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        setupActionBar(R.string.about_xposed_features);
        setContentView(R.layout.about_recent_task_layout);
      //友盟消息推送。
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }
    
    private void setupActionBar(int titleId) {
        ActionBar actionBar = getActionBar();
		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.action_bar_view, null);
		// The title and back button are found in the inflated custom view, not in the activity
		// content, which is set only after this method returns.
		actionBar.setCustomView(customView);
		TextView titleView = (TextView) customView.findViewById(R.id.amigo_action_bar_title);
		ImageView backButton = (ImageView) customView.findViewById(R.id.amigo_action_bar_back);
		titleView.setText(titleId);
		
		backButton.setOnClickListener(new AboutXposedFeaturesCloseListener(this));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
    }
}
