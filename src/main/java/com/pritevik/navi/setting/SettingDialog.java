/*
 * Menu dialog anchored to the bottom of the screen at full width, with four text items labelled in
 * order from R.array.menu_list. A click on an item is turned into that item's position and passed
 * to the registered MenuClickListener. While the dialog shows, any key release cancels it.
 */
package com.pritevik.navi.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritevik.navi.R;

public class SettingDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Parallel arrays built in initMenuItems: index i in both refers to the same menu item and to
	 * the i-th label string.
	 */
	private TextView[] menuItemViews;
	private int[] menuItemIds;
	private Context context;
	private MenuClickListener menuClickListener;
	
	public SettingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public SettingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

    public SettingDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * The content view must be set first, because initMenuItems looks up the item views with
     * findViewById.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        initWindow();
        initMenuItems();
    }

	/**
	 * menu_list must hold at least four strings, otherwise indexing them throws. The i-th string
	 * labels the view with the i-th id, and every item routes its clicks to this dialog's onClick.
	 */
	private void initMenuItems() {
		String[] menuItems = context.getResources().getStringArray(R.array.menu_list);
		menuItemIds = new int[]{ R.id.tv_setting_wallpaper,
				R.id.tv_setting_search, R.id.tv_setting_desk,
				R.id.tv_setting_system };
		menuItemViews = new TextView[menuItemIds.length];
		for(int i = 0; i< menuItemIds.length; i++) {
			menuItemViews[i] = (TextView)findViewById(menuItemIds[i]);
			menuItemViews[i].setText(menuItems[i]);
			menuItemViews[i].setOnClickListener(this);
		}
	}

	/**
	 * Shows the dialog at the bottom of the screen, full width, with the slide animation.
	 */
	private void initWindow() {
		Window w = getWindow();
        w.setWindowAnimations(R.style.SettingDialogAnim);
        WindowManager.LayoutParams wl = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(wl);
	}

	/**
	 * setMenuClickListener must be called before an item can be clicked, because the listener is
	 * used without a null check. Clicks whose id is not a menu item give -1 and are ignored.
	 */
	@Override
	public void onClick(View v) {
		int index = indexOfMenuItem(v.getId());
		if (index != -1) {
			menuClickListener.onMenuItemClick(v, index);
		}
	}
	
	/**
	 * Linear search over the four ids that returns the first match, or -1 if none matches.
	 * Example: the id of tv_setting_desk is at position 2, so 2 is returned.
	 */
	private int indexOfMenuItem(int id) {
		int index = -1;
		for (int i = 0; i < menuItemIds.length; i++) {
			if (id == menuItemIds[i]) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	public void setMenuClickListener(MenuClickListener listener) {
		menuClickListener = listener;
	}

	
	public interface MenuClickListener {
		public void onMenuItemClick(View v, int index);
	}
	
	
	/**
	 * While the dialog is showing, every ACTION_UP of any key cancels it and is reported as
	 * handled. Key-down events, and any event while the dialog is hidden, go to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (isShowing() && event.getAction() == KeyEvent.ACTION_UP) {
			cancel();
		} else {
				result = super.dispatchKeyEvent(event);
		}
		return result;
	}

}
