/*
 * Models a record of a byte-buffer id, a nested stats struct, two optional numbers, an optional
 * descriptor struct and six lists, and moves it to and from Thrift protocols. read and write hand
 * the work to one of two nested schemes, chosen by the protocol's scheme class. The standard
 * scheme writes each field with its id and type and skips ids it does not know. The tuple scheme
 * writes fields by position. A reference field counts as present when it is non-null, while the
 * two primitive optionals track presence in the bits of __isset_bitfield. equals, hashCode,
 * compareTo, toString and both write paths all go by these presence tests rather than by raw
 * values. The standard scheme calls validate after reading and before writing, so a null in any of
 * the eight required fields raises TProtocolException there.
 */
package org.selsator.schemas.comm.shared;

/**
 * Every field is public and can be assigned directly. For lastDescriptorUpdatedAt and
 * unsubscribedDescriptorVersion, direct assignment does not touch the isset bit, so the value
 * counts as absent everywhere until its setter or setXIsSet(true) runs. Comparable is raw here, so
 * compareTo(Object) near the end casts and forwards to the typed compareTo.
 */
public class LocalSharedSessionState implements org.apache.thrift.TBase, java.io.Serializable, Cloneable, Comparable {
  /**
   * The standard write path passes this descriptor to writeStructBegin. Nothing else in this class
   * reads it.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LocalSharedSessionState");

  /**
   * Each descriptor pairs a wire name, a Thrift type and a field id. The ids must match the case
   * labels in the standard read switch and the ids in _Fields, or fields would be read into the
   * wrong member or skipped. Ids 3, 6 to 19 and 21 have no descriptor, so the standard reader
   * skips them.
   */
  private static final org.apache.thrift.protocol.TField SESSION_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("sessionId", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField SYNC_STATS_FIELD_DESC = new org.apache.thrift.protocol.TField("syncStats", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField LAST_DESCRIPTOR_UPDATED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("lastDescriptorUpdatedAt", org.apache.thrift.protocol.TType.I64, (short)4);
  private static final org.apache.thrift.protocol.TField UNSUBSCRIBED_DESCRIPTOR_VERSION_FIELD_DESC = new org.apache.thrift.protocol.TField("unsubscribedDescriptorVersion", org.apache.thrift.protocol.TType.I32, (short)5);
  private static final org.apache.thrift.protocol.TField DESCRIPTOR_FIELD_DESC = new org.apache.thrift.protocol.TField("descriptor", org.apache.thrift.protocol.TType.STRUCT, (short)20);
  private static final org.apache.thrift.protocol.TField MESSAGE_FETCH_QUEUE_FIELD_DESC = new org.apache.thrift.protocol.TField("messageFetchQueue", org.apache.thrift.protocol.TType.LIST, (short)22);
  private static final org.apache.thrift.protocol.TField PREVIOUS_MESSAGE_TAILS_FIELD_DESC = new org.apache.thrift.protocol.TField("previousMessageTails", org.apache.thrift.protocol.TType.LIST, (short)23);
  private static final org.apache.thrift.protocol.TField PREVIOUS_DATA_FIELD_DESC = new org.apache.thrift.protocol.TField("previousData", org.apache.thrift.protocol.TType.LIST, (short)24);
  private static final org.apache.thrift.protocol.TField UNCONSUMED_MESSAGE_IDS_FIELD_DESC = new org.apache.thrift.protocol.TField("unconsumedMessageIds", org.apache.thrift.protocol.TType.LIST, (short)25);
  private static final org.apache.thrift.protocol.TField UNCONSUMED_ACKED_MESSAGE_IDS_FIELD_DESC = new org.apache.thrift.protocol.TField("unconsumedAckedMessageIds", org.apache.thrift.protocol.TType.LIST, (short)26);
  private static final org.apache.thrift.protocol.TField RECENT_PEERS_FIELD_DESC = new org.apache.thrift.protocol.TField("recentPeers", org.apache.thrift.protocol.TType.LIST, (short)27);

  /**
   * scheme() picks between these two factories. Each getScheme call returns a new scheme object,
   * and the schemes keep no fields of their own.
   */
  private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new LocalSharedSessionStateStandardSchemeFactory();
  private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new LocalSharedSessionStateTupleSchemeFactory();

  /**
   * The setter and the full constructor store what TBaseHelper.copyBinary returns. Both read paths
   * instead store the buffer from readBinary as it is.
   */
  public java.nio.ByteBuffer sessionId; // required
  public SharedSessionSyncStats syncStats; // required
  /**
   * These two primitives cannot be null, so presence is kept in __isset_bitfield instead. Clearing
   * a bit leaves the stored number in place, so a getter on an unset field returns 0 or whatever
   * was last assigned.
   */
  public long lastDescriptorUpdatedAt; // optional
  public int unsubscribedDescriptorVersion; // optional
  /**
   * Default requirement: written when non-null and allowed to be missing by validate(). The tuple
   * form flags it as it does the optionals.
   */
  public SharedSessionDescriptor descriptor;
  /**
   * A no-arg instance has these first four lists null, and only unconsumedAckedMessageIds and
   * recentPeers start as empty lists. So validate throws on a fresh instance until sessionId,
   * syncStats and these four lists are all given non-null values.
   */
  public java.util.List<SharedSessionMessageMetadata> messageFetchQueue; // required
  public java.util.List<SharedSessionMessageMetadata> previousMessageTails; // required
  public java.util.List<LocalSharedSessionPreviousData> previousData; // required
  public java.util.List<java.nio.ByteBuffer> unconsumedMessageIds; // required
  public java.util.List<java.nio.ByteBuffer> unconsumedAckedMessageIds; // required
  public java.util.List<LocalSharedSessionRecentPeer> recentPeers; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant repeats the id and name of the matching TField descriptor. findByThriftId, the
     * metadata map, and the switches in setFieldValue, getFieldValue and isSet all key on these
     * constants, so a new field needs entries in every one of them.
     */
    SESSION_ID((short)1, "sessionId"),
    SYNC_STATS((short)2, "syncStats"),
    LAST_DESCRIPTOR_UPDATED_AT((short)4, "lastDescriptorUpdatedAt"),
    UNSUBSCRIBED_DESCRIPTOR_VERSION((short)5, "unsubscribedDescriptorVersion"),
    DESCRIPTOR((short)20, "descriptor"),
    MESSAGE_FETCH_QUEUE((short)22, "messageFetchQueue"),
    PREVIOUS_MESSAGE_TAILS((short)23, "previousMessageTails"),
    PREVIOUS_DATA((short)24, "previousData"),
    UNCONSUMED_MESSAGE_IDS((short)25, "unconsumedMessageIds"),
    UNCONSUMED_ACKED_MESSAGE_IDS((short)26, "unconsumedAckedMessageIds"),
    RECENT_PEERS((short)27, "recentPeers");

    /**
     * Maps each field name to its constant. The static block below fills it once, when the enum
     * class initializes, by walking EnumSet.allOf in declaration order.
     */
    private static final java.util.Map<String, _Fields> byName = new java.util.HashMap<String, _Fields>();

    static {
      for (_Fields field : java.util.EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for any id without a case, such as 3 or 21. fieldForId passes that null
      // straight on to its caller.
      switch (fieldId) {
        case 1: // SESSION_ID
          return SESSION_ID;
        case 2: // SYNC_STATS
          return SYNC_STATS;
        case 4: // LAST_DESCRIPTOR_UPDATED_AT
          return LAST_DESCRIPTOR_UPDATED_AT;
        case 5: // UNSUBSCRIBED_DESCRIPTOR_VERSION
          return UNSUBSCRIBED_DESCRIPTOR_VERSION;
        case 20: // DESCRIPTOR
          return DESCRIPTOR;
        case 22: // MESSAGE_FETCH_QUEUE
          return MESSAGE_FETCH_QUEUE;
        case 23: // PREVIOUS_MESSAGE_TAILS
          return PREVIOUS_MESSAGE_TAILS;
        case 24: // PREVIOUS_DATA
          return PREVIOUS_DATA;
        case 25: // UNCONSUMED_MESSAGE_IDS
          return UNCONSUMED_MESSAGE_IDS;
        case 26: // UNCONSUMED_ACKED_MESSAGE_IDS
          return UNCONSUMED_ACKED_MESSAGE_IDS;
        case 27: // RECENT_PEERS
          return RECENT_PEERS;
        default:
          return null;
      }
    }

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
  private static final int __LASTDESCRIPTORUPDATEDAT_ISSET_ID = 0;
  /**
   * lastDescriptorUpdatedAt uses bit 0 and unsubscribedDescriptorVersion uses bit 1 of one byte.
   * With both set the byte is 3 (binary 11), and with only the second set it is 2. These positions
   * are internal and separate from the tuple scheme's BitSet, which also numbers descriptor as bit
   * 2.
   */
  private static final int __UNSUBSCRIBEDDESCRIPTORVERSION_ISSET_ID = 1;
  /**
   * Holds the two presence bits described above. The copy constructor copies this byte whole, and
   * clear resets both bits through the IsSet setters.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.LAST_DESCRIPTOR_UPDATED_AT,_Fields.UNSUBSCRIBED_DESCRIPTOR_VERSION};
  /**
   * Keyed by _Fields in an EnumMap, so iteration follows declaration order. The true flag on
   * STRING entries marks the values as binary rather than text. The REQUIRED entries are exactly
   * the eight fields validate checks, and descriptor is DEFAULT. The map is wrapped unmodifiable
   * and registered with FieldMetaData under this class, so Thrift code can look up the layout by
   * class.
   */
  public static final java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SESSION_ID, new org.apache.thrift.meta_data.FieldMetaData("sessionId", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.SYNC_STATS, new org.apache.thrift.meta_data.FieldMetaData("syncStats", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, SharedSessionSyncStats.class)));
    tmpMap.put(_Fields.LAST_DESCRIPTOR_UPDATED_AT, new org.apache.thrift.meta_data.FieldMetaData("lastDescriptorUpdatedAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.UNSUBSCRIBED_DESCRIPTOR_VERSION, new org.apache.thrift.meta_data.FieldMetaData("unsubscribedDescriptorVersion", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.DESCRIPTOR, new org.apache.thrift.meta_data.FieldMetaData("descriptor", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, SharedSessionDescriptor.class)));
    tmpMap.put(_Fields.MESSAGE_FETCH_QUEUE, new org.apache.thrift.meta_data.FieldMetaData("messageFetchQueue", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, SharedSessionMessageMetadata.class))));
    tmpMap.put(_Fields.PREVIOUS_MESSAGE_TAILS, new org.apache.thrift.meta_data.FieldMetaData("previousMessageTails", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, SharedSessionMessageMetadata.class))));
    tmpMap.put(_Fields.PREVIOUS_DATA, new org.apache.thrift.meta_data.FieldMetaData("previousData", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, LocalSharedSessionPreviousData.class))));
    tmpMap.put(_Fields.UNCONSUMED_MESSAGE_IDS, new org.apache.thrift.meta_data.FieldMetaData("unconsumedMessageIds", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true))));
    tmpMap.put(_Fields.UNCONSUMED_ACKED_MESSAGE_IDS, new org.apache.thrift.meta_data.FieldMetaData("unconsumedAckedMessageIds", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true))));
    tmpMap.put(_Fields.RECENT_PEERS, new org.apache.thrift.meta_data.FieldMetaData("recentPeers", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, LocalSharedSessionRecentPeer.class))));
    metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(LocalSharedSessionState.class, metaDataMap);
  }

  /**
   * Only the last two lists get empty ArrayLists here. Every other reference field starts null,
   * and both optionals start unset with value 0.
   */
  public LocalSharedSessionState() {
    this.unconsumedAckedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>();

    this.recentPeers = new java.util.ArrayList<LocalSharedSessionRecentPeer>();

  }

  public LocalSharedSessionState(
    java.nio.ByteBuffer sessionId,
    SharedSessionSyncStats syncStats,
    SharedSessionDescriptor descriptor,
    java.util.List<SharedSessionMessageMetadata> messageFetchQueue,
    java.util.List<SharedSessionMessageMetadata> previousMessageTails,
    java.util.List<LocalSharedSessionPreviousData> previousData,
    java.util.List<java.nio.ByteBuffer> unconsumedMessageIds,
    java.util.List<java.nio.ByteBuffer> unconsumedAckedMessageIds,
    java.util.List<LocalSharedSessionRecentPeer> recentPeers)
  {
    // this() runs first, then every argument overwrites its field, including the two empty lists,
    // even when the argument is null. sessionId goes through copyBinary, but syncStats, descriptor
    // and all six lists are kept by reference, so later changes the caller makes to those lists
    // show through this object. The two optionals stay unset.
    this();
    this.sessionId = org.apache.thrift.TBaseHelper.copyBinary(sessionId);
    this.syncStats = syncStats;
    this.descriptor = descriptor;
    this.messageFetchQueue = messageFetchQueue;
    this.previousMessageTails = previousMessageTails;
    this.previousData = previousData;
    this.unconsumedMessageIds = unconsumedMessageIds;
    this.unconsumedAckedMessageIds = unconsumedAckedMessageIds;
    this.recentPeers = recentPeers;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalSharedSessionState(LocalSharedSessionState other) {
    // The bitfield is copied first, so the optionals keep the same set status. Their values are
    // then copied whether set or not. This constructor does not call this(), so a list that is
    // null in other stays null here instead of becoming empty.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetSessionId()) {
      this.sessionId = org.apache.thrift.TBaseHelper.copyBinary(other.sessionId);
    }
    if (other.isSetSyncStats()) {
      this.syncStats = new SharedSessionSyncStats(other.syncStats);
    }
    this.lastDescriptorUpdatedAt = other.lastDescriptorUpdatedAt;
    this.unsubscribedDescriptorVersion = other.unsubscribedDescriptorVersion;
    if (other.isSetDescriptor()) {
      this.descriptor = new SharedSessionDescriptor(other.descriptor);
    }
    // Struct lists are rebuilt element by element through each element's copy constructor, so the
    // two instances share no list and no element objects.
    if (other.isSetMessageFetchQueue()) {
      java.util.List<SharedSessionMessageMetadata> __this__messageFetchQueue = new java.util.ArrayList<SharedSessionMessageMetadata>(other.messageFetchQueue.size());
      for (SharedSessionMessageMetadata other_element : other.messageFetchQueue) {
        __this__messageFetchQueue.add(new SharedSessionMessageMetadata(other_element));
      }
      this.messageFetchQueue = __this__messageFetchQueue;
    }
    if (other.isSetPreviousMessageTails()) {
      java.util.List<SharedSessionMessageMetadata> __this__previousMessageTails = new java.util.ArrayList<SharedSessionMessageMetadata>(other.previousMessageTails.size());
      for (SharedSessionMessageMetadata other_element : other.previousMessageTails) {
        __this__previousMessageTails.add(new SharedSessionMessageMetadata(other_element));
      }
      this.previousMessageTails = __this__previousMessageTails;
    }
    if (other.isSetPreviousData()) {
      java.util.List<LocalSharedSessionPreviousData> __this__previousData = new java.util.ArrayList<LocalSharedSessionPreviousData>(other.previousData.size());
      for (LocalSharedSessionPreviousData other_element : other.previousData) {
        __this__previousData.add(new LocalSharedSessionPreviousData(other_element));
      }
      this.previousData = __this__previousData;
    }
    // Here only the list is copied. The ByteBuffer objects inside it are shared by both instances,
    // so moving a buffer's position or changing its bytes through one instance shows in the other.
    if (other.isSetUnconsumedMessageIds()) {
      java.util.List<java.nio.ByteBuffer> __this__unconsumedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(other.unconsumedMessageIds);
      this.unconsumedMessageIds = __this__unconsumedMessageIds;
    }
    if (other.isSetUnconsumedAckedMessageIds()) {
      java.util.List<java.nio.ByteBuffer> __this__unconsumedAckedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(other.unconsumedAckedMessageIds);
      this.unconsumedAckedMessageIds = __this__unconsumedAckedMessageIds;
    }
    if (other.isSetRecentPeers()) {
      java.util.List<LocalSharedSessionRecentPeer> __this__recentPeers = new java.util.ArrayList<LocalSharedSessionRecentPeer>(other.recentPeers.size());
      for (LocalSharedSessionRecentPeer other_element : other.recentPeers) {
        __this__recentPeers.add(new LocalSharedSessionRecentPeer(other_element));
      }
      this.recentPeers = __this__recentPeers;
    }
  }

  public LocalSharedSessionState deepCopy() {
    return new LocalSharedSessionState(this);
  }

  /**
   * This getter has a side effect. It replaces the stored field with the result of rightSize
   * passed through setSessionId before returning that buffer's backing array. After a call,
   * this.sessionId may be a different object from the one stored before.
   */
  public byte[] getSessionId() {
    setSessionId(org.apache.thrift.TBaseHelper.rightSize(sessionId));
    return sessionId == null ? null : sessionId.array();
  }

  /**
   * Stores the value TBaseHelper.copyBinary returns, not the argument itself. Returns this so
   * setters can be chained.
   */
  public LocalSharedSessionState setSessionId(java.nio.ByteBuffer sessionId) {
    this.sessionId = org.apache.thrift.TBaseHelper.copyBinary(sessionId);
    return this;
  }

  /** Returns true if field sessionId is set (has been assigned a value) and false otherwise */
  public boolean isSetSessionId() {
    return this.sessionId != null;
  }

  /**
   * Passing true does nothing for reference fields, because presence comes only from holding a
   * non-null value. Passing false drops the value.
   */
  public void setSessionIdIsSet(boolean value) {
    if (!value) {
      this.sessionId = null;
    }
  }

  public SharedSessionSyncStats getSyncStats() {
    return this.syncStats;
  }

  public LocalSharedSessionState setSyncStats(SharedSessionSyncStats syncStats) {
    this.syncStats = syncStats;
    return this;
  }

  /** Returns true if field syncStats is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncStats() {
    return this.syncStats != null;
  }

  public void setSyncStatsIsSet(boolean value) {
    if (!value) {
      this.syncStats = null;
    }
  }

  /**
   * No unset method exists for this field. To clear it, use
   * setLastDescriptorUpdatedAtIsSet(false), as setFieldValue does.
   */
  public long getLastDescriptorUpdatedAt() {
    return this.lastDescriptorUpdatedAt;
  }

  /**
   * Stores the value first and then turns on bit 0, so after this call isSet, equals and both
   * writers all see the field as present.
   */
  public LocalSharedSessionState setLastDescriptorUpdatedAt(long lastDescriptorUpdatedAt) {
    this.lastDescriptorUpdatedAt = lastDescriptorUpdatedAt;
    setLastDescriptorUpdatedAtIsSet(true);
    return this;
  }

  /** Returns true if field lastDescriptorUpdatedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetLastDescriptorUpdatedAt() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTDESCRIPTORUPDATEDAT_ISSET_ID);
  }

  /**
   * With false, EncodingUtils.setBit clears bit 0 and leaves lastDescriptorUpdatedAt as it was.
   */
  public void setLastDescriptorUpdatedAtIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTDESCRIPTORUPDATEDAT_ISSET_ID, value);
  }

  public int getUnsubscribedDescriptorVersion() {
    return this.unsubscribedDescriptorVersion;
  }

  public LocalSharedSessionState setUnsubscribedDescriptorVersion(int unsubscribedDescriptorVersion) {
    this.unsubscribedDescriptorVersion = unsubscribedDescriptorVersion;
    setUnsubscribedDescriptorVersionIsSet(true);
    return this;
  }

  /**
   * Clears bit 1 only. For example, after setUnsubscribedDescriptorVersion(7) and then this call,
   * the getter still returns 7, but isSet reports false and neither writer emits the field.
   */
  public void unsetUnsubscribedDescriptorVersion() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __UNSUBSCRIBEDDESCRIPTORVERSION_ISSET_ID);
  }

  /** Returns true if field unsubscribedDescriptorVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetUnsubscribedDescriptorVersion() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __UNSUBSCRIBEDDESCRIPTORVERSION_ISSET_ID);
  }

  public void setUnsubscribedDescriptorVersionIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __UNSUBSCRIBEDDESCRIPTORVERSION_ISSET_ID, value);
  }

  public SharedSessionDescriptor getDescriptor() {
    return this.descriptor;
  }

  public LocalSharedSessionState setDescriptor(SharedSessionDescriptor descriptor) {
    this.descriptor = descriptor;
    return this;
  }

  /** Returns true if field descriptor is set (has been assigned a value) and false otherwise */
  public boolean isSetDescriptor() {
    return this.descriptor != null;
  }

  public void setDescriptorIsSet(boolean value) {
    if (!value) {
      this.descriptor = null;
    }
  }

  /**
   * Returns the live list rather than a copy, so a caller's add or remove changes this struct
   * directly.
   */
  public java.util.List<SharedSessionMessageMetadata> getMessageFetchQueue() {
    return this.messageFetchQueue;
  }

  public LocalSharedSessionState setMessageFetchQueue(java.util.List<SharedSessionMessageMetadata> messageFetchQueue) {
    this.messageFetchQueue = messageFetchQueue;
    return this;
  }

  /** Returns true if field messageFetchQueue is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageFetchQueue() {
    return this.messageFetchQueue != null;
  }

  public void setMessageFetchQueueIsSet(boolean value) {
    if (!value) {
      this.messageFetchQueue = null;
    }
  }

  public java.util.List<SharedSessionMessageMetadata> getPreviousMessageTails() {
    return this.previousMessageTails;
  }

  public LocalSharedSessionState setPreviousMessageTails(java.util.List<SharedSessionMessageMetadata> previousMessageTails) {
    this.previousMessageTails = previousMessageTails;
    return this;
  }

  /** Returns true if field previousMessageTails is set (has been assigned a value) and false otherwise */
  public boolean isSetPreviousMessageTails() {
    return this.previousMessageTails != null;
  }

  public void setPreviousMessageTailsIsSet(boolean value) {
    if (!value) {
      this.previousMessageTails = null;
    }
  }

  public java.util.List<LocalSharedSessionPreviousData> getPreviousData() {
    return this.previousData;
  }

  public LocalSharedSessionState setPreviousData(java.util.List<LocalSharedSessionPreviousData> previousData) {
    this.previousData = previousData;
    return this;
  }

  /** Returns true if field previousData is set (has been assigned a value) and false otherwise */
  public boolean isSetPreviousData() {
    return this.previousData != null;
  }

  public void setPreviousDataIsSet(boolean value) {
    if (!value) {
      this.previousData = null;
    }
  }

  public java.util.List<java.nio.ByteBuffer> getUnconsumedMessageIds() {
    return this.unconsumedMessageIds;
  }

  public LocalSharedSessionState setUnconsumedMessageIds(java.util.List<java.nio.ByteBuffer> unconsumedMessageIds) {
    this.unconsumedMessageIds = unconsumedMessageIds;
    return this;
  }

  /** Returns true if field unconsumedMessageIds is set (has been assigned a value) and false otherwise */
  public boolean isSetUnconsumedMessageIds() {
    return this.unconsumedMessageIds != null;
  }

  public void setUnconsumedMessageIdsIsSet(boolean value) {
    if (!value) {
      this.unconsumedMessageIds = null;
    }
  }

  public java.util.List<java.nio.ByteBuffer> getUnconsumedAckedMessageIds() {
    return this.unconsumedAckedMessageIds;
  }

  public LocalSharedSessionState setUnconsumedAckedMessageIds(java.util.List<java.nio.ByteBuffer> unconsumedAckedMessageIds) {
    this.unconsumedAckedMessageIds = unconsumedAckedMessageIds;
    return this;
  }

  /** Returns true if field unconsumedAckedMessageIds is set (has been assigned a value) and false otherwise */
  public boolean isSetUnconsumedAckedMessageIds() {
    return this.unconsumedAckedMessageIds != null;
  }

  public void setUnconsumedAckedMessageIdsIsSet(boolean value) {
    if (!value) {
      this.unconsumedAckedMessageIds = null;
    }
  }

  public java.util.List<LocalSharedSessionRecentPeer> getRecentPeers() {
    return this.recentPeers;
  }

  public LocalSharedSessionState setRecentPeers(java.util.List<LocalSharedSessionRecentPeer> recentPeers) {
    this.recentPeers = recentPeers;
    return this;
  }

  /** Returns true if field recentPeers is set (has been assigned a value) and false otherwise */
  public boolean isSetRecentPeers() {
    return this.recentPeers != null;
  }

  public void setRecentPeersIsSet(boolean value) {
    if (!value) {
      this.recentPeers = null;
    }
  }

  /**
   * Accepts any LocalSharedSessionState instance, subclasses included, and returns false for null
   * or for any other type.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LocalSharedSessionState)
      return this.equals((LocalSharedSessionState)that);
    return false;
  }

  /**
   * Compares field by field in id order. A field must be present in both objects or absent in
   * both. Values are compared only when both are present, so two objects that differ only in the
   * stored number of an unset optional are equal. The "true &&" in each presence line does not
   * change the result.
   */
  public boolean equals(LocalSharedSessionState that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    boolean this_present_sessionId = true && this.isSetSessionId();
    boolean that_present_sessionId = true && that.isSetSessionId();
    if (this_present_sessionId || that_present_sessionId) {
      if (!(this_present_sessionId && that_present_sessionId))
        return false;
      // ByteBuffer.equals compares the remaining bytes from position to limit. Buffers with the
      // same content but different capacity or offset are therefore equal.
      if (!this.sessionId.equals(that.sessionId))
        return false;
    }

    boolean this_present_syncStats = true && this.isSetSyncStats();
    boolean that_present_syncStats = true && that.isSetSyncStats();
    if (this_present_syncStats || that_present_syncStats) {
      if (!(this_present_syncStats && that_present_syncStats))
        return false;
      if (!this.syncStats.equals(that.syncStats))
        return false;
    }

    boolean this_present_lastDescriptorUpdatedAt = true && this.isSetLastDescriptorUpdatedAt();
    boolean that_present_lastDescriptorUpdatedAt = true && that.isSetLastDescriptorUpdatedAt();
    if (this_present_lastDescriptorUpdatedAt || that_present_lastDescriptorUpdatedAt) {
      if (!(this_present_lastDescriptorUpdatedAt && that_present_lastDescriptorUpdatedAt))
        return false;
      if (this.lastDescriptorUpdatedAt != that.lastDescriptorUpdatedAt)
        return false;
    }

    boolean this_present_unsubscribedDescriptorVersion = true && this.isSetUnsubscribedDescriptorVersion();
    boolean that_present_unsubscribedDescriptorVersion = true && that.isSetUnsubscribedDescriptorVersion();
    if (this_present_unsubscribedDescriptorVersion || that_present_unsubscribedDescriptorVersion) {
      if (!(this_present_unsubscribedDescriptorVersion && that_present_unsubscribedDescriptorVersion))
        return false;
      if (this.unsubscribedDescriptorVersion != that.unsubscribedDescriptorVersion)
        return false;
    }

    boolean this_present_descriptor = true && this.isSetDescriptor();
    boolean that_present_descriptor = true && that.isSetDescriptor();
    if (this_present_descriptor || that_present_descriptor) {
      if (!(this_present_descriptor && that_present_descriptor))
        return false;
      if (!this.descriptor.equals(that.descriptor))
        return false;
    }

    boolean this_present_messageFetchQueue = true && this.isSetMessageFetchQueue();
    boolean that_present_messageFetchQueue = true && that.isSetMessageFetchQueue();
    if (this_present_messageFetchQueue || that_present_messageFetchQueue) {
      if (!(this_present_messageFetchQueue && that_present_messageFetchQueue))
        return false;
      // List.equals is order sensitive, so the same elements in another order make the structs
      // unequal.
      if (!this.messageFetchQueue.equals(that.messageFetchQueue))
        return false;
    }

    boolean this_present_previousMessageTails = true && this.isSetPreviousMessageTails();
    boolean that_present_previousMessageTails = true && that.isSetPreviousMessageTails();
    if (this_present_previousMessageTails || that_present_previousMessageTails) {
      if (!(this_present_previousMessageTails && that_present_previousMessageTails))
        return false;
      if (!this.previousMessageTails.equals(that.previousMessageTails))
        return false;
    }

    boolean this_present_previousData = true && this.isSetPreviousData();
    boolean that_present_previousData = true && that.isSetPreviousData();
    if (this_present_previousData || that_present_previousData) {
      if (!(this_present_previousData && that_present_previousData))
        return false;
      if (!this.previousData.equals(that.previousData))
        return false;
    }

    boolean this_present_unconsumedMessageIds = true && this.isSetUnconsumedMessageIds();
    boolean that_present_unconsumedMessageIds = true && that.isSetUnconsumedMessageIds();
    if (this_present_unconsumedMessageIds || that_present_unconsumedMessageIds) {
      if (!(this_present_unconsumedMessageIds && that_present_unconsumedMessageIds))
        return false;
      if (!this.unconsumedMessageIds.equals(that.unconsumedMessageIds))
        return false;
    }

    boolean this_present_unconsumedAckedMessageIds = true && this.isSetUnconsumedAckedMessageIds();
    boolean that_present_unconsumedAckedMessageIds = true && that.isSetUnconsumedAckedMessageIds();
    if (this_present_unconsumedAckedMessageIds || that_present_unconsumedAckedMessageIds) {
      if (!(this_present_unconsumedAckedMessageIds && that_present_unconsumedAckedMessageIds))
        return false;
      if (!this.unconsumedAckedMessageIds.equals(that.unconsumedAckedMessageIds))
        return false;
    }

    boolean this_present_recentPeers = true && this.isSetRecentPeers();
    boolean that_present_recentPeers = true && that.isSetRecentPeers();
    if (this_present_recentPeers || that_present_recentPeers) {
      if (!(this_present_recentPeers && that_present_recentPeers))
        return false;
      if (!this.recentPeers.equals(that.recentPeers))
        return false;
    }

    return true;
  }

  /**
   * Uses the same presence tests as equals, so objects that equals treats as equal hash the same.
   * Unset optionals add only their absent marker, never their stored value.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;

    // Each field first adds a marker, 131071 when present and 524287 when absent, and a present
    // field then adds its value hash. Starting from 1 with sessionId absent, the first step gives
    // 1*8191 + 524287 = 532478. Later steps overflow int and wrap, which Java defines, so the
    // result is still deterministic.
    hashCode = hashCode * 8191 + ((isSetSessionId()) ? 131071 : 524287);
    if (isSetSessionId())
      hashCode = hashCode * 8191 + sessionId.hashCode();

    hashCode = hashCode * 8191 + ((isSetSyncStats()) ? 131071 : 524287);
    if (isSetSyncStats())
      hashCode = hashCode * 8191 + syncStats.hashCode();

    hashCode = hashCode * 8191 + ((isSetLastDescriptorUpdatedAt()) ? 131071 : 524287);
    // The long goes through TBaseHelper.hashCode, while the int optional in the next block is
    // added directly.
    if (isSetLastDescriptorUpdatedAt())
      hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(lastDescriptorUpdatedAt);

    hashCode = hashCode * 8191 + ((isSetUnsubscribedDescriptorVersion()) ? 131071 : 524287);
    if (isSetUnsubscribedDescriptorVersion())
      hashCode = hashCode * 8191 + unsubscribedDescriptorVersion;

    hashCode = hashCode * 8191 + ((isSetDescriptor()) ? 131071 : 524287);
    if (isSetDescriptor())
      hashCode = hashCode * 8191 + descriptor.hashCode();

    hashCode = hashCode * 8191 + ((isSetMessageFetchQueue()) ? 131071 : 524287);
    if (isSetMessageFetchQueue())
      hashCode = hashCode * 8191 + messageFetchQueue.hashCode();

    hashCode = hashCode * 8191 + ((isSetPreviousMessageTails()) ? 131071 : 524287);
    if (isSetPreviousMessageTails())
      hashCode = hashCode * 8191 + previousMessageTails.hashCode();

    hashCode = hashCode * 8191 + ((isSetPreviousData()) ? 131071 : 524287);
    if (isSetPreviousData())
      hashCode = hashCode * 8191 + previousData.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnconsumedMessageIds()) ? 131071 : 524287);
    if (isSetUnconsumedMessageIds())
      hashCode = hashCode * 8191 + unconsumedMessageIds.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnconsumedAckedMessageIds()) ? 131071 : 524287);
    if (isSetUnconsumedAckedMessageIds())
      hashCode = hashCode * 8191 + unconsumedAckedMessageIds.hashCode();

    hashCode = hashCode * 8191 + ((isSetRecentPeers()) ? 131071 : 524287);
    if (isSetRecentPeers())
      hashCode = hashCode * 8191 + recentPeers.hashCode();

    return hashCode;
  }

  /**
   * Orders first by class name, then by field in id order. For each field it compares presence
   * first, then value, and returns at the first difference. Boolean.compare puts unset before set:
   * if this lacks syncStats and other has it, the result is -1 whatever the later fields hold. A
   * null other throws NullPointerException at other.getClass().
   */
  public int compareTo(LocalSharedSessionState other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.compare(isSetSessionId(), other.isSetSessionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSessionId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sessionId, other.sessionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetSyncStats(), other.isSetSyncStats());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncStats()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.syncStats, other.syncStats);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetLastDescriptorUpdatedAt(), other.isSetLastDescriptorUpdatedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastDescriptorUpdatedAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastDescriptorUpdatedAt, other.lastDescriptorUpdatedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetUnsubscribedDescriptorVersion(), other.isSetUnsubscribedDescriptorVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnsubscribedDescriptorVersion()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unsubscribedDescriptorVersion, other.unsubscribedDescriptorVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetDescriptor(), other.isSetDescriptor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDescriptor()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.descriptor, other.descriptor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetMessageFetchQueue(), other.isSetMessageFetchQueue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageFetchQueue()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.messageFetchQueue, other.messageFetchQueue);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetPreviousMessageTails(), other.isSetPreviousMessageTails());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPreviousMessageTails()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.previousMessageTails, other.previousMessageTails);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetPreviousData(), other.isSetPreviousData());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPreviousData()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.previousData, other.previousData);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetUnconsumedMessageIds(), other.isSetUnconsumedMessageIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnconsumedMessageIds()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unconsumedMessageIds, other.unconsumedMessageIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetUnconsumedAckedMessageIds(), other.isSetUnconsumedAckedMessageIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnconsumedAckedMessageIds()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unconsumedAckedMessageIds, other.unconsumedAckedMessageIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetRecentPeers(), other.isSetRecentPeers());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecentPeers()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.recentPeers, other.recentPeers);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * The protocol's scheme decides which reader runs. Only the standard reader calls validate at
   * the end.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * With the standard scheme, validate runs before any byte is written. The tuple writer does not
   * call it.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  /**
   * first becomes false right after sessionId, so every later field is prefixed with a comma. The
   * optionals appear only when their bits are set, and every other field is always printed, with
   * "null" for a null reference. Binary fields go through TBaseHelper.toString instead of
   * ByteBuffer.toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalSharedSessionState(");
    boolean first = true;

    sb.append("sessionId:");
    if (this.sessionId == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.sessionId, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("syncStats:");
    if (this.syncStats == null) {
      sb.append("null");
    } else {
      sb.append(this.syncStats);
    }
    first = false;
    if (isSetLastDescriptorUpdatedAt()) {
      if (!first) sb.append(", ");
      sb.append("lastDescriptorUpdatedAt:");
      sb.append(this.lastDescriptorUpdatedAt);
      first = false;
    }
    if (isSetUnsubscribedDescriptorVersion()) {
      if (!first) sb.append(", ");
      sb.append("unsubscribedDescriptorVersion:");
      sb.append(this.unsubscribedDescriptorVersion);
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("descriptor:");
    if (this.descriptor == null) {
      sb.append("null");
    } else {
      sb.append(this.descriptor);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("messageFetchQueue:");
    if (this.messageFetchQueue == null) {
      sb.append("null");
    } else {
      sb.append(this.messageFetchQueue);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("previousMessageTails:");
    if (this.previousMessageTails == null) {
      sb.append("null");
    } else {
      sb.append(this.previousMessageTails);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("previousData:");
    if (this.previousData == null) {
      sb.append("null");
    } else {
      sb.append(this.previousData);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("unconsumedMessageIds:");
    if (this.unconsumedMessageIds == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.unconsumedMessageIds, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("unconsumedAckedMessageIds:");
    if (this.unconsumedAckedMessageIds == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.unconsumedAckedMessageIds, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recentPeers:");
    if (this.recentPeers == null) {
      sb.append("null");
    } else {
      sb.append(this.recentPeers);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks the required fields in id order and throws on the first null, with the whole struct's
   * toString in the message. An empty list passes. The optionals are never checked, and among
   * nested values only syncStats and a non-null descriptor are validated; list elements are not.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (sessionId == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'sessionId' was not present! Struct: " + toString());
    }
    if (syncStats == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'syncStats' was not present! Struct: " + toString());
    }
    if (messageFetchQueue == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'messageFetchQueue' was not present! Struct: " + toString());
    }
    if (previousMessageTails == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'previousMessageTails' was not present! Struct: " + toString());
    }
    if (previousData == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'previousData' was not present! Struct: " + toString());
    }
    if (unconsumedMessageIds == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'unconsumedMessageIds' was not present! Struct: " + toString());
    }
    if (unconsumedAckedMessageIds == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'unconsumedAckedMessageIds' was not present! Struct: " + toString());
    }
    if (recentPeers == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'recentPeers' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (syncStats != null) {
      syncStats.validate();
    }
    if (descriptor != null) {
      descriptor.validate();
    }
  }

  /**
   * A standard-scheme factory that returns a fresh scheme on each call. scheme() reaches it when
   * the protocol reports StandardScheme.
   */
  private static class LocalSharedSessionStateStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public LocalSharedSessionStateStandardScheme getScheme() {
      return new LocalSharedSessionStateStandardScheme();
    }
  }

  /**
   * Uses tagged fields: each value goes out with its id and type, and a STOP marker ends the
   * struct. This lets the reader accept fields in any order and skip ones it does not know.
   */
  private static class LocalSharedSessionStateStandardScheme extends org.apache.thrift.scheme.StandardScheme<LocalSharedSessionState> {

    /**
     * Reads into the struct it is given without clearing it first, so fields missing from the
     * input keep their earlier values. For example, reading into a no-arg instance from input
     * without field 26 leaves the constructor's empty unconsumedAckedMessageIds list in place, and
     * validate then accepts it.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, LocalSharedSessionState struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // A STOP field ends the loop. readStructEnd and validate run only after it.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // A known id arriving with an unexpected type is skipped like an unknown one. The field
        // then keeps its earlier value, which for a required field still null makes validate
        // throw.
        switch (schemeField.id) {
          case 1: // SESSION_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              // This stores the buffer from readBinary directly, without the copyBinary step that
              // setSessionId would apply.
              struct.sessionId = iprot.readBinary();
              struct.setSessionIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SYNC_STATS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.syncStats = new SharedSessionSyncStats();
              struct.syncStats.read(iprot);
              struct.setSyncStatsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LAST_DESCRIPTOR_UPDATED_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastDescriptorUpdatedAt = iprot.readI64();
              struct.setLastDescriptorUpdatedAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // UNSUBSCRIBED_DESCRIPTOR_VERSION
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.unsubscribedDescriptorVersion = iprot.readI32();
              struct.setUnsubscribedDescriptorVersionIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // DESCRIPTOR
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.descriptor = new SharedSessionDescriptor();
              struct.descriptor.read(iprot);
              struct.setDescriptorIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // MESSAGE_FETCH_QUEUE
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The count read from the list header sets the initial ArrayList capacity, and the
                // loop reads exactly that many elements. Each element reads itself from the same
                // protocol.
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.messageFetchQueue = new java.util.ArrayList<SharedSessionMessageMetadata>(list.size);
                SharedSessionMessageMetadata element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = new SharedSessionMessageMetadata();
                  element.read(iprot);
                  struct.messageFetchQueue.add(element);
                }
                iprot.readListEnd();
              }
              struct.setMessageFetchQueueIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // PREVIOUS_MESSAGE_TAILS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.previousMessageTails = new java.util.ArrayList<SharedSessionMessageMetadata>(list.size);
                SharedSessionMessageMetadata element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = new SharedSessionMessageMetadata();
                  element.read(iprot);
                  struct.previousMessageTails.add(element);
                }
                iprot.readListEnd();
              }
              struct.setPreviousMessageTailsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // PREVIOUS_DATA
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.previousData = new java.util.ArrayList<LocalSharedSessionPreviousData>(list.size);
                LocalSharedSessionPreviousData element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = new LocalSharedSessionPreviousData();
                  element.read(iprot);
                  struct.previousData.add(element);
                }
                iprot.readListEnd();
              }
              struct.setPreviousDataIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 25: // UNCONSUMED_MESSAGE_IDS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.unconsumedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(list.size);
                java.nio.ByteBuffer element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = iprot.readBinary();
                  struct.unconsumedMessageIds.add(element);
                }
                iprot.readListEnd();
              }
              struct.setUnconsumedMessageIdsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 26: // UNCONSUMED_ACKED_MESSAGE_IDS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.unconsumedAckedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(list.size);
                java.nio.ByteBuffer element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = iprot.readBinary();
                  struct.unconsumedAckedMessageIds.add(element);
                }
                iprot.readListEnd();
              }
              struct.setUnconsumedAckedMessageIdsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 27: // RECENT_PEERS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.recentPeers = new java.util.ArrayList<LocalSharedSessionRecentPeer>(list.size);
                LocalSharedSessionRecentPeer element;
                for (int i = 0; i < list.size; ++i)
                {
                  element = new LocalSharedSessionRecentPeer();
                  element.read(iprot);
                  struct.recentPeers.add(element);
                }
                iprot.readListEnd();
              }
              struct.setRecentPeersIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Any id without a case here, such as 3 or 21, is skipped by type, so that input still
          // reads without error.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd runs after every field, whether it was read or skipped, to keep the
        // reader's field framing in step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // validate runs only after the whole struct has been read. On failure the protocol has
      // already moved past the struct, and the struct holds whatever fields were read.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, LocalSharedSessionState struct) throws org.apache.thrift.TException {
      // Validating first means an invalid struct throws before writeStructBegin, so no partial
      // struct is ever written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.sessionId != null) {
        oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
        oprot.writeBinary(struct.sessionId);
        oprot.writeFieldEnd();
      }
      if (struct.syncStats != null) {
        oprot.writeFieldBegin(SYNC_STATS_FIELD_DESC);
        struct.syncStats.write(oprot);
        oprot.writeFieldEnd();
      }
      // Optionals are written only when their bits are set. A value assigned to the public field
      // without the setter is therefore left out.
      if (struct.isSetLastDescriptorUpdatedAt()) {
        oprot.writeFieldBegin(LAST_DESCRIPTOR_UPDATED_AT_FIELD_DESC);
        oprot.writeI64(struct.lastDescriptorUpdatedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUnsubscribedDescriptorVersion()) {
        oprot.writeFieldBegin(UNSUBSCRIBED_DESCRIPTOR_VERSION_FIELD_DESC);
        oprot.writeI32(struct.unsubscribedDescriptorVersion);
        oprot.writeFieldEnd();
      }
      // descriptor is not required, so a null descriptor is left out, and a reader then leaves
      // that field unchanged.
      if (struct.descriptor != null) {
        oprot.writeFieldBegin(DESCRIPTOR_FIELD_DESC);
        struct.descriptor.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.messageFetchQueue != null) {
        oprot.writeFieldBegin(MESSAGE_FETCH_QUEUE_FIELD_DESC);
        {
          // The list header carries the element type and the count from size() at this moment. The
          // loop must then write exactly that many elements.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.messageFetchQueue.size()));
          for (SharedSessionMessageMetadata element : struct.messageFetchQueue)
          {
            element.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.previousMessageTails != null) {
        oprot.writeFieldBegin(PREVIOUS_MESSAGE_TAILS_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.previousMessageTails.size()));
          for (SharedSessionMessageMetadata element : struct.previousMessageTails)
          {
            element.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.previousData != null) {
        oprot.writeFieldBegin(PREVIOUS_DATA_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.previousData.size()));
          for (LocalSharedSessionPreviousData element : struct.previousData)
          {
            element.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.unconsumedMessageIds != null) {
        oprot.writeFieldBegin(UNCONSUMED_MESSAGE_IDS_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, struct.unconsumedMessageIds.size()));
          for (java.nio.ByteBuffer element : struct.unconsumedMessageIds)
          {
            oprot.writeBinary(element);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.unconsumedAckedMessageIds != null) {
        oprot.writeFieldBegin(UNCONSUMED_ACKED_MESSAGE_IDS_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, struct.unconsumedAckedMessageIds.size()));
          for (java.nio.ByteBuffer element : struct.unconsumedAckedMessageIds)
          {
            oprot.writeBinary(element);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.recentPeers != null) {
        oprot.writeFieldBegin(RECENT_PEERS_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.recentPeers.size()));
          for (LocalSharedSessionRecentPeer element : struct.recentPeers)
          {
            element.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the struct. The standard reader's loop breaks on it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * A tuple-scheme factory that returns a fresh scheme on each call. scheme() reaches it for any
   * protocol whose scheme is not StandardScheme.
   */
  private static class LocalSharedSessionStateTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public LocalSharedSessionStateTupleScheme getScheme() {
      return new LocalSharedSessionStateTupleScheme();
    }
  }

  /**
   * The tuple form has no field ids and no stop marker. It writes sessionId, syncStats and the six
   * lists by position, then a three-bit set for the optionals and descriptor, then only those
   * whose bit is on. The reader and writer must keep exactly this order. Adding, removing or
   * reordering a field makes every earlier tuple payload unreadable.
   */
  private static class LocalSharedSessionStateTupleScheme extends org.apache.thrift.scheme.TupleScheme<LocalSharedSessionState> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, LocalSharedSessionState struct) throws org.apache.thrift.TException {
      // The cast needs a TTupleProtocol. Another protocol type that reports a non-standard scheme
      // would fail here with ClassCastException.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // This path does not call validate. It dereferences syncStats and every list directly, so
      // sessionId, syncStats and the six lists must all be non-null before writing.
      oprot.writeBinary(struct.sessionId);
      struct.syncStats.write(oprot);
      {
        // Each list goes out as an I32 count followed by its elements, with no element type. The
        // reader supplies the type itself.
        oprot.writeI32(struct.messageFetchQueue.size());
        for (SharedSessionMessageMetadata element : struct.messageFetchQueue)
        {
          element.write(oprot);
        }
      }
      {
        oprot.writeI32(struct.previousMessageTails.size());
        for (SharedSessionMessageMetadata element : struct.previousMessageTails)
        {
          element.write(oprot);
        }
      }
      {
        oprot.writeI32(struct.previousData.size());
        for (LocalSharedSessionPreviousData element : struct.previousData)
        {
          element.write(oprot);
        }
      }
      {
        oprot.writeI32(struct.unconsumedMessageIds.size());
        for (java.nio.ByteBuffer element : struct.unconsumedMessageIds)
        {
          oprot.writeBinary(element);
        }
      }
      {
        oprot.writeI32(struct.unconsumedAckedMessageIds.size());
        for (java.nio.ByteBuffer element : struct.unconsumedAckedMessageIds)
        {
          oprot.writeBinary(element);
        }
      }
      {
        oprot.writeI32(struct.recentPeers.size());
        for (LocalSharedSessionRecentPeer element : struct.recentPeers)
        {
          element.write(oprot);
        }
      }
      // Collects presence for the optionals and descriptor. Bit 2 here is local to this BitSet and
      // separate from __isset_bitfield, which has only two bits.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetLastDescriptorUpdatedAt()) {
        optionals.set(0);
      }
      if (struct.isSetUnsubscribedDescriptorVersion()) {
        optionals.set(1);
      }
      if (struct.isSetDescriptor()) {
        optionals.set(2);
      }
      // Bit 0 stands for lastDescriptorUpdatedAt, bit 1 for unsubscribedDescriptorVersion and bit 2
      // for descriptor. With only the second set, the bits are 010 in binary and only the I32
      // follows.
      oprot.writeBitSet(optionals, 3);
      // Values follow the bit set in bit order and only for set bits. If the reader's order
      // differs, it would read an I64 where an I32 or a struct was written.
      if (struct.isSetLastDescriptorUpdatedAt()) {
        oprot.writeI64(struct.lastDescriptorUpdatedAt);
      }
      if (struct.isSetUnsubscribedDescriptorVersion()) {
        oprot.writeI32(struct.unsubscribedDescriptorVersion);
      }
      if (struct.isSetDescriptor()) {
        struct.descriptor.write(oprot);
      }
    }

    /**
     * Reads by position with no field ids and no validate call. The struct is therefore filled
     * exactly as the stream dictates, and nothing checks it afterwards.
     */
    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, LocalSharedSessionState struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // The required fields are read first, in the same order the writer wrote them. The
      // setXIsSet(true) calls that follow have no effect on reference fields, which are already
      // present by being non-null.
      struct.sessionId = iprot.readBinary();
      struct.setSessionIdIsSet(true);
      struct.syncStats = new SharedSessionSyncStats();
      struct.syncStats.read(iprot);
      struct.setSyncStatsIsSet(true);
      {
        // A local TList carries the I32 count so the loop keeps the same form as the standard
        // reader. The element type comes from the code, not from the stream.
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
        struct.messageFetchQueue = new java.util.ArrayList<SharedSessionMessageMetadata>(list.size);
        SharedSessionMessageMetadata element;
        for (int i = 0; i < list.size; ++i)
        {
          element = new SharedSessionMessageMetadata();
          element.read(iprot);
          struct.messageFetchQueue.add(element);
        }
      }
      struct.setMessageFetchQueueIsSet(true);
      {
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
        struct.previousMessageTails = new java.util.ArrayList<SharedSessionMessageMetadata>(list.size);
        SharedSessionMessageMetadata element;
        for (int i = 0; i < list.size; ++i)
        {
          element = new SharedSessionMessageMetadata();
          element.read(iprot);
          struct.previousMessageTails.add(element);
        }
      }
      struct.setPreviousMessageTailsIsSet(true);
      {
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
        struct.previousData = new java.util.ArrayList<LocalSharedSessionPreviousData>(list.size);
        LocalSharedSessionPreviousData element;
        for (int i = 0; i < list.size; ++i)
        {
          element = new LocalSharedSessionPreviousData();
          element.read(iprot);
          struct.previousData.add(element);
        }
      }
      struct.setPreviousDataIsSet(true);
      {
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, iprot.readI32());
        struct.unconsumedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(list.size);
        java.nio.ByteBuffer element;
        for (int i = 0; i < list.size; ++i)
        {
          element = iprot.readBinary();
          struct.unconsumedMessageIds.add(element);
        }
      }
      struct.setUnconsumedMessageIdsIsSet(true);
      {
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, iprot.readI32());
        struct.unconsumedAckedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>(list.size);
        java.nio.ByteBuffer element;
        for (int i = 0; i < list.size; ++i)
        {
          element = iprot.readBinary();
          struct.unconsumedAckedMessageIds.add(element);
        }
      }
      struct.setUnconsumedAckedMessageIdsIsSet(true);
      {
        org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
        struct.recentPeers = new java.util.ArrayList<LocalSharedSessionRecentPeer>(list.size);
        LocalSharedSessionRecentPeer element;
        for (int i = 0; i < list.size; ++i)
        {
          element = new LocalSharedSessionRecentPeer();
          element.read(iprot);
          struct.recentPeers.add(element);
        }
      }
      struct.setRecentPeersIsSet(true);
      // This must read the same three bits the writer wrote, then the values in bit order, I64,
      // I32, then descriptor.
      java.util.BitSet incoming = iprot.readBitSet(3);
      // An optional whose bit is off is not read and keeps whatever value and bit the struct had
      // before this read.
      if (incoming.get(0)) {
        struct.lastDescriptorUpdatedAt = iprot.readI64();
        struct.setLastDescriptorUpdatedAtIsSet(true);
      }
      if (incoming.get(1)) {
        struct.unsubscribedDescriptorVersion = iprot.readI32();
        struct.setUnsubscribedDescriptorVersionIsSet(true);
      }
      if (incoming.get(2)) {
        struct.descriptor = new SharedSessionDescriptor();
        struct.descriptor.read(iprot);
        struct.setDescriptorIsSet(true);
      }
    }
  }

  /**
   * Picks the standard factory only when the protocol's scheme class equals StandardScheme, and
   * the tuple factory for any other. The generic S is an unchecked cast to whatever scheme type
   * the caller expects.
   */
  private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Returns the struct to its no-arg state. The last two lists become fresh empty lists rather
   * than null, and both optional bits are cleared and their values zeroed. A cleared struct then
   * fails validate until sessionId, syncStats and the other four lists are set again.
   */
  public void clear() {
    this.sessionId = null;
    this.syncStats = null;
    setLastDescriptorUpdatedAtIsSet(false);
    this.lastDescriptorUpdatedAt = 0L;
    setUnsubscribedDescriptorVersionIsSet(false);
    this.unsubscribedDescriptorVersion = 0;
    this.descriptor = null;
    this.messageFetchQueue = null;
    this.previousMessageTails = null;
    this.previousData = null;
    this.unconsumedMessageIds = null;
    this.unconsumedAckedMessageIds = new java.util.ArrayList<java.nio.ByteBuffer>();
    this.recentPeers = new java.util.ArrayList<LocalSharedSessionRecentPeer>();
  }

  /**
   * A null value unsets the field. Any other value is cast to the field's type, so a wrong type
   * throws ClassCastException. SESSION_ID expects a ByteBuffer, not the byte[] that getFieldValue
   * returns.
   */
  public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
    switch ((_Fields) field) {
    case SESSION_ID:
      if (value == null) {
        setSessionIdIsSet(false);
      } else {
        setSessionId((java.nio.ByteBuffer)value);
      }
      break;

    case SYNC_STATS:
      if (value == null) {
        setSyncStatsIsSet(false);
      } else {
        setSyncStats((SharedSessionSyncStats)value);
      }
      break;

    case LAST_DESCRIPTOR_UPDATED_AT:
      if (value == null) {
        setLastDescriptorUpdatedAtIsSet(false);
      } else {
        // The cast needs a Long. An Integer throws ClassCastException here even though its value
        // would fit.
        setLastDescriptorUpdatedAt((Long)value);
      }
      break;

    case UNSUBSCRIBED_DESCRIPTOR_VERSION:
      if (value == null) {
        unsetUnsubscribedDescriptorVersion();
      } else {
        setUnsubscribedDescriptorVersion((Integer)value);
      }
      break;

    case DESCRIPTOR:
      if (value == null) {
        setDescriptorIsSet(false);
      } else {
        setDescriptor((SharedSessionDescriptor)value);
      }
      break;

    case MESSAGE_FETCH_QUEUE:
      if (value == null) {
        setMessageFetchQueueIsSet(false);
      } else {
        setMessageFetchQueue((java.util.List<SharedSessionMessageMetadata>)value);
      }
      break;

    case PREVIOUS_MESSAGE_TAILS:
      if (value == null) {
        setPreviousMessageTailsIsSet(false);
      } else {
        setPreviousMessageTails((java.util.List<SharedSessionMessageMetadata>)value);
      }
      break;

    case PREVIOUS_DATA:
      if (value == null) {
        setPreviousDataIsSet(false);
      } else {
        setPreviousData((java.util.List<LocalSharedSessionPreviousData>)value);
      }
      break;

    case UNCONSUMED_MESSAGE_IDS:
      if (value == null) {
        setUnconsumedMessageIdsIsSet(false);
      } else {
        setUnconsumedMessageIds((java.util.List<java.nio.ByteBuffer>)value);
      }
      break;

    case UNCONSUMED_ACKED_MESSAGE_IDS:
      if (value == null) {
        setUnconsumedAckedMessageIdsIsSet(false);
      } else {
        setUnconsumedAckedMessageIds((java.util.List<java.nio.ByteBuffer>)value);
      }
      break;

    case RECENT_PEERS:
      if (value == null) {
        setRecentPeersIsSet(false);
      } else {
        setRecentPeers((java.util.List<LocalSharedSessionRecentPeer>)value);
      }
      break;

    }
  }

  public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
    // A null field throws NullPointerException from this switch on an enum, unlike isSet, which
    // checks for null first. A TFieldIdEnum that is not a _Fields fails the cast.
    switch ((_Fields) field) {
    case SESSION_ID:
      return getSessionId();

    case SYNC_STATS:
      return getSyncStats();

    case LAST_DESCRIPTOR_UPDATED_AT:
      // Primitives are boxed whether or not they are set, so an unset optional comes back as its
      // stored value, 0 for a fresh instance. Call isSet to tell absence apart from 0.
      return getLastDescriptorUpdatedAt();

    case UNSUBSCRIBED_DESCRIPTOR_VERSION:
      return getUnsubscribedDescriptorVersion();

    case DESCRIPTOR:
      return getDescriptor();

    case MESSAGE_FETCH_QUEUE:
      return getMessageFetchQueue();

    case PREVIOUS_MESSAGE_TAILS:
      return getPreviousMessageTails();

    case PREVIOUS_DATA:
      return getPreviousData();

    case UNCONSUMED_MESSAGE_IDS:
      return getUnconsumedMessageIds();

    case UNCONSUMED_ACKED_MESSAGE_IDS:
      return getUnconsumedAckedMessageIds();

    case RECENT_PEERS:
      return getRecentPeers();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
    // Rejects a null field with IllegalArgumentException before the switch. Each case forwards to
    // the matching isSet method.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case SESSION_ID:
      return isSetSessionId();
    case SYNC_STATS:
      return isSetSyncStats();
    case LAST_DESCRIPTOR_UPDATED_AT:
      return isSetLastDescriptorUpdatedAt();
    case UNSUBSCRIBED_DESCRIPTOR_VERSION:
      return isSetUnsubscribedDescriptorVersion();
    case DESCRIPTOR:
      return isSetDescriptor();
    case MESSAGE_FETCH_QUEUE:
      return isSetMessageFetchQueue();
    case PREVIOUS_MESSAGE_TAILS:
      return isSetPreviousMessageTails();
    case PREVIOUS_DATA:
      return isSetPreviousData();
    case UNCONSUMED_MESSAGE_IDS:
      return isSetUnconsumedMessageIds();
    case UNCONSUMED_ACKED_MESSAGE_IDS:
      return isSetUnconsumedAckedMessageIds();
    case RECENT_PEERS:
      return isSetRecentPeers();
    }
    throw new IllegalStateException();
  }

  /**
   * Returns null for ids with no field, as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Casts before forwarding, so an argument of another type throws ClassCastException, and null
   * reaches the typed compareTo, which throws NullPointerException.
   */
  public int compareTo(Object other) {
    return compareTo((LocalSharedSessionState) other);
  }
}
