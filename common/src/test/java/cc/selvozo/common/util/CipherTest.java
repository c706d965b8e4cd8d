/*
 * Checks that AES output differs from its input and decrypts back with the same key, that empty
 * input decrypts to "", and that MD5Utils gives the expected digest for a fixed input.
 */
package cc.selvozo.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    private static final String KEY = "AES_KEY_16_BYTES";

    @Test
    public void aesRoundTripsAndHidesThePlainText() {
        // Contains JSON quotes and non-ASCII characters, so the UTF-8 handling on both sides is
        // exercised.
        String secret = "{\"bid_infos\":[\"广告\"]}";
        String encrypted = AESCipher.encryptAESCBC(secret, KEY);

        assertNotEquals(secret, encrypted);
        assertEquals(secret, AESCipher.decryptAESCBC(encrypted, KEY));
        assertEquals("", AESCipher.decryptAESCBC("", KEY));
    }

    @Test
    public void md5GivesTheHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.encrypt("abc"));
    }
}
