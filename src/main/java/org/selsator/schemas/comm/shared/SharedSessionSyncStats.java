/*
 * Holds nine sync counters and two timestamps for a shared session as a Thrift struct, with one
 * "set" flag per field packed into a single short. Typed setters store a value and raise its flag,
 * and setFieldValue, getFieldValue and isSet route through the _Fields enum to those same
 * accessors. read and write choose a standard or tuple scheme from the protocol. The standard
 * scheme writes all nine fields with their ids, while the tuple scheme writes a 9-bit presence
 * mask followed by just the flagged values in id order, so both ends must agree on that order.
 * equals and hashCode look at values alone, while compareTo orders by flags first and values
 * second.
 */
package org.selsator.schemas.comm.shared;

/**
 * Sync counters and fetch times of a shared session.
 */
public class SharedSessionSyncStats implements org.apache.thrift.TBase<SharedSessionSyncStats, SharedSessionSyncStats._Fields>, java.io.Serializable, Cloneable, Comparable<SharedSessionSyncStats> {
  /**
   * Struct name that the standard scheme passes to writeStructBegin; it carries no field data.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SharedSessionSyncStats");

  /**
   * Each descriptor pairs a wire name, a wire type and a field id. Ids 1 to 9 must stay in step
   * with findByThriftId and with the case labels in the standard reader, which checks an incoming
   * field's type against the I32 or I64 given here.
   */
  private static final org.apache.thrift.protocol.TField SYNC_MESSAGES_SENT_FIELD_DESC = new org.apache.thrift.protocol.TField("syncMessagesSent", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField SYNC_MESSAGES_RECEIVED_FIELD_DESC = new org.apache.thrift.protocol.TField("syncMessagesReceived", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField DESCRIPTORS_RECEIVED_FIELD_DESC = new org.apache.thrift.protocol.TField("descriptorsReceived", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField MESSAGES_FETCHED_FIELD_DESC = new org.apache.thrift.protocol.TField("messagesFetched", org.apache.thrift.protocol.TType.I32, (short)4);
  private static final org.apache.thrift.protocol.TField PREVIOUS_MESSAGES_FETCHED_FIELD_DESC = new org.apache.thrift.protocol.TField("previousMessagesFetched", org.apache.thrift.protocol.TType.I32, (short)5);
  /**
   * The two I64 descriptors are the only 64-bit fields, so a reader that finds field 6 or 7 typed
   * as I32 skips the value instead of storing it.
   */
  private static final org.apache.thrift.protocol.TField LAST_DESCRIPTOR_FETCH_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("lastDescriptorFetchTime", org.apache.thrift.protocol.TType.I64, (short)6);
  private static final org.apache.thrift.protocol.TField LAST_MESSAGE_FETCH_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("lastMessageFetchTime", org.apache.thrift.protocol.TType.I64, (short)7);
  private static final org.apache.thrift.protocol.TField PREV_TAILS_ADDED_FIELD_DESC = new org.apache.thrift.protocol.TField("prevTailsAdded", org.apache.thrift.protocol.TType.I32, (short)8);
  private static final org.apache.thrift.protocol.TField PREV_TAILS_REMOVED_FIELD_DESC = new org.apache.thrift.protocol.TField("prevTailsRemoved", org.apache.thrift.protocol.TType.I32, (short)9);

  /**
   * Each factory hands out a new scheme object per call; scheme() decides which factory to use for
   * a given protocol.
   */
  private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new SharedSessionSyncStatsStandardSchemeFactory();
  private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new SharedSessionSyncStatsTupleSchemeFactory();

  /**
   * Public fields can be assigned directly, but that bypasses the isset bitfield, so the tuple
   * writer would then omit a nonzero value whose flag is still clear.
   */
  public int syncMessagesSent;
  public int syncMessagesReceived;
  public int descriptorsReceived;
  public int messagesFetched;
  public int previousMessagesFetched;
  /**
   * Both time fields are plain longs; nothing in this class constrains their range or checks their
   * order against each other.
   */
  public long lastDescriptorFetchTime;
  public long lastMessageFetchTime;
  public int prevTailsAdded;
  public int prevTailsRemoved;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    SYNC_MESSAGES_SENT((short)1, "syncMessagesSent"),
    SYNC_MESSAGES_RECEIVED((short)2, "syncMessagesReceived"),
    DESCRIPTORS_RECEIVED((short)3, "descriptorsReceived"),
    MESSAGES_FETCHED((short)4, "messagesFetched"),
    PREVIOUS_MESSAGES_FETCHED((short)5, "previousMessagesFetched"),
    LAST_DESCRIPTOR_FETCH_TIME((short)6, "lastDescriptorFetchTime"),
    LAST_MESSAGE_FETCH_TIME((short)7, "lastMessageFetchTime"),
    PREV_TAILS_ADDED((short)8, "prevTailsAdded"),
    PREV_TAILS_REMOVED((short)9, "prevTailsRemoved");

    /**
     * Filled once in the static block below from every constant's field name; the nine names are
     * distinct, so no entry overwrites another.
     */
    private static final java.util.Map<java.lang.String, _Fields> byName = new java.util.HashMap<java.lang.String, _Fields>();

    static {
      for (_Fields field : java.util.EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps wire ids 1 through 9 to constants; any other id, such as 0, a negative number or 10,
      // yields null, which callers can treat as an unknown field.
      switch(fieldId) {
        case 1: // SYNC_MESSAGES_SENT
          return SYNC_MESSAGES_SENT;
        case 2: // SYNC_MESSAGES_RECEIVED
          return SYNC_MESSAGES_RECEIVED;
        case 3: // DESCRIPTORS_RECEIVED
          return DESCRIPTORS_RECEIVED;
        case 4: // MESSAGES_FETCHED
          return MESSAGES_FETCHED;
        case 5: // PREVIOUS_MESSAGES_FETCHED
          return PREVIOUS_MESSAGES_FETCHED;
        case 6: // LAST_DESCRIPTOR_FETCH_TIME
          return LAST_DESCRIPTOR_FETCH_TIME;
        case 7: // LAST_MESSAGE_FETCH_TIME
          return LAST_MESSAGE_FETCH_TIME;
        case 8: // PREV_TAILS_ADDED
          return PREV_TAILS_ADDED;
        case 9: // PREV_TAILS_REMOVED
          return PREV_TAILS_REMOVED;
        default:
          return null;
      }
    }

    /**
     * Wire id as a short, matching the short id stored in the TField descriptors above.
     */
    private final short _thriftId;
    private final java.lang.String _fieldName;

    _Fields(short thriftId, java.lang.String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public java.lang.String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __SYNCMESSAGESSENT_ISSET_ID = 0;
  /**
   * These constants are bit positions in __isset_bitfield, numbered from 0, so each is one lower
   * than the field's wire id, e.g. bit 1 for wire id 2.
   */
  private static final int __SYNCMESSAGESRECEIVED_ISSET_ID = 1;
  private static final int __DESCRIPTORSRECEIVED_ISSET_ID = 2;
  private static final int __MESSAGESFETCHED_ISSET_ID = 3;
  private static final int __PREVIOUSMESSAGESFETCHED_ISSET_ID = 4;
  private static final int __LASTDESCRIPTORFETCHTIME_ISSET_ID = 5;
  private static final int __LASTMESSAGEFETCHTIME_ISSET_ID = 6;
  private static final int __PREVTAILSADDED_ISSET_ID = 7;
  private static final int __PREVTAILSREMOVED_ISSET_ID = 8;
  /**
   * Nine flags in bits 0 to 8 fit within the 16 bits of a short. For example, setting
   * syncMessagesSent and prevTailsRemoved sets bits 0 and 8, giving 1 + 256 = 257. It starts at 0,
   * so a new object reports every field as unset.
   */
  private short __isset_bitfield = 0;
  /**
   * Per-field metadata, all marked DEFAULT requirement, keyed by _Fields; exposed read-only after
   * the static block finishes.
   */
  public static final java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // An EnumMap iterates in enum declaration order, which here matches wire id order 1 to 9.
    java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SYNC_MESSAGES_SENT, new org.apache.thrift.meta_data.FieldMetaData("syncMessagesSent", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.SYNC_MESSAGES_RECEIVED, new org.apache.thrift.meta_data.FieldMetaData("syncMessagesReceived", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.DESCRIPTORS_RECEIVED, new org.apache.thrift.meta_data.FieldMetaData("descriptorsReceived", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.MESSAGES_FETCHED, new org.apache.thrift.meta_data.FieldMetaData("messagesFetched", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.PREVIOUS_MESSAGES_FETCHED, new org.apache.thrift.meta_data.FieldMetaData("previousMessagesFetched", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.LAST_DESCRIPTOR_FETCH_TIME, new org.apache.thrift.meta_data.FieldMetaData("lastDescriptorFetchTime", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.LAST_MESSAGE_FETCH_TIME, new org.apache.thrift.meta_data.FieldMetaData("lastMessageFetchTime", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.PREV_TAILS_ADDED, new org.apache.thrift.meta_data.FieldMetaData("prevTailsAdded", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.PREV_TAILS_REMOVED, new org.apache.thrift.meta_data.FieldMetaData("prevTailsRemoved", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so Thrift's metadata lookup by struct class can find
    // these field descriptions.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(SharedSessionSyncStats.class, metaDataMap);
  }

  /**
   * Values are set to zero but the bitfield is left at its initial 0, so a fresh object has zeros
   * with every flag clear.
   */
  public SharedSessionSyncStats() {
    this.syncMessagesSent = 0;

    this.syncMessagesReceived = 0;

    this.descriptorsReceived = 0;

    this.messagesFetched = 0;

    this.previousMessagesFetched = 0;

    this.lastDescriptorFetchTime = 0;

    this.lastMessageFetchTime = 0;

    this.prevTailsAdded = 0;

    this.prevTailsRemoved = 0;

  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public SharedSessionSyncStats(SharedSessionSyncStats other) {
    // The flags are copied along with the values, so a copy reports the same fields as set. All
    // nine fields are primitives, so copying them yields an independent object.
    __isset_bitfield = other.__isset_bitfield;
    this.syncMessagesSent = other.syncMessagesSent;
    this.syncMessagesReceived = other.syncMessagesReceived;
    this.descriptorsReceived = other.descriptorsReceived;
    this.messagesFetched = other.messagesFetched;
    this.previousMessagesFetched = other.previousMessagesFetched;
    this.lastDescriptorFetchTime = other.lastDescriptorFetchTime;
    this.lastMessageFetchTime = other.lastMessageFetchTime;
    this.prevTailsAdded = other.prevTailsAdded;
    this.prevTailsRemoved = other.prevTailsRemoved;
  }

  /**
   * A protocol whose scheme is StandardScheme gets the field-by-field encoding; any other scheme
   * class falls through to the tuple encoding.
   */
  private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Delegates to the copy constructor, so values and flags both carry over.
   */
  public SharedSessionSyncStats deepCopy() {
    return new SharedSessionSyncStats(this);
  }

  /**
   * Values go back to zero and the isset flags are cleared, as for a freshly built object.
   */
  @Override
  public void clear() {
    __isset_bitfield = 0;
    this.syncMessagesSent = 0;

    this.syncMessagesReceived = 0;

    this.descriptorsReceived = 0;

    this.messagesFetched = 0;

    this.previousMessagesFetched = 0;

    this.lastDescriptorFetchTime = 0;

    this.lastMessageFetchTime = 0;

    this.prevTailsAdded = 0;

    this.prevTailsRemoved = 0;

  }

  public int getSyncMessagesSent() {
    return this.syncMessagesSent;
  }

  /**
   * Returns this so calls can be chained, e.g. new
   * SharedSessionSyncStats().setSyncMessagesSent(3).setMessagesFetched(5) leaves bits 0 and 3 set,
   * a bitfield of 9.
   */
  public SharedSessionSyncStats setSyncMessagesSent(int syncMessagesSent) {
    this.syncMessagesSent = syncMessagesSent;
    setSyncMessagesSentIsSet(true);
    return this;
  }

  /** Returns true if field syncMessagesSent is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncMessagesSent() {
    // Reads bit 0 of the bitfield; the value in syncMessagesSent is not consulted, so a set field
    // holding 0 still reports true.
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SYNCMESSAGESSENT_ISSET_ID);
  }

  public void setSyncMessagesSentIsSet(boolean value) {
    // Rewrites only bit 0 and leaves other fields' flags untouched; clearing the flag does not
    // reset the value.
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SYNCMESSAGESSENT_ISSET_ID, value);
  }

  public int getSyncMessagesReceived() {
    return this.syncMessagesReceived;
  }

  public SharedSessionSyncStats setSyncMessagesReceived(int syncMessagesReceived) {
    this.syncMessagesReceived = syncMessagesReceived;
    setSyncMessagesReceivedIsSet(true);
    return this;
  }

  /** Returns true if field syncMessagesReceived is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncMessagesReceived() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SYNCMESSAGESRECEIVED_ISSET_ID);
  }

  public void setSyncMessagesReceivedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SYNCMESSAGESRECEIVED_ISSET_ID, value);
  }

  public int getDescriptorsReceived() {
    return this.descriptorsReceived;
  }

  public SharedSessionSyncStats setDescriptorsReceived(int descriptorsReceived) {
    this.descriptorsReceived = descriptorsReceived;
    setDescriptorsReceivedIsSet(true);
    return this;
  }

  /** Returns true if field descriptorsReceived is set (has been assigned a value) and false otherwise */
  public boolean isSetDescriptorsReceived() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __DESCRIPTORSRECEIVED_ISSET_ID);
  }

  public void setDescriptorsReceivedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __DESCRIPTORSRECEIVED_ISSET_ID, value);
  }

  public int getMessagesFetched() {
    return this.messagesFetched;
  }

  public SharedSessionSyncStats setMessagesFetched(int messagesFetched) {
    this.messagesFetched = messagesFetched;
    setMessagesFetchedIsSet(true);
    return this;
  }

  /** Returns true if field messagesFetched is set (has been assigned a value) and false otherwise */
  public boolean isSetMessagesFetched() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __MESSAGESFETCHED_ISSET_ID);
  }

  public void setMessagesFetchedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __MESSAGESFETCHED_ISSET_ID, value);
  }

  public int getPreviousMessagesFetched() {
    return this.previousMessagesFetched;
  }

  public SharedSessionSyncStats setPreviousMessagesFetched(int previousMessagesFetched) {
    this.previousMessagesFetched = previousMessagesFetched;
    setPreviousMessagesFetchedIsSet(true);
    return this;
  }

  /** Returns true if field previousMessagesFetched is set (has been assigned a value) and false otherwise */
  public boolean isSetPreviousMessagesFetched() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PREVIOUSMESSAGESFETCHED_ISSET_ID);
  }

  public void setPreviousMessagesFetchedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PREVIOUSMESSAGESFETCHED_ISSET_ID, value);
  }

  /**
   * Stores the timestamp and raises bit 5; reads of this value go through the public field or
   * getFieldValue.
   */
  public SharedSessionSyncStats setLastDescriptorFetchTime(long lastDescriptorFetchTime) {
    this.lastDescriptorFetchTime = lastDescriptorFetchTime;
    setLastDescriptorFetchTimeIsSet(true);
    return this;
  }

  /** Returns true if field lastDescriptorFetchTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastDescriptorFetchTime() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTDESCRIPTORFETCHTIME_ISSET_ID);
  }

  public void setLastDescriptorFetchTimeIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTDESCRIPTORFETCHTIME_ISSET_ID, value);
  }

  /**
   * Stores the timestamp and raises bit 6, following the same pattern as the other setters.
   */
  public SharedSessionSyncStats setLastMessageFetchTime(long lastMessageFetchTime) {
    this.lastMessageFetchTime = lastMessageFetchTime;
    setLastMessageFetchTimeIsSet(true);
    return this;
  }

  /** Returns true if field lastMessageFetchTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastMessageFetchTime() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTMESSAGEFETCHTIME_ISSET_ID);
  }

  public void setLastMessageFetchTimeIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTMESSAGEFETCHTIME_ISSET_ID, value);
  }

  public int getPrevTailsAdded() {
    return this.prevTailsAdded;
  }

  public SharedSessionSyncStats setPrevTailsAdded(int prevTailsAdded) {
    this.prevTailsAdded = prevTailsAdded;
    setPrevTailsAddedIsSet(true);
    return this;
  }

  /** Returns true if field prevTailsAdded is set (has been assigned a value) and false otherwise */
  public boolean isSetPrevTailsAdded() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PREVTAILSADDED_ISSET_ID);
  }

  public void setPrevTailsAddedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PREVTAILSADDED_ISSET_ID, value);
  }

  public int getPrevTailsRemoved() {
    return this.prevTailsRemoved;
  }

  public SharedSessionSyncStats setPrevTailsRemoved(int prevTailsRemoved) {
    this.prevTailsRemoved = prevTailsRemoved;
    setPrevTailsRemovedIsSet(true);
    return this;
  }

  /** Returns true if field prevTailsRemoved is set (has been assigned a value) and false otherwise */
  public boolean isSetPrevTailsRemoved() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PREVTAILSREMOVED_ISSET_ID);
  }

  public void setPrevTailsRemovedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PREVTAILSREMOVED_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by enum. A null value clears just the flag and leaves the old number in
   * place; a non-null value is cast and unboxed, so passing the wrong box type (a Long for an I32
   * field, say) throws ClassCastException.
   */
  public void setFieldValue(_Fields field, java.lang.Object value) {
    switch (field) {
    case SYNC_MESSAGES_SENT:
      if (value == null) {
        setSyncMessagesSentIsSet(false);
      } else {
        // The Integer cast unboxes into the int setter, which also raises the flag.
        setSyncMessagesSent((java.lang.Integer)value);
      }
      break;

    case SYNC_MESSAGES_RECEIVED:
      if (value == null) {
        setSyncMessagesReceivedIsSet(false);
      } else {
        setSyncMessagesReceived((java.lang.Integer)value);
      }
      break;

    case DESCRIPTORS_RECEIVED:
      if (value == null) {
        setDescriptorsReceivedIsSet(false);
      } else {
        setDescriptorsReceived((java.lang.Integer)value);
      }
      break;

    case MESSAGES_FETCHED:
      if (value == null) {
        setMessagesFetchedIsSet(false);
      } else {
        setMessagesFetched((java.lang.Integer)value);
      }
      break;

    case PREVIOUS_MESSAGES_FETCHED:
      if (value == null) {
        setPreviousMessagesFetchedIsSet(false);
      } else {
        setPreviousMessagesFetched((java.lang.Integer)value);
      }
      break;

    case LAST_DESCRIPTOR_FETCH_TIME:
      if (value == null) {
        setLastDescriptorFetchTimeIsSet(false);
      } else {
        // The time fields take a Long here rather than an Integer, so callers must box 64-bit
        // values.
        setLastDescriptorFetchTime((java.lang.Long)value);
      }
      break;

    case LAST_MESSAGE_FETCH_TIME:
      if (value == null) {
        setLastMessageFetchTimeIsSet(false);
      } else {
        setLastMessageFetchTime((java.lang.Long)value);
      }
      break;

    case PREV_TAILS_ADDED:
      if (value == null) {
        setPrevTailsAddedIsSet(false);
      } else {
        setPrevTailsAdded((java.lang.Integer)value);
      }
      break;

    case PREV_TAILS_REMOVED:
      if (value == null) {
        setPrevTailsRemovedIsSet(false);
      } else {
        setPrevTailsRemoved((java.lang.Integer)value);
      }
      break;

    }
  }

  /**
   * Returns the value boxed as Integer or Long whether or not its flag is set, so an unset field
   * reads as its stored number, usually 0.
   */
  public java.lang.Object getFieldValue(_Fields field) {
    switch (field) {
    case SYNC_MESSAGES_SENT:
      return getSyncMessagesSent();

    case SYNC_MESSAGES_RECEIVED:
      return getSyncMessagesReceived();

    case DESCRIPTORS_RECEIVED:
      return getDescriptorsReceived();

    case MESSAGES_FETCHED:
      return getMessagesFetched();

    case PREVIOUS_MESSAGES_FETCHED:
      return getPreviousMessagesFetched();

    case LAST_DESCRIPTOR_FETCH_TIME:
      // The time fields are read straight from the struct and autoboxed to Long.
      return this.lastDescriptorFetchTime;

    case LAST_MESSAGE_FETCH_TIME:
      return this.lastMessageFetchTime;

    case PREV_TAILS_ADDED:
      return getPrevTailsAdded();

    case PREV_TAILS_REMOVED:
      return getPrevTailsRemoved();

    }
    // Reached only if the switch matches no case. A null field throws NullPointerException at the
    // switch itself, since switching on a null enum reference does so.
    throw new java.lang.IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front with IllegalArgumentException, before the switch is
    // reached.
    if (field == null) {
      throw new java.lang.IllegalArgumentException();
    }

    switch (field) {
    case SYNC_MESSAGES_SENT:
      return isSetSyncMessagesSent();
    case SYNC_MESSAGES_RECEIVED:
      return isSetSyncMessagesReceived();
    case DESCRIPTORS_RECEIVED:
      return isSetDescriptorsReceived();
    case MESSAGES_FETCHED:
      return isSetMessagesFetched();
    case PREVIOUS_MESSAGES_FETCHED:
      return isSetPreviousMessagesFetched();
    case LAST_DESCRIPTOR_FETCH_TIME:
      return isSetLastDescriptorFetchTime();
    case LAST_MESSAGE_FETCH_TIME:
      return isSetLastMessageFetchTime();
    case PREV_TAILS_ADDED:
      return isSetPrevTailsAdded();
    case PREV_TAILS_REMOVED:
      return isSetPrevTailsRemoved();
    }
    throw new java.lang.IllegalStateException();
  }

  @Override
  public boolean equals(java.lang.Object that) {
    // Null and foreign types are not equal; a SharedSessionSyncStats goes on to the typed
    // overload.
    if (that == null)
      return false;
    if (that instanceof SharedSessionSyncStats)
      return this.equals((SharedSessionSyncStats)that);
    return false;
  }

  public boolean equals(SharedSessionSyncStats that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Comparison covers values alone. An object whose fields were all set to 0 therefore equals a
    // fresh object with every flag clear.
    if (this.syncMessagesSent != that.syncMessagesSent)
      return false;

    if (this.syncMessagesReceived != that.syncMessagesReceived)
      return false;

    if (this.descriptorsReceived != that.descriptorsReceived)
      return false;

    if (this.messagesFetched != that.messagesFetched)
      return false;

    if (this.previousMessagesFetched != that.previousMessagesFetched)
      return false;

    if (this.lastDescriptorFetchTime != that.lastDescriptorFetchTime)
      return false;

    if (this.lastMessageFetchTime != that.lastMessageFetchTime)
      return false;

    if (this.prevTailsAdded != that.prevTailsAdded)
      return false;

    if (this.prevTailsRemoved != that.prevTailsRemoved)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and folds in each field as hash*8191 + value, with int overflow wrapping. For
    // example, syncMessagesSent = 2 and the rest 0 gives 8193 after the first step, then the later
    // steps keep multiplying by 8191. Flags are ignored, consistent with equals.
    int hashCode = 1;

    hashCode = hashCode * 8191 + syncMessagesSent;

    hashCode = hashCode * 8191 + syncMessagesReceived;

    hashCode = hashCode * 8191 + descriptorsReceived;

    hashCode = hashCode * 8191 + messagesFetched;

    hashCode = hashCode * 8191 + previousMessagesFetched;

    // The long fields go through Thrift's helper to reduce them to an int before folding.
    hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(lastDescriptorFetchTime);

    hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(lastMessageFetchTime);

    hashCode = hashCode * 8191 + prevTailsAdded;

    hashCode = hashCode * 8191 + prevTailsRemoved;

    return hashCode;
  }

  @Override
  public int compareTo(SharedSessionSyncStats other) {
    // Objects of different runtime classes are ordered by class name, so a subclass instance never
    // compares field by field with this class.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an object with this field unset sorts before one
    // with it set, whatever the values.
    lastComparison = java.lang.Boolean.valueOf(isSetSyncMessagesSent()).compareTo(other.isSetSyncMessagesSent());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // By this point both flags are equal. Values are compared only when both are set; two unset
    // fields count as equal even if their stored numbers differ.
    if (isSetSyncMessagesSent()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.syncMessagesSent, other.syncMessagesSent);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetSyncMessagesReceived()).compareTo(other.isSetSyncMessagesReceived());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncMessagesReceived()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.syncMessagesReceived, other.syncMessagesReceived);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetDescriptorsReceived()).compareTo(other.isSetDescriptorsReceived());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDescriptorsReceived()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.descriptorsReceived, other.descriptorsReceived);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetMessagesFetched()).compareTo(other.isSetMessagesFetched());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessagesFetched()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.messagesFetched, other.messagesFetched);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetPreviousMessagesFetched()).compareTo(other.isSetPreviousMessagesFetched());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPreviousMessagesFetched()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.previousMessagesFetched, other.previousMessagesFetched);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetLastDescriptorFetchTime()).compareTo(other.isSetLastDescriptorFetchTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastDescriptorFetchTime()) {
      // The long fields use the same helper comparison as the ints. For example, 100 against 200
      // returns a negative result and stops the comparison here.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastDescriptorFetchTime, other.lastDescriptorFetchTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetLastMessageFetchTime()).compareTo(other.isSetLastMessageFetchTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastMessageFetchTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastMessageFetchTime, other.lastMessageFetchTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetPrevTailsAdded()).compareTo(other.isSetPrevTailsAdded());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPrevTailsAdded()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.prevTailsAdded, other.prevTailsAdded);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetPrevTailsRemoved()).compareTo(other.isSetPrevTailsRemoved());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPrevTailsRemoved()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.prevTailsRemoved, other.prevTailsRemoved);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Every flag and every set value matched, so the two objects are ordered as equal.
    return 0;
  }

  /**
   * Delegates to the enum lookup, so unknown ids give null here as well.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Decoding is delegated to whichever scheme matches the protocol, filling this object in
    // place.
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Encoding follows the same scheme choice as read, so a round trip needs both ends to use the
    // same protocol family.
    scheme(oprot).write(oprot, this);
  }

  @Override
  public java.lang.String toString() {
    // Prints all nine values regardless of their flags, so an unset field shows as its stored
    // number.
    StringBuilder sb = new StringBuilder("SharedSessionSyncStats(");

    sb.append("syncMessagesSent:");
    sb.append(this.syncMessagesSent);
    sb.append(", ");
    sb.append("syncMessagesReceived:");
    sb.append(this.syncMessagesReceived);
    sb.append(", ");
    sb.append("descriptorsReceived:");
    sb.append(this.descriptorsReceived);
    sb.append(", ");
    sb.append("messagesFetched:");
    sb.append(this.messagesFetched);
    sb.append(", ");
    sb.append("previousMessagesFetched:");
    sb.append(this.previousMessagesFetched);
    sb.append(", ");
    sb.append("lastDescriptorFetchTime:");
    sb.append(this.lastDescriptorFetchTime);
    sb.append(", ");
    sb.append("lastMessageFetchTime:");
    sb.append(this.lastMessageFetchTime);
    sb.append(", ");
    sb.append("prevTailsAdded:");
    sb.append(this.prevTailsAdded);
    sb.append(", ");
    sb.append("prevTailsRemoved:");
    sb.append(this.prevTailsRemoved);
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks, so it never throws. Both schemes still call it, which gives field checks a
   * single place to go.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  private static class SharedSessionSyncStatsStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public SharedSessionSyncStatsStandardScheme getScheme() {
      return new SharedSessionSyncStatsStandardScheme();
    }
  }

  private static class SharedSessionSyncStatsStandardScheme extends org.apache.thrift.scheme.StandardScheme<SharedSessionSyncStats> {

    /**
     * Reads tagged fields until the STOP marker. Fields that are absent from the stream keep
     * whatever value and flag the object already had, because nothing is reset first.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, SharedSessionSyncStats struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct; its id is not examined.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // SYNC_MESSAGES_SENT
            // A field with the right id but the wrong wire type is skipped rather than stored, and
            // its flag stays unchanged.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.syncMessagesSent = iprot.readI32();
              struct.setSyncMessagesSentIsSet(true);
            } else { 
              // Skipping consumes the value's bytes so the next readFieldBegin starts on a field
              // boundary.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SYNC_MESSAGES_RECEIVED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.syncMessagesReceived = iprot.readI32();
              struct.setSyncMessagesReceivedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // DESCRIPTORS_RECEIVED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.descriptorsReceived = iprot.readI32();
              struct.setDescriptorsReceivedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // MESSAGES_FETCHED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.messagesFetched = iprot.readI32();
              struct.setMessagesFetchedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // PREVIOUS_MESSAGES_FETCHED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.previousMessagesFetched = iprot.readI32();
              struct.setPreviousMessagesFetchedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // LAST_DESCRIPTOR_FETCH_TIME
            // Fields 6 and 7 must arrive as I64; an I32 under either id is skipped.
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastDescriptorFetchTime = iprot.readI64();
              struct.setLastDescriptorFetchTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // LAST_MESSAGE_FETCH_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastMessageFetchTime = iprot.readI64();
              struct.setLastMessageFetchTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // PREV_TAILS_ADDED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.prevTailsAdded = iprot.readI32();
              struct.setPrevTailsAddedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // PREV_TAILS_REMOVED
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.prevTailsRemoved = iprot.readI32();
              struct.setPrevTailsRemovedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids outside 1 to 9 are skipped, which lets this reader accept streams that carry extra
          // fields.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field's end must be read before the next field begins, matched or skipped alike.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the whole struct has been consumed, so any check sees every field that was
      // read.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, SharedSessionSyncStats struct) throws org.apache.thrift.TException {
      // Validation happens before any bytes are written, so a failure would leave the output
      // untouched.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // All nine fields are written whether or not their flags are set, so a reader of this
      // encoding sees every field as set afterwards.
      oprot.writeFieldBegin(SYNC_MESSAGES_SENT_FIELD_DESC);
      oprot.writeI32(struct.syncMessagesSent);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(SYNC_MESSAGES_RECEIVED_FIELD_DESC);
      oprot.writeI32(struct.syncMessagesReceived);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(DESCRIPTORS_RECEIVED_FIELD_DESC);
      oprot.writeI32(struct.descriptorsReceived);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MESSAGES_FETCHED_FIELD_DESC);
      oprot.writeI32(struct.messagesFetched);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PREVIOUS_MESSAGES_FETCHED_FIELD_DESC);
      oprot.writeI32(struct.previousMessagesFetched);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_DESCRIPTOR_FETCH_TIME_FIELD_DESC);
      oprot.writeI64(struct.lastDescriptorFetchTime);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_MESSAGE_FETCH_TIME_FIELD_DESC);
      oprot.writeI64(struct.lastMessageFetchTime);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PREV_TAILS_ADDED_FIELD_DESC);
      oprot.writeI32(struct.prevTailsAdded);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PREV_TAILS_REMOVED_FIELD_DESC);
      oprot.writeI32(struct.prevTailsRemoved);
      oprot.writeFieldEnd();
      // The STOP marker is what ends the reader's loop; leaving it out would make the reader keep
      // consuming fields.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class SharedSessionSyncStatsTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public SharedSessionSyncStatsTupleScheme getScheme() {
      return new SharedSessionSyncStatsTupleScheme();
    }
  }

  private static class SharedSessionSyncStatsTupleScheme extends org.apache.thrift.scheme.TupleScheme<SharedSessionSyncStats> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, SharedSessionSyncStats struct) throws org.apache.thrift.TException {
      // The cast throws ClassCastException unless the protocol is a TTupleProtocol.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // Bit i of this mask stands for the field with wire id i + 1, the same offset used by the
      // isset ids.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetSyncMessagesSent()) {
        optionals.set(0);
      }
      if (struct.isSetSyncMessagesReceived()) {
        optionals.set(1);
      }
      if (struct.isSetDescriptorsReceived()) {
        optionals.set(2);
      }
      if (struct.isSetMessagesFetched()) {
        optionals.set(3);
      }
      if (struct.isSetPreviousMessagesFetched()) {
        optionals.set(4);
      }
      if (struct.isSetLastDescriptorFetchTime()) {
        optionals.set(5);
      }
      if (struct.isSetLastMessageFetchTime()) {
        optionals.set(6);
      }
      if (struct.isSetPrevTailsAdded()) {
        optionals.set(7);
      }
      if (struct.isSetPrevTailsRemoved()) {
        optionals.set(8);
      }
      // Exactly 9 bits are written, matching readBitSet(9) in the reader. For example, with only
      // syncMessagesSent and lastDescriptorFetchTime set, the mask has bits 0 and 5, followed by
      // one I32 and then one I64.
      oprot.writeBitSet(optionals, 9);
      // Values follow in wire id order and only for flagged fields; no ids or types are written,
      // so the reader depends on this exact order.
      if (struct.isSetSyncMessagesSent()) {
        oprot.writeI32(struct.syncMessagesSent);
      }
      if (struct.isSetSyncMessagesReceived()) {
        oprot.writeI32(struct.syncMessagesReceived);
      }
      if (struct.isSetDescriptorsReceived()) {
        oprot.writeI32(struct.descriptorsReceived);
      }
      if (struct.isSetMessagesFetched()) {
        oprot.writeI32(struct.messagesFetched);
      }
      if (struct.isSetPreviousMessagesFetched()) {
        oprot.writeI32(struct.previousMessagesFetched);
      }
      if (struct.isSetLastDescriptorFetchTime()) {
        oprot.writeI64(struct.lastDescriptorFetchTime);
      }
      if (struct.isSetLastMessageFetchTime()) {
        oprot.writeI64(struct.lastMessageFetchTime);
      }
      if (struct.isSetPrevTailsAdded()) {
        oprot.writeI32(struct.prevTailsAdded);
      }
      if (struct.isSetPrevTailsRemoved()) {
        oprot.writeI32(struct.prevTailsRemoved);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, SharedSessionSyncStats struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // The reader takes the 9-bit mask first, which tells it how many values follow and of which
      // widths.
      java.util.BitSet incoming = iprot.readBitSet(9);
      // Fields whose bit is clear are not touched, so they keep their prior value and flag.
      if (incoming.get(0)) {
        struct.syncMessagesSent = iprot.readI32();
        struct.setSyncMessagesSentIsSet(true);
      }
      if (incoming.get(1)) {
        struct.syncMessagesReceived = iprot.readI32();
        struct.setSyncMessagesReceivedIsSet(true);
      }
      if (incoming.get(2)) {
        struct.descriptorsReceived = iprot.readI32();
        struct.setDescriptorsReceivedIsSet(true);
      }
      if (incoming.get(3)) {
        struct.messagesFetched = iprot.readI32();
        struct.setMessagesFetchedIsSet(true);
      }
      if (incoming.get(4)) {
        struct.previousMessagesFetched = iprot.readI32();
        struct.setPreviousMessagesFetchedIsSet(true);
      }
      if (incoming.get(5)) {
        // Positions 5 and 6 read 8-byte values; reading them out of order would misalign every
        // value after them.
        struct.lastDescriptorFetchTime = iprot.readI64();
        struct.setLastDescriptorFetchTimeIsSet(true);
      }
      if (incoming.get(6)) {
        struct.lastMessageFetchTime = iprot.readI64();
        struct.setLastMessageFetchTimeIsSet(true);
      }
      if (incoming.get(7)) {
        struct.prevTailsAdded = iprot.readI32();
        struct.setPrevTailsAddedIsSet(true);
      }
      if (incoming.get(8)) {
        struct.prevTailsRemoved = iprot.readI32();
        struct.setPrevTailsRemovedIsSet(true);
      }
    }
  }

}
