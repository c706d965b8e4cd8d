/*
 * Checks how AiPrefHelper stores strings in the "link_ai" preference file. The key is replaced by
 * its MD5Utils.encrypt hash and the value is not kept as plain text, yet getString returns the
 * original. It also checks the defaults: an empty string for a missing key, and the given fallback
 * after removeKey.
 */
package cc.selvozo.linkai.core.referral;

import android.content.Context;
import android.content.SharedPreferences;

import cc.selvozo.common.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AiPrefHelperTest {

    @Test
    public void stringsAreStoredEncryptedUnderHashedKeysAndCanBeRemoved() throws Exception {
        // Clears the singleton so getInstance builds a helper on this test's application rather
        // than reusing one from an earlier test.
        Field field = AiPrefHelper.class.getDeclaredField("aiPrefHelper");
        field.setAccessible(true);
        field.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        AiPrefHelper prefHelper = AiPrefHelper.getInstance(context);
        String key = "sort_ad_position_infobanner-1";

        prefHelper.setString(key, "{\"status\":0}");

        SharedPreferences raw = context.getSharedPreferences("link_ai", Context.MODE_PRIVATE);
        // The plain key is absent from the file, and under the hashed key the raw value differs
        // from the original text.
        assertFalse(raw.contains(key));
        assertNotEquals("{\"status\":0}", raw.getString(MD5Utils.encrypt(key), null));
        assertEquals("{\"status\":0}", prefHelper.getString(key));
        assertEquals("", prefHelper.getString("missing"));

        prefHelper.removeKey(key);

        assertEquals("gone", prefHelper.getString(key, "gone"));
        assertFalse(raw.contains(MD5Utils.encrypt(key)));
    }
}
