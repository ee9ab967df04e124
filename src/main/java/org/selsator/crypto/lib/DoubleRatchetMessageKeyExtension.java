/*
 * Derives extra per-serial keys from a ratchet State without changing it. Each key is a single
 * HKDF output whose salt encodes a message serial and whose input is a header key. Own keys use
 * the sending header key. Remote keys cover upcoming serials under the current and next receiving
 * header keys, and every stored skipped key.
 */
package org.selsator.crypto.lib;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Derives message keys for a {@link DoubleRatchet.State} from message serials and header keys.
 */
public abstract class DoubleRatchetMessageKeyExtension {

  public static byte[] getMessageKeySelf(DoubleRatchet.State state, int relativeSerialInChain) {
    // The salt is messageSerialSelf plus the offset as 4 big-endian bytes; for example,
    // messageSerialSelf 7 with offset 2 gives 00 00 00 09.
    return HKDF.computeKdf(BinaryUtils.intToBytes(state.messageSerialSelf + relativeSerialInChain),
        state.headerKeySelf, DoubleRatchetInfoConstants.INFO_MESSAGE_KEY, 1, "keyEncr")[0];
  }

  public static byte[][] getMessageKeysRemote(DoubleRatchet.State state, int numKeys) {
    List messageKeys = new ArrayList(state.skippedMessageKeys.size());
    byte[] tmpSerial = new byte[32];
    ByteBuffer b = ByteBuffer.wrap(tmpSerial);
    // The bound is inclusive and each pass adds two keys, so numKeys 2 returns six. Keys under the
    // current header key for serials s, s+1 and s+2 alternate with keys under the next header key
    // for 0, 1 and 2, where s is messageSerialRemote. The serial fills the first four bytes of a
    // reused 32-byte salt buffer.
    for (int i = 0; i <= numKeys; i++) {
      BinaryUtils.intToBytes(state.messageSerialRemote + i, b);
      messageKeys.add(HKDF.computeKdf(tmpSerial, state.headerKeyRemote, DoubleRatchetInfoConstants.INFO_MESSAGE_KEY, 1, "keyEncr")[0]);

      // Generate keys using current and next header keys.
      BinaryUtils.intToBytes(i, b);
      // Serials on the next chain restart at 0, so only i is written, over the same four bytes of
      // the shared salt buffer.
      messageKeys.add(HKDF.computeKdf(tmpSerial, state.nextHeaderKeyRemote, DoubleRatchetInfoConstants.INFO_MESSAGE_KEY, 1, "keyEncr")[0]);
    }
    return (byte[][]) messageKeys.toArray(new byte[0][]);
  }

  public static byte[][] getMessageKeysRemoteSkipped(DoubleRatchet.State state) {
    final List messageKeys = new ArrayList(state.skippedMessageKeys.size());
    final byte[] tmpSerial = new byte[32];
    final ByteBuffer b = ByteBuffer.wrap(tmpSerial);
    Iterator iterator = state.skippedMessageKeys.iterator();
    while (iterator.hasNext()) {
      DoubleRatchet.SkippedMessageKey k = (DoubleRatchet.SkippedMessageKey) iterator.next();
      // Produces one key per skipped entry, in list order from oldest to newest.
      BinaryUtils.intToBytes(k.messageSerialRemote, b);
      messageKeys.add(HKDF.computeKdf(tmpSerial, k.headerKeyRemote, DoubleRatchetInfoConstants.INFO_MESSAGE_KEY, 1, "keyEncr")[0]);
    }
    return (byte[][]) messageKeys.toArray(new byte[0][]);
  }
}
