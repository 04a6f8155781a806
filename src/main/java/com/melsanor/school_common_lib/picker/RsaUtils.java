/*
 * Generates an RSA key pair and turns each key into Base64 text. generateKeyPair returns a map
 * with the public key under RSA_PUBLIC_KEY and the private key under RSA_PRIVATE_KEY. The two
 * string getters read their key from that map and Base64-encode its encoded form. They return an
 * empty string if the key is missing or encoding throws.
 */
package com.melsanor.school_common_lib.picker;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class RsaUtils {


    public static String getPublicKeyString(Map<String, Object> keysMap) {
        String publicKey = "";
        // A missing entry gives a null key; the NullPointerException from getEncoded is caught
        // below, so the result stays empty.
        Key key = (Key) keysMap.get(RSA_PUBLIC_KEY);
        try {
            publicKey = encodeBase64(key.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    public static String getPrivateKeyString(Map<String, Object> keysMap) {
        String privateKey = "";
        Key key = (Key) keysMap.get(RSA_PRIVATE_KEY);
        try {
            // Same handling as the public-key getter; the string carries the private key's encoded
            // bytes.
            privateKey = encodeBase64(key.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    private static final String RSA_PRIVATE_KEY = "RSAPrivateKey";
    private static final String RSA_PUBLIC_KEY = "RSAPublicKey";

    public static String encodeBase64(byte[] input) throws Exception {

        // Converts the raw bytes to Base64 text through EncodeUtils.
        return com.blankj.utilcode.util.EncodeUtils.base64Encode2String(input);
    }

    public static Map<String, Object> generateKeyPair() {
        KeyPairGenerator generator = null;
        try {
            generator = KeyPairGenerator.getInstance("RSA");
            // Uses a 2048-bit modulus.
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

            // Capacity 2 for the two entries stored below.
            Map<String, Object> keyMap = new HashMap<String, Object>(2);
            keyMap.put(RSA_PUBLIC_KEY, publicKey);
            keyMap.put(RSA_PRIVATE_KEY, privateKey);
            return keyMap;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
