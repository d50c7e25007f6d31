/*
 * Screen for turning the framework-based features on or off, with three sub-features whose states
 * go to a shared preference file opened world-readable. onCreate stores the static instance,
 * builds a custom action bar, loads the saved states into the checkboxes and gives the framework
 * helper this app's APK path. Confirm compares the checkboxes with the values loaded at start. If
 * they differ, it opens an external module manager or a confirm dialog, and that dialog's button
 * listeners save the checkboxes and reboot. Cancel and back only finish.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.widget.AmigoAlertDialog;
import com.pritevik.navi.xposed.XposedUtils;
import com.pritevik.navi.xposed.installer.XposedFramework;

public class XposedFeaturesActivity extends Activity implements View.OnClickListener {
    
    /**
     * Log tag for failures when launching the external module managers.
     */
    private static final String TAG = "XposedFeaturesActivity";
    
    /**
     * Xposed Installer
     */
    private static final String OPEN_TAB_KEY = "opentab";
    /**
     * Sent as the value for OPEN_TAB_KEY when either manager activity is started.
     */
    private static final String MODULES_TAB = "modules";
    /**
     * Package-private; also used in isXposedInstallerInstalled to check whether the package
     * exists.
     */
    static final String XPOSED_INSTALLER_PACKAGE = "de.robv.android.xposed.installer";
    private static final String XPOSED_INSTALLER_ACTIVITY = "de.robv.android.xposed.installer.XposedInstallerActivity";

    /**
     * MIUI
     */
    private static final String MIUI_MANAGER_PACKAGE = "pro.burgerz.wsm.manager";
    /**
     * Activity started by openMiuiXposedModules, with the same tab extra as the installer.
     */
    private static final String MIUI_MANAGER_ACTIVITY = "pro.burgerz.wsm.manager.MainActivity";

    /**
     * Set in each onCreate and never cleared in this class, so getInstance returns the most
     * recently created screen, or null before any has been created.
     */
    private static XposedFeaturesActivity instance = null;

    /**
     * Keys in the "navilSettingPreferenceXposedShare" file; when a key is missing, the readers
     * below return true.
     */
    public final static String KEY_RECENT_TASK = "is_open_recent_task";
    public final static String KEY_KEYGUARD_STATUSBAR = "is_open_keyguard_show_statusbar";
    public final static String KEY_LAST_APP_SWITCHER = "is_open_last_app_switcher";

    private ImageView aboutButton;
    /**
     * Package-private so FeatureCheckedListener can change the checkboxes directly.
     */
    CheckBox xposedCheck;
    CheckBox recentTaskCheck;
    CheckBox keyguardStatusbarCheck;
    CheckBox lastAppSwitcherCheck;
    
    /**
     * Framework status read once in initViews. It is the baseline for hasPendingChanges and
     * xposedStatusChanged, and FeatureCheckedListener enables the sub-options only when it is
     * true.
     */
    boolean xposedEnabled = false;
    /**
     * Baselines loaded in initViews when the framework is enabled. Otherwise they stay true, which
     * matches the checkboxes being reset to checked.
     */
    private boolean recentTaskOn = true;
    private boolean keyguardStatusbarOn = true;
    private boolean lastAppSwitcherOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instance is set before the views are built, so getInstance already returns this screen
        // while the rest of onCreate runs.
        instance = this;
        setContentView(R.layout.xposed_feature);
        initActionBar();
        initViews();
        initXposedFramework();
    }
    
    /**
     * The custom view replaces the title and the home icon. Its about icon and back arrow both
     * send clicks to this activity's onClick.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        View view  = getLayoutInflater().inflate(R.layout.advanced_action_bar_view, null);
        actionBar.setCustomView(view);
        aboutButton = (ImageView)view.findViewById(R.id.xposed_feature_about);
        aboutButton.setOnClickListener(this);
        TextView titleView = (TextView)view.findViewById(R.id.amigo_advanced_action_bar_title);
        titleView.setText(R.string.xposed_features);
        ImageView backView = (ImageView)view.findViewById(R.id.amigo_advanced_action_bar_back);
        backView.setOnClickListener(this);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }
    
    /**
     * Field initialisers run when the object is constructed, before onCreate. This single listener
     * serves all four checkboxes and chooses its action by view id.
     */
    private CompoundButton.OnCheckedChangeListener featureCheckListener = new FeatureCheckedListener(this);

    /**
     * The source dir can be null if the package lookup fails, and it is passed on as it is.
     */
    private void initXposedFramework() {
        XposedFramework.initXposedFramework();
        XposedFramework.setNaviSourceDir(getNaviSourceDir());
    }

    /**
     * Loads the checkbox states from settings before the listeners are attached. Because of that
     * order, the setChecked calls here do not run FeatureCheckedListener.
     */
    private void initViews() {
        Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
        Button confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        xposedCheck = (CheckBox) findViewById(R.id.check_xposed_features);
        recentTaskCheck = (CheckBox) findViewById(R.id.check_recent_task);
        keyguardStatusbarCheck = (CheckBox) findViewById(R.id.check_keyguard_show_statusbar);
        lastAppSwitcherCheck = (CheckBox)findViewById(R.id.check_last_app_switcher);

        // set default value
        xposedEnabled = NavilSettings.getXposedFeaturesStatus();
        // When the framework is enabled, the stored sub-option states are read and written back
        // into the shared file, so the file matches what the checkboxes will show.
        if (xposedEnabled) {
        	recentTaskOn = NavilSettings.getXposedRecentTaskStatus();
        	keyguardStatusbarOn = NavilSettings.getKeyguardShowStatusbarStatus();
        	lastAppSwitcherOn = NavilSettings.getLastAppSwitcherStatus();
        	saveRecentTask(recentTaskOn);
        	saveKeyguardStatusbar(keyguardStatusbarOn);
        	saveLastAppSwitcher(lastAppSwitcherOn);
            xposedCheck.setChecked(true);
            recentTaskCheck.setChecked(recentTaskOn);
            keyguardStatusbarCheck.setChecked(keyguardStatusbarOn);
            lastAppSwitcherCheck.setChecked(lastAppSwitcherOn);
        } else {
            // When the framework is disabled, the master box is off and every sub-option is
            // checked but locked. savePreferences then overwrites the shared file with three true
            // values.
            xposedCheck.setChecked(false);
            recentTaskCheck.setChecked(true);
            keyguardStatusbarCheck.setChecked(true);
            lastAppSwitcherCheck.setChecked(true);
            setSubOptionsEnabled(false);
            savePreferences();
        }

        // add checkbox listener
        xposedCheck.setOnCheckedChangeListener(featureCheckListener);
        recentTaskCheck.setOnCheckedChangeListener(featureCheckListener);
        keyguardStatusbarCheck.setOnCheckedChangeListener(featureCheckListener);
        lastAppSwitcherCheck.setOnCheckedChangeListener(featureCheckListener);
    }

    /**
     * Back and cancel finish without saving. Confirm with nothing changed just finishes. Confirm
     * with a change keeps the screen open and routes by the master box, so a dialog or an external
     * manager appears on top.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.xposed_feature_about: {
        	Intent intent = new Intent(this, NavilAboutXposedFeaturesActivity.class); 
        	startActivity(intent);
        	break;
        }
        case R.id.amigo_advanced_action_bar_back:
            finish();
            break;
        case R.id.cancelBtn: {
            finish();
            break;
        }
        case R.id.confirmBtn:
            if (hasPendingChanges()) {
                applyXposedFeatures(xposedCheck.isChecked());
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * These readers open the same file and key as the savers; a missing key reads as true,
     * matching the defaults in initViews.
     */
    private boolean isRecentTaskOpen() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        return shared.getBoolean(KEY_RECENT_TASK, true);
    }

    private boolean isKeyguardStatusbarOpen() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        return shared.getBoolean(KEY_KEYGUARD_STATUSBAR, true);
    }
    
    private boolean isLastAppSwitcherOpen() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        return shared.getBoolean(KEY_LAST_APP_SWITCHER, true);
    }

    /**
     * commit writes the value synchronously before returning. Each saver overwrites a single key.
     */
    private void saveRecentTask(boolean isChecked) {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        shared.edit().putBoolean(KEY_RECENT_TASK, isChecked).commit();
    }

    private void saveKeyguardStatusbar(boolean isChecked) {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        shared.edit().putBoolean(KEY_KEYGUARD_STATUSBAR, isChecked).commit();
    }
    
    private void saveLastAppSwitcher(boolean isChecked) {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        shared.edit().putBoolean(KEY_LAST_APP_SWITCHER, isChecked).commit();     
    }
    
    /**
     * Set to true each time the enable path is taken from confirm; nothing in this class resets
     * it.
     */
    private void saveRecentTaskFirstOn() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences(
                "navilSettingPreferenceXposedShare", Context.MODE_WORLD_READABLE);
        shared.edit().putBoolean("xposed_recent_task_first_on", true).commit();     
    }

    /**
     * Changes only whether the sub-option boxes can be touched, not their checked state.
     */
    final void setSubOptionsEnabled(boolean enable) {
        recentTaskCheck.setEnabled(enable);
        keyguardStatusbarCheck.setEnabled(enable);
        lastAppSwitcherCheck.setEnabled(enable);
    }

    /**
     * Writes the checkboxes' current states, not the baselines. It is called from initViews when
     * the framework is disabled, and by the install, uninstall and reboot listeners just before
     * rebooting.
     */
    final void savePreferences() {
        saveRecentTask(recentTaskCheck.isChecked());
        saveKeyguardStatusbar(keyguardStatusbarCheck.isChecked());
        saveLastAppSwitcher(lastAppSwitcherCheck.isChecked());
    }

    /**
     * True if any box differs from its loaded baseline. Example: loaded with the framework on and
     * recent tasks on, then the user unticks recent tasks; the second test is true, so confirm
     * takes the apply path.
     */
    private boolean hasPendingChanges() {
        return xposedEnabled != xposedCheck.isChecked() 
                || recentTaskOn != recentTaskCheck.isChecked()
                || keyguardStatusbarOn != keyguardStatusbarCheck.isChecked() 
                || lastAppSwitcherOn != lastAppSwitcherCheck.isChecked(); 
    }

    /**
     * Compares only the master box, so a change to sub-options alone gives false. That result
     * decides whether the external managers are opened and which reboot message is shown.
     */
    private boolean xposedStatusChanged() {
        return xposedEnabled != xposedCheck.isChecked();
    }

    /**
     * enable is the master checkbox's current state. The first-on flag is saved before routing,
     * whatever path follows.
     */
    private void applyXposedFeatures(boolean enable) {
        if (enable) {
            saveRecentTaskFirstOn();
            handleEnableXposed();
        } else {
            handleDisableXposed();
        }
    }
    
    /**
     * Checks run in a fixed order: the Amigo framework status first, then the installer app, then
     * the MIUI manager on a MIUI ROM, and otherwise the plain reboot dialog.
     */
    private void handleDisableXposed() {
        if (NavilSettings.getAmigoXposedFrameworkStatus()) {
            handleAmigoFrameworkDisable();
        } else if (isXposedInstallerInstalled()) {
            openXposedInstallerModules();
        } else if (XposedUtils.isMiUiROM() && isMiuiXposedManagerInstalled()) {
            openMiuiXposedModules();
        } else {
            showRebootXposedDialog();
        }
    }

    /**
     * The external managers are opened only when the master state actually changed. Example: the
     * framework was already on and only a sub-option changed; both tests fail and
     * handleInstallPrompt shows the reboot dialog.
     */
    private void handleEnableXposed() {
        if (isXposedInstallerInstalled() && xposedStatusChanged()) {
            openXposedInstallerModules();
        } else if (XposedUtils.isMiUiROM() && isMiuiXposedManagerInstalled()
                && xposedStatusChanged()) {
            openMiuiXposedModules();
        } else {
            handleInstallPrompt();
        }
    }
    
    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
     * next line means it was found. GET_UNINSTALLED_PACKAGES also matches packages that were
     * uninstalled but kept their data.
     */
    private boolean isXposedInstallerInstalled() {
        boolean hasXposedInstaller = false;
        try {
            getApplicationContext().getPackageManager().
                    getApplicationInfo(XPOSED_INSTALLER_PACKAGE,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            hasXposedInstaller = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return hasXposedInstaller;
    }

    /**
     * Same lookup as for the installer, but for the MIUI manager package.
     */
    private boolean isMiuiXposedManagerInstalled() {
        boolean hasXposedManger = false;
        try {
            getApplicationContext().getPackageManager().
                    getApplicationInfo(MIUI_MANAGER_PACKAGE,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            hasXposedManger = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return hasXposedManger;
    }

    /**
     * With root, the confirm dialog's button runs the uninstall listener; without root, the user
     * is offered a root tool instead.
     */
    private void handleAmigoFrameworkDisable() {
        if (XposedFramework.isRoot()) {
            showRebootCloseDialog();
        } else {
            showRootRequiredDialog();
        }
    }
    
    /**
     * The download prompt appears only if the helper reports a known issue and the framework was
     * not enabled at load. Otherwise root decides between the reboot prompt and the root-required
     * prompt.
     */
    private void handleInstallPrompt() {
        if (XposedFramework.ishKnownIssue() && !xposedEnabled) {
            showDownloadXposedDialog();
        } else if (XposedFramework.isRoot()) {
            showRebootForChangesDialog();
        } else {
            showRootRequiredDialog();
        }
    }

    /**
     * The activity is started by explicit component. Any exception, such as a missing activity, is
     * logged and swallowed, so the screen stays open with nothing new shown.
     */
    private void openMiuiXposedModules() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(MIUI_MANAGER_PACKAGE, 
                    MIUI_MANAGER_ACTIVITY));
            intent.putExtra(OPEN_TAB_KEY, MODULES_TAB);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openMiuiXposed--->" + e);
        }
    }
    
    /**
     * Same launch and error handling as for the MIUI manager, but for the installer's main
     * activity.
     */
    private void openXposedInstallerModules() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(XPOSED_INSTALLER_PACKAGE, 
                    XPOSED_INSTALLER_ACTIVITY));
            intent.putExtra(OPEN_TAB_KEY, MODULES_TAB);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openRovbXposed--->" + e);
        }
    }
    
    /**
     * Returns null when the package com.pritevik.navi is not found.
     */
    public String getNaviSourceDir() {
        // Looks up the package by a fixed name rather than by this context's own package;
        // sourceDir is the path of that package's APK.
        String dir = null;
        try {
            dir = getPackageManager().getApplicationInfo("com.pritevik.navi", 
                    PackageManager.GET_META_DATA).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return dir;
    }

    public static XposedFeaturesActivity getInstance() {
        return instance;
    }

    /**
     * Both messages use installListener, so confirming always installs, saves the checkboxes and
     * reboots. Only the text differs, depending on whether the master box changed.
     */
    public void showRebootForChangesDialog() {
        if (xposedStatusChanged()) {
            showConfirmDialog(R.string.reboot_features_title,
                    R.string.reboot_open_features_info, R.string.button_ok_xposed,
                    installListener);
        } else {
            showConfirmDialog(R.string.reboot_features_title,
                    R.string.reboot_checkbox_change_info, R.string.button_ok_xposed,
                    installListener);
        }
    }

    /**
     * Confirming runs the uninstall listener, which removes the framework, saves and reboots.
     */
    private void showRebootCloseDialog() {
        showConfirmDialog(R.string.reboot_features_title,
                R.string.reboot_close_features_info, R.string.button_ok_xposed,
                uninstallListener);
    }

    public void showRootRequiredDialog() {
        showConfirmDialog(R.string.xposed_root_title,
                R.string.reboot_features_no_root_info, 
                R.string.button_download_root_tool, downloadRootToolListener);
    }

    public void showDownloadXposedDialog() {
        showConfirmDialog(R.string.button_download_xposed,
                R.string.dowload_xposed, R.string.button_download_xposed,
                downloadXposedListener);
    }

    /**
     * The negative button has no listener and only closes the dialog. Any exception from show is
     * swallowed, in which case no dialog appears and the screen stays as it was.
     */
    private void showConfirmDialog(int titleId, int contentId, 
            int buttonId, View.OnClickListener onClickListener) {
        AmigoAlertDialog dialog = new AmigoAlertDialog(this);
        dialog.setMessage(contentId)
        						.setTitle(titleId)
        						.setPositiveButton(buttonId, onClickListener)
        						.setNegativeButton(R.string.button_cancel_xposed, null);
        try {
            dialog.show();
        } catch (Exception e) {}
    }
    
    /**
     * These listeners are created when the object is constructed and each holds this activity,
     * whose savePreferences they call before rebooting.
     */
    private View.OnClickListener installListener = new InstallXposedListener(this);
    private View.OnClickListener uninstallListener = new UninstallXposedListener(this);
    private View.OnClickListener rebootListener = new RebootXposedListener(this);

    /**
     * Confirming reboots only if root is available; otherwise the click does nothing.
     */
    private void showRebootXposedDialog() {
        showConfirmDialog(R.string.button_reboot_xposed, 
                R.string.reboot_xposed_warning, R.string.button_reboot_xposed, rebootListener);
    }

    private View.OnClickListener downloadXposedListener = new DownloadXposedListener(this);
    private View.OnClickListener downloadRootToolListener = new DownloadRootToolListener(this);
}
