/*
 * Gathers the device facts sent in a device-report packet and holds each one as bytes ready to
 * write. The constructor runs every init step once. These steps read identifiers, model and
 * version strings, SIM operators, screen size, phone type, MAC and an account user id from system
 * services and other SDK helpers. getPacketLength adds up the sizes that PacketBuilder.buildPacket
 * writes, field by field in the same order, so the two must change together. toString renders most
 * fields as text.
 */
package com.zaltavia.statistics.packet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.CursorUtils;
import com.zaltavia.statistics.helper.DeviceIdentity;
import com.zaltavia.statistics.helper.DeviceProperties;

import java.lang.reflect.Method;

public class DeviceInfo {
	private byte configVersion;

	private byte[] appId;

	private String imei;

	/**
	 * Replaced in init by the builder's eight-byte id; the initial array only matters before that.
	 */
	private byte[] deviceId = new byte[8];

	private byte[] model = null;

	private byte[] systemVersion;

	private byte[] romVersion;

	/**
	 * Keeps its initial eight bytes unless initUserId finds a logged-in account.
	 */
	private byte[] userId = new byte[8];

	private byte[] channelId;

	private byte[] operatorA;

	private byte[] operatorB;

	private byte[] appVersion;

	/**
	 * A fixed seven-byte string, written with a one-byte length prefix.
	 */
	private byte[] sdkVersion = "1.0.2.f".getBytes();

	private byte[] resolutionHeight = new byte[2];
	private byte[] resolutionWidth = new byte[2];

	private byte phoneType;

	/**
	 * Fixed twelve-byte slot. A shorter formatted address leaves the remaining bytes at their
	 * initial value, and the formatted text must not exceed twelve bytes.
	 */
	private byte[] mac = new byte[12];

	private Context context = null;

	public DeviceInfo(Context context) {
		this.context = context;
		init();
	}

	private void initPhoneType() {
		int type = CommonUtils.getPhoneType(context);
		// Codes 1 to 3 pass through unchanged; any other value from getPhoneType becomes 0.
		if (type == 1)
			phoneType = 1;
		else if (type == 2)
			phoneType = 2;
		else if (type == 3)
			phoneType = 3;
		else
			phoneType = 0;

	}

	/**
	 * Every array read by getPacketLength and the builder is assigned here. Arrays such as model,
	 * operatorA and channelId start null, so skipping a step would break those later reads.
	 */
	private void init() {
		initConfigVersion();
		initAppId();
		initImeiAndDeviceId();
		initModel();
		initSystemVersion();
		initRomVersion();
		initUserId();
		initOperators();
		initChannelId();
		initAppVersion();
		initResolution();
		initPhoneType();
		initMac();
	}

	private void initMac() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// The formatted text is stored, so the field holds characters rather than raw address
			// bytes.
			String mac = DeviceIdentity.formatMac(wifiInfo.getMacAddress());
			byte[] macBytes = mac.getBytes();
			System.arraycopy(macBytes, 0, this.mac, 0, macBytes.length);
		}
	}

	private void initConfigVersion() {
		configVersion = PacketBuilder.getConfigVersion();
	}

	private void initAppId() {
		appId = PacketBuilder.getAppIdBytes();
	}

	private void initImeiAndDeviceId() {
		// Both values derive from the same IMEI: the raw string is kept for toString, and the
		// device id is the builder's numeric parse of it.
		imei = CommonUtils.getImei();
		deviceId = PacketBuilder.getDeviceIdBytes();
	}

	private void initModel() {
		model = DeviceProperties.brandModel.getBytes();
	}

	private void initSystemVersion() {
		systemVersion = android.os.Build.VERSION.RELEASE.getBytes();
	}

	private void initRomVersion() {
		romVersion = DeviceProperties.romVersion.getBytes();
	}

	private void initChannelId() {
		channelId = ZaltaViaAgent.getChannelID().getBytes();
	}
	
	private void initOperatorA() {
		String operatorString = null;
		// MTK and Qualcomm dual-SIM devices are queried for slot 0. Any other device reads the
		// single operator numeric property, with an empty default.
		switch(CommonUtils.getMultiSimType()) {
			case MTK_MULTISIM:
				operatorString = CommonUtils.getMtkSimOperator(0);
				break;
			case QC_MULTISIM:
				operatorString = CommonUtils.getQcSimOperator(0);
				break;
			default:
				operatorString = DeviceProperties.getOperatorNumeric("");
		}
		// A missing operator becomes the two-byte "**", so the length-prefixed field is never
		// empty.
		if(CommonUtils.isNotEmpty(operatorString))
			operatorA = operatorString.getBytes();
		else
			operatorA = "**".getBytes();
		
	}
	
	private void initOperatorB() {
		String operatorString = null;
		// Only the two dual-SIM types have a second slot, so every other device gets "**".
		switch(CommonUtils.getMultiSimType()) {
			case MTK_MULTISIM:
				operatorString = CommonUtils.getMtkSimOperator(1);
				break;
			case QC_MULTISIM:
				operatorString = CommonUtils.getQcSimOperator(1);
				break;
			default:
				break;
		}
		if(CommonUtils.isNotEmpty(operatorString))
			operatorB = operatorString.getBytes();
		else
			operatorB = "**".getBytes();
		
	}

	
	private void initOperators() {
		initOperatorA();
		initOperatorB();
	}

	private void initAppVersion() {
		appVersion = ZaltaViaAgent.getAppVersion().getBytes();
	}

	private void initResolution() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		try {
			// getRealMetrics is looked up by reflection. If it is absent or fails, getMetrics
			// fills the same object instead and can report a smaller area.
			Method mGetRawW = display.getClass().getDeclaredMethod("getRealMetrics",
					DisplayMetrics.class);
			mGetRawW.invoke(display, realDisplayMetrics);
		} catch (Exception e) {
			display.getMetrics(realDisplayMetrics);
		}
		// Each dimension is kept as two bytes to match the fixed two-byte slots the builder
		// writes.
		resolutionHeight = ByteUtils.intToBytes(realDisplayMetrics.heightPixels, 2);
		resolutionWidth = ByteUtils.intToBytes(realDisplayMetrics.widthPixels, 2);
	}

	public byte[] getModel() {
		return model;
	}

	public byte[] getSystemVersion() {
		return systemVersion;
	}

	public byte[] getRomVersion() {
		return romVersion;
	}

	public byte[] getChannelId() {
		return channelId;
	}

	public byte[] getUserId() {
		return userId;
	}

	/**
	 * Queries an account provider's status row. Only status "login" sets the id, and the username
	 * must parse as a long.
	 */
	public void initUserId() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://com.gionee.account/accountStatus");
			cursor = context.getContentResolver().query(uri, null, null, null,
					null);
			// No provider or no rows leaves userId unchanged.
			if (CursorUtils.isEmpty(cursor)) {
				return;
			}
			cursor.moveToFirst();
			String status = cursor.getString(cursor.getColumnIndex("status"));
			if (status != null && status.equals("login")) {
				String strUserName = cursor.getString(cursor
						.getColumnIndex("username"));
				// A non-numeric username throws here; the exception is caught below and the
				// previous id is kept.
				long lUserName = Long.valueOf(strUserName);
				userId = ByteUtils.longToBytes(lUserName, 8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return.
			CursorUtils.closeCursor(cursor);
		}
	}

	public byte[] getMac() {
		return mac;
	}

	public byte[] getOperatorA() {
		return operatorA;
	}

	public byte[] getOperatorB() {
		return operatorB;
	}

	public byte[] getResolutionHeight() {
		return resolutionHeight;
	}

	public byte[] getResolutionWidth() {
		return resolutionWidth;
	}

	public byte getPhoneType() {
		return phoneType;
	}

	public byte[] getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Must mirror buildPacket's write order and widths exactly, because the buffer is sized from
	 * this total. Example: appId 3, model 5, system 2, rom 3, both operators "**" and channel 4
	 * bytes give 44 fixed bytes, plus 7 for the SDK version, plus 21 variable bytes, for 72.
	 */
	public int getPacketLength() {
		int length = 0;
		// appId
		length += appId.length;

		// header marker and length of appId
		length += 2;

		// configVersion
		length += 1;

		// data type
		length += 1;

		// deviceId
		length += 8;

		// length of model
		length += 1;

		// model
		length += model.length;

		// length of systemVersion
		length += 1;

		// systemVersion
		length += systemVersion.length;

		// length of romVersion
		length += 1;

		// romVersion
		length += romVersion.length;

		// userId
		length += userId.length;

		// lengths of operatorA and operatorB
		length += 2;

		// operatorA
		length += operatorA.length;

		// operatorB
		length += operatorB.length;

		// length of channelId
		length += 1;

		// channelId
		length += channelId.length;

		// length of sdkVersion
		length += 1;

		// sdkVersion
		length += sdkVersion.length;

		// screen resolution
		length += 2 + 2;

		// phoneType
		length += 1;

		// mac
		length += 12;

		return length;
	}

	@Override
	public String toString() {
		// The IMEI appears here though the packet carries only the device id derived from it;
		// userId and deviceId are left out.
		ContentValues values = new ContentValues();
		values.put("AppID", new String(appId));
		values.put("channelId", new String(channelId));
		values.put("model", new String(model));
		values.put("imei", imei);
		values.put("cfg_version", configVersion);
		values.put("system_version", new String(systemVersion));
		values.put("rom_version", new String(romVersion));

		values.put("operatorA", new String(operatorA));
		values.put("operatorB", new String(operatorB));
		values.put("SDK_version", new String(sdkVersion));
		// The two-byte sizes are decoded back to integers so they read as numbers.
		values.put("resolutionHeight", ByteUtils.bytesToInt(resolutionHeight));
		values.put("resolutionWidth", ByteUtils.bytesToInt(resolutionWidth));
		values.put("phone_type", phoneType);
		values.put("mac", new String(mac));

		return values.toString();
	}
}
