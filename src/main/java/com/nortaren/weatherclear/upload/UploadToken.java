/*
 * Builds an upload token from a JSON put policy with a one-hour deadline and a fixed scope. The
 * policy is encoded as URL-safe Base64 and signed with HMAC-SHA1 under the secret key. The token
 * joins the access key, the encoded signature and the encoded policy, separated by colons.
 */
package com.nortaren.weatherclear.upload;

import com.qiniu.android.utils.UrlSafeBase64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadToken {
    private static String accessKey = "YOUR_ACCESS_KEY";
    private static String secretKey = "YOUR_SECRET_KEY";


    public static String createToken() {
        JSONObject json = new JSONObject();
        // The deadline is in seconds since the epoch: the current time in seconds plus 3600.
        long deadline = System.currentTimeMillis() / 1000L + 3600L;
        try {
            json.put("deadline", deadline);// 有效时间为一个小时
            json.put("scope", "log1");
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes with no charset uses the platform default; the policy text here is plain ASCII,
        // so the bytes match UTF-8.
        String encodedPutPolicy = UrlSafeBase64.encodeToString(json.toString().getBytes());
        byte[] sign = new byte[0];
        try {
            sign = hmacSha1(encodedPutPolicy, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encodedSign = UrlSafeBase64.encodeToString(sign);
        // The signature is computed over the encoded policy string, the same text that is placed
        // last in the token.
        return accessKey + ":" + encodedSign + ":" + encodedPutPolicy;
    }

    /**
     * 使用 HMAC-SHA1 签名方法对 value 进行签名
     *
     * @param value 待签名的字符串
     * @param key   密钥
     */
    public static byte[] hmacSha1(String value, String key)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        // Both key and message are taken as UTF-8 bytes; the result is the 20-byte HMAC-SHA1
        // digest.
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        return mac.doFinal(value.getBytes("UTF-8"));
    }
}
