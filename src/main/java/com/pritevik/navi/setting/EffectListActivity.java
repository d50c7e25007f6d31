/*
 * Lets the user pick a desktop switch effect from a list of names and icons read from array
 * resources. The saved effect index, taken from shared preferences or the configured default,
 * seeds curEffect, and EffectAdapter checks the row whose position matches it. Checking a row's
 * radio button goes through EffectCheckListener, which unchecks the other visible rows and records
 * the new index in curEffect. Cancel, confirm and item clicks are handled by separate listener
 * classes that are given this activity.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class EffectListActivity extends Activity implements View.OnClickListener {
    private final String TAG = "EffectListActivity";
    private EffectCheckListener checkedListener;

    ListView effectList;
    private final String curEffectKey = "curEffectValue";
    private final String newEffectKey = "newEffectValue";
    private int[] effectIcons;
    String[] effectEntries;
    /**
     * Index of the currently checked effect. It is -1 until onCreate loads the saved value, and it
     * is shared with EffectAdapter and EffectCheckListener.
     */
    int curEffect = -1;
    int newEffect = -1;

    private TextView titleView;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // Initialize ActionBar
        ActionBar actionBar = getActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_view, null);
        actionBar.setCustomView(customNav);
        
        titleView = (TextView)customNav.findViewById(R.id.amigo_action_bar_title);
        backView = (ImageView)customNav.findViewById(R.id.amigo_action_bar_back);
        titleView.setText(R.string.preference_desktop_switch_effect);
        backView.setOnClickListener(this);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        setContentView(R.layout.effects_list_layout);
        PushAgent.getInstance(this).onAppStart();

        // Entries and icons are read as parallel arrays. getView indexes icons by the same
        // position, so the icon array must be at least as long as the entry array.
        effectEntries = getResources().getStringArray(R.array.desktop_effects_entries);
        String[] icons = getResources().getStringArray(R.array.desktop_effects_icons);
        int iconNum = icons.length;
        final Resources res = getResources();
        final String packageName = getPackageName();
        effectIcons = new int[iconNum];
        // Each icon name is resolved to a drawable id in this package; a name with no match leaves
        // 0 at that index.
        for (int i = 0; i < iconNum; i++) {
            int id = res.getIdentifier(icons[i], "drawable", packageName);
            if (id != 0) {
                effectIcons[i] = id;
            }
        }
        // The stored value is a string and must hold a decimal integer; Integer.valueOf throws on
        // anything else, and onCreate then fails.
        curEffect = Integer.valueOf(getSavedEffect());
        newEffect = curEffect;
        Button cancel = (Button) findViewById(R.id.cancelBtn);
        Button confirm = (Button) findViewById(R.id.confirmBtn);
        cancel.setOnClickListener(new EffectCancelClickListener(this));
        confirm.setOnClickListener(new EffectConfirmClickListener(this));
        effectList = (ListView) findViewById(R.id.EffectList);
        BaseAdapter adapter = new EffectAdapter(effectEntries, effectIcons);
        effectList.setAdapter(adapter);
        effectList.setOnItemClickListener(new EffectItemClickListener(this));
        checkedListener = new EffectCheckListener();
    }

    /**
     * Reads desktop_effect from navilSettingPreference and falls back to NavilSettings'
     * cfg_default_desktop_effect value when nothing is stored.
     */
    private String getSavedEffect() {
        SharedPreferences sp = getSharedPreferences("navilSettingPreference",
                Activity.MODE_PRIVATE);
        return sp.getString("desktop_effect", NavilSettings.getString2("cfg_default_desktop_effect"));
    }

    /**
     * Ignores unchecks. On a check, the button's tag gives its row position, which becomes
     * curEffect after the other visible buttons are cleared.
     */
    class EffectCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int index = ((Integer) buttonView.getTag()).intValue();
                updateRadioButtons(effectList, index);
                curEffect = index;
            }
        }
    }

    /**
     * Walks only the rows the ListView currently has attached, checking the button whose Integer
     * tag equals value and unchecking the rest; rows without a radio button are skipped. Rows that
     * are scrolled off screen get synced later, when getView rebinds them from curEffect.
     */
    static void updateRadioButtons(ListView view, Integer value) {
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = view.getChildAt(i);
            RadioButton radioBtn =  (RadioButton) childView.findViewById(R.id.itemRadioBtn);
            if (radioBtn == null) {
                continue;
            }
            if (value.equals(radioBtn.getTag())) {
                radioBtn.setChecked(true);
            } else {
                radioBtn.setChecked(false);
            }
        }
    }

    public class EffectAdapter extends BaseAdapter {
        LayoutInflater inflater;
        String[] entries;
        int[] icons;
        Integer selectedEffect = -1;

        public EffectAdapter(String[] data, int[] images) {
            entries = data;
            icons = images;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            selectedEffect = curEffect;
        }

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.effects_item_list, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.itemImage);
            TextView title = (TextView) convertView.findViewById(R.id.itemTitle);
            RadioButton radioBtn = (RadioButton) convertView.findViewById(R.id.itemRadioBtn);

            title.setText(entries[pos]);
            image.setImageResource(icons[pos]);
            // The tag stores the row position that EffectCheckListener and updateRadioButtons
            // compare against.
            radioBtn.setTag(pos);
            // The listener is detached while the recycled button is reset to unchecked and then
            // reattached, so the reset is never reported. When curEffect matches, the later
            // setChecked(true) does fire the listener, which only sets curEffect to the same
            // position again and clears the other visible rows. For example, a row recycled from
            // position 2 to position 5 with curEffect 5 ends up checked, and curEffect stays 5.
            radioBtn.setOnCheckedChangeListener(null);
            radioBtn.setChecked(false);
            radioBtn.setOnCheckedChangeListener(checkedListener);

            if (curEffect == pos) {
                radioBtn.setChecked(true);
            }
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session reporting, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar back icon is handled here.
        switch (v.getId()) {
            case R.id.amigo_action_bar_back:
                finish();
                break;
        }
    }
}
