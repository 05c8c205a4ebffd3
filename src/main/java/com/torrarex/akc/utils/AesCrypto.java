/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key is built once by
 * deriveKey and kept in a static field for the life of the process. encrypt draws a fresh random
 * 16-byte IV on each call and returns it Base64-encoded, then a ':', then the Base64 ciphertext.
 * decrypt splits on the first ':' and uses the all-zero IV when there is none. Both catch every
 * exception and return their input unchanged, so the return value alone does not show whether the
 * call succeeded.
 */
package com.torrarex.akc.utils;

import android.util.Base64;

import com.torrarex.akc.constants.AppConstants;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for AES encryption and decryption.
 */

public final class AesCrypto {

    private static final String ALGORITHM = "AES";
    /**
     * CBC needs an IV of one 16-byte AES block, which is why encrypt sizes its IV from zeroIv.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Filled by deriveKey on first use and reused after that; encrypt and decrypt both read it, so
     * stored values round-trip only while it stays the same.
     */
    private static String cachedKey;

    /**
     * Initialisation vector, all zeros, of the values stored before each value carried its own
     * random one ahead of a ':'
     */
    private static byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Builds the key as AppConstants.cryptoKeyPrefix followed by every second character of a
     * repeated seed, stopping at 32 characters. With a prefix of length p below 32, it takes 32 -
     * p characters from indices 0, 2, 4 and so on, and the last index is at most 62. The
     * 65-character minimum always covers that. A 32-character ASCII key gives 32 UTF-8 bytes, an
     * AES-256 key.
     */
    private static String deriveKey() {
        String keySeed = "KEY_SEED_PLACEHOLDER";
        StringBuilder keySource = new StringBuilder(keySeed);

        // Repeat the seed until it holds at least 65 characters
        while (keySource.length() < 65) {
            // Each pass doubles the builder; for example, a 20-character seed grows to 40 and then
            // to 80 characters.
            StringBuilder sb = new StringBuilder();
            sb.append(keySource).append(keySource);
            keySource = sb;
        }

        // The key is rebuilt only when none is cached or the cached value is still just the
        // prefix; otherwise the earlier key is returned as it is.
        if ((cachedKey == null) || (cachedKey.equals(AppConstants.cryptoKeyPrefix))) {

            cachedKey = AppConstants.cryptoKeyPrefix;

            // Append every second character of the seed until the key has 32 characters
            for (int i = 0; i < keySource.length() && (cachedKey.length() <= 31); i += 2) {
                cachedKey += keySource.charAt(i);
            }
        }
        return cachedKey;
    }


    public static String encrypt(String cleartext) {
        try {
            byte[] cleartextBytes = cleartext.getBytes(CHARSET_NAME);
            // The random IV is 16 bytes because zeroIv has that length.
            byte[] IV = new byte[zeroIv.length];
            new SecureRandom().nextBytes(IV);
            byte[] keyBytes = deriveKey().getBytes(CHARSET_NAME);
            byte[] result = encryptBytes(IV, keyBytes, cleartextBytes);
            // The IV part uses NO_WRAP so no line break comes before the separator; Base64 never
            // emits ':', so the first colon in the result is always the separator.
            return Base64.encodeToString(IV, Base64.NO_WRAP) + ":" + Base64.encodeToString(result, Base64.DEFAULT);

        } catch (Exception e) {
            // On any failure, including a key of invalid length, the cleartext is returned as it
            // came in.
            return cleartext;
        }
    }

    private static byte[] encryptBytes(byte[] IV, byte[] keyBytes, byte[] cleartext) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM);
        // A new Cipher is obtained on every call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        return cipher.doFinal(cleartext);
    }

    public static String decrypt(String encrypted) {
        try {
            // indexOf gives -1 when there is no ':', so the substring below takes the whole string
            // as ciphertext. With 'AAA:BBB' the separator is at 3, the IV comes from 'AAA' and the
            // ciphertext from 'BBB'.
            int separator = encrypted.indexOf(':');
            byte[] encryptedBytes = Base64.decode(encrypted.substring(separator + 1).getBytes(CHARSET_NAME), Base64.DEFAULT);
            byte[] IV = separator < 0 ? zeroIv : Base64.decode(encrypted.substring(0, separator), Base64.DEFAULT);
            byte[] keyBytes = deriveKey().getBytes(CHARSET_NAME);
            String result = new String(decryptBytes(IV, keyBytes, encryptedBytes), CHARSET_NAME);
            return result;
        } catch (Exception e) {
            // Bad Base64, a wrong IV length or a padding mismatch from a wrong key all return the
            // input unchanged, so text that was never encrypted passes straight through.
            return encrypted;
        }
    }

    private static byte[] decryptBytes(byte[] IV, byte[] keyBytes, byte[] cleartext) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        return cipher.doFinal(cleartext);
    }
}
