/*
 * Produces lowercase hex SHA-1 digests of UTF-8 strings. generateKey feeds it a string joined from
 * fixed-length slices of three map entries.
 */
package com.appsflyer;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Map;

public class HashUtil {
    public static String sha1Hex(String str) {
        String result = null;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.reset();
            sha1.update(str.getBytes("UTF-8"));
            result = toHex(sha1.digest());

        } catch (Exception e) {
            // Any failure is only logged, so callers receive null instead of an exception.
            AppsFlyerLogger.logInfo(e.toString());
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        Object b = null;
        byte[] digestBytes = bytes;
        int length = bytes.length;

        for(int i = 0; i < length; ++i) {
            byte b1 = digestBytes[i];
            // %02x pads each byte to two digits and prints negative bytes unsigned, so -1 becomes
            // ff and a 20-byte SHA-1 digest yields 40 characters.
            formatter.format("%02x", new Object[]{Byte.valueOf(b1)});
        }

        String r = formatter.toString();
        formatter.close();
        return r;
    }

    public String generateKey(Map map) {
        String appsFlyerKey = (String) map.get("appsflyerKey");
        String af_timestamp = (String) map.get("af_timestamp");
        String uid = (String) map.get("uid");
        int fracLength = 7;
        // Joins the first 7 characters of the key and of uid with the last 7 of the timestamp. A
        // missing entry, or one shorter than 7, throws before hashing.
        return sha1Hex(appsFlyerKey.substring(0, fracLength) + uid.substring(0, fracLength) +
                af_timestamp.substring(af_timestamp.length() - fracLength)
        );
    }
}
