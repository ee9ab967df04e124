/*
 * Stores one party's key state as a Thrift struct and converts it to and from a TProtocol. The
 * state is a key pair, several binary keys, three int counters and a list of skipped-key structs.
 * read and write choose a scheme from the protocol's scheme class: the standard scheme writes
 * id-tagged fields ended by a stop marker, and the tuple scheme writes required fields in a fixed
 * order followed by a 5-bit presence mask for the optional ones. Both schemes fill the same public
 * fields and the shared __isset_bitfield byte. Reference fields count as present when non-null,
 * while each int has its own presence bit that the constructors, readers, setFieldValue and clear
 * keep in step. Writing with the standard scheme validates first, so required fields must be
 * filled before write.
 */
package org.selsator.schemas.crypto;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.keys.KeyPair;

/**
 * Serializable, Cloneable and Comparable sit beside TBase; ordering comes from compareTo below and
 * copying from the copy constructor and deepCopy rather than clone.
 */
public class DoubleRatchetState implements TBase, Serializable, Cloneable, Comparable {
  /**
   * The struct name passed to writeStructBegin by the standard scheme; the tuple scheme never
   * writes it.
   */
  private static final TStruct STRUCT_DESC = new TStruct("DoubleRatchetState");

  /**
   * Each descriptor pairs a wire id with a type; ids 1 to 13 must match the _Fields constants and
   * the case labels in the standard reader, or fields written earlier will be skipped or misread.
   */
  private static final TField DH_KEY_PAIR_SELF_FIELD_DESC = new TField("dhKeyPairSelf", TType.STRUCT, (short)1);
  private static final TField DH_PUBLIC_KEY_REMOTE_FIELD_DESC = new TField("dhPublicKeyRemote", TType.STRING, (short)2);
  private static final TField ROOT_KEY_FIELD_DESC = new TField("rootKey", TType.STRING, (short)3);
  private static final TField CHAIN_KEY_SELF_FIELD_DESC = new TField("chainKeySelf", TType.STRING, (short)4);
  private static final TField CHAIN_KEY_REMOTE_FIELD_DESC = new TField("chainKeyRemote", TType.STRING, (short)5);
  private static final TField MESSAGE_SERIAL_SELF_FIELD_DESC = new TField("messageSerialSelf", TType.I32, (short)6);
  private static final TField MESSAGE_SERIAL_REMOTE_FIELD_DESC = new TField("messageSerialRemote", TType.I32, (short)7);
  private static final TField MESSAGE_SERIAL_PREV_CHAIN_SELF_FIELD_DESC = new TField("messageSerialPrevChainSelf", TType.I32, (short)8);
  private static final TField HEADER_KEY_SELF_FIELD_DESC = new TField("headerKeySelf", TType.STRING, (short)9);
  private static final TField HEADER_KEY_REMOTE_FIELD_DESC = new TField("headerKeyRemote", TType.STRING, (short)10);
  private static final TField NEXT_HEADER_KEY_SELF_FIELD_DESC = new TField("nextHeaderKeySelf", TType.STRING, (short)11);
  private static final TField NEXT_HEADER_KEY_REMOTE_FIELD_DESC = new TField("nextHeaderKeyRemote", TType.STRING, (short)12);
  /**
   * Declared as LIST here, while the list header written in the standard scheme gives STRUCT as
   * the element type.
   */
  private static final TField SKIPPED_MESSAGE_KEYS_FIELD_DESC = new TField("skippedMessageKeys", TType.LIST, (short)13);

  /**
   * The two factories are chosen per call by scheme(), and each getScheme call builds a new scheme
   * object.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new DoubleRatchetStateStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new DoubleRatchetStateTupleSchemeFactory();

  /**
   * Public fields can be assigned directly, which skips the buffer copy the setters make and, for
   * the ints, leaves the presence bit unchanged.
   */
  public KeyPair dhKeyPairSelf; // required
  /**
   * Binary fields are kept as ByteBuffer; the getters below trim them and hand out the backing
   * byte array.
   */
  public ByteBuffer dhPublicKeyRemote;
  public ByteBuffer rootKey; // required
  public ByteBuffer chainKeySelf;
  public ByteBuffer chainKeyRemote;
  /**
   * A bare int cannot be null, so presence for the three counters lives in __isset_bitfield rather
   * than in the value.
   */
  public int messageSerialSelf; // required
  public int messageSerialRemote; // required
  public int messageSerialPrevChainSelf; // required
  public ByteBuffer headerKeySelf;
  public ByteBuffer headerKeyRemote;
  public ByteBuffer nextHeaderKeySelf; // required
  public ByteBuffer nextHeaderKeyRemote; // required
  /**
   * Held by reference when set through the constructor or setFieldValue; only the copy constructor
   * builds a new list with copied elements.
   */
  public List<DoubleRatchetSkippedMessageKey> skippedMessageKeys; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Ids and names here mirror the TField descriptors above; findByThriftId and the metadata map
     * depend on the two agreeing.
     */
    DH_KEY_PAIR_SELF((short)1, "dhKeyPairSelf"),
    DH_PUBLIC_KEY_REMOTE((short)2, "dhPublicKeyRemote"),
    ROOT_KEY((short)3, "rootKey"),
    CHAIN_KEY_SELF((short)4, "chainKeySelf"),
    CHAIN_KEY_REMOTE((short)5, "chainKeyRemote"),
    MESSAGE_SERIAL_SELF((short)6, "messageSerialSelf"),
    MESSAGE_SERIAL_REMOTE((short)7, "messageSerialRemote"),
    MESSAGE_SERIAL_PREV_CHAIN_SELF((short)8, "messageSerialPrevChainSelf"),
    HEADER_KEY_SELF((short)9, "headerKeySelf"),
    HEADER_KEY_REMOTE((short)10, "headerKeyRemote"),
    NEXT_HEADER_KEY_SELF((short)11, "nextHeaderKeySelf"),
    NEXT_HEADER_KEY_REMOTE((short)12, "nextHeaderKeyRemote"),
    SKIPPED_MESSAGE_KEYS((short)13, "skippedMessageKeys");

    /**
     * Name-to-constant index, filled once at class initialization; the 13 names are distinct, so
     * each constant is stored under its own key.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits the constants in declaration order, which here is also id order.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Ids outside 1 to 13 fall to default and return null; for example, fieldForId(14) gives
      // null rather than throwing.
      switch (fieldId) {
        case 1: // DH_KEY_PAIR_SELF
          return DH_KEY_PAIR_SELF;
        case 2: // DH_PUBLIC_KEY_REMOTE
          return DH_PUBLIC_KEY_REMOTE;
        case 3: // ROOT_KEY
          return ROOT_KEY;
        case 4: // CHAIN_KEY_SELF
          return CHAIN_KEY_SELF;
        case 5: // CHAIN_KEY_REMOTE
          return CHAIN_KEY_REMOTE;
        case 6: // MESSAGE_SERIAL_SELF
          return MESSAGE_SERIAL_SELF;
        case 7: // MESSAGE_SERIAL_REMOTE
          return MESSAGE_SERIAL_REMOTE;
        case 8: // MESSAGE_SERIAL_PREV_CHAIN_SELF
          return MESSAGE_SERIAL_PREV_CHAIN_SELF;
        case 9: // HEADER_KEY_SELF
          return HEADER_KEY_SELF;
        case 10: // HEADER_KEY_REMOTE
          return HEADER_KEY_REMOTE;
        case 11: // NEXT_HEADER_KEY_SELF
          return NEXT_HEADER_KEY_SELF;
        case 12: // NEXT_HEADER_KEY_REMOTE
          return NEXT_HEADER_KEY_REMOTE;
        case 13: // SKIPPED_MESSAGE_KEYS
          return SKIPPED_MESSAGE_KEYS;
        default:
          return null;
      }
    }

    /**
     * Each constant stores its wire id and field name once; the getters below return them
     * unchanged.
     */
    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __MESSAGESERIALSELF_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield: messageSerialSelf uses bit 0, messageSerialRemote bit 1
   * and messageSerialPrevChainSelf bit 2.
   */
  private static final int __MESSAGESERIALREMOTE_ISSET_ID = 1;
  private static final int __MESSAGESERIALPREVCHAINSELF_ISSET_ID = 2;
  /**
   * With all three counters marked present the byte holds 1 + 2 + 4 = 7; a fresh instance starts
   * at 0, so every counter reads as unset.
   */
  private byte __isset_bitfield = 0;
  /**
   * Per-field metadata, keyed by _Fields and read-only once the static block ends.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in constant order, which matches the wire ids 1 to 13.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // REQUIRED here matches the fields validate() checks and the fields the tuple scheme writes
    // unconditionally.
    tmpMap.put(_Fields.DH_KEY_PAIR_SELF, new FieldMetaData("dhKeyPairSelf", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, KeyPair.class)));
    // DEFAULT-requirement binaries (ids 2, 4, 5, 9, 10) are exactly the five the tuple scheme
    // guards with its presence mask; the true flag marks the string type as binary.
    tmpMap.put(_Fields.DH_PUBLIC_KEY_REMOTE, new FieldMetaData("dhPublicKeyRemote", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.ROOT_KEY, new FieldMetaData("rootKey", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.CHAIN_KEY_SELF, new FieldMetaData("chainKeySelf", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.CHAIN_KEY_REMOTE, new FieldMetaData("chainKeyRemote", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    // The three int counters are REQUIRED, but validate cannot see their absence, so the standard
    // reader checks their bits instead.
    tmpMap.put(_Fields.MESSAGE_SERIAL_SELF, new FieldMetaData("messageSerialSelf", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.MESSAGE_SERIAL_REMOTE, new FieldMetaData("messageSerialRemote", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.MESSAGE_SERIAL_PREV_CHAIN_SELF, new FieldMetaData("messageSerialPrevChainSelf", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.HEADER_KEY_SELF, new FieldMetaData("headerKeySelf", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.HEADER_KEY_REMOTE, new FieldMetaData("headerKeyRemote", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.NEXT_HEADER_KEY_SELF, new FieldMetaData("nextHeaderKeySelf", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.NEXT_HEADER_KEY_REMOTE, new FieldMetaData("nextHeaderKeyRemote", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    // List metadata wraps the element struct type, so tools that walk the metadata see
    // DoubleRatchetSkippedMessageKey as the element.
    tmpMap.put(_Fields.SKIPPED_MESSAGE_KEYS, new FieldMetaData("skippedMessageKeys", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, DoubleRatchetSkippedMessageKey.class))));
    // Wrapped as unmodifiable so callers cannot change the shared metadata.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class in Thrift's global metadata registry, where lookups by
    // struct class find it.
    FieldMetaData.addStructMetaDataMap(DoubleRatchetState.class, metaDataMap);
  }

  /**
   * Leaves every reference null, the ints at 0 and all presence bits clear, so validate() and a
   * standard write will throw until the required fields are filled.
   */
  public DoubleRatchetState() {
  }

  public DoubleRatchetState(
    KeyPair dhKeyPairSelf,
    ByteBuffer dhPublicKeyRemote,
    ByteBuffer rootKey,
    ByteBuffer chainKeySelf,
    ByteBuffer chainKeyRemote,
    int messageSerialSelf,
    int messageSerialRemote,
    int messageSerialPrevChainSelf,
    ByteBuffer headerKeySelf,
    ByteBuffer headerKeyRemote,
    ByteBuffer nextHeaderKeySelf,
    ByteBuffer nextHeaderKeyRemote,
    List<DoubleRatchetSkippedMessageKey> skippedMessageKeys)
  {
    // The delegated no-argument constructor does nothing, so every field is set explicitly below.
    this();
    // The key pair is stored by reference, so later changes the caller makes to that object show
    // through this state.
    this.dhKeyPairSelf = dhKeyPairSelf;
    // copyBinary gives this object its own buffer, so later changes to the caller's buffer do not
    // reach it; a null argument leaves the field null and therefore unset.
    this.dhPublicKeyRemote = TBaseHelper.copyBinary(dhPublicKeyRemote);
    this.rootKey = TBaseHelper.copyBinary(rootKey);
    this.chainKeySelf = TBaseHelper.copyBinary(chainKeySelf);
    this.chainKeyRemote = TBaseHelper.copyBinary(chainKeyRemote);
    this.messageSerialSelf = messageSerialSelf;
    // Counters passed here count as present even when they are 0, because the bit is set
    // unconditionally.
    setMessageSerialSelfIsSet(true);
    this.messageSerialRemote = messageSerialRemote;
    setMessageSerialRemoteIsSet(true);
    this.messageSerialPrevChainSelf = messageSerialPrevChainSelf;
    setMessageSerialPrevChainSelfIsSet(true);
    this.headerKeySelf = TBaseHelper.copyBinary(headerKeySelf);
    this.headerKeyRemote = TBaseHelper.copyBinary(headerKeyRemote);
    this.nextHeaderKeySelf = TBaseHelper.copyBinary(nextHeaderKeySelf);
    this.nextHeaderKeyRemote = TBaseHelper.copyBinary(nextHeaderKeyRemote);
    // The list is kept by reference, unlike the binaries, so adding to the caller's list also
    // changes this state.
    this.skippedMessageKeys = skippedMessageKeys;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DoubleRatchetState(DoubleRatchetState other) {
    // Copying the byte carries over all three int presence bits in one step, including counters
    // that were never set.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetDhKeyPairSelf()) {
      // KeyPair's own copy constructor makes the copy, so this state shares no key-pair object
      // with the source.
      this.dhKeyPairSelf = new KeyPair(other.dhKeyPairSelf);
    }
    if (other.isSetDhPublicKeyRemote()) {
      this.dhPublicKeyRemote = TBaseHelper.copyBinary(other.dhPublicKeyRemote);
    }
    if (other.isSetRootKey()) {
      this.rootKey = TBaseHelper.copyBinary(other.rootKey);
    }
    if (other.isSetChainKeySelf()) {
      this.chainKeySelf = TBaseHelper.copyBinary(other.chainKeySelf);
    }
    if (other.isSetChainKeyRemote()) {
      this.chainKeyRemote = TBaseHelper.copyBinary(other.chainKeyRemote);
    }
    // Ints are copied whether or not their bits are set; the bitfield copied above already records
    // their presence.
    this.messageSerialSelf = other.messageSerialSelf;
    this.messageSerialRemote = other.messageSerialRemote;
    this.messageSerialPrevChainSelf = other.messageSerialPrevChainSelf;
    if (other.isSetHeaderKeySelf()) {
      this.headerKeySelf = TBaseHelper.copyBinary(other.headerKeySelf);
    }
    if (other.isSetHeaderKeyRemote()) {
      this.headerKeyRemote = TBaseHelper.copyBinary(other.headerKeyRemote);
    }
    if (other.isSetNextHeaderKeySelf()) {
      this.nextHeaderKeySelf = TBaseHelper.copyBinary(other.nextHeaderKeySelf);
    }
    if (other.isSetNextHeaderKeyRemote()) {
      this.nextHeaderKeyRemote = TBaseHelper.copyBinary(other.nextHeaderKeyRemote);
    }
    if (other.isSetSkippedMessageKeys()) {
      // The new list is sized to the source and filled with per-element copies, so neither the
      // list nor its entries are shared; a null source list stays null.
      List<DoubleRatchetSkippedMessageKey> __this__skippedMessageKeys = new ArrayList<DoubleRatchetSkippedMessageKey>(other.skippedMessageKeys.size());
      for (DoubleRatchetSkippedMessageKey other_element : other.skippedMessageKeys) {
        __this__skippedMessageKeys.add(new DoubleRatchetSkippedMessageKey(other_element));
      }
      this.skippedMessageKeys = __this__skippedMessageKeys;
    }
  }

  /**
   * Chooses the scheme from the protocol's own scheme class: StandardScheme selects the tagged
   * format and any other class selects the tuple format.
   */
  private static IScheme scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Returns an independent copy through the copy constructor; mutating either object leaves the
   * other unchanged.
   */
  public DoubleRatchetState deepCopy() {
    return new DoubleRatchetState(this);
  }

  public KeyPair getDhKeyPairSelf() {
    return this.dhKeyPairSelf;
  }

  /** Returns true if field dhKeyPairSelf is set (has been assigned a value) and false otherwise */
  public boolean isSetDhKeyPairSelf() {
    // Presence for object fields is simply non-null; there is no separate flag to keep in sync.
    return this.dhKeyPairSelf != null;
  }

  /**
   * Passing true does nothing, because presence follows the reference; only false changes state,
   * by nulling the field.
   */
  public void setDhKeyPairSelfIsSet(boolean value) {
    if (!value) {
      this.dhKeyPairSelf = null;
    }
  }

  /**
   * rightSize trims the buffer to its remaining bytes and the setter then stores a fresh copy, so
   * the returned array is exactly the key bytes; it is also the stored buffer's backing array, so
   * writing into it changes this state.
   */
  public byte[] getDhPublicKeyRemote() {
    setDhPublicKeyRemote(TBaseHelper.rightSize(dhPublicKeyRemote));
    return dhPublicKeyRemote == null ? null : dhPublicKeyRemote.array();
  }

  /**
   * Stores a copy of the bytes between the argument's position and limit, so moving or refilling
   * the caller's buffer later has no effect; the setter returns this for chaining.
   */
  public DoubleRatchetState setDhPublicKeyRemote(ByteBuffer dhPublicKeyRemote) {
    this.dhPublicKeyRemote = TBaseHelper.copyBinary(dhPublicKeyRemote);
    return this;
  }

  /** Returns true if field dhPublicKeyRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetDhPublicKeyRemote() {
    // Presence is a plain null check; a zero-length buffer still counts as set.
    return this.dhPublicKeyRemote != null;
  }

  public void setDhPublicKeyRemoteIsSet(boolean value) {
    if (!value) {
      this.dhPublicKeyRemote = null;
    }
  }

  /**
   * Same trim-then-copy path as getDhPublicKeyRemote, so even a read replaces the stored buffer
   * object.
   */
  public byte[] getRootKey() {
    setRootKey(TBaseHelper.rightSize(rootKey));
    return rootKey == null ? null : rootKey.array();
  }

  /**
   * The root key is required, so clearing it with a null here makes the next validate() or
   * standard write throw.
   */
  public DoubleRatchetState setRootKey(ByteBuffer rootKey) {
    this.rootKey = TBaseHelper.copyBinary(rootKey);
    return this;
  }

  /** Returns true if field rootKey is set (has been assigned a value) and false otherwise */
  public boolean isSetRootKey() {
    return this.rootKey != null;
  }

  public void setRootKeyIsSet(boolean value) {
    if (!value) {
      this.rootKey = null;
    }
  }

  /**
   * Reads replace the stored buffer with a trimmed copy; callers holding the old ByteBuffer from a
   * direct field read keep a stale object.
   */
  public byte[] getChainKeySelf() {
    setChainKeySelf(TBaseHelper.rightSize(chainKeySelf));
    return chainKeySelf == null ? null : chainKeySelf.array();
  }

  /**
   * Optional on the wire: when null, the standard scheme omits id 4 and the tuple scheme leaves
   * bit 1 clear.
   */
  public DoubleRatchetState setChainKeySelf(ByteBuffer chainKeySelf) {
    this.chainKeySelf = TBaseHelper.copyBinary(chainKeySelf);
    return this;
  }

  /** Returns true if field chainKeySelf is set (has been assigned a value) and false otherwise */
  public boolean isSetChainKeySelf() {
    return this.chainKeySelf != null;
  }

  public void setChainKeySelfIsSet(boolean value) {
    if (!value) {
      this.chainKeySelf = null;
    }
  }

  /**
   * Returns null when unset, otherwise the exact stored bytes through the same trim-and-copy
   * steps.
   */
  public byte[] getChainKeyRemote() {
    setChainKeyRemote(TBaseHelper.rightSize(chainKeyRemote));
    return chainKeyRemote == null ? null : chainKeyRemote.array();
  }

  /**
   * Optional on the wire, tied to tuple presence bit 2.
   */
  public DoubleRatchetState setChainKeyRemote(ByteBuffer chainKeyRemote) {
    this.chainKeyRemote = TBaseHelper.copyBinary(chainKeyRemote);
    return this;
  }

  /** Returns true if field chainKeyRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetChainKeyRemote() {
    return this.chainKeyRemote != null;
  }

  public void setChainKeyRemoteIsSet(boolean value) {
    if (!value) {
      this.chainKeyRemote = null;
    }
  }

  /**
   * An unset counter reads as 0, the same as a counter set to 0; use isSetMessageSerialSelf to
   * tell the two apart.
   */
  public int getMessageSerialSelf() {
    return this.messageSerialSelf;
  }

  /** Returns true if field messageSerialSelf is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageSerialSelf() {
    // Tests bit 0 of the shared byte; assigning the public int directly does not set it.
    return EncodingUtils.testBit(__isset_bitfield, __MESSAGESERIALSELF_ISSET_ID);
  }

  public void setMessageSerialSelfIsSet(boolean value) {
    // setBit turns bit 0 on or off without touching the other counters; from 0, setting it gives
    // 1.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MESSAGESERIALSELF_ISSET_ID, value);
  }

  /**
   * Reads as 0 when unset; presence is tracked by bit 1.
   */
  public int getMessageSerialRemote() {
    return this.messageSerialRemote;
  }

  /** Returns true if field messageSerialRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageSerialRemote() {
    // With only this counter marked present the bitfield equals 2.
    return EncodingUtils.testBit(__isset_bitfield, __MESSAGESERIALREMOTE_ISSET_ID);
  }

  public void setMessageSerialRemoteIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MESSAGESERIALREMOTE_ISSET_ID, value);
  }

  /**
   * Reads as 0 when unset; presence is tracked by bit 2.
   */
  public int getMessageSerialPrevChainSelf() {
    return this.messageSerialPrevChainSelf;
  }

  /** Returns true if field messageSerialPrevChainSelf is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageSerialPrevChainSelf() {
    return EncodingUtils.testBit(__isset_bitfield, __MESSAGESERIALPREVCHAINSELF_ISSET_ID);
  }

  /**
   * With only this counter marked present the bitfield equals 4.
   */
  public void setMessageSerialPrevChainSelfIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MESSAGESERIALPREVCHAINSELF_ISSET_ID, value);
  }

  /**
   * Same trim-and-copy getter as the other binaries; returns null when the header key is absent.
   */
  public byte[] getHeaderKeySelf() {
    setHeaderKeySelf(TBaseHelper.rightSize(headerKeySelf));
    return headerKeySelf == null ? null : headerKeySelf.array();
  }

  /**
   * Optional on the wire, tied to tuple presence bit 3.
   */
  public DoubleRatchetState setHeaderKeySelf(ByteBuffer headerKeySelf) {
    this.headerKeySelf = TBaseHelper.copyBinary(headerKeySelf);
    return this;
  }

  /** Returns true if field headerKeySelf is set (has been assigned a value) and false otherwise */
  public boolean isSetHeaderKeySelf() {
    return this.headerKeySelf != null;
  }

  public void setHeaderKeySelfIsSet(boolean value) {
    if (!value) {
      this.headerKeySelf = null;
    }
  }

  /**
   * Returns the trimmed stored bytes, or null when unset.
   */
  public byte[] getHeaderKeyRemote() {
    setHeaderKeyRemote(TBaseHelper.rightSize(headerKeyRemote));
    return headerKeyRemote == null ? null : headerKeyRemote.array();
  }

  /**
   * Optional on the wire, tied to tuple presence bit 4.
   */
  public DoubleRatchetState setHeaderKeyRemote(ByteBuffer headerKeyRemote) {
    this.headerKeyRemote = TBaseHelper.copyBinary(headerKeyRemote);
    return this;
  }

  /** Returns true if field headerKeyRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetHeaderKeyRemote() {
    return this.headerKeyRemote != null;
  }

  public void setHeaderKeyRemoteIsSet(boolean value) {
    if (!value) {
      this.headerKeyRemote = null;
    }
  }

  /**
   * This one is required: validate() throws when it is null, so a get returning null means the
   * state cannot be written with the standard scheme.
   */
  public byte[] getNextHeaderKeySelf() {
    setNextHeaderKeySelf(TBaseHelper.rightSize(nextHeaderKeySelf));
    return nextHeaderKeySelf == null ? null : nextHeaderKeySelf.array();
  }

  /**
   * A null argument stores null, which validate() later rejects.
   */
  public DoubleRatchetState setNextHeaderKeySelf(ByteBuffer nextHeaderKeySelf) {
    this.nextHeaderKeySelf = TBaseHelper.copyBinary(nextHeaderKeySelf);
    return this;
  }

  /** Returns true if field nextHeaderKeySelf is set (has been assigned a value) and false otherwise */
  public boolean isSetNextHeaderKeySelf() {
    return this.nextHeaderKeySelf != null;
  }

  public void setNextHeaderKeySelfIsSet(boolean value) {
    if (!value) {
      this.nextHeaderKeySelf = null;
    }
  }

  /**
   * Required like nextHeaderKeySelf; null here blocks validation.
   */
  public byte[] getNextHeaderKeyRemote() {
    setNextHeaderKeyRemote(TBaseHelper.rightSize(nextHeaderKeyRemote));
    return nextHeaderKeyRemote == null ? null : nextHeaderKeyRemote.array();
  }

  /**
   * Stores a copy, so the caller can reuse its buffer afterwards.
   */
  public DoubleRatchetState setNextHeaderKeyRemote(ByteBuffer nextHeaderKeyRemote) {
    this.nextHeaderKeyRemote = TBaseHelper.copyBinary(nextHeaderKeyRemote);
    return this;
  }

  /** Returns true if field nextHeaderKeyRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetNextHeaderKeyRemote() {
    return this.nextHeaderKeyRemote != null;
  }

  public void setNextHeaderKeyRemoteIsSet(boolean value) {
    if (!value) {
      this.nextHeaderKeyRemote = null;
    }
  }

  /**
   * Gives 0 both for a null list and for an empty one, so it cannot tell an unset list from an
   * empty required one.
   */
  public int getSkippedMessageKeysSize() {
    return (this.skippedMessageKeys == null) ? 0 : this.skippedMessageKeys.size();
  }

  /**
   * Returns the live list; changes to it change this state, and it may be null before the field is
   * set.
   */
  public List<DoubleRatchetSkippedMessageKey> getSkippedMessageKeys() {
    return this.skippedMessageKeys;
  }

  /** Returns true if field skippedMessageKeys is set (has been assigned a value) and false otherwise */
  public boolean isSetSkippedMessageKeys() {
    return this.skippedMessageKeys != null;
  }

  /**
   * As with the other object fields, only false has an effect, and it drops the whole list.
   */
  public void setSkippedMessageKeysIsSet(boolean value) {
    if (!value) {
      this.skippedMessageKeys = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof DoubleRatchetState)
      return this.equals((DoubleRatchetState)that);
    return false;
  }

  /**
   * Each object field must be present on both sides or on neither, and present values must be
   * equal; the ints are compared by value only, so their presence bits never affect equality.
   */
  public boolean equals(DoubleRatchetState that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The true && prefix leaves the result unchanged; presence is just isSetDhKeyPairSelf().
    boolean this_present_dhKeyPairSelf = true && this.isSetDhKeyPairSelf();
    boolean that_present_dhKeyPairSelf = true && that.isSetDhKeyPairSelf();
    if (this_present_dhKeyPairSelf || that_present_dhKeyPairSelf) {
      if (!(this_present_dhKeyPairSelf && that_present_dhKeyPairSelf))
        return false;
      if (!this.dhKeyPairSelf.equals(that.dhKeyPairSelf))
        return false;
    }

    boolean this_present_dhPublicKeyRemote = true && this.isSetDhPublicKeyRemote();
    boolean that_present_dhPublicKeyRemote = true && that.isSetDhPublicKeyRemote();
    if (this_present_dhPublicKeyRemote || that_present_dhPublicKeyRemote) {
      if (!(this_present_dhPublicKeyRemote && that_present_dhPublicKeyRemote))
        return false;
      // ByteBuffer.equals compares the remaining bytes, so buffers of different capacity with the
      // same content are equal.
      if (!this.dhPublicKeyRemote.equals(that.dhPublicKeyRemote))
        return false;
    }

    boolean this_present_rootKey = true && this.isSetRootKey();
    boolean that_present_rootKey = true && that.isSetRootKey();
    if (this_present_rootKey || that_present_rootKey) {
      if (!(this_present_rootKey && that_present_rootKey))
        return false;
      if (!this.rootKey.equals(that.rootKey))
        return false;
    }

    boolean this_present_chainKeySelf = true && this.isSetChainKeySelf();
    boolean that_present_chainKeySelf = true && that.isSetChainKeySelf();
    if (this_present_chainKeySelf || that_present_chainKeySelf) {
      if (!(this_present_chainKeySelf && that_present_chainKeySelf))
        return false;
      if (!this.chainKeySelf.equals(that.chainKeySelf))
        return false;
    }

    boolean this_present_chainKeyRemote = true && this.isSetChainKeyRemote();
    boolean that_present_chainKeyRemote = true && that.isSetChainKeyRemote();
    if (this_present_chainKeyRemote || that_present_chainKeyRemote) {
      if (!(this_present_chainKeyRemote && that_present_chainKeyRemote))
        return false;
      if (!this.chainKeyRemote.equals(that.chainKeyRemote))
        return false;
    }

    // Raw comparison: an unset counter (0) equals a counter explicitly set to 0.
    if (this.messageSerialSelf != that.messageSerialSelf)
      return false;

    if (this.messageSerialRemote != that.messageSerialRemote)
      return false;

    if (this.messageSerialPrevChainSelf != that.messageSerialPrevChainSelf)
      return false;

    boolean this_present_headerKeySelf = true && this.isSetHeaderKeySelf();
    boolean that_present_headerKeySelf = true && that.isSetHeaderKeySelf();
    if (this_present_headerKeySelf || that_present_headerKeySelf) {
      if (!(this_present_headerKeySelf && that_present_headerKeySelf))
        return false;
      if (!this.headerKeySelf.equals(that.headerKeySelf))
        return false;
    }

    boolean this_present_headerKeyRemote = true && this.isSetHeaderKeyRemote();
    boolean that_present_headerKeyRemote = true && that.isSetHeaderKeyRemote();
    if (this_present_headerKeyRemote || that_present_headerKeyRemote) {
      if (!(this_present_headerKeyRemote && that_present_headerKeyRemote))
        return false;
      if (!this.headerKeyRemote.equals(that.headerKeyRemote))
        return false;
    }

    boolean this_present_nextHeaderKeySelf = true && this.isSetNextHeaderKeySelf();
    boolean that_present_nextHeaderKeySelf = true && that.isSetNextHeaderKeySelf();
    if (this_present_nextHeaderKeySelf || that_present_nextHeaderKeySelf) {
      if (!(this_present_nextHeaderKeySelf && that_present_nextHeaderKeySelf))
        return false;
      if (!this.nextHeaderKeySelf.equals(that.nextHeaderKeySelf))
        return false;
    }

    boolean this_present_nextHeaderKeyRemote = true && this.isSetNextHeaderKeyRemote();
    boolean that_present_nextHeaderKeyRemote = true && that.isSetNextHeaderKeyRemote();
    if (this_present_nextHeaderKeyRemote || that_present_nextHeaderKeyRemote) {
      if (!(this_present_nextHeaderKeyRemote && that_present_nextHeaderKeyRemote))
        return false;
      if (!this.nextHeaderKeyRemote.equals(that.nextHeaderKeyRemote))
        return false;
    }

    boolean this_present_skippedMessageKeys = true && this.isSetSkippedMessageKeys();
    boolean that_present_skippedMessageKeys = true && that.isSetSkippedMessageKeys();
    if (this_present_skippedMessageKeys || that_present_skippedMessageKeys) {
      if (!(this_present_skippedMessageKeys && that_present_skippedMessageKeys))
        return false;
      // List.equals compares size and then each element in order, so two lists holding the same
      // keys in a different order are unequal.
      if (!this.skippedMessageKeys.equals(that.skippedMessageKeys))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field in with a multiplier of 8191, adding one marker for present and another for
    // absent before the value; e.g. an absent dhKeyPairSelf moves the hash from 1 to 8191 + 524287
    // = 532478.
    int hashCode = 1;

    // The presence marker makes an absent field and a present one hash differently even when the
    // field's own hash would be 0.
    hashCode = hashCode * 8191 + (isSetDhKeyPairSelf() ? 131071 : 524287);
    if (isSetDhKeyPairSelf())
      hashCode = hashCode * 8191 + dhKeyPairSelf.hashCode();

    hashCode = hashCode * 8191 + (isSetDhPublicKeyRemote() ? 131071 : 524287);
    if (isSetDhPublicKeyRemote())
      hashCode = hashCode * 8191 + dhPublicKeyRemote.hashCode();

    hashCode = hashCode * 8191 + (isSetRootKey() ? 131071 : 524287);
    if (isSetRootKey())
      hashCode = hashCode * 8191 + rootKey.hashCode();

    hashCode = hashCode * 8191 + (isSetChainKeySelf() ? 131071 : 524287);
    if (isSetChainKeySelf())
      hashCode = hashCode * 8191 + chainKeySelf.hashCode();

    hashCode = hashCode * 8191 + (isSetChainKeyRemote() ? 131071 : 524287);
    if (isSetChainKeyRemote())
      hashCode = hashCode * 8191 + chainKeyRemote.hashCode();

    // Ints are added directly, with no presence marker, matching equals, which also ignores their
    // bits.
    hashCode = hashCode * 8191 + messageSerialSelf;

    hashCode = hashCode * 8191 + messageSerialRemote;

    hashCode = hashCode * 8191 + messageSerialPrevChainSelf;

    hashCode = hashCode * 8191 + (isSetHeaderKeySelf() ? 131071 : 524287);
    if (isSetHeaderKeySelf())
      hashCode = hashCode * 8191 + headerKeySelf.hashCode();

    hashCode = hashCode * 8191 + (isSetHeaderKeyRemote() ? 131071 : 524287);
    if (isSetHeaderKeyRemote())
      hashCode = hashCode * 8191 + headerKeyRemote.hashCode();

    hashCode = hashCode * 8191 + (isSetNextHeaderKeySelf() ? 131071 : 524287);
    if (isSetNextHeaderKeySelf())
      hashCode = hashCode * 8191 + nextHeaderKeySelf.hashCode();

    hashCode = hashCode * 8191 + (isSetNextHeaderKeyRemote() ? 131071 : 524287);
    if (isSetNextHeaderKeyRemote())
      hashCode = hashCode * 8191 + nextHeaderKeyRemote.hashCode();

    hashCode = hashCode * 8191 + (isSetSkippedMessageKeys() ? 131071 : 524287);
    if (isSetSkippedMessageKeys())
      hashCode = hashCode * 8191 + skippedMessageKeys.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(Object other) {
    return compareTo((DoubleRatchetState) other);
  }

  public int compareTo(DoubleRatchetState other) {
    // Objects of different runtime classes order by class name, so a subclass instance never
    // compares equal to a base instance.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so a state missing a field sorts before one that
    // has it, whatever the values.
    lastComparison = Boolean.valueOf(isSetDhKeyPairSelf()).compareTo(other.isSetDhKeyPairSelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDhKeyPairSelf()) {
      // The key pair is compared through TBaseHelper, which relies on the element's own Comparable
      // ordering.
      lastComparison = TBaseHelper.compareTo(this.dhKeyPairSelf, other.dhKeyPairSelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDhPublicKeyRemote()).compareTo(other.isSetDhPublicKeyRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDhPublicKeyRemote()) {
      lastComparison = TBaseHelper.compareTo(this.dhPublicKeyRemote, other.dhPublicKeyRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRootKey()).compareTo(other.isSetRootKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRootKey()) {
      lastComparison = TBaseHelper.compareTo(this.rootKey, other.rootKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetChainKeySelf()).compareTo(other.isSetChainKeySelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetChainKeySelf()) {
      lastComparison = TBaseHelper.compareTo(this.chainKeySelf, other.chainKeySelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetChainKeyRemote()).compareTo(other.isSetChainKeyRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetChainKeyRemote()) {
      lastComparison = TBaseHelper.compareTo(this.chainKeyRemote, other.chainKeyRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, the ints' presence bits count here: two states with identical counters but
    // different bits order apart even though equals reports them equal.
    lastComparison = Boolean.valueOf(isSetMessageSerialSelf()).compareTo(other.isSetMessageSerialSelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageSerialSelf()) {
      // Compared only when this side's bit is set; the bit check just above has already ensured
      // the other side's bit is set as well.
      lastComparison = TBaseHelper.compareTo(this.messageSerialSelf, other.messageSerialSelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMessageSerialRemote()).compareTo(other.isSetMessageSerialRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageSerialRemote()) {
      lastComparison = TBaseHelper.compareTo(this.messageSerialRemote, other.messageSerialRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMessageSerialPrevChainSelf()).compareTo(other.isSetMessageSerialPrevChainSelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageSerialPrevChainSelf()) {
      lastComparison = TBaseHelper.compareTo(this.messageSerialPrevChainSelf, other.messageSerialPrevChainSelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHeaderKeySelf()).compareTo(other.isSetHeaderKeySelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHeaderKeySelf()) {
      // Binaries compare through TBaseHelper's ByteBuffer ordering once both sides are present.
      lastComparison = TBaseHelper.compareTo(this.headerKeySelf, other.headerKeySelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHeaderKeyRemote()).compareTo(other.isSetHeaderKeyRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHeaderKeyRemote()) {
      lastComparison = TBaseHelper.compareTo(this.headerKeyRemote, other.headerKeyRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextHeaderKeySelf()).compareTo(other.isSetNextHeaderKeySelf());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextHeaderKeySelf()) {
      lastComparison = TBaseHelper.compareTo(this.nextHeaderKeySelf, other.nextHeaderKeySelf);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextHeaderKeyRemote()).compareTo(other.isSetNextHeaderKeyRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextHeaderKeyRemote()) {
      lastComparison = TBaseHelper.compareTo(this.nextHeaderKeyRemote, other.nextHeaderKeyRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSkippedMessageKeys()).compareTo(other.isSetSkippedMessageKeys());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSkippedMessageKeys()) {
      // The lists compare through TBaseHelper, which requires the element type to be comparable.
      lastComparison = TBaseHelper.compareTo(this.skippedMessageKeys, other.skippedMessageKeys);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Reaching here means every field matched in presence and value, in wire-id order.
    return 0;
  }

  /**
   * The protocol decides the format; reading fills this instance in place instead of creating a
   * new one.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * With a standard protocol this validates first, so missing required fields throw before any
   * byte is written.
   */
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DoubleRatchetState(");

    sb.append("dhKeyPairSelf:");
    if (this.dhKeyPairSelf == null) {
      sb.append("null");
    } else {
      sb.append(this.dhKeyPairSelf);
    }
    sb.append(", ");
    sb.append("dhPublicKeyRemote:");
    if (this.dhPublicKeyRemote == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.dhPublicKeyRemote, sb);
    }
    sb.append(", ");
    sb.append("rootKey:");
    if (this.rootKey == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.rootKey, sb);
    }
    sb.append(", ");
    sb.append("chainKeySelf:");
    if (this.chainKeySelf == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.chainKeySelf, sb);
    }
    sb.append(", ");
    sb.append("chainKeyRemote:");
    if (this.chainKeyRemote == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.chainKeyRemote, sb);
    }
    sb.append(", ");
    sb.append("messageSerialSelf:");
    // Ints print their raw value, so an unset counter shows as 0.
    sb.append(this.messageSerialSelf);
    sb.append(", ");
    sb.append("messageSerialRemote:");
    sb.append(this.messageSerialRemote);
    sb.append(", ");
    sb.append("messageSerialPrevChainSelf:");
    sb.append(this.messageSerialPrevChainSelf);
    sb.append(", ");
    sb.append("headerKeySelf:");
    if (this.headerKeySelf == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.headerKeySelf, sb);
    }
    sb.append(", ");
    sb.append("headerKeyRemote:");
    if (this.headerKeyRemote == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.headerKeyRemote, sb);
    }
    sb.append(", ");
    sb.append("nextHeaderKeySelf:");
    if (this.nextHeaderKeySelf == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.nextHeaderKeySelf, sb);
    }
    sb.append(", ");
    sb.append("nextHeaderKeyRemote:");
    if (this.nextHeaderKeyRemote == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.nextHeaderKeyRemote, sb);
    }
    sb.append(", ");
    sb.append("skippedMessageKeys:");
    if (this.skippedMessageKeys == null) {
      sb.append("null");
    } else {
      // Lists print through List.toString, which calls each element's toString.
      sb.append(this.skippedMessageKeys);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the five required object fields, in wire-id order, and stops at the first null;
   * the three int counters cannot be checked here because 0 is a valid value.
   */
  public void validate() throws TException {
    // check for required fields
    if (dhKeyPairSelf == null) {
      throw new TProtocolException("Required field 'dhKeyPairSelf' was not present! Struct: " + toString());
    }
    if (rootKey == null) {
      throw new TProtocolException("Required field 'rootKey' was not present! Struct: " + toString());
    }
    if (nextHeaderKeySelf == null) {
      throw new TProtocolException("Required field 'nextHeaderKeySelf' was not present! Struct: " + toString());
    }
    if (nextHeaderKeyRemote == null) {
      throw new TProtocolException("Required field 'nextHeaderKeyRemote' was not present! Struct: " + toString());
    }
    if (skippedMessageKeys == null) {
      throw new TProtocolException("Required field 'skippedMessageKeys' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (dhKeyPairSelf != null) {
      // Only the key pair is validated recursively; list elements and binary lengths get no
      // further check.
      dhKeyPairSelf.validate();
    }
  }

  /**
   * Hands out a new standard scheme each time scheme() picks this factory.
   */
  private static class DoubleRatchetStateStandardSchemeFactory implements SchemeFactory {
    public DoubleRatchetStateStandardScheme getScheme() {
      return new DoubleRatchetStateStandardScheme();
    }
  }

  private static class DoubleRatchetStateStandardScheme extends StandardScheme {

    @Override
    public void read(TProtocol iprot, TBase struct) throws TException {
      read(iprot, (DoubleRatchetState) struct);
    }

    /**
     * Fields arrive in any order and are matched by id; fields already set on this instance are
     * not cleared first, so any field missing from the input keeps its earlier value and presence
     * bit.
     */
    public void read(TProtocol iprot, DoubleRatchetState struct) throws TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Each loop reads one field header, and a STOP type ends the struct.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // DH_KEY_PAIR_SELF
            // A wrong wire type for a known id is skipped rather than rejected, so the field stays
            // as it was and may fail the required checks later.
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // Each time id 1 appears it replaces the key pair with a freshly read object.
              struct.dhKeyPairSelf = new KeyPair();
              struct.dhKeyPairSelf.read(iprot);
              struct.setDhKeyPairSelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // DH_PUBLIC_KEY_REMOTE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              // readBinary supplies the buffer that is stored here; unlike the setters, nothing is
              // copied at this point.
              struct.dhPublicKeyRemote = iprot.readBinary();
              struct.setDhPublicKeyRemoteIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // ROOT_KEY
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.rootKey = iprot.readBinary();
              struct.setRootKeyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CHAIN_KEY_SELF
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.chainKeySelf = iprot.readBinary();
              struct.setChainKeySelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // CHAIN_KEY_REMOTE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.chainKeyRemote = iprot.readBinary();
              struct.setChainKeyRemoteIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // MESSAGE_SERIAL_SELF
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // Setting the bit right after the value lets the post-loop checks tell a read 0 from
              // a missing counter.
              struct.messageSerialSelf = iprot.readI32();
              struct.setMessageSerialSelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // MESSAGE_SERIAL_REMOTE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.messageSerialRemote = iprot.readI32();
              struct.setMessageSerialRemoteIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // MESSAGE_SERIAL_PREV_CHAIN_SELF
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.messageSerialPrevChainSelf = iprot.readI32();
              struct.setMessageSerialPrevChainSelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // HEADER_KEY_SELF
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.headerKeySelf = iprot.readBinary();
              struct.setHeaderKeySelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // HEADER_KEY_REMOTE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.headerKeyRemote = iprot.readBinary();
              struct.setHeaderKeyRemoteIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // NEXT_HEADER_KEY_SELF
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.nextHeaderKeySelf = iprot.readBinary();
              struct.setNextHeaderKeySelfIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // NEXT_HEADER_KEY_REMOTE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.nextHeaderKeyRemote = iprot.readBinary();
              struct.setNextHeaderKeyRemoteIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // SKIPPED_MESSAGE_KEYS
            // The list is read only when the wire type is LIST; any other type for id 13 is
            // skipped like the rest.
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // Presized from the count in the list header; a duplicate id 13 replaces the
                // earlier list instead of appending to it.
                struct.skippedMessageKeys = new ArrayList<DoubleRatchetSkippedMessageKey>(list.size);
                DoubleRatchetSkippedMessageKey key;
                for (int i = 0; i < list.size; ++i)
                {
                  key = new DoubleRatchetSkippedMessageKey();
                  // Each element reads itself from the same protocol, so element decoding lives in
                  // DoubleRatchetSkippedMessageKey.
                  key.read(iprot);
                  struct.skippedMessageKeys.add(key);
                }
                iprot.readListEnd();
              }
              struct.setSkippedMessageKeysIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped by type, so input carrying extra fields still reads.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Every field, whether read or skipped, is closed before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetMessageSerialSelf()) {
        throw new TProtocolException("Required field 'messageSerialSelf' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetMessageSerialRemote()) {
        throw new TProtocolException("Required field 'messageSerialRemote' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetMessageSerialPrevChainSelf()) {
        throw new TProtocolException("Required field 'messageSerialPrevChainSelf' was not found in serialized data! Struct: " + struct.toString());
      }
      // Runs the reference-field checks last, so a struct missing both an int and an object field
      // reports the int.
      struct.validate();
    }

    @Override
    public void write(TProtocol oprot, TBase struct) throws TException {
      write(oprot, (DoubleRatchetState) struct);
    }

    public void write(TProtocol oprot, DoubleRatchetState struct) throws TException {
      // Validating before writeStructBegin means a failed check leaves nothing partial on the
      // protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The null check is redundant after validate() for required fields, but it guards the
      // optional ones.
      if (struct.dhKeyPairSelf != null) {
        oprot.writeFieldBegin(DH_KEY_PAIR_SELF_FIELD_DESC);
        struct.dhKeyPairSelf.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.dhPublicKeyRemote != null) {
        // The inner isSet test repeats the null check, since presence for binaries is non-null.
        if (struct.isSetDhPublicKeyRemote()) {
          oprot.writeFieldBegin(DH_PUBLIC_KEY_REMOTE_FIELD_DESC);
          oprot.writeBinary(struct.dhPublicKeyRemote);
          oprot.writeFieldEnd();
        }
      }
      if (struct.rootKey != null) {
        oprot.writeFieldBegin(ROOT_KEY_FIELD_DESC);
        oprot.writeBinary(struct.rootKey);
        oprot.writeFieldEnd();
      }
      if (struct.chainKeySelf != null) {
        if (struct.isSetChainKeySelf()) {
          oprot.writeFieldBegin(CHAIN_KEY_SELF_FIELD_DESC);
          oprot.writeBinary(struct.chainKeySelf);
          oprot.writeFieldEnd();
        }
      }
      if (struct.chainKeyRemote != null) {
        if (struct.isSetChainKeyRemote()) {
          oprot.writeFieldBegin(CHAIN_KEY_REMOTE_FIELD_DESC);
          oprot.writeBinary(struct.chainKeyRemote);
          oprot.writeFieldEnd();
        }
      }
      // The three counters are always written, even when their bits are clear, and an unset
      // counter goes out as 0.
      oprot.writeFieldBegin(MESSAGE_SERIAL_SELF_FIELD_DESC);
      oprot.writeI32(struct.messageSerialSelf);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MESSAGE_SERIAL_REMOTE_FIELD_DESC);
      oprot.writeI32(struct.messageSerialRemote);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MESSAGE_SERIAL_PREV_CHAIN_SELF_FIELD_DESC);
      oprot.writeI32(struct.messageSerialPrevChainSelf);
      oprot.writeFieldEnd();
      if (struct.headerKeySelf != null) {
        if (struct.isSetHeaderKeySelf()) {
          oprot.writeFieldBegin(HEADER_KEY_SELF_FIELD_DESC);
          oprot.writeBinary(struct.headerKeySelf);
          oprot.writeFieldEnd();
        }
      }
      if (struct.headerKeyRemote != null) {
        if (struct.isSetHeaderKeyRemote()) {
          oprot.writeFieldBegin(HEADER_KEY_REMOTE_FIELD_DESC);
          oprot.writeBinary(struct.headerKeyRemote);
          oprot.writeFieldEnd();
        }
      }
      if (struct.nextHeaderKeySelf != null) {
        oprot.writeFieldBegin(NEXT_HEADER_KEY_SELF_FIELD_DESC);
        oprot.writeBinary(struct.nextHeaderKeySelf);
        oprot.writeFieldEnd();
      }
      if (struct.nextHeaderKeyRemote != null) {
        oprot.writeFieldBegin(NEXT_HEADER_KEY_REMOTE_FIELD_DESC);
        oprot.writeBinary(struct.nextHeaderKeyRemote);
        oprot.writeFieldEnd();
      }
      if (struct.skippedMessageKeys != null) {
        oprot.writeFieldBegin(SKIPPED_MESSAGE_KEYS_FIELD_DESC);
        {
          // The list header records the element type and the count, and then each element writes
          // itself in list order.
          oprot.writeListBegin(new TList(org.apache.thrift.protocol.TType.STRUCT, struct.skippedMessageKeys.size()));
          for (DoubleRatchetSkippedMessageKey key : struct.skippedMessageKeys)
          {
            key.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The stop marker ends the field sequence; the reader's loop relies on it to terminate.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme each time scheme() picks this factory.
   */
  private static class DoubleRatchetStateTupleSchemeFactory implements SchemeFactory {
    public DoubleRatchetStateTupleScheme getScheme() {
      return new DoubleRatchetStateTupleScheme();
    }
  }

  private static class DoubleRatchetStateTupleScheme extends TupleScheme {

    @Override
    public void write(TProtocol prot, TBase struct) throws TException {
      write(prot, (DoubleRatchetState) struct);
    }

    /**
     * The tuple format writes required fields with no ids in a fixed order and does not call
     * validate(), so a null required field fails with a NullPointerException when it is
     * dereferenced.
     */
    public void write(TProtocol prot, DoubleRatchetState struct) throws TException {
      // The cast fails for any protocol that is not a TTupleProtocol, since the bit-set calls
      // exist only there.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      struct.dhKeyPairSelf.write(oprot);
      oprot.writeBinary(struct.rootKey);
      oprot.writeI32(struct.messageSerialSelf);
      oprot.writeI32(struct.messageSerialRemote);
      oprot.writeI32(struct.messageSerialPrevChainSelf);
      oprot.writeBinary(struct.nextHeaderKeySelf);
      oprot.writeBinary(struct.nextHeaderKeyRemote);
      {
        // Only the element count is written, with no element type, and then each element in order;
        // the reader rebuilds the header from that count.
        oprot.writeI32(struct.skippedMessageKeys.size());
        for (DoubleRatchetSkippedMessageKey key : struct.skippedMessageKeys)
        {
          key.write(oprot);
        }
      }
      // Marks which optional binaries follow; e.g. with only chainKeySelf and headerKeyRemote
      // present, bits 1 and 4 are set and exactly two values follow.
      BitSet optionals = new BitSet();
      if (struct.isSetDhPublicKeyRemote()) {
        optionals.set(0);
      }
      if (struct.isSetChainKeySelf()) {
        optionals.set(1);
      }
      if (struct.isSetChainKeyRemote()) {
        optionals.set(2);
      }
      if (struct.isSetHeaderKeySelf()) {
        optionals.set(3);
      }
      if (struct.isSetHeaderKeyRemote()) {
        optionals.set(4);
      }
      // Exactly 5 bits are written, one for each optional field, and the reader must ask for the
      // same width.
      oprot.writeBitSet(optionals, 5);
      // Values follow in bit order 0 to 4; the reader consumes them in the same order, so both
      // lists must change together.
      if (struct.isSetDhPublicKeyRemote()) {
        oprot.writeBinary(struct.dhPublicKeyRemote);
      }
      if (struct.isSetChainKeySelf()) {
        oprot.writeBinary(struct.chainKeySelf);
      }
      if (struct.isSetChainKeyRemote()) {
        oprot.writeBinary(struct.chainKeyRemote);
      }
      if (struct.isSetHeaderKeySelf()) {
        oprot.writeBinary(struct.headerKeySelf);
      }
      if (struct.isSetHeaderKeyRemote()) {
        oprot.writeBinary(struct.headerKeyRemote);
      }
    }

    @Override
    public void read(TProtocol prot, TBase struct) throws TException {
      read(prot, (DoubleRatchetState) struct);
    }

    /**
     * Must mirror the writer field for field: key pair, root key, three counters, two next-header
     * keys, then the list count, its elements, the 5-bit mask and the flagged optionals.
     */
    public void read(TProtocol prot, DoubleRatchetState struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.dhKeyPairSelf = new KeyPair();
      struct.dhKeyPairSelf.read(iprot);
      // Passing true here has no effect on an object field; presence follows the assignment just
      // above.
      struct.setDhKeyPairSelfIsSet(true);
      struct.rootKey = iprot.readBinary();
      struct.setRootKeyIsSet(true);
      struct.messageSerialSelf = iprot.readI32();
      // Counters read here are always marked present, because the tuple format always carries
      // them.
      struct.setMessageSerialSelfIsSet(true);
      struct.messageSerialRemote = iprot.readI32();
      struct.setMessageSerialRemoteIsSet(true);
      struct.messageSerialPrevChainSelf = iprot.readI32();
      struct.setMessageSerialPrevChainSelfIsSet(true);
      struct.nextHeaderKeySelf = iprot.readBinary();
      struct.setNextHeaderKeySelfIsSet(true);
      struct.nextHeaderKeyRemote = iprot.readBinary();
      struct.setNextHeaderKeyRemoteIsSet(true);
      {
        // Builds the list header locally from the bare count the writer emitted, with STRUCT as
        // the fixed element type.
        TList list = new TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
        struct.skippedMessageKeys = new ArrayList<DoubleRatchetSkippedMessageKey>(list.size);
        DoubleRatchetSkippedMessageKey key;
        for (int i = 0; i < list.size; ++i)
        {
          key = new DoubleRatchetSkippedMessageKey();
          key.read(iprot);
          struct.skippedMessageKeys.add(key);
        }
      }
      struct.setSkippedMessageKeysIsSet(true);
      // Optional fields whose bit is clear are not touched, so reading into a reused instance
      // keeps their earlier values.
      BitSet incoming = iprot.readBitSet(5);
      if (incoming.get(0)) {
        struct.dhPublicKeyRemote = iprot.readBinary();
        struct.setDhPublicKeyRemoteIsSet(true);
      }
      if (incoming.get(1)) {
        struct.chainKeySelf = iprot.readBinary();
        struct.setChainKeySelfIsSet(true);
      }
      // Bit 2 maps to chainKeyRemote, matching the writer's set(2).
      if (incoming.get(2)) {
        struct.chainKeyRemote = iprot.readBinary();
        struct.setChainKeyRemoteIsSet(true);
      }
      if (incoming.get(3)) {
        struct.headerKeySelf = iprot.readBinary();
        struct.setHeaderKeySelfIsSet(true);
      }
      // No validate() runs after a tuple read, unlike the standard reader.
      if (incoming.get(4)) {
        struct.headerKeyRemote = iprot.readBinary();
        struct.setHeaderKeyRemoteIsSet(true);
      }
    }
  }

  /**
   * Returns the instance to its freshly constructed state: every reference null, every counter 0
   * and unset, so validate() fails until the fields are filled again.
   */
  public void clear() {
    this.dhKeyPairSelf = null;
    this.dhPublicKeyRemote = null;
    this.rootKey = null;
    this.chainKeySelf = null;
    this.chainKeyRemote = null;
    // Each int's bit is cleared and the value zeroed, so isSet and the raw value agree again.
    setMessageSerialSelfIsSet(false);
    this.messageSerialSelf = 0;
    setMessageSerialRemoteIsSet(false);
    this.messageSerialRemote = 0;
    setMessageSerialPrevChainSelfIsSet(false);
    this.messageSerialPrevChainSelf = 0;
    this.headerKeySelf = null;
    this.headerKeyRemote = null;
    this.nextHeaderKeySelf = null;
    this.nextHeaderKeyRemote = null;
    this.skippedMessageKeys = null;
  }

  /**
   * Null clears a field; otherwise binaries are copied through their setters, while the key pair
   * and the list are stored by reference.
   */
  public void setFieldValue(TFieldIdEnum field, Object value) {
    switch ((_Fields) field) {
    case DH_KEY_PAIR_SELF:
      if (value == null) {
        setDhKeyPairSelfIsSet(false);
      } else {
        // A value of the wrong type fails this cast with ClassCastException before any field
        // changes.
        this.dhKeyPairSelf = (KeyPair)value;
      }
      break;

    case DH_PUBLIC_KEY_REMOTE:
      if (value == null) {
        setDhPublicKeyRemoteIsSet(false);
      } else {
        setDhPublicKeyRemote((ByteBuffer)value);
      }
      break;

    case ROOT_KEY:
      if (value == null) {
        setRootKeyIsSet(false);
      } else {
        setRootKey((ByteBuffer)value);
      }
      break;

    case CHAIN_KEY_SELF:
      if (value == null) {
        setChainKeySelfIsSet(false);
      } else {
        setChainKeySelf((ByteBuffer)value);
      }
      break;

    case CHAIN_KEY_REMOTE:
      if (value == null) {
        setChainKeyRemoteIsSet(false);
      } else {
        setChainKeyRemote((ByteBuffer)value);
      }
      break;

    case MESSAGE_SERIAL_SELF:
      if (value == null) {
        setMessageSerialSelfIsSet(false);
      } else {
        // Unboxing expects an Integer; any other boxed type throws ClassCastException, and the
        // presence bit is set only after the value is stored.
        this.messageSerialSelf = (Integer)value;
        setMessageSerialSelfIsSet(true);
      }
      break;

    case MESSAGE_SERIAL_REMOTE:
      if (value == null) {
        setMessageSerialRemoteIsSet(false);
      } else {
        this.messageSerialRemote = (Integer)value;
        setMessageSerialRemoteIsSet(true);
      }
      break;

    case MESSAGE_SERIAL_PREV_CHAIN_SELF:
      if (value == null) {
        setMessageSerialPrevChainSelfIsSet(false);
      } else {
        this.messageSerialPrevChainSelf = (Integer)value;
        setMessageSerialPrevChainSelfIsSet(true);
      }
      break;

    case HEADER_KEY_SELF:
      if (value == null) {
        setHeaderKeySelfIsSet(false);
      } else {
        setHeaderKeySelf((ByteBuffer)value);
      }
      break;

    case HEADER_KEY_REMOTE:
      if (value == null) {
        setHeaderKeyRemoteIsSet(false);
      } else {
        setHeaderKeyRemote((ByteBuffer)value);
      }
      break;

    case NEXT_HEADER_KEY_SELF:
      if (value == null) {
        setNextHeaderKeySelfIsSet(false);
      } else {
        setNextHeaderKeySelf((ByteBuffer)value);
      }
      break;

    case NEXT_HEADER_KEY_REMOTE:
      if (value == null) {
        setNextHeaderKeyRemoteIsSet(false);
      } else {
        setNextHeaderKeyRemote((ByteBuffer)value);
      }
      break;

    case SKIPPED_MESSAGE_KEYS:
      if (value == null) {
        setSkippedMessageKeysIsSet(false);
      } else {
        // The cast to a generic list is unchecked, so elements of the wrong type are found only
        // when they are used.
        this.skippedMessageKeys = (List<DoubleRatchetSkippedMessageKey>)value;
      }
      break;

    }
  }

  /**
   * Binaries come back as byte[] through the getters, which also swap in trimmed copies; ints come
   * back boxed, so unset counters appear as 0.
   */
  public Object getFieldValue(TFieldIdEnum field) {
    switch ((_Fields) field) {
    case DH_KEY_PAIR_SELF:
      return getDhKeyPairSelf();

    case DH_PUBLIC_KEY_REMOTE:
      return getDhPublicKeyRemote();

    case ROOT_KEY:
      return getRootKey();

    case CHAIN_KEY_SELF:
      return getChainKeySelf();

    case CHAIN_KEY_REMOTE:
      return getChainKeyRemote();

    case MESSAGE_SERIAL_SELF:
      return getMessageSerialSelf();

    case MESSAGE_SERIAL_REMOTE:
      return getMessageSerialRemote();

    case MESSAGE_SERIAL_PREV_CHAIN_SELF:
      return getMessageSerialPrevChainSelf();

    case HEADER_KEY_SELF:
      return getHeaderKeySelf();

    case HEADER_KEY_REMOTE:
      return getHeaderKeyRemote();

    case NEXT_HEADER_KEY_SELF:
      return getNextHeaderKeySelf();

    case NEXT_HEADER_KEY_REMOTE:
      return getNextHeaderKeyRemote();

    case SKIPPED_MESSAGE_KEYS:
      return getSkippedMessageKeys();

    }
    // Reached only if a constant has no case above; a null field instead throws
    // NullPointerException at the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(TFieldIdEnum field) {
    // Null is rejected up front with IllegalArgumentException rather than failing at the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case DH_KEY_PAIR_SELF:
      return isSetDhKeyPairSelf();
    case DH_PUBLIC_KEY_REMOTE:
      return isSetDhPublicKeyRemote();
    case ROOT_KEY:
      return isSetRootKey();
    case CHAIN_KEY_SELF:
      return isSetChainKeySelf();
    case CHAIN_KEY_REMOTE:
      return isSetChainKeyRemote();
    case MESSAGE_SERIAL_SELF:
      return isSetMessageSerialSelf();
    case MESSAGE_SERIAL_REMOTE:
      return isSetMessageSerialRemote();
    case MESSAGE_SERIAL_PREV_CHAIN_SELF:
      return isSetMessageSerialPrevChainSelf();
    case HEADER_KEY_SELF:
      return isSetHeaderKeySelf();
    case HEADER_KEY_REMOTE:
      return isSetHeaderKeyRemote();
    case NEXT_HEADER_KEY_SELF:
      return isSetNextHeaderKeySelf();
    case NEXT_HEADER_KEY_REMOTE:
      return isSetNextHeaderKeyRemote();
    case SKIPPED_MESSAGE_KEYS:
      return isSetSkippedMessageKeys();
    }
    throw new IllegalStateException();
  }

  /**
   * Delegates to findByThriftId, so unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
