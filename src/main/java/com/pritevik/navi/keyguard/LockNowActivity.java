/*
 * Activity without UI that locks the screen at once through DevicePolicyManager, but only when
 * this app's device admin component is active, and then finishes.
 */
package com.pritevik.navi.keyguard;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Bundle;

import com.pritevik.navi.AmiDevice;

public class LockNowActivity extends Activity {

	private DevicePolicyManager devicePolicyManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Any exception from the admin check or lockNow is printed, and the activity still
		// finishes.
		try {
			if(devicePolicyManager.isAdminActive(AmiDevice.getAdminComponent(this))){
				devicePolicyManager.lockNow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.finish();
	}	
}
