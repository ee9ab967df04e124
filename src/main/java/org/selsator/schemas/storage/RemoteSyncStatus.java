/*
 * Holds a sync status record with two optional 64-bit times, an optional error string and a
 * required 32-bit error count, and moves it to and from Apache Thrift protocols. The two times and
 * the count track presence through one shared bit byte, while lastError counts as present whenever
 * it is non-null. Setters, unsetters, equals, hashCode, compareTo, toString and both serializers
 * consult that presence state for the optional fields. read and write pick either a field-tagged
 * standard scheme or a compact tuple scheme, depending on the protocol's scheme class.
 */
package org.selsator.schemas.storage;

/**
 * Implementing TBase lets generic Thrift code read, write, deep-copy and inspect this struct
 * through _Fields, and the Comparable ordering walks the fields in id order 1 to 4.
 */
public class RemoteSyncStatus implements org.apache.thrift.TBase<RemoteSyncStatus, RemoteSyncStatus._Fields>, java.io.Serializable, Cloneable, Comparable<RemoteSyncStatus> {
  /**
   * The struct name is handed to writeStructBegin by the standard scheme.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RemoteSyncStatus");

  /**
   * Each descriptor pairs a wire name with a type and an id. Ids 1 to 4 must match findByThriftId
   * and the standard reader's switch, or a field written by one side is skipped by the other.
   */
  private static final org.apache.thrift.protocol.TField LAST_SUCCESS_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("lastSuccessTime", org.apache.thrift.protocol.TType.I64, (short)1);
  private static final org.apache.thrift.protocol.TField LAST_ATTEMPT_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("lastAttemptTime", org.apache.thrift.protocol.TType.I64, (short)2);
  private static final org.apache.thrift.protocol.TField LAST_ERROR_FIELD_DESC = new org.apache.thrift.protocol.TField("lastError", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField NUM_CONSECUTIVE_ERRORS_FIELD_DESC = new org.apache.thrift.protocol.TField("numConsecutiveErrors", org.apache.thrift.protocol.TType.I32, (short)4);

  /**
   * Both factories are static and shared, and each getScheme call builds a new scheme object;
   * scheme() below picks which factory to use.
   */
  private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new RemoteSyncStatusStandardSchemeFactory();
  private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new RemoteSyncStatusTupleSchemeFactory();

  /**
   * Assigning lastSuccessTime or lastAttemptTime directly bypasses the presence bits, so that
   * value is not written, compared or printed until the matching IsSet setter is called as well.
   */
  public long lastSuccessTime; // optional
  public long lastAttemptTime; // optional
  public String lastError; // optional
  /**
   * The standard writer always emits this count, equals always compares it, and the standard
   * reader throws if it is absent.
   */
  public int numConsecutiveErrors; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    LAST_SUCCESS_TIME((short)1, "lastSuccessTime"),
    LAST_ATTEMPT_TIME((short)2, "lastAttemptTime"),
    LAST_ERROR((short)3, "lastError"),
    NUM_CONSECUTIVE_ERRORS((short)4, "numConsecutiveErrors");

    /**
     * Maps each wire name to its constant and is filled once for every constant by the static
     * block below.
     */
    private static final java.util.Map<String, _Fields> byName = new java.util.HashMap<String, _Fields>();

    static {
      for (_Fields field : java.util.EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Any id outside 1 to 4 yields null, so fieldForId reports unknown ids as absent instead of
      // failing.
      switch(fieldId) {
        case 1: // LAST_SUCCESS_TIME
          return LAST_SUCCESS_TIME;
        case 2: // LAST_ATTEMPT_TIME
          return LAST_ATTEMPT_TIME;
        case 3: // LAST_ERROR
          return LAST_ERROR;
        case 4: // NUM_CONSECUTIVE_ERRORS
          return NUM_CONSECUTIVE_ERRORS;
        default:
          return null;
      }
    }

    /**
     * The id and name are fixed per constant and are returned unchanged by the TFieldIdEnum
     * getters.
     */
    private final short _thriftId;
    private final String _fieldName;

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
  private static final int __LASTSUCCESSTIME_ISSET_ID = 0;
  private static final int __LASTATTEMPTTIME_ISSET_ID = 1;
  private static final int __NUMCONSECUTIVEERRORS_ISSET_ID = 2;
  /**
   * Bits 0, 1 and 2 record whether lastSuccessTime, lastAttemptTime and numConsecutiveErrors were
   * assigned, and lastError has no bit because null means unset. For example, after
   * setLastSuccessTime and setNumConsecutiveErrors the byte holds binary 101, which is 5.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the three optional fields in the same order as the tuple scheme's presence bits.
   */
  private static final RemoteSyncStatus._Fields optionals[] = {RemoteSyncStatus._Fields.LAST_SUCCESS_TIME,RemoteSyncStatus._Fields.LAST_ATTEMPT_TIME,RemoteSyncStatus._Fields.LAST_ERROR};
  /**
   * The map is made unmodifiable and registered under this class, so reflective Thrift utilities
   * can look up each field's requirement and type.
   */
  public static final java.util.Map<RemoteSyncStatus._Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    java.util.Map<RemoteSyncStatus._Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<RemoteSyncStatus._Fields, org.apache.thrift.meta_data.FieldMetaData>(RemoteSyncStatus._Fields.class);
    tmpMap.put(RemoteSyncStatus._Fields.LAST_SUCCESS_TIME, new org.apache.thrift.meta_data.FieldMetaData("lastSuccessTime", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(RemoteSyncStatus._Fields.LAST_ATTEMPT_TIME, new org.apache.thrift.meta_data.FieldMetaData("lastAttemptTime", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(RemoteSyncStatus._Fields.LAST_ERROR, new org.apache.thrift.meta_data.FieldMetaData("lastError", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    // Only the count is marked REQUIRED, which matches the check made after the standard reader
    // finishes.
    tmpMap.put(RemoteSyncStatus._Fields.NUM_CONSECUTIVE_ERRORS, new org.apache.thrift.meta_data.FieldMetaData("numConsecutiveErrors", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(RemoteSyncStatus.class, metaDataMap);
  }

  /**
   * All presence bits start clear, so a new instance reports no field as set even though the count
   * holds 0.
   */
  public RemoteSyncStatus() {
    this.numConsecutiveErrors = 0;

  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoteSyncStatus(RemoteSyncStatus other) {
    // Copying the whole byte carries all three primitive presence flags at once. The String
    // reference is shared, but Strings are immutable, so the copy stays independent.
    __isset_bitfield = other.__isset_bitfield;
    this.lastSuccessTime = other.lastSuccessTime;
    this.lastAttemptTime = other.lastAttemptTime;
    if (other.isSetLastError()) {
      this.lastError = other.lastError;
    }
    this.numConsecutiveErrors = other.numConsecutiveErrors;
  }

  /**
   * Delegates to the copy constructor.
   */
  public RemoteSyncStatus deepCopy() {
    return new RemoteSyncStatus(this);
  }

  /**
   * Clears both time presence bits, zeroes the times and the count, and nulls lastError.
   */
  @Override
  public void clear() {
    setLastSuccessTimeIsSet(false);
    this.lastSuccessTime = 0;
    setLastAttemptTimeIsSet(false);
    this.lastAttemptTime = 0;
    this.lastError = null;
    this.numConsecutiveErrors = 0;

  }

  public long getLastSuccessTime() {
    return this.lastSuccessTime;
  }

  /**
   * Setters return this so calls can be chained, as in new
   * RemoteSyncStatus().setLastAttemptTime(t).setNumConsecutiveErrors(1).
   */
  public RemoteSyncStatus setLastSuccessTime(long lastSuccessTime) {
    this.lastSuccessTime = lastSuccessTime;
    setLastSuccessTimeIsSet(true);
    return this;
  }

  /**
   * Only the bit is cleared, so the old value stays in the field but is no longer written,
   * compared or printed.
   */
  public void unsetLastSuccessTime() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __LASTSUCCESSTIME_ISSET_ID);
  }

  /** Returns true if field lastSuccessTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastSuccessTime() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTSUCCESSTIME_ISSET_ID);
  }

  /**
   * A value of true sets the bit and false clears it; the readers call this with true right after
   * assigning the field directly.
   */
  public void setLastSuccessTimeIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTSUCCESSTIME_ISSET_ID, value);
  }

  public long getLastAttemptTime() {
    return this.lastAttemptTime;
  }

  public RemoteSyncStatus setLastAttemptTime(long lastAttemptTime) {
    this.lastAttemptTime = lastAttemptTime;
    setLastAttemptTimeIsSet(true);
    return this;
  }

  public void unsetLastAttemptTime() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __LASTATTEMPTTIME_ISSET_ID);
  }

  /** Returns true if field lastAttemptTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastAttemptTime() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTATTEMPTTIME_ISSET_ID);
  }

  public void setLastAttemptTimeIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTATTEMPTTIME_ISSET_ID, value);
  }

  public String getLastError() {
    return this.lastError;
  }

  /**
   * There is no separate bit for this field, so storing null here has the same effect as
   * unsetLastError.
   */
  public RemoteSyncStatus setLastError(String lastError) {
    this.lastError = lastError;
    return this;
  }

  public void unsetLastError() {
    this.lastError = null;
  }

  /** Returns true if field lastError is set (has been assigned a value) and false otherwise */
  public boolean isSetLastError() {
    return this.lastError != null;
  }

  /**
   * Only false has an effect, by nulling lastError. True changes nothing, because a non-null value
   * already counts as set.
   */
  public void setLastErrorIsSet(boolean value) {
    if (!value) {
      this.lastError = null;
    }
  }

  public int getNumConsecutiveErrors() {
    return this.numConsecutiveErrors;
  }

  public RemoteSyncStatus setNumConsecutiveErrors(int numConsecutiveErrors) {
    this.numConsecutiveErrors = numConsecutiveErrors;
    setNumConsecutiveErrorsIsSet(true);
    return this;
  }

  public void unsetNumConsecutiveErrors() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __NUMCONSECUTIVEERRORS_ISSET_ID);
  }

  /** Returns true if field numConsecutiveErrors is set (has been assigned a value) and false otherwise */
  public boolean isSetNumConsecutiveErrors() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __NUMCONSECUTIVEERRORS_ISSET_ID);
  }

  public void setNumConsecutiveErrorsIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __NUMCONSECUTIVEERRORS_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; any other value is unboxed through a cast, so passing an
   * Integer for LAST_SUCCESS_TIME throws ClassCastException.
   */
  public void setFieldValue(RemoteSyncStatus._Fields field, Object value) {
    switch (field) {
    case LAST_SUCCESS_TIME:
      if (value == null) {
        unsetLastSuccessTime();
      } else {
        setLastSuccessTime((Long)value);
      }
      break;

    case LAST_ATTEMPT_TIME:
      if (value == null) {
        unsetLastAttemptTime();
      } else {
        setLastAttemptTime((Long)value);
      }
      break;

    case LAST_ERROR:
      if (value == null) {
        unsetLastError();
      } else {
        setLastError((String)value);
      }
      break;

    case NUM_CONSECUTIVE_ERRORS:
      if (value == null) {
        unsetNumConsecutiveErrors();
      } else {
        setNumConsecutiveErrors((Integer)value);
      }
      break;

    }
  }

  /**
   * Primitive fields come back boxed as Long or Integer whether or not they are set, so call isSet
   * first to tell a stored 0 from an unset field.
   */
  public Object getFieldValue(RemoteSyncStatus._Fields field) {
    switch (field) {
    case LAST_SUCCESS_TIME:
      return getLastSuccessTime();

    case LAST_ATTEMPT_TIME:
      return getLastAttemptTime();

    case LAST_ERROR:
      return getLastError();

    case NUM_CONSECUTIVE_ERRORS:
      return getNumConsecutiveErrors();

    }
    // Reached only for a constant that has no case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(RemoteSyncStatus._Fields field) {
    // A null field is rejected explicitly here, while getFieldValue and setFieldValue fail with
    // NullPointerException when they switch on null.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LAST_SUCCESS_TIME:
      return isSetLastSuccessTime();
    case LAST_ATTEMPT_TIME:
      return isSetLastAttemptTime();
    case LAST_ERROR:
      return isSetLastError();
    case NUM_CONSECUTIVE_ERRORS:
      return isSetNumConsecutiveErrors();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof RemoteSyncStatus)
      return this.equals((RemoteSyncStatus)that);
    return false;
  }

  public boolean equals(RemoteSyncStatus that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // An optional field matches only when both sides leave it unset, or both set it to the same
    // value, and a value held in an unset field is ignored. For example, lastSuccessTime 5 and 9
    // with both bits clear still compare equal.
    boolean this_present_lastSuccessTime = true && this.isSetLastSuccessTime();
    boolean that_present_lastSuccessTime = true && that.isSetLastSuccessTime();
    if (this_present_lastSuccessTime || that_present_lastSuccessTime) {
      if (!(this_present_lastSuccessTime && that_present_lastSuccessTime))
        return false;
      if (this.lastSuccessTime != that.lastSuccessTime)
        return false;
    }

    boolean this_present_lastAttemptTime = true && this.isSetLastAttemptTime();
    boolean that_present_lastAttemptTime = true && that.isSetLastAttemptTime();
    if (this_present_lastAttemptTime || that_present_lastAttemptTime) {
      if (!(this_present_lastAttemptTime && that_present_lastAttemptTime))
        return false;
      if (this.lastAttemptTime != that.lastAttemptTime)
        return false;
    }

    boolean this_present_lastError = true && this.isSetLastError();
    boolean that_present_lastError = true && that.isSetLastError();
    if (this_present_lastError || that_present_lastError) {
      if (!(this_present_lastError && that_present_lastError))
        return false;
      // The presence check above guarantees lastError is non-null on both sides at this point.
      if (!this.lastError.equals(that.lastError))
        return false;
    }

    // The count is treated as always present, so it is compared by value whatever the presence
    // bits say.
    boolean this_present_numConsecutiveErrors = true;
    boolean that_present_numConsecutiveErrors = true;
    if (this_present_numConsecutiveErrors || that_present_numConsecutiveErrors) {
      if (!(this_present_numConsecutiveErrors && that_present_numConsecutiveErrors))
        return false;
      if (this.numConsecutiveErrors != that.numConsecutiveErrors)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each optional field first adds a marker, 131071 if set or 524287 if not, then its value hash
    // when set, and every step multiplies the running total by 8191 with int overflow wrapping.
    // For the first step, 1*8191+131071 gives 139262 when lastSuccessTime is set, and
    // 1*8191+524287 gives 532478 when it is not.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetLastSuccessTime()) ? 131071 : 524287);
    if (isSetLastSuccessTime())
      hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(lastSuccessTime);

    hashCode = hashCode * 8191 + ((isSetLastAttemptTime()) ? 131071 : 524287);
    if (isSetLastAttemptTime())
      hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(lastAttemptTime);

    hashCode = hashCode * 8191 + ((isSetLastError()) ? 131071 : 524287);
    if (isSetLastError())
      hashCode = hashCode * 8191 + lastError.hashCode();

    // The count is mixed in with no marker, just as equals always compares it.
    hashCode = hashCode * 8191 + numConsecutiveErrors;

    return hashCode;
  }

  @Override
  public int compareTo(RemoteSyncStatus other) {
    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, and an unset field sorts before a set one because
    // Boolean.compare(false, true) is negative. Values are compared only when both sides are set,
    // so with equal times, an unset lastError against "x" returns a negative result.
    lastComparison = Boolean.compare(isSetLastSuccessTime(), other.isSetLastSuccessTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastSuccessTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastSuccessTime, other.lastSuccessTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetLastAttemptTime(), other.isSetLastAttemptTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastAttemptTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastAttemptTime, other.lastAttemptTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetLastError(), other.isSetLastError());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastError()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastError, other.lastError);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Here the count's presence bit is compared before its value.
    lastComparison = Boolean.compare(isSetNumConsecutiveErrors(), other.isSetNumConsecutiveErrors());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNumConsecutiveErrors()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.numConsecutiveErrors, other.numConsecutiveErrors);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Passes the id straight through, so unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reading and writing both go through the scheme chosen for that protocol, so the two directions
   * always use the same encoding.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Only set optional fields are listed, separated by commas, and the count always comes last,
    // as in RemoteSyncStatus(lastAttemptTime:7, numConsecutiveErrors:2).
    StringBuilder sb = new StringBuilder("RemoteSyncStatus(");
    boolean first = true;

    if (isSetLastSuccessTime()) {
      sb.append("lastSuccessTime:");
      sb.append(this.lastSuccessTime);
      first = false;
    }
    if (isSetLastAttemptTime()) {
      if (!first) sb.append(", ");
      sb.append("lastAttemptTime:");
      sb.append(this.lastAttemptTime);
      first = false;
    }
    if (isSetLastError()) {
      if (!first) sb.append(", ");
      sb.append("lastError:");
      if (this.lastError == null) {
        sb.append("null");
      } else {
        sb.append(this.lastError);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("numConsecutiveErrors:");
    sb.append(this.numConsecutiveErrors);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * The standard scheme calls this after reading and before writing.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  private static class RemoteSyncStatusStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public RemoteSyncStatusStandardScheme getScheme() {
      return new RemoteSyncStatusStandardScheme();
    }
  }

  /**
   * Each field is written with its id and type header, and the list ends with a stop marker that
   * the reader loops until it sees.
   */
  private static class RemoteSyncStatusStandardScheme extends org.apache.thrift.scheme.StandardScheme<RemoteSyncStatus> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, RemoteSyncStatus struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Field headers are read until STOP, so fields may arrive in any order.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // An unknown id, or a known id with an unexpected type, is skipped rather than failing, so
        // extra fields in the input do not stop the read.
        switch (schemeField.id) {
          case 1: // LAST_SUCCESS_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastSuccessTime = iprot.readI64();
              struct.setLastSuccessTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // LAST_ATTEMPT_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastAttemptTime = iprot.readI64();
              struct.setLastAttemptTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // LAST_ERROR
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.lastError = iprot.readString();
              struct.setLastErrorIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // NUM_CONSECUTIVE_ERRORS
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.numConsecutiveErrors = iprot.readI32();
              struct.setNumConsecutiveErrorsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // The required check runs only after the whole struct has been consumed, and the exception
      // message includes the partly filled struct's toString.
      if (!struct.isSetNumConsecutiveErrors()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'numConsecutiveErrors' was not found in serialized data! Struct: " + struct.toString());
      }
      struct.validate();
    }

    /**
     * Optional fields are written only when set, while field 4 is written on every call whatever
     * its presence bit.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, RemoteSyncStatus struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetLastSuccessTime()) {
        oprot.writeFieldBegin(LAST_SUCCESS_TIME_FIELD_DESC);
        oprot.writeI64(struct.lastSuccessTime);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLastAttemptTime()) {
        oprot.writeFieldBegin(LAST_ATTEMPT_TIME_FIELD_DESC);
        oprot.writeI64(struct.lastAttemptTime);
        oprot.writeFieldEnd();
      }
      if (struct.lastError != null) {
        if (struct.isSetLastError()) {
          oprot.writeFieldBegin(LAST_ERROR_FIELD_DESC);
          oprot.writeString(struct.lastError);
          oprot.writeFieldEnd();
        }
      }
      oprot.writeFieldBegin(NUM_CONSECUTIVE_ERRORS_FIELD_DESC);
      oprot.writeI32(struct.numConsecutiveErrors);
      oprot.writeFieldEnd();
      // The stop marker ends the field list that the standard reader loops over.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class RemoteSyncStatusTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public RemoteSyncStatusTupleScheme getScheme() {
      return new RemoteSyncStatusTupleScheme();
    }
  }

  /**
   * No field headers are written, so both sides must agree on the order: the count, then a 3-bit
   * presence set, then each present optional in id order.
   */
  private static class RemoteSyncStatusTupleScheme extends org.apache.thrift.scheme.TupleScheme<RemoteSyncStatus> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, RemoteSyncStatus struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      oprot.writeI32(struct.numConsecutiveErrors);
      // For example, with lastSuccessTime and lastError set, bits 0 and 2 are on, and the output
      // is the count, the bit set, an i64 and a string, with lastAttemptTime left out.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetLastSuccessTime()) {
        optionals.set(0);
      }
      if (struct.isSetLastAttemptTime()) {
        optionals.set(1);
      }
      if (struct.isSetLastError()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetLastSuccessTime()) {
        oprot.writeI64(struct.lastSuccessTime);
      }
      if (struct.isSetLastAttemptTime()) {
        oprot.writeI64(struct.lastAttemptTime);
      }
      if (struct.isSetLastError()) {
        oprot.writeString(struct.lastError);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, RemoteSyncStatus struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // Mirrors write step by step, reading the count first and marking it set unconditionally,
      // since the tuple form always carries it.
      struct.numConsecutiveErrors = iprot.readI32();
      struct.setNumConsecutiveErrorsIsSet(true);
      // The width of 3 must match the width passed to writeBitSet, or the bytes that follow would
      // be misread.
      java.util.BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.lastSuccessTime = iprot.readI64();
        struct.setLastSuccessTimeIsSet(true);
      }
      if (incoming.get(1)) {
        struct.lastAttemptTime = iprot.readI64();
        struct.setLastAttemptTimeIsSet(true);
      }
      if (incoming.get(2)) {
        struct.lastError = iprot.readString();
        struct.setLastErrorIsSet(true);
      }
    }
  }

  /**
   * Returns the standard scheme when the protocol reports StandardScheme as its scheme class, and
   * the tuple scheme for any other. The unchecked cast to S lets read and write use the result
   * without casting it themselves.
   */
  private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
