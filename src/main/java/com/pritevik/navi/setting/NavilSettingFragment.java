/*
 * Drives the launcher's settings screen, where each row either opens another screen or holds a
 * switch whose new value is saved through NavilSettings at once. onCreate collects system
 * services, the row ids and the backup flag. onCreateView binds the views, wires row taps, then
 * runs initSettings, which loads stored values with the switch listener already attached, so the
 * load-time setChecked calls pass through SwitchCheckListener; one-shot flags stop those callbacks
 * from posting statistics or refreshing the wallpaper. Results from launched screens come back
 * through onActivityResult, which re-reads the affected settings, and desktop-loop changes reach
 * LauncherApplication only in onPause.
 */
package com.pritevik.navi.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.http.NetworkUtils;
import com.pritevik.http.WallpaperSetter;
import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.navi.AmiDevice;
import com.pritevik.navi.AnimatorFactory;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.MockHome;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.keyguard.KeyguardViewManager;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;
import com.pritevik.navi.xposed.XposedUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.Locale;

public class NavilSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the home chooser; its result makes onActivityResult re-read whether this
     * app is the default home.
     */
    private static final int REQUEST_DEFAULT_HOME = 10000;
    
    private TextView currentEffectText;
    private TextView loopText;
    private TextView blurText;
    private AmigoSwitch loopSwitch;
    private AmigoSwitch blurSwitch;
    private LinearLayout desktopResetLayout;
    private TextView resetCategoryText;
    private TextView versionText;
    private TextView xposedFeaturesText;

    private PackageManager packageManager;

    CheckUpdateProgressDialog checkingDialog;
    private AmigoSwitch wallpaperEverydaySwitch;
    private AmigoSwitch onlyWlanSwitch;
    private AmigoSwitch defaultHomeSwitch;

    public static final String PREFERENCE_NAME = "navilSettingPreference";
    public static final String KEY_DESKTOP_EFFECT = "desktop_effect";
    public static final String KEY_DESKTOP_LOOP = "desktop_loop";
    public static final String KEY_DESKTOP_BLUR = "desktop_blur";
    public static final String KEY_REDUCE_TIME = "reducte_time";
    /**
     * RESULT_RESET and RESULT_RECOVER are set on the host activity just before onClick finishes it
     * for the reset and recover rows.
     */
    public static final int RESULT_RESET = 6;
    public static final int RESULT_RECOVER = 7;
    public static final int RESULT_SETTINGS_CHANGED = 8;

    private static final String KEY_MANAGEMENT_BACK_UP = "management_back_up";
    private final String logTag = "NavilSettingFragment";
    private final String curEffectKey = "curEffectValue";
    /**
     * Intent extra key from which onActivityResult reads the new effect label.
     */
    private final String newEffectKey = "newEffectValue";

    /**
     * Effect index kept as a numeric string; initSettings forces it to "0" when the stored index
     * lies past the end of the effect list.
     */
    private String curEffectValue;
    /** 当前设置界面做出的更改是否需要生效。 */
    private boolean settingsChanged;
    private boolean desktopBlur;
    
    /**
     * Parallel arrays: rows[i] is the TableRow found for rowIds[i], so indexOfRowId gives a
     * position valid in both.
     */
    private int[] rowIds;
    private TableRow[] rows;
    /**
     * Armed in initSettings; together with wallpaperEverydayOn it lets the first
     * everyday-wallpaper callback after loading skip refreshWallpaper.
     */
    private boolean suppressWallpaperCallback;
    /**
     * Holds the stored everyday-wallpaper value until the first switch callback clears it; while
     * it is true, that callback counts as the load-time one and posts no statistics event.
     */
    private boolean wallpaperEverydayOn;
    private boolean onlyWlanOn;
    /**
     * Same one-shot role as suppressWallpaperCallback, paired with onlyWlanOn for the only-WLAN
     * switch.
     */
    private boolean suppressOnlyWlanCallback;
    /**
     * Default-home state at the last check; onDefaultHomeChanged compares the switch against it,
     * so a setChecked with the same value does nothing.
     */
    private boolean defaultHomeOn;
    /**
     * Set as a side effect of isResolverAvailable and used as the explicit target of the home
     * chooser intent.
     */
    private ComponentName resolverComponent;

    /**
     * Read once in onCreate; decides whether the recover row restores or only shows a toast.
     */
    private boolean hasBackup = false;
    private SwitchCheckListener switchListener = new SwitchCheckListener();

    private TextView deviceAdminText;

    private AmigoSwitch deviceAdminSwitch;

    private DevicePolicyManager devicePolicyManager = null;

    private boolean resolverAvailable = true;
    /**
     * Loop value read in initSettings and the latest value from the switch; onPause pushes the
     * latter to LauncherApplication only when the two differ.
     */
    private boolean oldDesktopLoop;
    private boolean newDesktopLoop;

    /**
     * True only when blur was stored as on, so the callback raised while loading that value posts
     * no statistics event.
     */
    private boolean suppressBlurCallback;
    private String savedEffectValue;

    private TextView keyguardText;
    
    private TextView keyguardUnlockText;

    private AmigoSwitch keyguardWidgetSwitch;
    private boolean keyguardWidgetOn = false;
    private TextView keyguardWidgetText;

    private static final int REQUEST_DEVICE_ADMIN = 10001;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; it
     * runs the progress-dialog dismissal.
     */
    Handler handler = new Handler();
    /**
     * Values 0, 1 and 2 map to the slide, numeral and none labels; 1 also sends the keyguard row
     * to the password screen.
     */
    private int keyguardUnlockMode;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Fetched before isResolverAvailable, which uses it to look up the resolver activity.
        packageManager = getActivity().getPackageManager();

        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        resolverAvailable = isResolverAvailable();
        
        //零、记录需要用到的View的id
        rowIds = new int[] {
                R.id.tr_change_effect,
                R.id.tr_desktop_loop,
                R.id.tr_desktop_blur,
                R.id.tr_desktop_reset,
                R.id.tr_desktop_recover,
                R.id.tr_desktop_version,
                R.id.tr_desktop_about,
                R.id.tr_desktop_wallpaper_everyday,
                R.id.tr_desktop_only_wlan,
                R.id.tr_xposed_features,
                R.id.tr_device_admin,
                R.id.tr_keyguard
        };
        // Filled in onCreateView with the TableRow for each id, at the same index.
        rows = new TableRow[rowIds.length];
        
        //一、初始化读取数据
        //从备份Helper获得是否存在数据备份的情况
        hasBackup = readBackupFlag();
    }
    
    /**
     * Needs the views bound in onCreateView. Each listener is attached before its setChecked call,
     * so loading can itself run SwitchCheckListener.
     */
    private void initSettings() {
        // 桌面切换效果
        suppressWallpaperCallback = true;
        suppressOnlyWlanCallback = true;
        curEffectValue = savedEffectValue = NavilSettings.getDesktopEffect(getActivity());
        // The stored effect is used as an index into the entries array; for example a stored "7"
        // with five entries falls back to "0" and shows the first entry.
        int effectValue = Integer.valueOf(curEffectValue);
        String[] effects = getResources().getStringArray(R.array.desktop_effects_entries);
        if (effectValue >= effects.length) {
            curEffectValue = "0";
            effectValue = 0;
        }
        currentEffectText.setText(effects[effectValue]);

        // Both start equal, so onPause does nothing unless the loop switch later reports a
        // different value.
        oldDesktopLoop = newDesktopLoop = NavilSettings.isDesktopLoop(getActivity());
        loopSwitch.setOnCheckedChangeListener(switchListener);
        // Also writes the value back to preferences and sets the label.
        updateDesktopLoop(oldDesktopLoop);

        desktopBlur = NavilSettings.isDesktopBlur(getActivity());
        blurSwitch.setOnCheckedChangeListener(switchListener);
        suppressBlurCallback = desktopBlur;
        updateDesktopBlur(desktopBlur);
        // Everyday wallpaper and only WLAN both default to true when never stored.
        boolean wpEveryday = NavilSettings.getBooleanPref(getActivity(), "isopen_update_wallpaper_everyday", true);
        wallpaperEverydaySwitch.setOnCheckedChangeListener(switchListener);
        // Set before setChecked so that, if that call fires the listener, the callback is
        // recognised as the load-time one.
        wallpaperEverydayOn = wpEveryday;
        wallpaperEverydaySwitch.setChecked(wpEveryday);
        boolean flag = NavilSettings.getBooleanPref(getActivity(), "only_wlan", true);
        onlyWlanSwitch.setOnCheckedChangeListener(switchListener);
        onlyWlanOn  = flag;
        onlyWlanSwitch.setChecked(flag);
        int indexOnlyWlan = indexOfRowId(R.id.tr_desktop_only_wlan);
        // The only-WLAN row is enabled only while everyday wallpaper is on;
        // onWallpaperEverydayChanged keeps the two in step later.
        setRowEnabled(rows[indexOnlyWlan], wpEveryday);
        
        defaultHomeOn = NavilSettings.isAppEnabled(getActivity());
        defaultHomeSwitch.setOnCheckedChangeListener(switchListener);
        // Any callback this raises finds the switch equal to defaultHomeOn, so the home setting is
        // left alone.
        defaultHomeSwitch.setChecked(defaultHomeOn);

        int restringId;
        deviceAdminSwitch.setOnCheckedChangeListener(switchListener);

        keyguardWidgetSwitch.setOnCheckedChangeListener(switchListener);
        // setChecked below uses this same value, so onKeyguardWidgetChanged sees no difference and
        // does nothing.
        keyguardWidgetOn = NavilSettings.isKeyguardWidget(getActivity());
        keyguardWidgetSwitch.setChecked(keyguardWidgetOn);
        restringId = keyguardWidgetOn ? R.string.preference_switch_on : R.string.preference_switch_off;
        keyguardWidgetText.setText(restringId);


        // With the listener attached, a change reported here runs onDeviceAdminChanged, which asks
        // for device-admin rights when the stored flag is true but admin is not active.
        updateDeviceAdminView(isDoubleClickLock());

        if (NavilSettings.getXposedFeaturesStatus()) {
            xposedFeaturesText.setText(getResources().getString(R.string.xposed_features_actived));
        } else {
            xposedFeaturesText.setText(getResources().getString(R.string.xposed_features_deactived));
        }
        // 版本
        versionText.setText(String.format(getActivity().getString(R.string.setting_version_format), NavilSettings.defaultEffect));

        // Defaults to 0, the slide label, when nothing is stored.
        keyguardUnlockMode = NavilSettings.getIntPref(getActivity(), "keyguard_unlock", 0);
        updateKeyguardUnlockText(keyguardUnlockMode);
    }

    /**
     * Any value outside 0 to 2 leaves the label as it was.
     */
    private void updateKeyguardUnlockText(int keyguardUnlockMode) {
        switch (keyguardUnlockMode) {
            case 0:
                keyguardUnlockText.setText(R.string.keyguard_unlock_slide);
                break;
            case 1:
                keyguardUnlockText.setText(R.string.keyguard_unlock_numeral);
                break;
            case 2:
                keyguardUnlockText.setText(R.string.keyguard_unlock_none);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set by every switch callback and by any activity result carrying data, including
        // callbacks raised while loading.
        if (settingsChanged) {
            settingsChanged = false;
            DebugLog.d(logTag, "onPause-->mNewDesktopLoopValue = " + newDesktopLoop + "; mOldDesktopLoopValue = " + oldDesktopLoop);
            // Only the loop setting is pushed here; the other switches took effect when toggled.
            if (newDesktopLoop != oldDesktopLoop) {
                LauncherApplication app = (LauncherApplication) getActivity().getApplication();
                app.setDesktopLoop(newDesktopLoop);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.desk_setting, container, false);
        
        // Rows holding a switch are made non-clickable and skipped, so their changes arrive only
        // through SwitchCheckListener; every other row sends taps to onClick.
        for (int i = 0; i < rowIds.length; i++) {
            rows[i] = (TableRow) rootView.findViewById(rowIds[i]);

            if (rowIds[i] == R.id.tr_desktop_loop || rowIds[i] == R.id.tr_desktop_blur
                    || rowIds[i] == R.id.tr_desktop_wallpaper_everyday 
                    || rowIds[i] == R.id.tr_desktop_only_wlan || rowIds[i] == R.id.tr_device_admin) {
                rows[i].setClickable(false);
                continue;
            }

            rows[i].setOnClickListener(this);
        }
        
        currentEffectText = (TextView) rootView.findViewById(R.id.tv_desktop_cur_effect);
        loopText = (TextView) rootView.findViewById(R.id.tv_desktop_loop);
        blurText = (TextView) rootView.findViewById(R.id.tv_desktop_blur);
        loopSwitch = (AmigoSwitch) rootView.findViewById(R.id.switch_desktop_loop);
        blurSwitch = (AmigoSwitch) rootView.findViewById(R.id.switch_desktop_blur);
        resetCategoryText = (TextView) rootView.findViewById(R.id.tv_category_desktop_reset);
        desktopResetLayout = (LinearLayout) rootView.findViewById(R.id.ll_desktop_reset);
        versionText = (TextView) rootView.findViewById(R.id.tv_desktop_version);
        wallpaperEverydaySwitch = (AmigoSwitch) rootView.findViewById(R.id.switch_desktop_wallpaper_everyday);
        onlyWlanSwitch = (AmigoSwitch)rootView.findViewById(R.id.switch_only_wlan); 
        defaultHomeSwitch = (AmigoSwitch)rootView.findViewById(R.id.switch_desktop_default_home);

        deviceAdminText = (TextView) rootView.findViewById(R.id.tv_device_admin);
        deviceAdminSwitch = (AmigoSwitch) rootView.findViewById(R.id.switch_device_admin);
        xposedFeaturesText = (TextView) rootView.findViewById(R.id.tv_xposed_features);
        keyguardText = (TextView) rootView.findViewById(R.id.tv_keyguard);

        keyguardUnlockText = (TextView) rootView.findViewById(R.id.tv_keyguard_txt);
        keyguardWidgetSwitch = (AmigoSwitch) rootView.findViewById(R.id.switch_keyguard_widget);
        keyguardWidgetText = (TextView) rootView.findViewById(R.id.keyguard_widget_txt);

        Locale locale = getResources().getConfiguration().locale;
        // getCountry returns the region code, so the reset and recover section stays visible for
        // region CN whatever the language.
        String language = locale.getCountry();
        if (!language.equals("CN")){ // outside China hide the reset category
            resetCategoryText.setVisibility(View.GONE);
            desktopResetLayout.setVisibility(View.GONE);
        }
        
        // initSettings writes into the views found above, so it must stay after them.
        initSettings();
        WallpaperManager2.getInstance().clearUrl();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tr_change_effect:
            // Request code 1 is shared with the about screen; onActivityResult reacts to the
            // returned data rather than this code.
            startActivityForResult(new Intent(getActivity(), EffectListActivity.class), 1);
            break;

        case R.id.tr_keyguard:
            startKeyguardSetting();
            break;

        case R.id.tr_desktop_reset: 
            {
                LauncherApplication app = (LauncherApplication) getActivity().getApplication();
                // Only the result code is set and the activity finished; the reset itself is not
                // done in this fragment.
                getActivity().setResult(RESULT_RESET);
                AnimatorFactory.clear();
                this.getActivity().finish();
                DataStatistics dataStatistics = DataStatistics.getInstance();
                dataStatistics.scheduleFlush(getActivity());
            
               break; 
            }
        case R.id.tr_desktop_recover:
            LauncherApplication app = (LauncherApplication) getActivity().getApplication();
            // Without the backup flag the activity stays open and only a toast is shown.
            if (!hasBackup) {
                Toast.makeText(getActivity(), R.string.taost_not_backup, Toast.LENGTH_SHORT).show();
            } else {
                getActivity().setResult(RESULT_RECOVER);

                AnimatorFactory.clear();
                this.getActivity().finish();
            }
            // Runs in both branches, whether or not a recover was requested.
            DataStatistics dataStatistics = DataStatistics.getInstance();
            dataStatistics.scheduleStatisticsReport(getActivity());
            break;
            
        case R.id.tr_xposed_features:
            Intent intent = new Intent(getActivity(), XposedFeaturesActivity.class);
            startActivity(intent);
            break;
        case R.id.tr_desktop_version:
            checkUpdate();
            break;
            
        case R.id.tr_desktop_about:
            startActivityForResult(new Intent(getActivity(), NavilAboutAmigoActivity.class), 1);
            break;
        }
    }

    /**
     * Mode 1 goes to the password screen with request 100002, every other mode to the keyguard
     * settings with 100001; both codes make onActivityResult re-read the mode.
     */
    private void startKeyguardSetting() {
        if (keyguardUnlockMode == 1) {
            startActivityForResult(new Intent(getActivity(), KeyguardPasswordActivity.class), 100002);
        } else {
            startActivityForResult(new Intent(getActivity(), KeyguardSettingActivity.class), 100001);
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The checks are separate ifs, so one result can match more than one of them.
        if(requestCode == REQUEST_DEFAULT_HOME) {
            refreshDefaultHome();
        }
        
        // Any result carrying an Intent, from whatever request, marks settings as changed and
        // shows its newEffectValue extra as the effect label.
        if (data != null) {
            settingsChanged = true;
            String newEffectValue = data.getStringExtra(newEffectKey);
            currentEffectText.setText(newEffectValue);
        }

        if (requestCode == REQUEST_DEVICE_ADMIN) {
            // RESULT_OK from the add-device-admin screen means rights were granted; any other
            // code, such as backing out, stores false, and updateDeviceAdminView moves the switch
            // to match.
            boolean isLocked = resultCode == Activity.RESULT_OK;
            NavilSettings.setBooleanPref(getActivity(), "double_click_lock", isLocked);
            updateDeviceAdminView(isLocked);
        }

        if (requestCode == 100001 || requestCode == 100002) {
            keyguardUnlockMode = NavilSettings.getIntPref(getActivity(), "keyguard_unlock", 0);
            updateKeyguardUnlockText(keyguardUnlockMode);
        }
    }

    private boolean readBackupFlag() {
        SharedPreferences sp = getActivity().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // False when the key is absent from the private preference file.
        return sp.getBoolean(KEY_MANAGEMENT_BACK_UP, false);
    }

    /**
     * Saves immediately; only the LauncherApplication notification waits for onPause.
     */
    private void updateDesktopLoop(boolean desktopLoop) {
        loopSwitch.setChecked(desktopLoop);
        NavilSettings.setBooleanPref(getActivity(), KEY_DESKTOP_LOOP, desktopLoop);
        if (desktopLoop) {
            loopText.setText(getResources().getString(R.string.preference_desktop_loop_on));
        } else {
            loopText.setText(getResources().getString(R.string.preference_desktop_loop_off));
        }
    }
    
    private void updateDesktopBlur(boolean desktopBlur) {
        blurSwitch.setChecked(desktopBlur);
        // Besides saving, passes the value straight to NaviWallpaperManager's setShowTitle.
        NavilSettings.setBooleanPref(getActivity(), KEY_DESKTOP_BLUR, desktopBlur);
        NaviWallpaperManager.getInstance(getActivity()).setShowTitle(  desktopBlur );
        
        if (desktopBlur) {
            blurText.setText(getResources().getString(R.string.preference_desktop_blur_on));
        } else {
            blurText.setText(getResources().getString(R.string.preference_desktop_blur_off));
        }
    }

    /** 每日更换壁纸开关 */
    private void onWallpaperEverydayChanged(boolean isUpdateEveryday) {
        NavilSettings.setBooleanPref(getActivity(), "isopen_update_wallpaper_everyday", isUpdateEveryday);
        // Turning everyday wallpaper off disables the only-WLAN row as well.
        int idxOnlyWlan = indexOfRowId(R.id.tr_desktop_only_wlan);
        setRowEnabled(rows[idxOnlyWlan], isUpdateEveryday);
        // The load-time callback, seen while both flags are still true, only clears the flag; a
        // later callback with the switch on refreshes the wallpaper, and turning it off does
        // nothing more.
        if (suppressWallpaperCallback && wallpaperEverydayOn) {
            suppressWallpaperCallback = false;
        } else  if (isUpdateEveryday) {
            refreshWallpaper();
        }
    }
    
    /**
     * setEnabled does not pass down to children, so each direct child is disabled too and shows
     * the state; deeper descendants are not touched.
     */
    private void setRowEnabled(TableRow tableRow, boolean enabled) {
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            tableRow.getChildAt(i).setEnabled(enabled);
        }
        tableRow.setEnabled(enabled);
    }

    /** 仅WLAN更换壁纸开关 */
    private void onOnlyWlanChanged(boolean onlyWlan) {
        onlyWlanSwitch.setChecked(onlyWlan);
        NavilSettings.setBooleanPref(getActivity(), "only_wlan", onlyWlan);
        // As with everyday wallpaper, the load-time callback only clears the flag; later, turning
        // it on refreshes only while Wi-Fi is connected, and turning it off does nothing else.
        if (suppressOnlyWlanCallback && onlyWlanOn) {
            suppressOnlyWlanCallback = false;
        } else if (onlyWlan && NetworkUtils.isWifiConnected(getActivity())) {
            refreshWallpaper();
        }
    }
    
    private void refreshWallpaper() {
        WallpaperSetter.getInstance().applyTodayWallpaper();//先应用今日壁纸
        int refreshCode = NavilSettings.getIntPref(getActivity(), "wallpaper_download_ok", 0);
        // The download refresh is skipped when the stored code is 404; otherwise the count is
        // reset before each refresh.
        if (refreshCode != 404) {
            WallpaperManager2.getInstance().resetCount();
            WallpaperManager2.getInstance().refresh();
        }
    }

    private void onKeyguardWidgetChanged(boolean isKeyguardWidget) {
        // Acts only on a real change, so re-applying the current value, as initSettings does, is
        // ignored.
        if (keyguardWidgetOn != isKeyguardWidget) {
            Log.v("jdoe", "settingKeyguardWidget = " + isKeyguardWidget);

            keyguardWidgetOn = isKeyguardWidget;
            NavilSettings.setKeyguardWidget(getActivity(), isKeyguardWidget);
            KeyguardViewManager.getInstance(getActivity().getApplicationContext()).onPageListenerChanged(isKeyguardWidget);

            int resaltrigId = isKeyguardWidget ? R.string.preference_switch_on : R.string.preference_switch_off;
            keyguardWidgetText.setText(resaltrigId);
        }
    }

    private void onDeviceAdminChanged(boolean isLock) {
        // Turning on without active admin rights only opens the system add-device-admin screen;
        // the flag and switch are settled later in onActivityResult. Turning off stores the flag
        // without removing admin rights.
        if (isLock && !isDeviceAdminActive()) {
            Intent deviceAdminSettingsIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            ComponentName component = AmiDevice.getAdminComponent(getActivity());
            deviceAdminSettingsIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
            startActivityForResult(deviceAdminSettingsIntent, REQUEST_DEVICE_ADMIN);
        } else {
            NavilSettings.setBooleanPref(this.getActivity(), "double_click_lock", isLock);
            updateDeviceAdminView(isLock);
        }
    }

    /**
     * One listener serves every switch, dispatched by view id. For blur, everyday wallpaper and
     * only WLAN, the first callback after a true value is loaded clears its flag instead of
     * posting, so only later toggles are reported as "open" or "close".
     */
    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	String value = isChecked?"open":"close";
            // Set for every switch, including callbacks raised by initSettings.
            settingsChanged = true;
            switch (buttonView.getId()) {
            case R.id.switch_desktop_default_home:
                onDefaultHomeChanged(isChecked);
                break;
            case R.id.switch_desktop_loop:
                // Recorded for onPause, which forwards it to LauncherApplication.
                newDesktopLoop = isChecked;
                updateDesktopLoop(isChecked);
                break;
            case R.id.switch_desktop_blur:
                desktopBlur = isChecked;
                updateDesktopBlur(isChecked);
                if (suppressBlurCallback) {
                    suppressBlurCallback = false;
                } else {
            	DataStatistics.getInstance().postStaticEvent(NavilSettingFragment.this.getActivity(), "desktopblur", value);
                }
                break;
            case R.id.switch_desktop_wallpaper_everyday:
                onWallpaperEverydayChanged(isChecked);
                // Read after onWallpaperEverydayChanged, which needs it still true to recognise
                // the load-time callback; clearing it here ends that window.
                if (wallpaperEverydayOn) {
                    wallpaperEverydayOn = false;
                } else {
                DataStatistics.getInstance().postStaticEvent(NavilSettingFragment.this.getActivity(), "everyday", value);
                }
                break;
            case R.id.switch_only_wlan:
                onOnlyWlanChanged(isChecked);
                if (onlyWlanOn) {
                    onlyWlanOn = false;
                } else {
                DataStatistics.getInstance().postStaticEvent(NavilSettingFragment.this.getActivity(), "wlan", value);
                }
                break;
            case R.id.switch_keyguard_widget:
                onKeyguardWidgetChanged(isChecked);
                break;
            case R.id.switch_device_admin:
                onDeviceAdminChanged(isChecked);
                break;

            default:
                break;
            }
        }
    }

    private void onDefaultHomeChanged(boolean virtualHome) {
        // Inside this branch the value differs, so the inner test reduces to virtualHome; for
        // example defaultHomeOn true and switch false clears this package's preferred activities.
        // Turning on does not set defaultHomeOn; refreshDefaultHome does that when the chooser
        // returns.
        if (virtualHome != defaultHomeOn) {
            if (virtualHome || !defaultHomeOn) {
                startDefaultHomeChooser();
            } else {
                DebugLog.d(logTag, "Cancel the default home settings");
                packageManager.clearPackagePreferredActivities(getActivity().getPackageName());
                defaultHomeOn = false;
            }
        }
    }
    
    private void startDefaultHomeChooser() {
        // With Xposed features active the launcher is set through XposedUtils and no activity
        // result follows, so refreshDefaultHome does not run on this path.
        if (NavilSettings.getXposedFeaturesStatus()) {
            XposedUtils.setDefaultLauncher(getActivity());
        } else {
            Intent intent = createHomeIntent();
            
            if(resolverAvailable) {
                //系统桌面会弹出该对话框让用户选择
                intent.setComponent(resolverComponent);
                startActivityForResult(intent, REQUEST_DEFAULT_HOME);
            } else {
                //没有ResolverActivity时，临时启用MockHome后直接启动
                DebugLog.d(logTag, "Exception: ResolverActivity not found");
                ComponentName mockHomeName = new ComponentName(MockHome.class.getPackage().getName(), MockHome.class.getName());
                // MockHome is enabled only for the launch call and put back to its manifest
                // default right after; DONT_KILL_APP keeps this process alive through both
                // changes.
                packageManager.setComponentEnabledSetting(mockHomeName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                startActivityForResult(intent, REQUEST_DEFAULT_HOME);
                packageManager.setComponentEnabledSetting(mockHomeName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }
    }
    
    private Intent createHomeIntent() {
        // ACTION_MAIN with the HOME and DEFAULT categories, the intent that home-screen activities
        // match.
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.addCategory(Intent.CATEGORY_DEFAULT);
        return selector;
    }
    
    private void refreshDefaultHome() {
        // Re-read after the chooser returns; setChecked with this value then matches
        // defaultHomeOn, so onDefaultHomeChanged does nothing.
        defaultHomeOn = NavilSettings.isAppEnabled(getActivity());
        defaultHomeSwitch.setChecked(defaultHomeOn);
    }

    private boolean isResolverAvailable() {
        boolean rc = false;
        // Stored in the field even when the lookup fails; getActivityInfo throws
        // NameNotFoundException when the activity is absent, leaving the result false.
        resolverComponent = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        ActivityInfo ai = null;
        try {
            ai = packageManager.getActivityInfo(resolverComponent, 0);
            rc = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ai != null ? rc : false;
    }
    
    private int indexOfRowId(int id) {
        // Linear search returning -1 for an unknown id; the callers here pass only ids present in
        // rowIds.
        for(int i = 0; i < rowIds.length; i++) {
            if(id == rowIds[i]) {
                return i;
            }
        }
        return -1;
    }

    private void checkUpdate() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // The listener is registered before forceUpdate, so it is already in place when the check
        // reports back.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateCallback(this));
        showCheckingDialog();
        UmengUpdateAgent.forceUpdate(getActivity());
    }

    private void showCheckingDialog() {
        // Creates the dialog on first use and reuses it afterwards; any exception from show is
        // caught and dropped, so a failed show leaves nothing on screen but does not crash.
        if (checkingDialog == null) {
            checkingDialog = new CheckUpdateProgressDialog(getActivity(),
                    getString(R.string.checking_version));
            try {
                checkingDialog.show();
            } catch (Exception e) {
            }
        } else {
            try {
                checkingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    final void dismissCheckingDialog() {
        if (checkingDialog != null) {
            // Zero delay still defers the dismissal to the handler's looper after the current
            // message; nothing is posted when the dialog was never created.
            handler.postDelayed(new CancelProgressRunnable(this), 0);
        }
    }

    private boolean isDoubleClickLock() {
        // False when the flag was never stored.
        return NavilSettings.getBooleanPref(getActivity(), "double_click_lock", false);
    }

    private boolean isDeviceAdminActive() {
        return devicePolicyManager.isAdminActive(AmiDevice.getAdminComponent(getActivity()));
    }

    private void updateDeviceAdminView(boolean checked) {
        // Moving the switch here can itself fire SwitchCheckListener and so onDeviceAdminChanged.
        deviceAdminSwitch.setChecked(checked);
        deviceAdminText.setText(checked ? R.string.preference_switch_on : R.string.preference_switch_off);
    }

}
