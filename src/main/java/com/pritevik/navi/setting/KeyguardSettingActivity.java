/*
 * Settings screen for the keyguard unlock mode, with three radio buttons: slide, numeral and none.
 * The stored keyguard_unlock value is an index into these buttons and preselects one of them.
 * Selection changes go to KeyguardRadioListener, and a click on the numeral button also opens
 * KeyguardPasswordActivity. The back icon and the back key close the screen.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;

public class KeyguardSettingActivity extends Activity implements View.OnClickListener {
    private int[] radioIds;
    private RadioButton[] radioButtons;
    private int unlockMode;
    public static final int LOCK_MODE_NONE = 0;
    public static final int LOCK_MODE_NUMERAL_ID = 100001;
    public static final int LOCK_MODE_ALT_ID = 100002;
    RadioGroup modeGroup = null;
    private RadioGroup.OnCheckedChangeListener checkedListener = new KeyguardRadioListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: index 0 is slide, 1 is numeral and 2 is none, and keyguard_unlock is
        // read as an index into this array.
        radioIds = new int[] { R.id.keyguard_setting_radio_slide,
                R.id.keyguard_setting_radio_numeral,
                R.id.keyguard_setting_radio_none };
        setupActionBar();
        setContentView(R.layout.keyguard_setting);

        // Runs after setContentView, because findViewById on the radio ids needs the layout in
        // place.
        bindRadioButtons();
        unlockMode = NavilSettings.getIntPref(this,
                "keyguard_unlock", 0);
        modeGroup = (RadioGroup) findViewById(R.id.keyguard_setting_radiogroup);
        // The stored value must be 0, 1 or 2. The button is checked before the change listener is
        // attached, so loading the saved mode is not reported to KeyguardRadioListener.
        radioButtons[unlockMode].setChecked(true);
        modeGroup.setOnCheckedChangeListener(checkedListener);

    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_view,
                null);
        actionBar.setCustomView(customNav);

        TextView titleView = (TextView) customNav
                .findViewById(R.id.amigo_action_bar_title);
        ImageView backView = (ImageView) customNav
                .findViewById(R.id.amigo_action_bar_back);
        titleView.setText(R.string.keyguard_setting_lock);
        backView.setOnClickListener(this);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A click on the numeral radio button reaches this case every time, even when that button
        // is already selected.
        case R.id.keyguard_setting_radio_numeral:
            openPasswordSetup();
            break;
        case R.id.amigo_action_bar_back:
            finish();
            break;
        default:
            break;
        }

    }

    private void bindRadioButtons() {
        radioButtons = new RadioButton[radioIds.length];
        for (int i = 0; i < radioIds.length; i++) {
            radioButtons[i] = (RadioButton) findViewById(radioIds[i]);
            radioButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Passes true for EXTRA_REPLACE_PASSWORD when unlockMode is 1, the numeral option. unlockMode
     * is read only in onCreate, so the flag reflects the mode stored when this screen opened.
     */
    private void openPasswordSetup() {
        Intent intent = new Intent(this, KeyguardPasswordActivity.class);
        intent.putExtra(KeyguardPasswordActivity.EXTRA_REPLACE_PASSWORD,
                unlockMode == 1);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
