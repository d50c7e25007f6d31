/*
 * Shows the about screen with a custom action bar title and back button, the version text and four
 * option rows, and reports app start to the push agent. onCreate inflates the action bar view,
 * sets the content layout, then looks up each row id from mOptions into the parallel mViews array.
 * onClick handles only the feedback row, which opens ConversationActivity, the blog row, which
 * tries the Weibo app and then the web page, and the back button, which finishes the activity; the
 * share and score rows do nothing.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;
import com.umeng.message.PushAgent;

public class NavilAboutAmigoActivity extends Activity implements OnClickListener {
    private static final String WEIBO_UID = "1234567890";
    private static final String WEIBO_URL = "http://weibo.com/u/1234567890";
    private static final String WEIBO_SCHEME_URL = 	"sinaweibo://userinfo?uid=" + WEIBO_UID;
    private TextView mTitleView;
    private ImageView mBackButton;
    private int[] mOptions;
    private TableRow[] mViews;
    private TextView mVersionTextView;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);        	
        mOptions = new int[] {R.id.about_amigo_share,R.id.about_amigo_score,R.id.about_amigo_feedback,R.id.about_amigo_blog};
        mViews = new TableRow[mOptions.length];
        ActionBar actionBar = getActionBar();
		LayoutInflater inflater = getLayoutInflater();
		// The action bar view lives outside the content layout, so its children are found through
		// customView rather than findViewById.
		View customView = inflater.inflate(R.layout.action_bar_view, null);
		actionBar.setCustomView(customView);
		mTitleView = (TextView) customView.findViewById(R.id.amigo_action_bar_title);
		mBackButton = (ImageView) customView.findViewById(R.id.amigo_action_bar_back);
		mTitleView.setText(R.string.preference_desktop_about_amigo);
		mBackButton.setOnClickListener(this);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
        // The content view must be set before setupVersionText and the row loop, since both look
        // up views in about_layout.
        setContentView(R.layout.about_layout);
        setupVersionText();
        
        for(int i=0; i<mOptions.length; i++) {
        	mViews[i] = (TableRow)findViewById(mOptions[i]);
        	mViews[i].setOnClickListener(this);
        }
                
      //友盟消息推送。
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
    }

    private void setupVersionText() {
        mVersionTextView = (TextView)findViewById(R.id.about_amigo_textview_version);
        mVersionTextView.setText(NavilSettings.defaultEffect);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.about_amigo_feedback:
			Intent feedbackIntent = new Intent(NavilAboutAmigoActivity.this,ConversationActivity.class);
        	startActivity(feedbackIntent);			
			break;
		case R.id.about_amigo_blog:
			openWeiboBlog();
			break;
		case R.id.amigo_action_bar_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void openWeiboUrl() {
		Uri uri = Uri.parse(WEIBO_URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	private void openWeiboBlog() {
		try {
			// If no app handles the Weibo scheme, startActivity throws and the web URL is opened
			// instead.
			openWeiboApp();
		} catch (Exception e) {
			openWeiboUrl();
		}
	}
	
	private void openWeiboApp() throws Exception {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri url = Uri.parse(WEIBO_SCHEME_URL);
		intent.setData(url);
		startActivity(intent);
	}
}
