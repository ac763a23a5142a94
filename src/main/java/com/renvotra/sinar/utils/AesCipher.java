/*
 * Encrypts and decrypts strings with a key derived from a seed string. Both directions build the
 * key through keyFromSeed, so text decrypts only with the seed it was encrypted with. decrypt
 * reads the IV back from the first 16 bytes that encrypt wrote.
 */
package com.renvotra.sinar.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher for stored preferences. The 128-bit key is the first half of the seed's SHA-256
 * digest. Every encryption uses a fresh random IV, which is put in front of the cipher text, and
 * the whole is returned as one line of Base64 text.
 */
public class AesCipher {

    private static final String transformation = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which CBC requires as the IV length.
     */
    private static final int ivLength = 16;

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] iv = new byte[ivLength];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, keyFromSeed(seed), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));

        // Bytes 0 to 15 hold the IV and the rest hold the cipher text. For example, a 5-byte
        // cleartext pads to one 16-byte block, giving 32 bytes in all before Base64.
        byte[] result = new byte[ivLength + encrypted.length];
        System.arraycopy(iv, 0, result, 0, ivLength);
        System.arraycopy(encrypted, 0, result, ivLength, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws for text that encrypt did not make with the same seed (wrong padding), and for text
     * shorter than the IV, such as an empty string.
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // Exactly 16 bytes would be an IV with no cipher text, so the check rejects that case as
        // well.
        if (data.length <= ivLength) {
            throw new IllegalArgumentException("Encrypted text is too short");
        }

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, keyFromSeed(seed), new IvParameterSpec(data, 0, ivLength));
        byte[] decrypted = cipher.doFinal(data, ivLength, data.length - ivLength);
        return new String(decrypted, "UTF-8");
    }

    private static SecretKeySpec keyFromSeed(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        // Arrays.copyOf keeps the first 16 of the digest's 32 bytes, giving an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
