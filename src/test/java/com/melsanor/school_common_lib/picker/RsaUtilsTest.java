/*
 * Checks that RsaUtils gives a matching pair of key strings. The public string must decode from
 * Base64 into an X.509 key and the private string into a PKCS#8 key, with a 2048-bit modulus. Data
 * encrypted with the public key under PKCS#1 padding must decrypt with the private key.
 */
package com.melsanor.school_common_lib.picker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * At start-up the app sends its public key string; the server wraps the AES key with it and the
 * app unwraps it with the private key string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RsaUtilsTest {

    @Test
    public void keyStringsArePairedX509AndPkcs8Keys() throws Exception {
        // The map holds both keys, and the string getters read them from it.
        Map<String, Object> keys = RsaUtils.generateKeyPair();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // Decoding with Base64.DEFAULT and parsing as X.509 is how the receiving side can rebuild
        // the public key.
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(
                Base64.decode(RsaUtils.getPublicKeyString(keys), Base64.DEFAULT)));
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(RsaUtils.getPrivateKeyString(keys), Base64.DEFAULT)));
        // The key size is fixed at 2048 bits.
        assertEquals(2048, ((RSAPublicKey) publicKey).getModulus().bitLength());

        // PKCS#1 padding has to match the scheme the other side uses, or decryption fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The 16-byte payload is the size of an AES-128 key.
        byte[] wrapped = cipher.doFinal("0123456789abcdef".getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        assertEquals("0123456789abcdef", new String(cipher.doFinal(wrapped), "UTF-8"));
    }
}
