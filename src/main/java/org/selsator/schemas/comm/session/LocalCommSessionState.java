/*
 * Holds one session's persisted record (a binary session id, a creation time, a nested
 * DoubleRatchetState, four int serial counters, three more long timestamps, two optional binary
 * names and three lists) and moves it to and from Apache Thrift protocols. Callers fill the public
 * fields or the chained setters, then call write, which picks either the standard encoding (tagged
 * fields) or the tuple encoding (fixed order) from the protocol; read does the reverse into an
 * existing instance. Presence is tracked two ways: reference fields count as set when non-null,
 * while the eight primitive fields each own one bit in a shared byte. The standard encoding calls
 * validate before writing and after reading. equals, hashCode and compareTo each walk all fifteen
 * fields in id order.
 */
package org.selsator.schemas.comm.session;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.crypto.DoubleRatchetState;

/**
 * A mutable value type whose fields are public and whose setters return this so calls can be
 * chained. No method synchronizes, so one instance shared between threads needs outside
 * coordination. Cloneable is declared, but copies are made through the copy constructor and
 * deepCopy.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public class LocalCommSessionState implements TBase, Serializable, Cloneable, Comparable {
  // Name passed to writeStructBegin by the standard scheme; the tuple scheme writes no struct
  // header at all.
  private static final TStruct STRUCT_DESC = new TStruct("LocalCommSessionState");

  // Each descriptor pairs a field name with its wire type and numeric id. The standard writer
  // emits these as field headers, and the standard reader dispatches on the id and accepts the
  // value only when the type also matches, so changing an id or a type here makes previously
  // written data unreadable for that field.
  private static final TField SESSION_ID_FIELD_DESC = new TField("sessionId", TType.STRING, (short)1);
  private static final TField GENERATED_AT_FIELD_DESC = new TField("generatedAt", TType.I64, (short)2);
  private static final TField DOUBLE_RATCHET_STATE_FIELD_DESC = new TField("doubleRatchetState", TType.STRUCT, (short)3);
  private static final TField NEXT_SERIAL_OWN_FIELD_DESC = new TField("nextSerialOwn", TType.I32, (short)4);
  private static final TField NEXT_SERIAL_REMOTE_FIELD_DESC = new TField("nextSerialRemote", TType.I32, (short)5);
  private static final TField NEXT_TO_ACK_BY_REMOTE_FIELD_DESC = new TField("nextToAckByRemote", TType.I32, (short)6);
  private static final TField NEXT_REMOTE_SERIAL_TO_ACK_FIELD_DESC = new TField("nextRemoteSerialToAck", TType.I32, (short)7);
  private static final TField LAST_RECEIVED_AT_FIELD_DESC = new TField("lastReceivedAt", TType.I64, (short)8);
  private static final TField LAST_FORWARD_CHECK_TIME_FIELD_DESC = new TField("lastForwardCheckTime", TType.I64, (short)9);
  private static final TField LAST_LOST_CHECK_TIME_FIELD_DESC = new TField("lastLostCheckTime", TType.I64, (short)10);
  private static final TField NEXT_MESSAGE_NAME_OWN_FIELD_DESC = new TField("nextMessageNameOwn", TType.STRING, (short)11);
  private static final TField NEXT_MESSAGE_NAME_REMOTE_FIELD_DESC = new TField("nextMessageNameRemote", TType.STRING, (short)12);
  // The ids jump from 12 to 20, 21 and 26; only the numbers matter on the wire, so the gaps must
  // be kept exactly as they are for stored data and peers to line up.
  private static final TField OUTSTANDING_MESSAGES_FIELD_DESC = new TField("outstandingMessages", TType.LIST, (short)20);
  private static final TField UNCONSUMED_MESSAGE_SERIALS_FIELD_DESC = new TField("unconsumedMessageSerials", TType.LIST, (short)21);
  private static final TField UNCONSUMED_ACKED_MESSAGE_SERIALS_FIELD_DESC = new TField("unconsumedAckedMessageSerials", TType.LIST, (short)26);

  // One factory per encoding; scheme() chooses between them on every read and write, based on the
  // scheme class the protocol reports.
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalCommSessionStateStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalCommSessionStateTupleSchemeFactory();

  // Assigning these public fields directly bypasses the setters: a ByteBuffer is then kept without
  // a copy, and for a primitive field the presence bit is not set, which changes what isSet and
  // compareTo report for it even though the value is stored.
  public ByteBuffer sessionId; // required
  public long generatedAt; // required
  public DoubleRatchetState doubleRatchetState; // required
  public int nextSerialOwn; // required
  public int nextSerialRemote; // required
  public int nextToAckByRemote; // required
  public int nextRemoteSerialToAck; // required
  public long lastReceivedAt; // required
  public long lastForwardCheckTime; // required
  public long lastLostCheckTime; // required
  // The two optional names stay null unless set; the standard writer omits a null one entirely and
  // the tuple writer records its presence in a two-bit set.
  public ByteBuffer nextMessageNameOwn; // optional
  public ByteBuffer nextMessageNameRemote; // optional
  // The three lists are required; the no-argument constructor and clear both install empty
  // ArrayLists, so a fresh instance already passes validate's null checks for them.
  public List<LocalCommSessionOutstandingMessage> outstandingMessages; // required
  public List<Integer> unconsumedMessageSerials; // required
  public List<Integer> unconsumedAckedMessageSerials; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    SESSION_ID((short)1, "sessionId"),
    GENERATED_AT((short)2, "generatedAt"),
    DOUBLE_RATCHET_STATE((short)3, "doubleRatchetState"),
    NEXT_SERIAL_OWN((short)4, "nextSerialOwn"),
    NEXT_SERIAL_REMOTE((short)5, "nextSerialRemote"),
    NEXT_TO_ACK_BY_REMOTE((short)6, "nextToAckByRemote"),
    NEXT_REMOTE_SERIAL_TO_ACK((short)7, "nextRemoteSerialToAck"),
    LAST_RECEIVED_AT((short)8, "lastReceivedAt"),
    LAST_FORWARD_CHECK_TIME((short)9, "lastForwardCheckTime"),
    LAST_LOST_CHECK_TIME((short)10, "lastLostCheckTime"),
    NEXT_MESSAGE_NAME_OWN((short)11, "nextMessageNameOwn"),
    NEXT_MESSAGE_NAME_REMOTE((short)12, "nextMessageNameRemote"),
    OUTSTANDING_MESSAGES((short)20, "outstandingMessages"),
    UNCONSUMED_MESSAGE_SERIALS((short)21, "unconsumedMessageSerials"),
    UNCONSUMED_ACKED_MESSAGE_SERIALS((short)26, "unconsumedAckedMessageSerials");

    /**
     * Maps each field's name string to its constant; it is filled once when the enum class
     * initializes and is not changed afterwards.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits the constants in declaration order; because every field name is
      // distinct, no entry overwrites another, so the map ends up with exactly fifteen entries.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1: // SESSION_ID
          return SESSION_ID;
        case 2: // GENERATED_AT
          return GENERATED_AT;
        case 3: // DOUBLE_RATCHET_STATE
          return DOUBLE_RATCHET_STATE;
        case 4: // NEXT_SERIAL_OWN
          return NEXT_SERIAL_OWN;
        case 5: // NEXT_SERIAL_REMOTE
          return NEXT_SERIAL_REMOTE;
        case 6: // NEXT_TO_ACK_BY_REMOTE
          return NEXT_TO_ACK_BY_REMOTE;
        case 7: // NEXT_REMOTE_SERIAL_TO_ACK
          return NEXT_REMOTE_SERIAL_TO_ACK;
        case 8: // LAST_RECEIVED_AT
          return LAST_RECEIVED_AT;
        case 9: // LAST_FORWARD_CHECK_TIME
          return LAST_FORWARD_CHECK_TIME;
        case 10: // LAST_LOST_CHECK_TIME
          return LAST_LOST_CHECK_TIME;
        case 11: // NEXT_MESSAGE_NAME_OWN
          return NEXT_MESSAGE_NAME_OWN;
        case 12: // NEXT_MESSAGE_NAME_REMOTE
          return NEXT_MESSAGE_NAME_REMOTE;
        case 20: // OUTSTANDING_MESSAGES
          return OUTSTANDING_MESSAGES;
        case 21: // UNCONSUMED_MESSAGE_SERIALS
          return UNCONSUMED_MESSAGE_SERIALS;
        case 26: // UNCONSUMED_ACKED_MESSAGE_SERIALS
          return UNCONSUMED_ACKED_MESSAGE_SERIALS;
        default:
          return null;
      }
    }

    /**
     * Each constant stores the same id and name that its matching TField descriptor above uses;
     * the two must agree for metadata lookups and the wire format to describe the same field.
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
  private static final int __GENERATEDAT_ISSET_ID = 0;
  private static final int __NEXTSERIALOWN_ISSET_ID = 1;
  private static final int __NEXTSERIALREMOTE_ISSET_ID = 2;
  private static final int __NEXTTOACKBYREMOTE_ISSET_ID = 3;
  private static final int __NEXTREMOTESERIALTOACK_ISSET_ID = 4;
  private static final int __LASTRECEIVEDAT_ISSET_ID = 5;
  private static final int __LASTFORWARDCHECKTIME_ISSET_ID = 6;
  private static final int __LASTLOSTCHECKTIME_ISSET_ID = 7;
  // A byte has exactly eight bits and ids 0 through 7 use them all, one per primitive field. Only
  // primitives need bits, because reference fields use null for absent. For example, after
  // generatedAt (bit 0) and nextSerialOwn (bit 1) are set, the byte holds 3.
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.NEXT_MESSAGE_NAME_OWN,_Fields.NEXT_MESSAGE_NAME_REMOTE};
  // Describes each field's name, requirement level and value type, keyed by field constant, for
  // code that inspects structs without knowing this class.
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps the entries in field declaration order and allows only _Fields keys.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The second argument true marks the string as binary, matching the ByteBuffer field type
    // rather than text.
    tmpMap.put(_Fields.SESSION_ID, new FieldMetaData("sessionId", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING, true)));
    tmpMap.put(_Fields.GENERATED_AT, new FieldMetaData("generatedAt", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.DOUBLE_RATCHET_STATE, new FieldMetaData("doubleRatchetState", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, DoubleRatchetState.class)));
    tmpMap.put(_Fields.NEXT_SERIAL_OWN, new FieldMetaData("nextSerialOwn", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NEXT_SERIAL_REMOTE, new FieldMetaData("nextSerialRemote", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NEXT_TO_ACK_BY_REMOTE, new FieldMetaData("nextToAckByRemote", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NEXT_REMOTE_SERIAL_TO_ACK, new FieldMetaData("nextRemoteSerialToAck", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.LAST_RECEIVED_AT, new FieldMetaData("lastReceivedAt", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LAST_FORWARD_CHECK_TIME, new FieldMetaData("lastForwardCheckTime", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LAST_LOST_CHECK_TIME, new FieldMetaData("lastLostCheckTime", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.NEXT_MESSAGE_NAME_OWN, new FieldMetaData("nextMessageNameOwn", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING, true)));
    tmpMap.put(_Fields.NEXT_MESSAGE_NAME_REMOTE, new FieldMetaData("nextMessageNameRemote", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING, true)));
    // The list metadata nests an element description: struct elements of
    // LocalCommSessionOutstandingMessage here, plain I32 values for the two serial lists below.
    tmpMap.put(_Fields.OUTSTANDING_MESSAGES, new FieldMetaData("outstandingMessages", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, LocalCommSessionOutstandingMessage.class))));
    tmpMap.put(_Fields.UNCONSUMED_MESSAGE_SERIALS, new FieldMetaData("unconsumedMessageSerials", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.I32))));
    tmpMap.put(_Fields.UNCONSUMED_ACKED_MESSAGE_SERIALS, new FieldMetaData("unconsumedAckedMessageSerials", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.I32))));
    // Wrapped as unmodifiable before publication so no caller can alter the shared description.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class in the library's global registry, where it can be found
    // by class at run time.
    FieldMetaData.addStructMetaDataMap(LocalCommSessionState.class, metaDataMap);
  }

  // Leaves sessionId and doubleRatchetState null and every primitive at zero with its presence bit
  // clear, so validate fails on those two references until they are filled.
  public LocalCommSessionState() {
    this.outstandingMessages = new ArrayList<LocalCommSessionOutstandingMessage>();

    this.unconsumedMessageSerials = new ArrayList<Integer>();

    this.unconsumedAckedMessageSerials = new ArrayList<Integer>();

  }

  // Takes every required field and marks every primitive as set; the optional names are left null
  // and unset.
  public LocalCommSessionState(
    ByteBuffer sessionId,
    long generatedAt,
    DoubleRatchetState doubleRatchetState,
    int nextSerialOwn,
    int nextSerialRemote,
    int nextToAckByRemote,
    int nextRemoteSerialToAck,
    long lastReceivedAt,
    long lastForwardCheckTime,
    long lastLostCheckTime,
    List<LocalCommSessionOutstandingMessage> outstandingMessages,
    List<Integer> unconsumedMessageSerials,
    List<Integer> unconsumedAckedMessageSerials)
  {
    // Calling this() first creates the three default lists, which the later assignments then
    // replace with the arguments.
    this();
    // copyBinary copies the buffer's remaining bytes into a new buffer, so later writes to the
    // caller's buffer do not show up here; a null argument stays null.
    this.sessionId = TBaseHelper.copyBinary(sessionId);
    this.generatedAt = generatedAt;
    setGeneratedAtIsSet(true);
    // The ratchet state and the three lists are stored as given, not copied, so changes the caller
    // makes to those objects later are visible through this instance.
    this.doubleRatchetState = doubleRatchetState;
    this.nextSerialOwn = nextSerialOwn;
    setNextSerialOwnIsSet(true);
    this.nextSerialRemote = nextSerialRemote;
    setNextSerialRemoteIsSet(true);
    this.nextToAckByRemote = nextToAckByRemote;
    setNextToAckByRemoteIsSet(true);
    this.nextRemoteSerialToAck = nextRemoteSerialToAck;
    setNextRemoteSerialToAckIsSet(true);
    this.lastReceivedAt = lastReceivedAt;
    setLastReceivedAtIsSet(true);
    this.lastForwardCheckTime = lastForwardCheckTime;
    setLastForwardCheckTimeIsSet(true);
    this.lastLostCheckTime = lastLostCheckTime;
    setLastLostCheckTimeIsSet(true);
    this.outstandingMessages = outstandingMessages;
    this.unconsumedMessageSerials = unconsumedMessageSerials;
    this.unconsumedAckedMessageSerials = unconsumedAckedMessageSerials;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalCommSessionState(LocalCommSessionState other) {
    // Copying the bitfield first carries over the presence of all eight primitives at once. This
    // constructor does not call this(), so any reference field that is null in other also stays
    // null here, including the lists.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetSessionId()) {
      this.sessionId = TBaseHelper.copyBinary(other.sessionId);
    }
    this.generatedAt = other.generatedAt;
    // The nested state is duplicated through DoubleRatchetState's own copy constructor.
    if (other.isSetDoubleRatchetState()) {
      this.doubleRatchetState = new DoubleRatchetState(other.doubleRatchetState);
    }
    this.nextSerialOwn = other.nextSerialOwn;
    this.nextSerialRemote = other.nextSerialRemote;
    this.nextToAckByRemote = other.nextToAckByRemote;
    this.nextRemoteSerialToAck = other.nextRemoteSerialToAck;
    this.lastReceivedAt = other.lastReceivedAt;
    this.lastForwardCheckTime = other.lastForwardCheckTime;
    this.lastLostCheckTime = other.lastLostCheckTime;
    if (other.isSetNextMessageNameOwn()) {
      this.nextMessageNameOwn = TBaseHelper.copyBinary(other.nextMessageNameOwn);
    }
    if (other.isSetNextMessageNameRemote()) {
      this.nextMessageNameRemote = TBaseHelper.copyBinary(other.nextMessageNameRemote);
    }
    if (other.isSetOutstandingMessages()) {
      // Each outstanding message is copied through its own copy constructor into a list presized
      // to the source length, so the copy shares no message objects with other.
      List<LocalCommSessionOutstandingMessage> __this__outstandingMessages = new ArrayList<LocalCommSessionOutstandingMessage>(other.outstandingMessages.size());
      for (LocalCommSessionOutstandingMessage other_element : other.outstandingMessages) {
        __this__outstandingMessages.add(new LocalCommSessionOutstandingMessage(other_element));
      }
      this.outstandingMessages = __this__outstandingMessages;
    }
    if (other.isSetUnconsumedMessageSerials()) {
      // Integer values are immutable, so copying the list itself is enough to keep the two
      // instances independent.
      List<Integer> __this__unconsumedMessageSerials = new ArrayList<Integer>(other.unconsumedMessageSerials);
      this.unconsumedMessageSerials = __this__unconsumedMessageSerials;
    }
    if (other.isSetUnconsumedAckedMessageSerials()) {
      List<Integer> __this__unconsumedAckedMessageSerials = new ArrayList<Integer>(other.unconsumedAckedMessageSerials);
      this.unconsumedAckedMessageSerials = __this__unconsumedAckedMessageSerials;
    }
  }

  // Any protocol whose getScheme returns StandardScheme gets the tagged encoding; every other
  // answer, including the tuple scheme, selects the tuple encoding.
  private static IScheme scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  // Returns an independent copy through the copy constructor above.
  public LocalCommSessionState deepCopy() {
    return new LocalCommSessionState(this);
  }

  // rightSize yields a buffer whose backing array holds exactly the remaining bytes, so array()
  // returns only the id. The right-sized buffer is stored back through setSessionId, so even this
  // getter replaces the field. Returns null when unset.
  public byte[] getSessionId() {
    setSessionId(TBaseHelper.rightSize(sessionId));
    return sessionId == null ? null : sessionId.array();
  }

  // Stores a copy of the remaining bytes; passing null clears the field.
  public LocalCommSessionState setSessionId(ByteBuffer sessionId) {
    this.sessionId = TBaseHelper.copyBinary(sessionId);
    return this;
  }

  /** Returns true if field sessionId is set (has been assigned a value) and false otherwise */
  public boolean isSetSessionId() {
    // Presence of a reference field means non-null, so setting the field to null is the same as
    // unsetting it.
    return this.sessionId != null;
  }

  // Only false has an effect: it nulls the field. Passing true does nothing, since presence
  // follows the value itself.
  public void setSessionIdIsSet(boolean value) {
    if (!value) {
      this.sessionId = null;
    }
  }

  // Returns 0 when the field was never set; check isSetGeneratedAt to tell a real zero apart from
  // absent.
  public long getGeneratedAt() {
    return this.generatedAt;
  }

  /** Returns true if field generatedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetGeneratedAt() {
    // Reads bit 0 of the shared presence byte.
    return EncodingUtils.testBit(__isset_bitfield, __GENERATEDAT_ISSET_ID);
  }

  // Changes only the presence bit; clearing it leaves the stored number in place, and equals and
  // hashCode still use that number.
  public void setGeneratedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __GENERATEDAT_ISSET_ID, value);
  }

  public DoubleRatchetState getDoubleRatchetState() {
    return this.doubleRatchetState;
  }

  // Stores the reference without copying; null makes the field unset, and validate then rejects
  // the struct.
  public LocalCommSessionState setDoubleRatchetState(DoubleRatchetState doubleRatchetState) {
    this.doubleRatchetState = doubleRatchetState;
    return this;
  }

  /** Returns true if field doubleRatchetState is set (has been assigned a value) and false otherwise */
  public boolean isSetDoubleRatchetState() {
    return this.doubleRatchetState != null;
  }

  public void setDoubleRatchetStateIsSet(boolean value) {
    if (!value) {
      this.doubleRatchetState = null;
    }
  }

  public int getNextSerialOwn() {
    return this.nextSerialOwn;
  }

  // Stores the value and sets bit 1 together, so isSetNextSerialOwn reports true even when the
  // value is 0.
  public LocalCommSessionState setNextSerialOwn(int nextSerialOwn) {
    this.nextSerialOwn = nextSerialOwn;
    setNextSerialOwnIsSet(true);
    return this;
  }

  /** Returns true if field nextSerialOwn is set (has been assigned a value) and false otherwise */
  public boolean isSetNextSerialOwn() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTSERIALOWN_ISSET_ID);
  }

  public void setNextSerialOwnIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTSERIALOWN_ISSET_ID, value);
  }

  public int getNextSerialRemote() {
    return this.nextSerialRemote;
  }

  // Same pattern for bit 2; the setters for nextToAckByRemote, nextRemoteSerialToAck and the three
  // later timestamps use bits 3 through 7 in that order.
  public LocalCommSessionState setNextSerialRemote(int nextSerialRemote) {
    this.nextSerialRemote = nextSerialRemote;
    setNextSerialRemoteIsSet(true);
    return this;
  }

  /** Returns true if field nextSerialRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetNextSerialRemote() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTSERIALREMOTE_ISSET_ID);
  }

  public void setNextSerialRemoteIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTSERIALREMOTE_ISSET_ID, value);
  }

  public int getNextToAckByRemote() {
    return this.nextToAckByRemote;
  }

  public LocalCommSessionState setNextToAckByRemote(int nextToAckByRemote) {
    this.nextToAckByRemote = nextToAckByRemote;
    setNextToAckByRemoteIsSet(true);
    return this;
  }

  /** Returns true if field nextToAckByRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetNextToAckByRemote() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTTOACKBYREMOTE_ISSET_ID);
  }

  public void setNextToAckByRemoteIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTTOACKBYREMOTE_ISSET_ID, value);
  }

  public int getNextRemoteSerialToAck() {
    return this.nextRemoteSerialToAck;
  }

  public LocalCommSessionState setNextRemoteSerialToAck(int nextRemoteSerialToAck) {
    this.nextRemoteSerialToAck = nextRemoteSerialToAck;
    setNextRemoteSerialToAckIsSet(true);
    return this;
  }

  /** Returns true if field nextRemoteSerialToAck is set (has been assigned a value) and false otherwise */
  public boolean isSetNextRemoteSerialToAck() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTREMOTESERIALTOACK_ISSET_ID);
  }

  public void setNextRemoteSerialToAckIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTREMOTESERIALTOACK_ISSET_ID, value);
  }

  public long getLastReceivedAt() {
    return this.lastReceivedAt;
  }

  public LocalCommSessionState setLastReceivedAt(long lastReceivedAt) {
    this.lastReceivedAt = lastReceivedAt;
    setLastReceivedAtIsSet(true);
    return this;
  }

  /** Returns true if field lastReceivedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetLastReceivedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTRECEIVEDAT_ISSET_ID);
  }

  public void setLastReceivedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTRECEIVEDAT_ISSET_ID, value);
  }

  public long getLastForwardCheckTime() {
    return this.lastForwardCheckTime;
  }

  public LocalCommSessionState setLastForwardCheckTime(long lastForwardCheckTime) {
    this.lastForwardCheckTime = lastForwardCheckTime;
    setLastForwardCheckTimeIsSet(true);
    return this;
  }

  /** Returns true if field lastForwardCheckTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastForwardCheckTime() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTFORWARDCHECKTIME_ISSET_ID);
  }

  public void setLastForwardCheckTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTFORWARDCHECKTIME_ISSET_ID, value);
  }

  public long getLastLostCheckTime() {
    return this.lastLostCheckTime;
  }

  public LocalCommSessionState setLastLostCheckTime(long lastLostCheckTime) {
    this.lastLostCheckTime = lastLostCheckTime;
    setLastLostCheckTimeIsSet(true);
    return this;
  }

  /** Returns true if field lastLostCheckTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastLostCheckTime() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTLOSTCHECKTIME_ISSET_ID);
  }

  public void setLastLostCheckTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTLOSTCHECKTIME_ISSET_ID, value);
  }

  // Like getSessionId: right-sizes the buffer, stores it back through the ByteBuffer setter, then
  // returns its backing array; null when the optional name is absent.
  public byte[] getNextMessageNameOwn() {
    setNextMessageNameOwn(TBaseHelper.rightSize(nextMessageNameOwn));
    return nextMessageNameOwn == null ? null : nextMessageNameOwn.array();
  }

  // Copies the array with Arrays.copyOf before wrapping it, so later changes to the caller's array
  // do not reach the stored name.
  public LocalCommSessionState setNextMessageNameOwn(byte[] nextMessageNameOwn) {
    this.nextMessageNameOwn = nextMessageNameOwn == null ? (ByteBuffer)null : ByteBuffer.wrap(Arrays.copyOf(nextMessageNameOwn, nextMessageNameOwn.length));
    return this;
  }

  // Copies the remaining bytes through copyBinary; null removes the optional name, so writers then
  // leave it out.
  public LocalCommSessionState setNextMessageNameOwn(ByteBuffer nextMessageNameOwn) {
    this.nextMessageNameOwn = TBaseHelper.copyBinary(nextMessageNameOwn);
    return this;
  }

  /** Returns true if field nextMessageNameOwn is set (has been assigned a value) and false otherwise */
  public boolean isSetNextMessageNameOwn() {
    return this.nextMessageNameOwn != null;
  }

  // Only false has an effect, removing the name; true leaves whatever is stored.
  public void setNextMessageNameOwnIsSet(boolean value) {
    if (!value) {
      this.nextMessageNameOwn = null;
    }
  }

  // Same right-size-and-return behaviour as the own-side name, applied to the remote-side name.
  public byte[] getNextMessageNameRemote() {
    setNextMessageNameRemote(TBaseHelper.rightSize(nextMessageNameRemote));
    return nextMessageNameRemote == null ? null : nextMessageNameRemote.array();
  }

  public LocalCommSessionState setNextMessageNameRemote(byte[] nextMessageNameRemote) {
    this.nextMessageNameRemote = nextMessageNameRemote == null ? (ByteBuffer)null : ByteBuffer.wrap(Arrays.copyOf(nextMessageNameRemote, nextMessageNameRemote.length));
    return this;
  }

  public LocalCommSessionState setNextMessageNameRemote(ByteBuffer nextMessageNameRemote) {
    this.nextMessageNameRemote = TBaseHelper.copyBinary(nextMessageNameRemote);
    return this;
  }

  /** Returns true if field nextMessageNameRemote is set (has been assigned a value) and false otherwise */
  public boolean isSetNextMessageNameRemote() {
    return this.nextMessageNameRemote != null;
  }

  public void setNextMessageNameRemoteIsSet(boolean value) {
    if (!value) {
      this.nextMessageNameRemote = null;
    }
  }

  // Returns the live list, so changes the caller makes to it change this struct directly.
  public List<LocalCommSessionOutstandingMessage> getOutstandingMessages() {
    return this.outstandingMessages;
  }

  // Stores the list by reference; null unsets it and makes validate throw.
  public LocalCommSessionState setOutstandingMessages(List<LocalCommSessionOutstandingMessage> outstandingMessages) {
    this.outstandingMessages = outstandingMessages;
    return this;
  }

  /** Returns true if field outstandingMessages is set (has been assigned a value) and false otherwise */
  public boolean isSetOutstandingMessages() {
    return this.outstandingMessages != null;
  }

  public void setOutstandingMessagesIsSet(boolean value) {
    if (!value) {
      this.outstandingMessages = null;
    }
  }

  // Returns the live list of serials; edits through it act on this struct.
  public List<Integer> getUnconsumedMessageSerials() {
    return this.unconsumedMessageSerials;
  }

  // Stored by reference; null unsets the field and then fails validate.
  public LocalCommSessionState setUnconsumedMessageSerials(List<Integer> unconsumedMessageSerials) {
    this.unconsumedMessageSerials = unconsumedMessageSerials;
    return this;
  }

  /** Returns true if field unconsumedMessageSerials is set (has been assigned a value) and false otherwise */
  public boolean isSetUnconsumedMessageSerials() {
    return this.unconsumedMessageSerials != null;
  }

  public void setUnconsumedMessageSerialsIsSet(boolean value) {
    if (!value) {
      this.unconsumedMessageSerials = null;
    }
  }

  // Also a live list; no copy is made.
  public List<Integer> getUnconsumedAckedMessageSerials() {
    return this.unconsumedAckedMessageSerials;
  }

  public LocalCommSessionState setUnconsumedAckedMessageSerials(List<Integer> unconsumedAckedMessageSerials) {
    this.unconsumedAckedMessageSerials = unconsumedAckedMessageSerials;
    return this;
  }

  /** Returns true if field unconsumedAckedMessageSerials is set (has been assigned a value) and false otherwise */
  public boolean isSetUnconsumedAckedMessageSerials() {
    return this.unconsumedAckedMessageSerials != null;
  }

  public void setUnconsumedAckedMessageSerialsIsSet(boolean value) {
    if (!value) {
      this.unconsumedAckedMessageSerials = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LocalCommSessionState)
      return this.equals((LocalCommSessionState)that);
    return false;
  }

  // Checks fields in id order and stops at the first difference; the same instance short-circuits
  // to true.
  public boolean equals(LocalCommSessionState that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // A reference field matches only when both sides are absent, or both are present with equal
    // values; one present and one absent returns false at once.
    boolean this_present_sessionId = true && this.isSetSessionId();
    boolean that_present_sessionId = true && that.isSetSessionId();
    if (this_present_sessionId || that_present_sessionId) {
      if (!(this_present_sessionId && that_present_sessionId))
        return false;
      // ByteBuffer.equals compares the remaining bytes, so two buffers with the same bytes but
      // different backing arrays are equal.
      if (!this.sessionId.equals(that.sessionId))
        return false;
    }

    // Primitive fields are treated as always present here, so their values are compared whatever
    // their presence bits say; two instances with unset zero fields are equal to ones where zero
    // was set explicitly.
    boolean this_present_generatedAt = true;
    boolean that_present_generatedAt = true;
    if (this_present_generatedAt || that_present_generatedAt) {
      if (!(this_present_generatedAt && that_present_generatedAt))
        return false;
      if (this.generatedAt != that.generatedAt)
        return false;
    }

    boolean this_present_doubleRatchetState = true && this.isSetDoubleRatchetState();
    boolean that_present_doubleRatchetState = true && that.isSetDoubleRatchetState();
    if (this_present_doubleRatchetState || that_present_doubleRatchetState) {
      if (!(this_present_doubleRatchetState && that_present_doubleRatchetState))
        return false;
      if (!this.doubleRatchetState.equals(that.doubleRatchetState))
        return false;
    }

    boolean this_present_nextSerialOwn = true;
    boolean that_present_nextSerialOwn = true;
    if (this_present_nextSerialOwn || that_present_nextSerialOwn) {
      if (!(this_present_nextSerialOwn && that_present_nextSerialOwn))
        return false;
      if (this.nextSerialOwn != that.nextSerialOwn)
        return false;
    }

    boolean this_present_nextSerialRemote = true;
    boolean that_present_nextSerialRemote = true;
    if (this_present_nextSerialRemote || that_present_nextSerialRemote) {
      if (!(this_present_nextSerialRemote && that_present_nextSerialRemote))
        return false;
      if (this.nextSerialRemote != that.nextSerialRemote)
        return false;
    }

    boolean this_present_nextToAckByRemote = true;
    boolean that_present_nextToAckByRemote = true;
    if (this_present_nextToAckByRemote || that_present_nextToAckByRemote) {
      if (!(this_present_nextToAckByRemote && that_present_nextToAckByRemote))
        return false;
      if (this.nextToAckByRemote != that.nextToAckByRemote)
        return false;
    }

    boolean this_present_nextRemoteSerialToAck = true;
    boolean that_present_nextRemoteSerialToAck = true;
    if (this_present_nextRemoteSerialToAck || that_present_nextRemoteSerialToAck) {
      if (!(this_present_nextRemoteSerialToAck && that_present_nextRemoteSerialToAck))
        return false;
      if (this.nextRemoteSerialToAck != that.nextRemoteSerialToAck)
        return false;
    }

    boolean this_present_lastReceivedAt = true;
    boolean that_present_lastReceivedAt = true;
    if (this_present_lastReceivedAt || that_present_lastReceivedAt) {
      if (!(this_present_lastReceivedAt && that_present_lastReceivedAt))
        return false;
      if (this.lastReceivedAt != that.lastReceivedAt)
        return false;
    }

    boolean this_present_lastForwardCheckTime = true;
    boolean that_present_lastForwardCheckTime = true;
    if (this_present_lastForwardCheckTime || that_present_lastForwardCheckTime) {
      if (!(this_present_lastForwardCheckTime && that_present_lastForwardCheckTime))
        return false;
      if (this.lastForwardCheckTime != that.lastForwardCheckTime)
        return false;
    }

    boolean this_present_lastLostCheckTime = true;
    boolean that_present_lastLostCheckTime = true;
    if (this_present_lastLostCheckTime || that_present_lastLostCheckTime) {
      if (!(this_present_lastLostCheckTime && that_present_lastLostCheckTime))
        return false;
      if (this.lastLostCheckTime != that.lastLostCheckTime)
        return false;
    }

    boolean this_present_nextMessageNameOwn = true && this.isSetNextMessageNameOwn();
    boolean that_present_nextMessageNameOwn = true && that.isSetNextMessageNameOwn();
    if (this_present_nextMessageNameOwn || that_present_nextMessageNameOwn) {
      if (!(this_present_nextMessageNameOwn && that_present_nextMessageNameOwn))
        return false;
      if (!this.nextMessageNameOwn.equals(that.nextMessageNameOwn))
        return false;
    }

    boolean this_present_nextMessageNameRemote = true && this.isSetNextMessageNameRemote();
    boolean that_present_nextMessageNameRemote = true && that.isSetNextMessageNameRemote();
    if (this_present_nextMessageNameRemote || that_present_nextMessageNameRemote) {
      if (!(this_present_nextMessageNameRemote && that_present_nextMessageNameRemote))
        return false;
      if (!this.nextMessageNameRemote.equals(that.nextMessageNameRemote))
        return false;
    }

    boolean this_present_outstandingMessages = true && this.isSetOutstandingMessages();
    boolean that_present_outstandingMessages = true && that.isSetOutstandingMessages();
    if (this_present_outstandingMessages || that_present_outstandingMessages) {
      if (!(this_present_outstandingMessages && that_present_outstandingMessages))
        return false;
      // List equality is element by element in order, so serial lists of 1, 2 and of 2, 1 are not
      // equal.
      if (!this.outstandingMessages.equals(that.outstandingMessages))
        return false;
    }

    boolean this_present_unconsumedMessageSerials = true && this.isSetUnconsumedMessageSerials();
    boolean that_present_unconsumedMessageSerials = true && that.isSetUnconsumedMessageSerials();
    if (this_present_unconsumedMessageSerials || that_present_unconsumedMessageSerials) {
      if (!(this_present_unconsumedMessageSerials && that_present_unconsumedMessageSerials))
        return false;
      if (!this.unconsumedMessageSerials.equals(that.unconsumedMessageSerials))
        return false;
    }

    boolean this_present_unconsumedAckedMessageSerials = true && this.isSetUnconsumedAckedMessageSerials();
    boolean that_present_unconsumedAckedMessageSerials = true && that.isSetUnconsumedAckedMessageSerials();
    if (this_present_unconsumedAckedMessageSerials || that_present_unconsumedAckedMessageSerials) {
      if (!(this_present_unconsumedAckedMessageSerials && that_present_unconsumedAckedMessageSerials))
        return false;
      if (!this.unconsumedAckedMessageSerials.equals(that.unconsumedAckedMessageSerials))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the fields in the same order equals checks them, multiplying by 8191 at each step;
    // int overflow simply wraps around.
    int hashCode = 1;

    // Each reference field first adds a presence marker (131071 if set, 524287 if not) so that
    // absent and present values hash differently. Starting from 1 with no session id, the first
    // step gives 1 * 8191 + 524287 = 532478.
    hashCode = hashCode * 8191 + ((isSetSessionId()) ? 131071 : 524287);
    if (isSetSessionId())
      hashCode = hashCode * 8191 + sessionId.hashCode();

    // Long values are folded to an int through TBaseHelper.hashCode before being mixed in.
    hashCode = hashCode * 8191 + TBaseHelper.hashCode(generatedAt);

    hashCode = hashCode * 8191 + ((isSetDoubleRatchetState()) ? 131071 : 524287);
    if (isSetDoubleRatchetState())
      hashCode = hashCode * 8191 + doubleRatchetState.hashCode();

    // Int fields are added directly with no presence marker, matching equals, which also ignores
    // their presence bits.
    hashCode = hashCode * 8191 + nextSerialOwn;

    hashCode = hashCode * 8191 + nextSerialRemote;

    hashCode = hashCode * 8191 + nextToAckByRemote;

    hashCode = hashCode * 8191 + nextRemoteSerialToAck;

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(lastReceivedAt);

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(lastForwardCheckTime);

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(lastLostCheckTime);

    hashCode = hashCode * 8191 + ((isSetNextMessageNameOwn()) ? 131071 : 524287);
    if (isSetNextMessageNameOwn())
      hashCode = hashCode * 8191 + nextMessageNameOwn.hashCode();

    hashCode = hashCode * 8191 + ((isSetNextMessageNameRemote()) ? 131071 : 524287);
    if (isSetNextMessageNameRemote())
      hashCode = hashCode * 8191 + nextMessageNameRemote.hashCode();

    hashCode = hashCode * 8191 + ((isSetOutstandingMessages()) ? 131071 : 524287);
    if (isSetOutstandingMessages())
      hashCode = hashCode * 8191 + outstandingMessages.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnconsumedMessageSerials()) ? 131071 : 524287);
    if (isSetUnconsumedMessageSerials())
      hashCode = hashCode * 8191 + unconsumedMessageSerials.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnconsumedAckedMessageSerials()) ? 131071 : 524287);
    if (isSetUnconsumedAckedMessageSerials())
      hashCode = hashCode * 8191 + unconsumedAckedMessageSerials.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(Object other) {
    return compareTo((LocalCommSessionState) other);
  }

  // Instances of different classes are ordered by class name; otherwise fields are compared in id
  // order and the first nonzero result decides.
  public int compareTo(LocalCommSessionState other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean comparison puts false before true, so an instance missing a field sorts ahead of one
    // that has it.
    lastComparison = Boolean.valueOf(isSetSessionId()).compareTo(other.isSetSessionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSessionId()) {
      lastComparison = TBaseHelper.compareTo(this.sessionId, other.sessionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Primitive fields are ordered by their presence bits first, unlike equals, which ignores
    // those bits; values are compared only when this side is set.
    lastComparison = Boolean.valueOf(isSetGeneratedAt()).compareTo(other.isSetGeneratedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGeneratedAt()) {
      lastComparison = TBaseHelper.compareTo(this.generatedAt, other.generatedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDoubleRatchetState()).compareTo(other.isSetDoubleRatchetState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDoubleRatchetState()) {
      lastComparison = TBaseHelper.compareTo(this.doubleRatchetState, other.doubleRatchetState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextSerialOwn()).compareTo(other.isSetNextSerialOwn());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextSerialOwn()) {
      lastComparison = TBaseHelper.compareTo(this.nextSerialOwn, other.nextSerialOwn);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextSerialRemote()).compareTo(other.isSetNextSerialRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextSerialRemote()) {
      lastComparison = TBaseHelper.compareTo(this.nextSerialRemote, other.nextSerialRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextToAckByRemote()).compareTo(other.isSetNextToAckByRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextToAckByRemote()) {
      lastComparison = TBaseHelper.compareTo(this.nextToAckByRemote, other.nextToAckByRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextRemoteSerialToAck()).compareTo(other.isSetNextRemoteSerialToAck());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextRemoteSerialToAck()) {
      lastComparison = TBaseHelper.compareTo(this.nextRemoteSerialToAck, other.nextRemoteSerialToAck);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastReceivedAt()).compareTo(other.isSetLastReceivedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastReceivedAt()) {
      lastComparison = TBaseHelper.compareTo(this.lastReceivedAt, other.lastReceivedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastForwardCheckTime()).compareTo(other.isSetLastForwardCheckTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastForwardCheckTime()) {
      lastComparison = TBaseHelper.compareTo(this.lastForwardCheckTime, other.lastForwardCheckTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastLostCheckTime()).compareTo(other.isSetLastLostCheckTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastLostCheckTime()) {
      lastComparison = TBaseHelper.compareTo(this.lastLostCheckTime, other.lastLostCheckTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextMessageNameOwn()).compareTo(other.isSetNextMessageNameOwn());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextMessageNameOwn()) {
      lastComparison = TBaseHelper.compareTo(this.nextMessageNameOwn, other.nextMessageNameOwn);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextMessageNameRemote()).compareTo(other.isSetNextMessageNameRemote());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextMessageNameRemote()) {
      lastComparison = TBaseHelper.compareTo(this.nextMessageNameRemote, other.nextMessageNameRemote);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOutstandingMessages()).compareTo(other.isSetOutstandingMessages());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOutstandingMessages()) {
      // List comparison is delegated to TBaseHelper, which for outstanding messages uses each
      // element's own ordering.
      lastComparison = TBaseHelper.compareTo(this.outstandingMessages, other.outstandingMessages);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnconsumedMessageSerials()).compareTo(other.isSetUnconsumedMessageSerials());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnconsumedMessageSerials()) {
      lastComparison = TBaseHelper.compareTo(this.unconsumedMessageSerials, other.unconsumedMessageSerials);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnconsumedAckedMessageSerials()).compareTo(other.isSetUnconsumedAckedMessageSerials());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnconsumedAckedMessageSerials()) {
      lastComparison = TBaseHelper.compareTo(this.unconsumedAckedMessageSerials, other.unconsumedAckedMessageSerials);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // The encoding is picked from the protocol at each call; the read fills this existing instance
  // instead of creating a new one.
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  // Delegates to the chosen scheme; only the standard scheme calls validate before output.
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalCommSessionState(");
    boolean first = true;

    sb.append("sessionId:");
    if (this.sessionId == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.sessionId, sb);
    }
    // After the first field, first is always false, so every later entry is preceded by a comma
    // and a space.
    first = false;
    if (!first) sb.append(", ");
    sb.append("generatedAt:");
    sb.append(this.generatedAt);
    first = false;
    if (!first) sb.append(", ");
    sb.append("doubleRatchetState:");
    if (this.doubleRatchetState == null) {
      sb.append("null");
    } else {
      sb.append(this.doubleRatchetState);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("nextSerialOwn:");
    sb.append(this.nextSerialOwn);
    first = false;
    if (!first) sb.append(", ");
    sb.append("nextSerialRemote:");
    sb.append(this.nextSerialRemote);
    first = false;
    if (!first) sb.append(", ");
    sb.append("nextToAckByRemote:");
    sb.append(this.nextToAckByRemote);
    first = false;
    if (!first) sb.append(", ");
    sb.append("nextRemoteSerialToAck:");
    sb.append(this.nextRemoteSerialToAck);
    first = false;
    if (!first) sb.append(", ");
    sb.append("lastReceivedAt:");
    sb.append(this.lastReceivedAt);
    first = false;
    if (!first) sb.append(", ");
    sb.append("lastForwardCheckTime:");
    sb.append(this.lastForwardCheckTime);
    first = false;
    if (!first) sb.append(", ");
    sb.append("lastLostCheckTime:");
    sb.append(this.lastLostCheckTime);
    first = false;
    // The absent optional names are skipped entirely instead of being printed as null.
    if (isSetNextMessageNameOwn()) {
      if (!first) sb.append(", ");
      sb.append("nextMessageNameOwn:");
      if (this.nextMessageNameOwn == null) {
        sb.append("null");
      } else {
        TBaseHelper.toString(this.nextMessageNameOwn, sb);
      }
      first = false;
    }
    if (isSetNextMessageNameRemote()) {
      if (!first) sb.append(", ");
      sb.append("nextMessageNameRemote:");
      if (this.nextMessageNameRemote == null) {
        sb.append("null");
      } else {
        TBaseHelper.toString(this.nextMessageNameRemote, sb);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("outstandingMessages:");
    if (this.outstandingMessages == null) {
      sb.append("null");
    } else {
      sb.append(this.outstandingMessages);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("unconsumedMessageSerials:");
    if (this.unconsumedMessageSerials == null) {
      sb.append("null");
    } else {
      sb.append(this.unconsumedMessageSerials);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("unconsumedAckedMessageSerials:");
    if (this.unconsumedAckedMessageSerials == null) {
      sb.append("null");
    } else {
      sb.append(this.unconsumedAckedMessageSerials);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  // Checks only the five required reference fields, since a primitive can never be null; primitive
  // presence is checked by the standard reader instead. The exception message includes the whole
  // struct rendered by toString.
  public void validate() throws TException {
    // check for required fields
    if (sessionId == null) {
      throw new TProtocolException("Required field 'sessionId' was not present! Struct: " + toString());
    }
    if (doubleRatchetState == null) {
      throw new TProtocolException("Required field 'doubleRatchetState' was not present! Struct: " + toString());
    }
    if (outstandingMessages == null) {
      throw new TProtocolException("Required field 'outstandingMessages' was not present! Struct: " + toString());
    }
    if (unconsumedMessageSerials == null) {
      throw new TProtocolException("Required field 'unconsumedMessageSerials' was not present! Struct: " + toString());
    }
    if (unconsumedAckedMessageSerials == null) {
      throw new TProtocolException("Required field 'unconsumedAckedMessageSerials' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (doubleRatchetState != null) {
      // Recurses so a missing required field in the nested ratchet state is also reported.
      doubleRatchetState.validate();
    }
  }

  // Builds a new scheme object on every call, so scheme() allocates once per read and per write.
  private static class LocalCommSessionStateStandardSchemeFactory implements SchemeFactory {
    public LocalCommSessionStateStandardScheme getScheme() {
      return new LocalCommSessionStateStandardScheme();
    }
  }

  // The tagged encoding: every field goes out with its name, type and id, and the reader skips
  // anything it does not recognize, so writers and readers with different field sets can still
  // exchange data.
  private static class LocalCommSessionStateStandardScheme extends StandardScheme<LocalCommSessionState> {

    /**
     * Fields are applied to the given struct as they arrive; the struct is not cleared first, so
     * fields missing from the input keep whatever the struct held before the call.
     */
    public void read(TProtocol iprot, LocalCommSessionState struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      // Fields may come in any order; the loop ends only on a STOP marker.
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SESSION_ID
            // An expected id with an unexpected wire type is skipped rather than misread, which
            // leaves the field as it was; the later checks then catch a required field that was
            // never filled.
            if (schemeField.type == TType.STRING) {
              struct.sessionId = iprot.readBinary();
              struct.setSessionIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // GENERATED_AT
            if (schemeField.type == TType.I64) {
              struct.generatedAt = iprot.readI64();
              struct.setGeneratedAtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // DOUBLE_RATCHET_STATE
            if (schemeField.type == TType.STRUCT) {
              // A fresh nested struct is created and filled from the stream, replacing any
              // previous one rather than merging into it.
              struct.doubleRatchetState = new DoubleRatchetState();
              struct.doubleRatchetState.read(iprot);
              struct.setDoubleRatchetStateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // NEXT_SERIAL_OWN
            if (schemeField.type == TType.I32) {
              struct.nextSerialOwn = iprot.readI32();
              struct.setNextSerialOwnIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // NEXT_SERIAL_REMOTE
            if (schemeField.type == TType.I32) {
              struct.nextSerialRemote = iprot.readI32();
              struct.setNextSerialRemoteIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // NEXT_TO_ACK_BY_REMOTE
            if (schemeField.type == TType.I32) {
              struct.nextToAckByRemote = iprot.readI32();
              struct.setNextToAckByRemoteIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // NEXT_REMOTE_SERIAL_TO_ACK
            if (schemeField.type == TType.I32) {
              struct.nextRemoteSerialToAck = iprot.readI32();
              struct.setNextRemoteSerialToAckIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // LAST_RECEIVED_AT
            if (schemeField.type == TType.I64) {
              struct.lastReceivedAt = iprot.readI64();
              struct.setLastReceivedAtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // LAST_FORWARD_CHECK_TIME
            if (schemeField.type == TType.I64) {
              struct.lastForwardCheckTime = iprot.readI64();
              struct.setLastForwardCheckTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // LAST_LOST_CHECK_TIME
            if (schemeField.type == TType.I64) {
              struct.lastLostCheckTime = iprot.readI64();
              struct.setLastLostCheckTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // NEXT_MESSAGE_NAME_OWN
            if (schemeField.type == TType.STRING) {
              struct.nextMessageNameOwn = iprot.readBinary();
              struct.setNextMessageNameOwnIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // NEXT_MESSAGE_NAME_REMOTE
            if (schemeField.type == TType.STRING) {
              struct.nextMessageNameRemote = iprot.readBinary();
              struct.setNextMessageNameRemoteIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // OUTSTANDING_MESSAGES
            if (schemeField.type == TType.LIST) {
              {
                // The list header supplies the element count, which presizes the ArrayList;
                // elements are appended in stream order, replacing any earlier list.
                TList list = iprot.readListBegin();
                struct.outstandingMessages = new ArrayList<LocalCommSessionOutstandingMessage>(list.size);
                LocalCommSessionOutstandingMessage message;
                for (int i = 0; i < list.size; ++i)
                {
                  message = new LocalCommSessionOutstandingMessage();
                  message.read(iprot);
                  struct.outstandingMessages.add(message);
                }
                iprot.readListEnd();
              }
              struct.setOutstandingMessagesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // UNCONSUMED_MESSAGE_SERIALS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.unconsumedMessageSerials = new ArrayList<Integer>(list.size);
                int serial;
                for (int i = 0; i < list.size; ++i)
                {
                  // Each serial is read as a 32-bit int and boxed as it is added to the list.
                  serial = iprot.readI32();
                  struct.unconsumedMessageSerials.add(serial);
                }
                iprot.readListEnd();
              }
              struct.setUnconsumedMessageSerialsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 26: // UNCONSUMED_ACKED_MESSAGE_SERIALS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.unconsumedAckedMessageSerials = new ArrayList<Integer>(list.size);
                int serial;
                for (int i = 0; i < list.size; ++i)
                {
                  serial = iprot.readI32();
                  struct.unconsumedAckedMessageSerials.add(serial);
                }
                iprot.readListEnd();
              }
              struct.setUnconsumedAckedMessageSerialsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped with their whole value, so data from a writer with extra
          // fields still parses.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd closes every field, including skipped ones, keeping the protocol's nesting
        // balanced.
        iprot.readFieldEnd();
      }
      // Once the struct closes, each primitive's presence bit shows whether its field arrived; for
      // example, a stream with no id 4 throws with the nextSerialOwn message below.
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetGeneratedAt()) {
        throw new TProtocolException("Required field 'generatedAt' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetNextSerialOwn()) {
        throw new TProtocolException("Required field 'nextSerialOwn' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetNextSerialRemote()) {
        throw new TProtocolException("Required field 'nextSerialRemote' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetNextToAckByRemote()) {
        throw new TProtocolException("Required field 'nextToAckByRemote' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetNextRemoteSerialToAck()) {
        throw new TProtocolException("Required field 'nextRemoteSerialToAck' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetLastReceivedAt()) {
        throw new TProtocolException("Required field 'lastReceivedAt' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetLastForwardCheckTime()) {
        throw new TProtocolException("Required field 'lastForwardCheckTime' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetLastLostCheckTime()) {
        throw new TProtocolException("Required field 'lastLostCheckTime' was not found in serialized data! Struct: " + struct.toString());
      }
      // Runs the reference-field checks last, so a struct that fails them is still partly filled
      // when the exception propagates.
      struct.validate();
    }

    public void write(TProtocol oprot, LocalCommSessionState struct) throws TException {
      // Validation comes first, so a struct missing a required reference field fails before
      // anything is written to the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // After validate this guard can only be false for a required field if another thread cleared
      // it in between; the optional names rely on the same kind of check.
      if (struct.sessionId != null) {
        oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
        oprot.writeBinary(struct.sessionId);
        oprot.writeFieldEnd();
      }
      // Primitives are always written with no check of their presence bits, so an unset one goes
      // out as its stored value, usually 0.
      oprot.writeFieldBegin(GENERATED_AT_FIELD_DESC);
      oprot.writeI64(struct.generatedAt);
      oprot.writeFieldEnd();
      if (struct.doubleRatchetState != null) {
        oprot.writeFieldBegin(DOUBLE_RATCHET_STATE_FIELD_DESC);
        struct.doubleRatchetState.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(NEXT_SERIAL_OWN_FIELD_DESC);
      oprot.writeI32(struct.nextSerialOwn);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(NEXT_SERIAL_REMOTE_FIELD_DESC);
      oprot.writeI32(struct.nextSerialRemote);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(NEXT_TO_ACK_BY_REMOTE_FIELD_DESC);
      oprot.writeI32(struct.nextToAckByRemote);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(NEXT_REMOTE_SERIAL_TO_ACK_FIELD_DESC);
      oprot.writeI32(struct.nextRemoteSerialToAck);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_RECEIVED_AT_FIELD_DESC);
      oprot.writeI64(struct.lastReceivedAt);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_FORWARD_CHECK_TIME_FIELD_DESC);
      oprot.writeI64(struct.lastForwardCheckTime);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_LOST_CHECK_TIME_FIELD_DESC);
      oprot.writeI64(struct.lastLostCheckTime);
      oprot.writeFieldEnd();
      // Both the null test and isSet test the same thing for a reference field, so a name is
      // written exactly when it is non-null.
      if (struct.nextMessageNameOwn != null) {
        if (struct.isSetNextMessageNameOwn()) {
          oprot.writeFieldBegin(NEXT_MESSAGE_NAME_OWN_FIELD_DESC);
          oprot.writeBinary(struct.nextMessageNameOwn);
          oprot.writeFieldEnd();
        }
      }
      if (struct.nextMessageNameRemote != null) {
        if (struct.isSetNextMessageNameRemote()) {
          oprot.writeFieldBegin(NEXT_MESSAGE_NAME_REMOTE_FIELD_DESC);
          oprot.writeBinary(struct.nextMessageNameRemote);
          oprot.writeFieldEnd();
        }
      }
      if (struct.outstandingMessages != null) {
        oprot.writeFieldBegin(OUTSTANDING_MESSAGES_FIELD_DESC);
        {
          // The list header carries the element type and count, which the standard reader uses to
          // presize and to read each element.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.outstandingMessages.size()));
          for (LocalCommSessionOutstandingMessage message : struct.outstandingMessages)
          {
            message.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.unconsumedMessageSerials != null) {
        oprot.writeFieldBegin(UNCONSUMED_MESSAGE_SERIALS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I32, struct.unconsumedMessageSerials.size()));
          for (int serial : struct.unconsumedMessageSerials)
          {
            oprot.writeI32(serial);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.unconsumedAckedMessageSerials != null) {
        oprot.writeFieldBegin(UNCONSUMED_ACKED_MESSAGE_SERIALS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I32, struct.unconsumedAckedMessageSerials.size()));
          for (int serial : struct.unconsumedAckedMessageSerials)
          {
            oprot.writeI32(serial);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop; without it the reader would keep reading
      // into whatever follows.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  // Like the standard factory, returns a new scheme object per call.
  private static class LocalCommSessionStateTupleSchemeFactory implements SchemeFactory {
    public LocalCommSessionStateTupleScheme getScheme() {
      return new LocalCommSessionStateTupleScheme();
    }
  }

  // The compact encoding: no ids, names or types are written, only values in a fixed order, so
  // both sides must share this exact field order and field set.
  private static class LocalCommSessionStateTupleScheme extends TupleScheme<LocalCommSessionState> {

    @Override
    public void write(TProtocol prot, LocalCommSessionState struct) throws TException {
      // The cast means this scheme works only with a TTupleProtocol; any other protocol type
      // throws ClassCastException.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // Required values are written unconditionally and this method does not call validate, so
      // sessionId, doubleRatchetState and the three lists must be non-null beforehand or the write
      // fails partway through.
      oprot.writeBinary(struct.sessionId);
      oprot.writeI64(struct.generatedAt);
      struct.doubleRatchetState.write(oprot);
      oprot.writeI32(struct.nextSerialOwn);
      oprot.writeI32(struct.nextSerialRemote);
      oprot.writeI32(struct.nextToAckByRemote);
      oprot.writeI32(struct.nextRemoteSerialToAck);
      oprot.writeI64(struct.lastReceivedAt);
      oprot.writeI64(struct.lastForwardCheckTime);
      oprot.writeI64(struct.lastLostCheckTime);
      // Bit 0 marks the own-side name and bit 1 the remote-side name; with only the remote name
      // present the set is {1} and only those bytes follow it.
      BitSet optionals = new BitSet();
      if (struct.isSetNextMessageNameOwn()) {
        optionals.set(0);
      }
      if (struct.isSetNextMessageNameRemote()) {
        optionals.set(1);
      }
      // The width of 2 must match readBitSet(2) on the reading side.
      oprot.writeBitSet(optionals, 2);
      if (struct.isSetNextMessageNameOwn()) {
        oprot.writeBinary(struct.nextMessageNameOwn);
      }
      if (struct.isSetNextMessageNameRemote()) {
        oprot.writeBinary(struct.nextMessageNameRemote);
      }
      {
        // Each list is preceded only by its count as a 32-bit int; the element type is implied by
        // position.
        oprot.writeI32(struct.outstandingMessages.size());
        for (LocalCommSessionOutstandingMessage message : struct.outstandingMessages)
        {
          message.write(oprot);
        }
      }
      {
        oprot.writeI32(struct.unconsumedMessageSerials.size());
        for (int serial : struct.unconsumedMessageSerials)
        {
          oprot.writeI32(serial);
        }
      }
      {
        oprot.writeI32(struct.unconsumedAckedMessageSerials.size());
        for (int serial : struct.unconsumedAckedMessageSerials)
        {
          oprot.writeI32(serial);
        }
      }
    }

    @Override
    public void read(TProtocol prot, LocalCommSessionState struct) throws TException {
      // Mirrors the write order exactly; any change to the order on one side misaligns every value
      // after it.
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // Every required field is read unconditionally and its presence marked, since the tuple
      // encoding has no way to express a missing required value.
      struct.sessionId = iprot.readBinary();
      struct.setSessionIdIsSet(true);
      struct.generatedAt = iprot.readI64();
      struct.setGeneratedAtIsSet(true);
      struct.doubleRatchetState = new DoubleRatchetState();
      struct.doubleRatchetState.read(iprot);
      struct.setDoubleRatchetStateIsSet(true);
      struct.nextSerialOwn = iprot.readI32();
      struct.setNextSerialOwnIsSet(true);
      struct.nextSerialRemote = iprot.readI32();
      struct.setNextSerialRemoteIsSet(true);
      struct.nextToAckByRemote = iprot.readI32();
      struct.setNextToAckByRemoteIsSet(true);
      struct.nextRemoteSerialToAck = iprot.readI32();
      struct.setNextRemoteSerialToAckIsSet(true);
      struct.lastReceivedAt = iprot.readI64();
      struct.setLastReceivedAtIsSet(true);
      struct.lastForwardCheckTime = iprot.readI64();
      struct.setLastForwardCheckTimeIsSet(true);
      struct.lastLostCheckTime = iprot.readI64();
      struct.setLastLostCheckTimeIsSet(true);
      // The two bits tell which optional names follow; a cleared bit leaves that name as the
      // struct already held it.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.nextMessageNameOwn = iprot.readBinary();
        struct.setNextMessageNameOwnIsSet(true);
      }
      if (incoming.get(1)) {
        struct.nextMessageNameRemote = iprot.readBinary();
        struct.setNextMessageNameRemoteIsSet(true);
      }
      {
        // A TList is built locally only to hold the count just read; its element type is fixed
        // here rather than taken from the stream.
        TList list = new TList(TType.STRUCT, iprot.readI32());
        struct.outstandingMessages = new ArrayList<LocalCommSessionOutstandingMessage>(list.size);
        LocalCommSessionOutstandingMessage message;
        for (int i = 0; i < list.size; ++i)
        {
          message = new LocalCommSessionOutstandingMessage();
          message.read(iprot);
          struct.outstandingMessages.add(message);
        }
      }
      struct.setOutstandingMessagesIsSet(true);
      {
        TList list = new TList(TType.I32, iprot.readI32());
        struct.unconsumedMessageSerials = new ArrayList<Integer>(list.size);
        int serial;
        for (int i = 0; i < list.size; ++i)
        {
          serial = iprot.readI32();
          struct.unconsumedMessageSerials.add(serial);
        }
      }
      struct.setUnconsumedMessageSerialsIsSet(true);
      {
        TList list = new TList(TType.I32, iprot.readI32());
        struct.unconsumedAckedMessageSerials = new ArrayList<Integer>(list.size);
        int serial;
        for (int i = 0; i < list.size; ++i)
        {
          serial = iprot.readI32();
          struct.unconsumedAckedMessageSerials.add(serial);
        }
      }
      // Unlike the standard reader, this path runs no presence checks and does not call validate.
      struct.setUnconsumedAckedMessageSerialsIsSet(true);
    }
  }

  // Returns the instance to the same shape the no-argument constructor gives: references null,
  // primitives zero with bits cleared, and fresh empty lists.
  public void clear() {
    this.sessionId = null;
    setGeneratedAtIsSet(false);
    this.generatedAt = 0L;
    this.doubleRatchetState = null;
    setNextSerialOwnIsSet(false);
    this.nextSerialOwn = 0;
    setNextSerialRemoteIsSet(false);
    this.nextSerialRemote = 0;
    setNextToAckByRemoteIsSet(false);
    this.nextToAckByRemote = 0;
    setNextRemoteSerialToAckIsSet(false);
    this.nextRemoteSerialToAck = 0;
    setLastReceivedAtIsSet(false);
    this.lastReceivedAt = 0L;
    setLastForwardCheckTimeIsSet(false);
    this.lastForwardCheckTime = 0L;
    setLastLostCheckTimeIsSet(false);
    this.lastLostCheckTime = 0L;
    this.nextMessageNameOwn = null;
    this.nextMessageNameRemote = null;
    // New lists are installed rather than existing ones emptied, so a list a caller obtained
    // earlier keeps its contents and is detached from this struct.
    this.outstandingMessages = new ArrayList<LocalCommSessionOutstandingMessage>();
    this.unconsumedMessageSerials = new ArrayList<Integer>();
    this.unconsumedAckedMessageSerials = new ArrayList<Integer>();
  }

  // Generic setter keyed by field constant; null unsets the field and any other value is cast to
  // the field's type, so a value of the wrong type throws ClassCastException. A constant from
  // another struct's enum fails at the cast in the switch.
  public void setFieldValue(TFieldIdEnum field, Object value) {
    switch ((_Fields) field) {
    case SESSION_ID:
      if (value == null) {
        setSessionIdIsSet(false);
      } else {
        // Only a ByteBuffer is accepted for the session id, while the two names below also take a
        // byte array.
        setSessionId((ByteBuffer)value);
      }
      break;

    case GENERATED_AT:
      if (value == null) {
        setGeneratedAtIsSet(false);
      } else {
        // Unboxes a Long and sets bit 0 in place, with the same effect as the typed setters used
        // for the other primitives.
        this.generatedAt = (Long)value;
        setGeneratedAtIsSet(true);
      }
      break;

    case DOUBLE_RATCHET_STATE:
      if (value == null) {
        setDoubleRatchetStateIsSet(false);
      } else {
        setDoubleRatchetState((DoubleRatchetState)value);
      }
      break;

    case NEXT_SERIAL_OWN:
      if (value == null) {
        setNextSerialOwnIsSet(false);
      } else {
        setNextSerialOwn((Integer)value);
      }
      break;

    case NEXT_SERIAL_REMOTE:
      if (value == null) {
        setNextSerialRemoteIsSet(false);
      } else {
        setNextSerialRemote((Integer)value);
      }
      break;

    case NEXT_TO_ACK_BY_REMOTE:
      if (value == null) {
        setNextToAckByRemoteIsSet(false);
      } else {
        setNextToAckByRemote((Integer)value);
      }
      break;

    case NEXT_REMOTE_SERIAL_TO_ACK:
      if (value == null) {
        setNextRemoteSerialToAckIsSet(false);
      } else {
        setNextRemoteSerialToAck((Integer)value);
      }
      break;

    case LAST_RECEIVED_AT:
      if (value == null) {
        setLastReceivedAtIsSet(false);
      } else {
        setLastReceivedAt((Long)value);
      }
      break;

    case LAST_FORWARD_CHECK_TIME:
      if (value == null) {
        setLastForwardCheckTimeIsSet(false);
      } else {
        setLastForwardCheckTime((Long)value);
      }
      break;

    case LAST_LOST_CHECK_TIME:
      if (value == null) {
        setLastLostCheckTimeIsSet(false);
      } else {
        setLastLostCheckTime((Long)value);
      }
      break;

    case NEXT_MESSAGE_NAME_OWN:
      if (value == null) {
        setNextMessageNameOwnIsSet(false);
      } else {
        // A byte array is copied through Arrays.copyOf and a ByteBuffer through copyBinary; either
        // way the stored name is independent of the argument.
        if (value instanceof byte[]) {
          setNextMessageNameOwn((byte[])value);
        } else {
          setNextMessageNameOwn((ByteBuffer)value);
        }
      }
      break;

    case NEXT_MESSAGE_NAME_REMOTE:
      if (value == null) {
        setNextMessageNameRemoteIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setNextMessageNameRemote((byte[])value);
        } else {
          setNextMessageNameRemote((ByteBuffer)value);
        }
      }
      break;

    case OUTSTANDING_MESSAGES:
      if (value == null) {
        setOutstandingMessagesIsSet(false);
      } else {
        // The unchecked cast does not inspect elements, so a list of the wrong element type is
        // stored and fails only later, when an element is used.
        setOutstandingMessages((List<LocalCommSessionOutstandingMessage>)value);
      }
      break;

    case UNCONSUMED_MESSAGE_SERIALS:
      if (value == null) {
        setUnconsumedMessageSerialsIsSet(false);
      } else {
        setUnconsumedMessageSerials((List<Integer>)value);
      }
      break;

    case UNCONSUMED_ACKED_MESSAGE_SERIALS:
      if (value == null) {
        setUnconsumedAckedMessageSerialsIsSet(false);
      } else {
        setUnconsumedAckedMessageSerials((List<Integer>)value);
      }
      break;

    }
  }

  // Generic getter: primitives come back boxed, and binary fields come back as byte arrays through
  // the getters, which also right-size the stored buffer.
  public Object getFieldValue(TFieldIdEnum field) {
    switch ((_Fields) field) {
    case SESSION_ID:
      return getSessionId();

    case GENERATED_AT:
      return getGeneratedAt();

    case DOUBLE_RATCHET_STATE:
      return getDoubleRatchetState();

    case NEXT_SERIAL_OWN:
      return getNextSerialOwn();

    case NEXT_SERIAL_REMOTE:
      return getNextSerialRemote();

    case NEXT_TO_ACK_BY_REMOTE:
      return getNextToAckByRemote();

    case NEXT_REMOTE_SERIAL_TO_ACK:
      return getNextRemoteSerialToAck();

    case LAST_RECEIVED_AT:
      return getLastReceivedAt();

    case LAST_FORWARD_CHECK_TIME:
      return getLastForwardCheckTime();

    case LAST_LOST_CHECK_TIME:
      return getLastLostCheckTime();

    case NEXT_MESSAGE_NAME_OWN:
      return getNextMessageNameOwn();

    case NEXT_MESSAGE_NAME_REMOTE:
      return getNextMessageNameRemote();

    case OUTSTANDING_MESSAGES:
      return getOutstandingMessages();

    case UNCONSUMED_MESSAGE_SERIALS:
      return getUnconsumedMessageSerials();

    case UNCONSUMED_ACKED_MESSAGE_SERIALS:
      return getUnconsumedAckedMessageSerials();

    }
    // The switch covers every constant and each case returns, so this line is reached only if
    // _Fields gains a constant that has no case here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(TFieldIdEnum field) {
    // A null field is rejected before the switch, where unboxing a null enum would otherwise throw
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case SESSION_ID:
      return isSetSessionId();
    case GENERATED_AT:
      return isSetGeneratedAt();
    case DOUBLE_RATCHET_STATE:
      return isSetDoubleRatchetState();
    case NEXT_SERIAL_OWN:
      return isSetNextSerialOwn();
    case NEXT_SERIAL_REMOTE:
      return isSetNextSerialRemote();
    case NEXT_TO_ACK_BY_REMOTE:
      return isSetNextToAckByRemote();
    case NEXT_REMOTE_SERIAL_TO_ACK:
      return isSetNextRemoteSerialToAck();
    case LAST_RECEIVED_AT:
      return isSetLastReceivedAt();
    case LAST_FORWARD_CHECK_TIME:
      return isSetLastForwardCheckTime();
    case LAST_LOST_CHECK_TIME:
      return isSetLastLostCheckTime();
    case NEXT_MESSAGE_NAME_OWN:
      return isSetNextMessageNameOwn();
    case NEXT_MESSAGE_NAME_REMOTE:
      return isSetNextMessageNameRemote();
    case OUTSTANDING_MESSAGES:
      return isSetOutstandingMessages();
    case UNCONSUMED_MESSAGE_SERIALS:
      return isSetUnconsumedMessageSerials();
    case UNCONSUMED_ACKED_MESSAGE_SERIALS:
      return isSetUnconsumedAckedMessageSerials();
    }
    throw new IllegalStateException();
  }

  // Delegates to findByThriftId, so an unknown id returns null rather than throwing.
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
