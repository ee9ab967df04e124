/*
 * Turns byte keys into storage file names and back, using the Utils encode and decode helpers,
 * with an optional suffix appended on encoding.
 */
package org.selsator.storage;

import org.selsator.utils.Utils;

public abstract class NameConversionUtils {
    public static byte[] fromString(String str) {
        return Utils.decodeBase64Safe(str);
    }

    public static byte[] fromString(String str, String suffix) {
        // Names without the suffix give null.
        if (!str.endsWith(suffix))
            return null;
        return fromString(str.substring(0, str.length() - suffix.length()));
    }

    public static String toString(byte[] data) {
        return Utils.encodeBase64(data);
    }

    public static String toString(byte[] data, String suffix) {
        return toString(data) + suffix;
    }
}
