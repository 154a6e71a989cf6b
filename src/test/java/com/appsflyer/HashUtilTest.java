/*
 * Checks HashUtil's SHA-1 hex helper against a fixed lower-case digest, and checks the key that
 * HashUtil builds from request parameters.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HashUtilTest {

    @Test
    public void sha1HexOfKnownString() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.sha1Hex("abc"));
    }

    @Test
    public void generateKeyHashesKeyAndUidHeadsWithTimestampTail() {
        Map<String, String> params = new HashMap<>();
        params.put("appsflyerKey", "KEY1234abcdef");
        params.put("uid", "UID5678zzz");
        params.put("af_timestamp", "1500000000000");
        // The expected key hashes the first seven characters of the key and of the uid, followed
        // by the last seven digits of the 13-digit timestamp, which here are seven zeros.
        assertEquals(HashUtil.sha1Hex("KEY1234UID5678" + "0000000"), new HashUtil().generateKey(params));
    }
}
