/*
 * Turns Thrift objects into pasteable text and back. The encoding is binary Thrift, optionally
 * DEFLATE-compressed, prefixed with one byte naming the compression, then written as lowercase
 * Base32. formatShareableString wraps such text between dashed separator lines, and
 * parseShareableString extracts it and rejoins it.
 */
package org.selsator.utils;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.thrift.TBase;
import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.schemas.wire.CompressionType;

public abstract class ThriftTextUtils {

  private static final Pattern SEPARATOR_FIRST_REGEX = Pattern.compile("^\\-{5,}\\w*$");
  private static final Pattern SEPARATOR_LAST_REGEX = Pattern.compile("^\\-{5,}$");

  public static String formatShareableString(String text, String prefix, int maxLineLength) {
    // The header is seven dashes followed by prefix; parseShareableString recognises it only when
    // prefix consists of word characters.
    return "-------" + prefix + "\n" + wrap(text, maxLineLength) + "\n-------";
  }

  public static <T extends TBase> T fromUrlSafeString(String text, Class<T> objectType) {
    byte[] bytes = fromUrlSafeString(text);
    if (bytes == null) {
      return null;
    }
    return ThriftUtils.deserializeSafe(bytes, objectType);
  }

  public static byte[] fromUrlSafeString(String text) {
    byte[] bytes = Utils.fromBase32String(text);
    if (bytes == null || bytes.length < 1) {
      return null;
    }
    // The first byte carries the CompressionType value written by toUrlSafeString; an unknown
    // value gives null rather than an exception.
    CompressionType compressionType = CompressionType.findByValue(bytes[0]);
    if (compressionType == null) {
      return null;
    }
    return CompressionUtils.decompress(Arrays.copyOfRange(bytes, 1, bytes.length), compressionType);
  }

  public static String parseShareableString(String text) {
    String[] lines = StringUtils.split(text, "\n\r");
    StringBuilder stringBuilder = new StringBuilder();
    boolean foundStart = false;
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      // A dashed line, with or without a word suffix, starts capture; once capturing, a bare
      // dashed line is the end marker, not a new start.
      if (SEPARATOR_FIRST_REGEX.matcher(line).matches() && !(foundStart && SEPARATOR_LAST_REGEX.matcher(line).matches())) {
        foundStart = true;
      } else if (foundStart) {
        if (SEPARATOR_LAST_REGEX.matcher(line).matches()) {
          break;
        } else {
          // Lines are joined without separators, undoing the wrapping done by wrap.
          stringBuilder.append(line);
        }
      }
    }
    // Null when no header was found or nothing lay between the separators.
    return stringBuilder.length() == 0 ? null : stringBuilder.toString();
  }

  public static String toUrlSafeString(TBase tBase) {
    byte[] data = ThriftUtils.serialize(tBase);
    Pair pair = CompressionUtils.tryCompress(data, CompressionType.DEFLATE);
    return Utils.toBase32String(BinaryUtils.concat(new byte[]{(byte) ((CompressionType) pair.getLeft()).getValue()},
        (byte[]) pair.getRight()));
  }

  private static String wrap(String text, int maxLineLength) {
    StringBuilder stringBuilder = new StringBuilder();
    // Splits into fixed-length chunks: ten characters with maxLineLength 4 give lines of 4, 4 and
    // 2.
    for (int lineStart = 0; lineStart < text.length(); lineStart += maxLineLength) {
      if (lineStart > 0) {
        stringBuilder.append('\n');
      }
      stringBuilder.append(text, lineStart, Math.min(lineStart + maxLineLength, text.length()));
    }
    return stringBuilder.toString();
  }

}
