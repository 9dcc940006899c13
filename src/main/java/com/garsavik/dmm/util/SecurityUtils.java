/*
 * Builds per-request signing headers. init caches the device id from DeviceLoader, and
 * generateSecurityHeaders pairs that id with a timestamp, a random nonce and an HMAC over the
 * request. EncryptUtil.key is read on every signing, so a key set after init is still used.
 */
package com.garsavik.dmm.util;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests with EncryptUtil's key. Before start-up has set the key there is none, and
 * signing throws.
 */
public final class SecurityUtils {
    private static String deviceId;

    public static void init(Activity activity) {
        deviceId = DeviceLoader.getSDDeviceTxt(activity);
    }

    /**
     * Headers that name the device and sign method, url, body, timestamp and nonce, joined by
     * line breaks in that order.
     */
    public static Map<String, String> generateSecurityHeaders(String method, String url, String body) {
        // The timestamp and nonce go both into the headers and into the signed text, so the values
        // sent are the values signed.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Device-Id", deviceId);
        headers.put("X-Timestamp", timestamp);
        headers.put("X-Nonce", nonce);
        // For a GET of /a with a null body, the signed text is GET, /a, null, the timestamp and
        // the nonce on five lines; the device id is sent but not signed.
        headers.put("X-Signature", hmacSha256(method + "\n" + url + "\n" + body + "\n" + timestamp + "\n" + nonce));
        return headers;
    }

    /**
     * HMAC-SHA256 of data under the key, in lowercase hex.
     */
    public static String hmacSha256(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(EncryptUtil.key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, so -1 becomes ff and a 32-byte MAC
                // gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
