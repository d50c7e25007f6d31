/*
 * Shows a full-width dialog at the bottom of the screen that asks the user to make this app the
 * home screen. onCreate must set the content view before initViews looks up the title, content and
 * button views, because setTitle and setContentText write into those views. Either button
 * dismisses the dialog, and dismiss records a value and a timestamp in shared preferences. After
 * that, the confirm button launches home selection by one of two routes.
 */
package com.pritevik.navi.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pritevik.navi.MockHome;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.xposed.XposedUtils;

public class DefaultHomeDialog extends AlertDialog implements View.OnClickListener {
    private Button cancelButton;
    private Button sureButton;
    private TextView titleView;
    private TextView contentView;
    /**
     * Kept so that preferences can be written and activities started after the dialog is gone.
     */
    private Context context;

    public DefaultHomeDialog(Context context) {
        super(context);
        this.context = context;
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_popwindow_downview);
        setDialogWindow();
        initViews();      
        setTitle(R.string.default_home_dialog_title);
        setContentText(R.string.default_home_dialog_content);
    }
    
    private void initViews(){
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);        
        cancelButton = (Button) findViewById(R.id.weather_popwindow_down_cancel);
        cancelButton.setText(R.string.default_home_cancel);
        sureButton = (Button) findViewById(R.id.weather_popwindow_down_sure);
        sureButton.setText(R.string.default_home_ok);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * Writes straight to titleView, so it works only after onCreate has run initViews; before that
     * the field is still null.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setContentText(int contentId) {
        contentView.setText(contentId);
    }

    /**
     * Applies the SettingDialogAnim animations, pins the window to the bottom edge and stretches
     * it to full width; the height keeps its existing value.
     */
    private void setDialogWindow() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.SettingDialogAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.weather_popwindow_down_cancel:
                dismiss();
                break;
            case R.id.weather_popwindow_down_sure:
                // dismiss runs before setDefaultHome, so the preference record is written even if
                // the launch that follows throws.
                dismiss();
                setDefaultHome();
                break;
        }
        
    }
    
    /**
     * Every call to dismiss, from either button or from anywhere else, stores -1 under
     * cling.defaulthome and the current time in milliseconds. commit writes these values before
     * returning.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        SharedPreferences sp = context.getSharedPreferences("com.pritevik.navi.cling",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("cling.defaulthome", -1);
        editor.putLong("cling.defaulthome.time", System.currentTimeMillis());
        editor.commit();
    }
    
    private void setDefaultHome() {

        // When getXposedFeaturesStatus() returns true, XposedUtils handles the change. Otherwise a
        // home intent is sent explicitly to the platform's ResolverActivity, which lists the
        // available home apps.
        if(NavilSettings.getXposedFeaturesStatus()){
            XposedUtils.setDefaultLauncher(context);
        }else{
            PackageManager pm = context.getPackageManager();
            Intent intent = createHomeIntent();
            intent.setComponent(new ComponentName("android",
                    "com.android.internal.app.ResolverActivity"));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.d(TAG, "Exception: ResolverActivity not found");
                intent = createHomeIntent();
                ComponentName targetActivity = new ComponentName(
                        MockHome.class.getPackage().getName(), MockHome.class.getName());
                pm.setComponentEnabledSetting(targetActivity,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                context.startActivity(intent);
                pm.setComponentEnabledSetting(targetActivity,
                        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * Builds a new intent on each call, because the first attempt gives its intent an explicit
     * component and the fallback needs an intent without one.
     */
    private Intent createHomeIntent(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
    
    private final String TAG = "DefaultHomeDialog";
}
