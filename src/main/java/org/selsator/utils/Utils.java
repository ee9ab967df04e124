/*
 * Small static helpers for joining paths, comparing and converting byte arrays, Base64 and Base32
 * encoding, and draining collections. It also formats timestamps and builds short debug strings
 * for ids and keys. The formatter, the SecureRandom and the Base32 codec are static and shared by
 * all callers.
 */
package org.selsator.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import net.iharder.Base64;

import org.apache.commons.codec.binary.Base32;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.schemas.keys.PublicKey;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.StorageProfileUtils;

public abstract class Utils {

  private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
  private static final Random random = new SecureRandom();
  private static final Base32 base32 = new Base32();

  public static String appendPath(String basePath, String relativePath) {
    StringBuilder sb;
    // basePath must be non-empty. A slash is added only when missing, so "a/" or "a" joined with
    // "b" both give "a/b", but a leading slash on relativePath is kept.
    if (basePath.charAt(basePath.length() - 1) == '/') {
      sb = new StringBuilder().append(basePath);
    } else {
      sb = new StringBuilder().append(basePath).append("/");
    }
    return sb.append(relativePath).toString();
  }

  public static boolean contains(List<byte[]> bytes, byte[] id) {
    for (byte[] element : bytes) {
      // Compares contents, since byte arrays use identity for equals.
      if (Arrays.equals(element, id)) {
        return true;
      }
    }
    return false;
  }

  public static byte[] copyOf(byte[] data) {
    return Arrays.copyOf(data, data.length);
  }

  public static byte[] decodeBase64Safe(String encodedString) {
    try {
      // Uses the URL-safe alphabet to match encodeBase64; malformed input yields null.
      return Base64.decode(encodedString, Base64.URL_SAFE);
    } catch (Exception e) {
    }
    return null;
  }

  public static <A,B> Map<A,B> drain(Map<A,B> map) {
    // Copies before clearing, so the caller gets the old entries in their iteration order and the
    // map is left empty.
    Map<A,B> clone = new LinkedHashMap<>(map);
    map.clear();
    return clone;
  }


  public static <A> Set<A> drain(Set<A> set) {
    Set<A> clone = new LinkedHashSet<>(set);
    set.clear();
    return clone;
  }

  public static <A> Set<A> drainAndDedup(Queue<A> queue) {
    Set<A> result = new LinkedHashSet<>(queue.size());
    // Polls until the queue reports empty; duplicates keep the position of their first occurrence.
    while (true) {
      A item = queue.poll();
      if (item == null) {
        break;
      }
      result.add(item);
    }
    return result;
  }

  public static String encodeBase64(byte[] data) {
    try {
      return Base64.encodeBytes(data, Base64.URL_SAFE);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static String formatDateTime(long timeMs) {
    // Zero is treated as unset and printed as "null"; other values are shown in the system default
    // time zone.
    if (timeMs == 0) {
      return "null";
    }
    return formatDateTime(Instant.ofEpochMilli(timeMs).atZone(ZoneId.systemDefault()).toLocalDateTime());
  }

  public static String formatDateTime(LocalDateTime dateTime) {
    return dateTime.format(dateFormatter);
  }

  public static byte[] fromBase32String(String string) {
    try {
      // Reverses toBase32String: uppercasing restores the alphabet's case and each '9' becomes '='
      // padding again; undecodable input yields null.
      return base32.decode(string.toUpperCase().replace('9', '='));
    } catch (Exception e) {
      return null;
    }
  }

  public static byte[] generateRandomBytes(int size) {
    byte[] bytes = new byte[size];
    random.nextBytes(bytes);
    return bytes;
  }

  public static String getDebugString(PrivateStorageProfile storageProfile) {
    return StorageProfileUtils.toPublicStorageProfile(storageProfile).toString();
  }

  public static String getDebugStringFromBytes(byte[] bytes) {
    // Inputs up to 7500 bytes encode to at most 10000 Base64 characters and so come back whole.
    return getDebugStringFromBytes(bytes, 10_000);
  }

  public static String getDebugStringFromBytes(byte[] bytes, int length) {
    String base64 = encodeBase64(bytes);
    return base64.substring(0, Math.min(length, base64.length()));
  }

  public static String getDebugStringFromBytesShort(byte[] bytes) {
    return getDebugStringFromBytes(bytes, 16);
  }

  public static String getDebugStringFromId(byte[] id) {
    if (id == null) {
      return "null";
    }
    // Takes the first 16 Base64 characters, so id must be at least 10 bytes long or substring
    // throws.
    return Utils.encodeBase64(id).substring(0, 16);
  }

  public static String getDebugStringFromKey(byte[] publicKeyBytes) {
    return Utils.encodeBase64(IdentityCryptoService.idFromKey(publicKeyBytes)).substring(0, 16);
  }

  public static String getDebugStringFromKey(PublicKey key) {
    return Utils.encodeBase64(IdentityCryptoService.idFromPublicKey(key)).substring(0, 16);
  }

  public static String getHost(String url) {
    String host = null;
    try {
      // Null when url is malformed or its protocol is not recognised.
      host = new URL(url).getHost();
    } catch (Exception e) {}
    return host;
  }

  public static List<byte[]> toArray(Set<ByteBuffer> ids) {
    List<byte[]> res = new ArrayList<>(ids.size());
    for (ByteBuffer byteBuffer : ids) {
      res.add(toArray(byteBuffer));
    }
    return res;
  }

  public static byte[] toArray(ByteBuffer byteBuffer) {
    byte[] array = byteBuffer.array();
    int arrayOffset = byteBuffer.arrayOffset();
    // When the buffer spans its whole backing array, that array itself is returned without
    // copying, so writes to it show in the buffer. Otherwise only the bytes between position and
    // limit are copied.
    if (arrayOffset == 0 && byteBuffer.position() == 0 && array.length == byteBuffer.limit()) {
      return array;
    }
    return Arrays.copyOfRange(array, arrayOffset + byteBuffer.position(), arrayOffset + byteBuffer.limit());
  }

  public static String toBase32String(byte[] bytes) {
    // '9' is not in the Base32 alphabet, so it can stand in for '=' padding and be restored on
    // decode; one byte encodes to two characters followed by 999999.
    return base32.encodeAsString(bytes).toLowerCase().replace('=', '9');
  }

}
