// Stand-in for blankj utilcode's EncryptUtils (com.blankj:utilcode 1.2x, support-library flavour), on javax.crypto.
package com.blankj.utilcode.util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * RSA-decrypts data with an X.509 public key or a PKCS#8 private key (encoded bytes).
     * Returns null on empty input or a crypto error.
     */
    public static byte[] decryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        if (isEmpty(data) || isEmpty(key)) {
            return null;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key rsaKey = isPublicKey ? factory.generatePublic(new X509EncodedKeySpec(key))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher = cipher(transformation);
            cipher.init(Cipher.DECRYPT_MODE, rsaKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** AES-encrypts data with the raw key; iv is null for modes without one (ECB). Null on error. */
    public static byte[] encryptAES(byte[] data, byte[] key, String transformation, byte[] iv) {
        if (isEmpty(data) || isEmpty(key)) {
            return null;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = cipher(transformation);
            if (isEmpty(iv)) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Android's providers know "RSA/NONE/..." and "PKCS7Padding"; the JVM's call the same things "RSA/ECB/..." and
     * "PKCS5Padding" (identical for 8- and 16-byte blocks). Try the name as given, then the JVM's.
     */
    private static Cipher cipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return Cipher.getInstance(transformation.replace("/NONE/", "/ECB/").replace("PKCS7Padding", "PKCS5Padding"));
        }
    }

    private static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
