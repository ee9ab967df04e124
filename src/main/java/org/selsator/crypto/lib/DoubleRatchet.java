/*
 * Double ratchet with encrypted headers. A mutable State holds a Diffie-Hellman key pair, a root
 * key, and sending and receiving chain keys that HMAC advances for every message. ratchetEncrypt
 * seals a header (own public key and serials) with the sending header key and seals the body with
 * a key from the sending chain. ratchetDecrypt finds the header key that opens an incoming header
 * and runs a DH ratchet when the next header key works. It also stores keys for skipped serials so
 * late messages can still be read. A session starts with generateInitialSharedSecrets, then
 * initStateFirst on the side that sends first and initStateSecond on the other side.
 */
package org.selsator.crypto.lib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DoubleRatchet {
  private static final Logger log = LoggerFactory.getLogger(DoubleRatchet.class);
  private static final byte[] DEFAULT_SALT = new byte[32];
  /**
   * Limits how far ahead a header serial may jump and how many skipped keys are kept. Too large a
   * jump rejects the message; too many keys evicts the oldest.
   */
  private static final int MAX_SKIPPED_KEYS = 100;
  /**
   * Single-byte HMAC inputs that keep message-key derivation apart from chain-key advancement.
   */
  private static final byte[] TYPE_MESSAGE_KEY = new byte[] {0x01};
  private static final byte[] TYPE_CHAIN_KEY = new byte[] {0x02};

  /**
   * All fields are public and are updated in place by ratchetEncrypt and ratchetDecrypt; nothing
   * here synchronizes access, and the caller keeps the State between calls.
   */
  public static class State {
    public ECKeyPair dhKeyPairSelf;
    public byte[] dhPublicKeyRemote;

    /**
     * messageSerialSelf is the serial the next sent message gets. messageSerialPrevChainSelf is
     * how many messages were sent on the previous sending chain; every header carries it so the
     * peer can store keys for the rest of that chain.
     */
    public int messageSerialPrevChainSelf;
    public int messageSerialSelf;
    /**
     * The next serial expected on the current receiving chain.
     */
    public int messageSerialRemote;

    public byte[] rootKey;
    public byte[] chainKeySelf;
    public byte[] chainKeyRemote;

    /**
     * headerKeySelf seals outgoing headers. Each next key becomes current at the following DH
     * ratchet, and an incoming header that opens with nextHeaderKeyRemote signals that ratchet.
     */
    public byte[] headerKeySelf;
    public byte[] nextHeaderKeySelf;
    public byte[] nextHeaderKeyRemote;
    // Might be null.
    public byte[] headerKeyRemote;

    // Sorted from oldest to most recent.
    public List<SkippedMessageKey> skippedMessageKeys;
  }

  /**
   * The three outputs of generateInitialSharedSecrets; both init methods read them, with the
   * header keys in swapped roles.
   */
  public static class InitialSharedSecrets {
    // Initial shared secrets RK/rootKey.
    final byte[] sharedKey;
    // Initial shared secrets HK/headerKey.
    final byte[] headerKey;
    /**
     * Becomes the first side's nextHeaderKeyRemote and the second side's nextHeaderKeySelf.
     */
    final byte[] nextHeaderKey;

    public InitialSharedSecrets(byte[] sharedKey, byte[] headerKey, byte[] nextHeaderKey) {
      this.sharedKey = sharedKey;
      this.headerKey = headerKey;
      this.nextHeaderKey = nextHeaderKey;
    }
  }

  /**
   * The body is bound to its header because the header ciphertext is appended to the body's
   * associated data.
   */
  public static class Message {
    public final byte[] encryptedHeader;
    public final byte[] encryptedData;

    public Message(byte[] encryptedHeader, byte[] encryptedData) {
      this.encryptedHeader = encryptedHeader;
      this.encryptedData = encryptedData;
    }
  }

  /**
   * A message key derived ahead of time for a serial that has not yet arrived. It is tagged with
   * the receiving header key of its chain so that a late header can be matched to it.
   */
  public static class SkippedMessageKey {
    public final byte[] headerKeyRemote;
    public final int messageSerialRemote;
    public final byte[] messageKeyRemote;

    public SkippedMessageKey(byte[] headerKeyRemote, int messageSerialRemote, byte[] messageKeyRemote) {
      this.headerKeyRemote = headerKeyRemote;
      this.messageSerialRemote = messageSerialRemote;
      this.messageKeyRemote = messageKeyRemote;
    }
  }

  /**
   * Wire layout: a 4-byte big-endian serial, a 4-byte big-endian previous-chain count, then the
   * public key. deserialize accepts exactly 40 bytes, so only 32-byte public keys round-trip.
   */
  private static class Header {
    final byte[] publicKey;
    final int messageSerial;
    final int messageSerialPrevChain;

    public Header(byte[] publicKey, int messageSerial, int messageSerialPrevChain) {
      this.publicKey = publicKey;
      this.messageSerial = messageSerial;
      this.messageSerialPrevChain = messageSerialPrevChain;
    }


    static public Header deserialize(byte[] message) {
      if (message.length != 8+32) {
        return null;
      }
      ByteBuffer b = ByteBuffer.wrap(message);
      b.order(ByteOrder.BIG_ENDIAN);

      final int messageSerial = b.getInt();
      final int messageSerialPrevChain = b.getInt();

      final byte[] publicKey = Arrays.copyOfRange(message, 8, message.length);
      return new Header(publicKey, messageSerial, messageSerialPrevChain);
    }

    //
    // Wire serialization.
    //

    public byte[] serialize() {
      ByteBuffer b = ByteBuffer.allocate(8 + publicKey.length);
      b.order(ByteOrder.BIG_ENDIAN);

      b.putInt(messageSerial);
      b.putInt(messageSerialPrevChain);
      b.put(publicKey);

      return b.array();
    }
  }

  /**
   * A linear scan that matches the serial first and then the header-key bytes, since the same
   * serial recurs on different chains.
   */
  private static SkippedMessageKey findKey(List keys, byte[] headerKeyRemote, int messageSerialRemote) {
    Iterator iterator = keys.iterator();
    while (iterator.hasNext()) {
      final SkippedMessageKey k = (SkippedMessageKey) iterator.next();
      if (k.messageSerialRemote == messageSerialRemote) {
        if (Arrays.equals(k.headerKeyRemote, headerKeyRemote)) {
          return k;
        }
      }
    }
    return null;
  }

  /**
   * An entry with the same serial, header key and message key is ignored. If the message key
   * differs, an error is logged and the new entry is still appended after the old one.
   */
  private static void addSkippedKey(List keys, byte[] headerKeyRemote, int messageSerialRemote, byte[] messageKeyRemote) {
    final SkippedMessageKey existing = findKey(keys, headerKeyRemote, messageSerialRemote);
    if (existing != null) {
      // Duplicate.
      if (Arrays.equals(existing.messageKeyRemote, messageKeyRemote)) {
        return;
      } else {
        // Mismatched key.
        log.error("Mismatching key: " + messageSerialRemote);
      }
    }
    keys.add(new SkippedMessageKey(headerKeyRemote, messageSerialRemote, messageKeyRemote));
  }

  /**
   * Order matters here. The header keys move from next to current before the new next keys are
   * derived. The receiving chain uses the old own private key with the peer's new public key, and
   * only then does a fresh own key pair yield the sending chain. The root key feeds through both
   * derivations.
   */
  private static void dhRatchet(State state, Header header, byte[] aad) {
    state.messageSerialPrevChainSelf = state.messageSerialSelf;
    // Both serials restart at 0 for the new chains.
    state.messageSerialSelf = 0;
    state.messageSerialRemote = 0;
    state.headerKeySelf = state.nextHeaderKeySelf;
    state.headerKeyRemote = state.nextHeaderKeyRemote;
    state.dhPublicKeyRemote = header.publicKey;

    byte[] dh = ECUtils.dh(state.dhKeyPairSelf.privateKey, state.dhPublicKeyRemote);

    // *Recv* derivation based on remote output.
    byte[][] output = HKDF.computeKdf(state.rootKey, dh, aad, 3, "dhRatchetRecv");
    state.rootKey = output[0];
    state.chainKeyRemote = output[1];
    state.nextHeaderKeyRemote = output[2];

    // This new public key goes out in the next sent header and makes the peer ratchet in turn.
    state.dhKeyPairSelf = ECUtils.generateKeyPair();

    // *Send* derivation based on own output.
    byte[] dhSend = ECUtils.dh(state.dhKeyPairSelf.privateKey, state.dhPublicKeyRemote);

    output = HKDF.computeKdf(state.rootKey, dhSend, aad, 3, "dhRatchetSend");
    state.rootKey = output[0];
    state.chainKeySelf = output[1];
    state.nextHeaderKeySelf = output[2];
  }

  /**
   * HMAC-SHA256 keyed by the chain key over a single type byte; any exception becomes an
   * AssertionError.
   */
  private static byte[] kdfChainKey(byte[] chainKey, byte[] salt) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(chainKey, "HmacSHA256"));
      return mac.doFinal(salt);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Derives and stores keys for every serial from messageSerialRemote up to, but not including,
   * the target, and leaves messageSerialRemote equal to the target. Example: from 2 with target 5
   * it stores keys for 2, 3 and 4. Before the first DH ratchet there is no receiving chain, so
   * nothing is stored.
   */
  private static void skipMessageKeys(State state, int messageSerialRemote) {
    // A jump of more than 100 only logs and returns without advancing; ratchetDecrypt checks the
    // same bound first and rejects such headers.
    if (state.messageSerialRemote + MAX_SKIPPED_KEYS < messageSerialRemote) {
      log.warn("Exceeded MAX_SKIPPED_KEYS: " + state.messageSerialRemote + ":" + messageSerialRemote);
      return;
    }

    if (state.chainKeyRemote != null) {
      while (state.messageSerialRemote < messageSerialRemote) {
        // KDF(CKr) chainkey = H( 0x02 ).
        state.chainKeyRemote = kdfChainKey(state.chainKeyRemote, TYPE_CHAIN_KEY);
        // MK = H( 0x01 ).
        byte[] mk = kdfChainKey(state.chainKeyRemote, TYPE_MESSAGE_KEY);
        // Each key is filed under the current receiving header key, which is the key that will
        // open a late header for this serial.
        addSkippedKey(state.skippedMessageKeys, state.headerKeyRemote, state.messageSerialRemote, mk);
        state.messageSerialRemote++;
      }
    }
    // The list is ordered oldest first, so removing index 0 evicts the oldest keys once more than
    // 100 are held.
    while (state.skippedMessageKeys.size() > MAX_SKIPPED_KEYS) {
      log.warn("Deleting skipped key");
      state.skippedMessageKeys.remove(0);
    }
  }

  /**
   * Expands the header key into an AES key and an HMAC key. It returns null if the tag fails or
   * the plaintext is not a 40-byte header, which lets callers try several keys in turn.
   */
  private static Header tryDecryptHeader(byte[] headerKey, byte[] encryptedHeader, byte[] associatedData) {
    byte[][] keys = HKDF.computeKdf(DEFAULT_SALT, headerKey, DoubleRatchetInfoConstants.INFO_HEADERS, 2, "headerDecr");
    byte[] msg = AEAD.decrypt(keys[0], keys[1], encryptedHeader, associatedData);
    if (msg == null) { return null; }
    return Header.deserialize(msg);
  }

  /**
   * The three outputs are root key, header key and next header key, derived from a secret agreed
   * outside this class.
   */
  public static InitialSharedSecrets generateInitialSharedSecrets(byte[] sharedSecret) {
    byte[][] output = HKDF.computeKdf(DEFAULT_SALT, sharedSecret, DoubleRatchetInfoConstants.INFO_SESSION, 3, "initSS");
    return new InitialSharedSecrets(output[0], output[1], output[2]);
  }

  /**
   * For the side that sends first and already knows the peer's ratchet public key. It derives the
   * root key and the sending chain at once, so it can encrypt straight away. Its receiving chain
   * stays null until a reply triggers a DH ratchet.
   */
  public static State initStateFirst(InitialSharedSecrets params, byte[] dhPublicKeyRemote) {
    State r = new State();
    // A generates new DH key pair.
    r.dhKeyPairSelf = ECUtils.generateKeyPair();
    r.dhPublicKeyRemote = dhPublicKeyRemote;
    // SK from params.
    // SendingHeaderKey param
    // NextReceivingHeaderKey param

    byte[] dh = ECUtils.dh(r.dhKeyPairSelf.privateKey, r.dhPublicKeyRemote);
    byte[][] output = HKDF.computeKdf(params.sharedKey, dh, DoubleRatchetInfoConstants.INFO_SESSION, 3, "initFirst");
    r.rootKey = output[0];
    r.chainKeySelf = output[1];
    r.nextHeaderKeySelf = output[2];
    r.chainKeyRemote = null;
    r.messageSerialSelf = 0;
    r.messageSerialRemote = 0;
    r.messageSerialPrevChainSelf = 0;
    // Own headers go out under params.headerKey, which the second side holds as
    // nextHeaderKeyRemote, so the first message makes that side ratchet.
    r.headerKeySelf = params.headerKey;
    r.headerKeyRemote = null;
    r.nextHeaderKeyRemote = params.nextHeaderKey;
    r.skippedMessageKeys = new ArrayList();

    return r;
  }

  /**
   * For the side whose key pair the first side used. It has no sending chain or sending header key
   * yet, so ratchetEncrypt needs a first message to be decrypted, whose DH ratchet fills them in.
   * The root key is the shared key unchanged.
   */
  public static State initStateSecond(ECKeyPair dhKeyPairSelf, InitialSharedSecrets params) {
    State r = new State();
    // SK from params.
    // SendingHeaderKey param
    // NextReceivingHeaderKey param

    // skip HKDF
    r.dhKeyPairSelf = dhKeyPairSelf;
    r.dhPublicKeyRemote = null;
    r.rootKey = params.sharedKey;
    r.chainKeySelf = null;
    r.chainKeyRemote = null;
    r.messageSerialSelf = 0;
    r.messageSerialRemote = 0;
    r.messageSerialPrevChainSelf = 0;
    r.headerKeySelf = null;
    r.headerKeyRemote = null;
    r.nextHeaderKeySelf = params.nextHeaderKey;
    r.nextHeaderKeyRemote = params.headerKey;
    r.skippedMessageKeys = new ArrayList();

    return r;
  }

  //
  // App interface functions.
  //

  // Returns the plaintext if the verification passed.
  public static byte[] ratchetDecrypt(State state, Message message, byte[] aad) {
    // Header keys are tried in this order: current receiving, next receiving, then each skipped
    // key. Every attempt is a full MAC check, and nothing in the state changes until one succeeds.
    Header header = null;
    // Header key for the existing chain.
    if (state.headerKeyRemote != null) {
      header = tryDecryptHeader(state.headerKeyRemote, message.encryptedHeader, aad);
      // Serials older than the current one can only be served from the skipped keys.
      if (header != null && header.messageSerial < state.messageSerialRemote) {
        header = null;
      }
    }
    // Try the next header key.
    boolean dhRatchetHeader = false;
    if (header == null && state.nextHeaderKeyRemote != null) {
      header = tryDecryptHeader(state.nextHeaderKeyRemote, message.encryptedHeader, aad);
      if (header != null) {
        // A header that opens with the next key means the sender has switched to a new DH key
        // pair.
        dhRatchetHeader = true;
      }
    }

    SkippedMessageKey skippedMessageKey = null;
    if (header == null) {
      // Try all the skipped message keys.
      Iterator iterator = state.skippedMessageKeys.iterator();
      while (iterator.hasNext()) {
        SkippedMessageKey k = (SkippedMessageKey) iterator.next();
        Header h = tryDecryptHeader(k.headerKeyRemote, message.encryptedHeader, aad);
        if (h != null) {
          // The serial inside the header must equal the stored serial, so a skipped key is used
          // only for the message it was derived for.
          if (h.messageSerial == k.messageSerialRemote) {
            header = h;
            skippedMessageKey = k;
            break;
          } else {
            // Header decrypted, but its serial doesn't belong to this skipped key.
            header = null;
            continue;
          }
        }
      }
    }
    if (header == null) {
      return null;
    }

    byte[] mk;
    // Now that the message has been header-decrypted correctly (= valid MAC too),
    // we can now modify the state.
    if (skippedMessageKey == null) {
      // Serials restart at 0 after a DH ratchet.
      final int fromSerial = dhRatchetHeader ? 0 : state.messageSerialRemote;
      // Rejection happens before any state change. With messageSerialRemote at 10, a header on the
      // current chain with serial above 110 returns null. On a new chain, a serial above 100
      // returns null, and so does a previous-chain count above 110.
      if ((dhRatchetHeader && state.messageSerialRemote + MAX_SKIPPED_KEYS < header.messageSerialPrevChain)
          || fromSerial + MAX_SKIPPED_KEYS < header.messageSerial) {
        log.warn("Exceeded MAX_SKIPPED_KEYS: " + state.messageSerialRemote + ":" + header.messageSerial);
        return null;
      }
      if (dhRatchetHeader) {
        // Keep the remaining keys of the previous chain before ratcheting.
        skipMessageKeys(state, header.messageSerialPrevChain);
        // INFO_SESSION serves as the info for both derivations inside the ratchet.
        dhRatchet(state, header, DoubleRatchetInfoConstants.INFO_SESSION);
      }
      // Example: with messageSerialRemote at 2 and header serial 5, keys for 2 to 4 are stored.
      // The lines below then advance the chain once more, set the expected serial to 6 and produce
      // the key for 5.
      skipMessageKeys(state, header.messageSerial);
      // Current chain.
      state.chainKeyRemote = kdfChainKey(state.chainKeyRemote, TYPE_CHAIN_KEY);
      state.messageSerialRemote++;
      mk = kdfChainKey(state.chainKeyRemote, TYPE_MESSAGE_KEY);
    } else {
      // Removing the entry lets each skipped key be used only once.
      state.skippedMessageKeys.remove(skippedMessageKey);
      mk = skippedMessageKey.messageKeyRemote;
    }

    // Message key derivation.
    byte[][] keys = HKDF.computeKdf(DEFAULT_SALT, mk, DoubleRatchetInfoConstants.INFO_MESSAGE, 2, "messageDecr");
    // The message key is expanded into separate AES and HMAC keys for the body. Appending the
    // encrypted header to the associated data binds the body to that exact header.
    aad = BinaryUtils.concat(aad, message.encryptedHeader);
    return AEAD.decrypt(keys[0], keys[1], message.encryptedData, aad);
  }

  // Returns the ciphertext.
  public static Message ratchetEncrypt(State state, byte[] plainText, byte[] aad) {
    // Encryption of the header.
    Header header = new Header(state.dhKeyPairSelf.publicKey, state.messageSerialSelf, state.messageSerialPrevChainSelf);
    // Requires headerKeySelf and chainKeySelf, which initStateSecond leaves null until a DH
    // ratchet.
    byte[][] keys = HKDF.computeKdf(DEFAULT_SALT, state.headerKeySelf, DoubleRatchetInfoConstants.INFO_HEADERS, 2, "headerEncr");
    byte[] encryptedHeader = AEAD.encrypt(keys[0], keys[1], header.serialize(), aad);

    // Encrypt data.

    // KDF(CKs, ...)
    state.chainKeySelf = kdfChainKey(state.chainKeySelf, TYPE_CHAIN_KEY);
    state.messageSerialSelf++;

    // MK
    byte[] mk = kdfChainKey(state.chainKeySelf, TYPE_MESSAGE_KEY);

    // Message key derivation.
    keys = HKDF.computeKdf(DEFAULT_SALT, mk, DoubleRatchetInfoConstants.INFO_MESSAGE, 2, "messageEncr");

    aad = BinaryUtils.concat(aad, encryptedHeader);
    byte[] cipherText = AEAD.encrypt(keys[0], keys[1], plainText, aad);
    return new Message(encryptedHeader, cipherText);
  }


}
