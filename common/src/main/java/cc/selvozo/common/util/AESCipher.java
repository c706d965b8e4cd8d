/*
 * Turns strings into Base64 text and back. encryptAESCBC draws a fresh IV per call and prefixes
 * it; decryptAESCBC splits the first 16 bytes back off as the IV. The key's UTF-8 bytes are the
 * AES key, so a key whose byte length AES does not accept fails in cipher.init.
 */
package cc.selvozo.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the given 16-byte key. The random IV is put before the cipher text and
 * the whole is Base64 encoded.
 */
public class AESCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encryptAESCBC(String plainText, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV each call makes two encryptions of the same text differ.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Layout is the 16 IV bytes, then the cipher text. For example, 20 bytes of plain text
            // pad to 32, giving 48 bytes before Base64.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Crypto failures such as a bad key length surface here as unchecked exceptions,
            // unlike decryption, which swallows them.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives "" for an empty input, and for a value that was not made by encryptAESCBC with this key.
     */
    public static String decryptAESCBC(String encrypted, String key) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input under 16 decoded bytes makes IvParameterSpec throw IllegalArgumentException,
            // which the catch turns into "".
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
