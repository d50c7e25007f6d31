package com.pritevik.navi.icon;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hides the device id where it is sent: the lower-case hex MD5 of it, "" for none.
 */
public class DeviceIdEncoder {

    public static String encode(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        try {
            // The id's bytes are taken in the platform's default charset. BigInteger drops leading
            // zero digits, and %032x pads them back, so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(deviceId.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
