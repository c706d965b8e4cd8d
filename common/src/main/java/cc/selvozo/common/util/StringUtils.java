package cc.selvozo.common.util;

import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Joins the items with the separator; a null list gives null.
     */
    public static String join(List<String> items, String separator) {
        if (items == null) {
            return null;
        }
        return String.join(separator, items);
    }
}
