/*
 * Serializes a device report into a PacketBuffer. buildPacket creates a DeviceInfo and sizes the
 * buffer from its getPacketLength. It then writes the header (marker 7, length-prefixed app id,
 * data type, config version, eight-byte device id) and each device field in a fixed order.
 * Variable fields carry a one-byte length prefix; fixed ones are padded or cut to their width.
 */
package com.zaltavia.statistics.packet;

import android.content.Context;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.DeviceIdentity;

public class PacketBuilder {

	public static byte[] getAppIdBytes() {
		byte[] appId = ZaltaViaAgent.getAppID().getBytes();
		return appId;
	}

	public static void writeShort(int num, PacketBuffer buffer) {
		// The number is packed into two bytes and placed in a two-byte slot.
		buffer.writeBytesPadded(ByteUtils.intToBytes(num, 2), 2);
	}

	/**
	 * With hasAppId true, only the base 4 bytes are counted. Otherwise the header bytes are added;
	 * e.g. a 3-byte app id gives 4+2+1+1+3+8 = 19.
	 */
	public static int computeHeaderSize(boolean hasAppId) {
		int size = 4;
		if (!hasAppId) {
			size += 2; // header marker and length of Appid
			size += 1; // Data Type
			size += 1; // configVersion
			size += ZaltaViaAgent.getAppID().getBytes().length; // APPID
			size += 8; // Device id
		}
		return size;
	}

	public static void writeHeader(Context context, byte dataType,
			PacketBuffer buffer) {

		// header marker
		buffer.writeByte((byte) 7);

		// write appId
		writeAppId(buffer);

		// write data type
		buffer.writeByte(dataType);

		// The config version and device id follow the data type, in the same order that
		// getPacketLength counts them.
		writeConfigVersion(buffer);
		writeDeviceId(buffer);

	}

	public static void writeAppPackageName(Context context, PacketBuffer buffer) {
		String packageName = DeviceIdentity.getPackageName(context);
		// Only the first two bytes of the package name are kept; a shorter name is padded to two.
		buffer.writeBytesPadded(packageName.getBytes(), 2);
	}

	public static void writeDeviceId(PacketBuffer buffer) {
		buffer.writeBytesPadded(getDeviceIdBytes(), 8);
	}

	private static void writeMac(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesPadded(devInfo.getMac(), 12);
	}

	protected static byte[] getDeviceIdBytes() {
		// Fallback used when the IMEI cannot be parsed.
		long deviceId = 123456789012345L;
		String imei = CommonUtils.getImei();
		try {
			// A 14-character IMEI is read as hexadecimal, e.g. "00000000000010" gives 16; any
			// other length is read as decimal. A null or non-numeric value throws, is caught, and
			// leaves the fallback.
			if (imei.length() == 14) {
				deviceId = Long.parseLong(imei, 16);
			} else {
				deviceId = Long.valueOf(imei);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ByteUtils.longToBytes(deviceId, 8);
	}

	protected static byte getConfigVersion() {
		// Narrowed to a byte, so version numbers above 127 wrap; e.g. 200 becomes -56.
		return (byte) ConfigManager.getInstance().getVerNum();
	}

	public static void writeAppId(PacketBuffer buffer) {
		buffer.writeBytesWithLength(getAppIdBytes());
	}

	public static void writeConfigVersion(PacketBuffer buffer) {
		buffer.writeByte((byte) getConfigVersion());
	}

	private static void writeResolution(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesPadded(devInfo.getResolutionWidth(), 2);
		buffer.writeBytesPadded(devInfo.getResolutionHeight(), 2);
	}

	private static void writeSdkVersion(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getSdkVersion());
	}

	private static void writeChannelId(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getChannelId());
	}
	
	private static void writeOperatorA(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getOperatorA());
	}

	private static void writeOperatorB(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getOperatorB());
	}

	private static void writeUserId(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesPadded(devInfo.getUserId(), 8);
	}

	private static void writeRomVersion(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getRomVersion());
	}

	private static void writeSystemVersion(DeviceInfo devInfo,
			PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getSystemVersion());
	}

	private static void writeModel(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeBytesWithLength(devInfo.getModel());
	}

	private static void writePhoneType(DeviceInfo devInfo, PacketBuffer buffer) {
		buffer.writeByte(devInfo.getPhoneType());
	}

	public static byte[] buildPacket(Context context) {
		// DeviceInfo gathers everything once, and its length total must match the writes below.
		DeviceInfo devInfo = new DeviceInfo(context);

		int packetLength = devInfo.getPacketLength();
		PacketBuffer buffer = new PacketBuffer(packetLength);

		// The header uses data type 1. The writes that follow must keep the order that
		// getPacketLength counts.
		writeHeader(context, (byte) 1, buffer);
		writeModel(devInfo, buffer);
		writeSystemVersion(devInfo, buffer);
		writeRomVersion(devInfo, buffer);
		writeUserId(devInfo, buffer);
		writeOperatorA(devInfo, buffer);
		writeOperatorB(devInfo, buffer);
		writeChannelId(devInfo, buffer);
		writeSdkVersion(devInfo, buffer);
		writeResolution(devInfo, buffer);
		writePhoneType(devInfo, buffer);
		writeMac(devInfo, buffer);

		// The whole backing array is returned; it is exactly full only when the length total
		// matched the bytes written.
		return buffer.getBuffer();
	}
}
