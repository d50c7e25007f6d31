/*
 * Hashes the bytes with the platform's MD5 digest and writes each of the 16 digest bytes as two
 * hex digits, high half first.
 */
package com.pritevik.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of some bytes, as 32 lower-case hex digits.
 */
public class Md5Utils {

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // The 0xf mask drops the sign bits a negative byte brings to the shift: byte -91
                // (0xA5) gives 'a' then '5'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
