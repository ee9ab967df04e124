/*
 * Byte-array helpers: big-endian int conversion through ByteBuffer's default byte order, and
 * concatenation into newly allocated arrays.
 */
package org.selsator.crypto.lib;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BinaryUtils {

  public static int bytesToInt(byte[] bytes) {
    // Exactly four bytes are required; any other length throws IllegalArgumentException.
    Preconditions.checkArgument(bytes.length == 4);
    return ByteBuffer.wrap(bytes).getInt();
  }

  public static byte[] concat(byte[] a, byte[] b) {
    byte[] out = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }

  public static byte[] concat(byte[] a, byte[] b, byte[] c) {
    byte[] out = Arrays.copyOf(a, a.length + b.length + c.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    System.arraycopy(c, 0, out, a.length + b.length, c.length);
    return out;
  }

  public static void intToBytes(int i, ByteBuffer b) {
    // Writes big-endian at absolute index 0 without moving the buffer position, so one buffer can
    // be reused for successive values.
    b.putInt(0, i);
  }

  public static byte[] intToBytes(int i) {
    ByteBuffer b = ByteBuffer.allocate(4);
    b.putInt(i);
    return b.array();
  }
}
