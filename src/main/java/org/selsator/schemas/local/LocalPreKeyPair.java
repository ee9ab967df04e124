/*
 * Holds one pre-key record as a Thrift struct of a 64-bit time, a binary public key hash and a
 * nested KeyPair, and converts it to and from a Thrift protocol. Both read and write go through
 * scheme(), which gives the standard scheme to any protocol whose scheme is StandardScheme and the
 * tuple scheme to every other protocol. The standard reader fills the fields, checks that time
 * arrived, then calls validate, which requires publicKeyHash and keyPair and validates the nested
 * KeyPair. The writer validates before emitting anything. Presence of time is kept in a bit of
 * __isset_bitfield because a long cannot be null, while the other two fields count as present when
 * they are non-null.
 */
package org.selsator.schemas.local;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.keys.KeyPair;

public class LocalPreKeyPair implements TBase<LocalPreKeyPair, LocalPreKeyPair._Fields>, Serializable, Cloneable, Comparable<LocalPreKeyPair> {
  private static final TStruct STRUCT_DESC = new TStruct("LocalPreKeyPair");

  /**
   * The ids and wire types here must match the cases in the standard reader. If they do not,
   * written fields are skipped on read as unknown or mistyped, and the required-field checks then
   * fail.
   */
  private static final TField TIME_FIELD_DESC = new TField("time", TType.I64, (short)1);
  private static final TField PUBLIC_KEY_HASH_FIELD_DESC = new TField("publicKeyHash", TType.STRING, (short)2);
  private static final TField KEY_PAIR_FIELD_DESC = new TField("keyPair", TType.STRUCT, (short)3);

  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalPreKeyPairStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalPreKeyPairTupleSchemeFactory();

  /**
   * These public fields can be assigned directly, which bypasses the isset bit for time and the
   * copy that setPublicKeyHash makes.
   */
  public long time; // required
  public ByteBuffer publicKeyHash; // required
  public KeyPair keyPair; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    TIME((short)1, "time"),
    PUBLIC_KEY_HASH((short)2, "publicKeyHash"),
    KEY_PAIR((short)3, "keyPair");

    /**
     * Maps each field name, such as "publicKeyHash", to its constant; the static block below fills
     * it once when the enum is initialized.
     */
    private static final Map<String, _Fields> byName = new HashMap<>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for any id other than 1, 2 or 3.
      switch (fieldId) {
        case 1: // TIME
          return TIME;
        case 2: // PUBLIC_KEY_HASH
          return PUBLIC_KEY_HASH;
        case 3: // KEY_PAIR
          return KEY_PAIR;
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
  private static final int __TIME_ISSET_ID = 0;
  /**
   * Only bit 0 is used. The full constructor, setTimeIsSet, setFieldValue and the reader set it;
   * clear and setFieldValue with null clear it.
   */
  private byte __isset_bitfield = 0;
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
    // Every field is marked REQUIRED; the true flag on publicKeyHash marks its string type as
    // binary.
    tmpMap.put(_Fields.TIME, new FieldMetaData("time", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.PUBLIC_KEY_HASH, new FieldMetaData("publicKeyHash", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.KEY_PAIR, new FieldMetaData("keyPair", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, KeyPair.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map under the class so Thrift's metadata lookup can find it.
    FieldMetaData.addStructMetaDataMap(LocalPreKeyPair.class, metaDataMap);
  }

  public LocalPreKeyPair() {
  }

  public LocalPreKeyPair(
    long time,
    ByteBuffer publicKeyHash,
    KeyPair keyPair)
  {
    // The hash buffer is copied, but keyPair is kept by reference, so later changes to that
    // KeyPair object show through this struct.
    this();
    this.time = time;
    setTimeIsSet(true);
    this.publicKeyHash = TBaseHelper.copyBinary(publicKeyHash);
    this.keyPair = keyPair;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalPreKeyPair(LocalPreKeyPair other) {
    // The isset bits are copied as they are, so an unset time in other stays unset here; unlike
    // the full constructor, the nested KeyPair is deep-copied.
    __isset_bitfield = other.__isset_bitfield;
    this.time = other.time;
    if (other.isSetPublicKeyHash()) {
      this.publicKeyHash = TBaseHelper.copyBinary(other.publicKeyHash);
    }
    if (other.isSetKeyPair()) {
      this.keyPair = new KeyPair(other.keyPair);
    }
  }

  public LocalPreKeyPair deepCopy() {
    return new LocalPreKeyPair(this);
  }

  public long getTime() {
    return this.time;
  }

  /** Returns true if field time is set (has been assigned a value) and false otherwise */
  public boolean isSetTime() {
    return EncodingUtils.testBit(__isset_bitfield, __TIME_ISSET_ID);
  }

  public void setTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIME_ISSET_ID, value);
  }

  public byte[] getPublicKeyHash() {
    // Each call replaces the stored buffer with a right-sized copy and returns that copy's backing
    // array, so writes to the returned array change the stored hash.
    setPublicKeyHash(TBaseHelper.rightSize(publicKeyHash));
    return this.publicKeyHash == null ? null : this.publicKeyHash.array();
  }

  public LocalPreKeyPair setPublicKeyHash(ByteBuffer publicKeyHash) {
    // Only the buffer's remaining bytes are stored, as a new copy, so the caller may reuse its own
    // buffer afterwards.
    this.publicKeyHash = TBaseHelper.copyBinary(publicKeyHash);
    return this;
  }

  /** Returns true if field publicKeyHash is set (has been assigned a value) and false otherwise */
  public boolean isSetPublicKeyHash() {
    return this.publicKeyHash != null;
  }

  public void setPublicKeyHashIsSet(boolean value) {
    // Passing true does nothing; presence comes only from a non-null value.
    if (!value) {
      this.publicKeyHash = null;
    }
  }

  public KeyPair getKeyPair() {
    return this.keyPair;
  }

  /** Returns true if field keyPair is set (has been assigned a value) and false otherwise */
  public boolean isSetKeyPair() {
    return this.keyPair != null;
  }

  public void setKeyPairIsSet(boolean value) {
    if (!value) {
      this.keyPair = null;
    }
  }

  public boolean equals(Object that) {
    if (that instanceof LocalPreKeyPair)
      return this.equals((LocalPreKeyPair)that);
    return false;
  }

  public boolean equals(LocalPreKeyPair that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // time counts as present on both sides, so equality compares the long values even when the
    // isset bit is clear. For example, two structs with time 0, one unset and one set, are equal.
    boolean this_present_time = true;
    boolean that_present_time = true;
    if (this_present_time || that_present_time) {
      if (!(this_present_time && that_present_time))
        return false;
      if (this.time != that.time)
        return false;
    }

    boolean this_present_publicKeyHash = true && this.isSetPublicKeyHash();
    boolean that_present_publicKeyHash = true && that.isSetPublicKeyHash();
    if (this_present_publicKeyHash || that_present_publicKeyHash) {
      if (!(this_present_publicKeyHash && that_present_publicKeyHash))
        return false;
      // ByteBuffer.equals compares the remaining bytes, not positions or capacity.
      if (!this.publicKeyHash.equals(that.publicKeyHash))
        return false;
    }

    boolean this_present_keyPair = true && this.isSetKeyPair();
    boolean that_present_keyPair = true && that.isSetKeyPair();
    if (this_present_keyPair || that_present_keyPair) {
      if (!(this_present_keyPair && that_present_keyPair))
        return false;
      if (!this.keyPair.equals(that.keyPair))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;

    // Each step multiplies by 8191 and adds a term. The 131071 and 524287 markers make an unset
    // field hash differently from a set one.
    hashCode = hashCode * 8191 + TBaseHelper.hashCode(time);

    hashCode = hashCode * 8191 + ((isSetPublicKeyHash()) ? 131071 : 524287);
    if (isSetPublicKeyHash())
      hashCode = hashCode * 8191 + publicKeyHash.hashCode();

    hashCode = hashCode * 8191 + ((isSetKeyPair()) ? 131071 : 524287);
    if (isSetKeyPair())
      hashCode = hashCode * 8191 + keyPair.hashCode();

    return hashCode;
  }

  public int compareTo(LocalPreKeyPair other) {
    // A null other throws NullPointerException here. Two instances of exactly this class always
    // pass this check.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unlike equals, this ordering looks at the isset bit for time. An unset time sorts before a
    // set one, and values are compared only when both are set.
    lastComparison = Boolean.compare(isSetTime(), other.isSetTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTime()) {
      lastComparison = TBaseHelper.compareTo(this.time, other.time);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetPublicKeyHash(), other.isSetPublicKeyHash());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPublicKeyHash()) {
      lastComparison = TBaseHelper.compareTo(this.publicKeyHash, other.publicKeyHash);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetKeyPair(), other.isSetKeyPair());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeyPair()) {
      lastComparison = TBaseHelper.compareTo(this.keyPair, other.keyPair);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    // Exceptions from the standard reader arrive unchecked through sneakyThrow.
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalPreKeyPair(");
    boolean first = true;

    // time is printed even when its isset bit is clear, so an unset time shows its stored value,
    // such as 0 after clear.
    sb.append("time:");
    sb.append(this.time);
    first = false;
    if (!first) sb.append(", ");
    sb.append("publicKeyHash:");
    if (this.publicKeyHash == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.publicKeyHash, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("keyPair:");
    if (this.keyPair == null) {
      sb.append("null");
    } else {
      sb.append(this.keyPair);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * The two object fields get only null checks here. A long is always present, so time cannot be
   * checked in this method, and the reader checks its isset bit itself. The try/catch lets the
   * checked TProtocolException escape without a throws clause.
   */
  public void validate() {
    try {
      if (publicKeyHash == null) {
        throw new TProtocolException("Required field 'publicKeyHash' was not present! Struct: " + toString());
      }
      if (keyPair == null) {
        throw new TProtocolException("Required field 'keyPair' was not present! Struct: " + toString());
      }
      // check for sub-struct validity
      if (keyPair != null) {
        keyPair.validate();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original Throwable, checked or not, is thrown
    // unchanged. The RuntimeException return type only lets callers write "throw sneakyThrow(t)".
    throw (T) thrown;
  }

  private static class LocalPreKeyPairStandardSchemeFactory implements SchemeFactory {
    public LocalPreKeyPairStandardScheme getScheme() {
      return new LocalPreKeyPairStandardScheme();
    }
  }

  private static class LocalPreKeyPairStandardScheme extends StandardScheme<LocalPreKeyPair> {

    public void read(TProtocol iprot, LocalPreKeyPair struct) {
      // Every failure, including a TException from the protocol, leaves this method unchecked via
      // sneakyThrow.
      try {
        TField schemeField;
        iprot.readStructBegin();
        while (true) {
          schemeField = iprot.readFieldBegin();
          if (schemeField.type == TType.STOP) { 
            break;
          }
          switch (schemeField.id) {
            case 1: // TIME
              // A known id with the wrong wire type is skipped rather than rejected. For time this
              // leaves the bit clear, so the check after the loop fails.
              if (schemeField.type == TType.I64) {
                struct.time = iprot.readI64();
                struct.setTimeIsSet(true);
              } else {
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 2: // PUBLIC_KEY_HASH
              if (schemeField.type == TType.STRING) {
                // The buffer from readBinary is stored as returned, without the copy that
                // setPublicKeyHash makes.
                struct.publicKeyHash = iprot.readBinary();
                struct.setPublicKeyHashIsSet(true);
              } else {
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            case 3: // KEY_PAIR
              if (schemeField.type == TType.STRUCT) {
                // A fresh KeyPair is built for each occurrence, so if field 3 appears twice, the
                // later one wins.
                struct.keyPair = new KeyPair();
                struct.keyPair.read(iprot);
                struct.setKeyPairIsSet(true);
              } else {
                TProtocolUtil.skip(iprot, schemeField.type);
              }
              break;
            default:
              TProtocolUtil.skip(iprot, schemeField.type);
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // check for required fields of primitive type, which can't be checked in the validate method
        if (!struct.isSetTime()) {
          // The reader never clears the bit. Reading into a struct whose time was already set
          // therefore passes this check even when the data lacks field 1.
          throw new TProtocolException("Required field 'time' was not found in serialized data! Struct: " + struct.toString());
        }
        struct.validate();
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    }

    public void write(TProtocol oprot, LocalPreKeyPair struct) throws TException {
      // Validation runs before writeStructBegin, so an invalid struct produces no output at all.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // time is written unconditionally, even when its isset bit is clear.
      oprot.writeFieldBegin(TIME_FIELD_DESC);
      oprot.writeI64(struct.time);
      oprot.writeFieldEnd();
      if (struct.publicKeyHash != null) {
        oprot.writeFieldBegin(PUBLIC_KEY_HASH_FIELD_DESC);
        oprot.writeBinary(struct.publicKeyHash);
        oprot.writeFieldEnd();
      }
      if (struct.keyPair != null) {
        oprot.writeFieldBegin(KEY_PAIR_FIELD_DESC);
        struct.keyPair.write(oprot);
        oprot.writeFieldEnd();
      }
      // The stop marker ends the field list, and the reader's loop exits on it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LocalPreKeyPairTupleSchemeFactory implements SchemeFactory {
    public LocalPreKeyPairTupleScheme getScheme() {
      return new LocalPreKeyPairTupleScheme();
    }
  }

  // The tuple protocol is not available in this build; both directions always fail.
  private static class LocalPreKeyPairTupleScheme extends TupleScheme<LocalPreKeyPair> {

    @Override
    public void write(TProtocol prot, LocalPreKeyPair struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      long time = struct.time;
      throw new NullPointerException();
    }

    @Override
    public void read(TProtocol prot, LocalPreKeyPair struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      throw new NullPointerException();
    }
  }

  private static <S extends IScheme> S scheme(TProtocol proto) {
    // Compares the class returned by the protocol's getScheme() with StandardScheme; any other
    // class selects the tuple factory. A new scheme object is made on each call.
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  public void clear() {
    // Resets to the no-arg constructor's state: time 0 with its bit clear and both object fields
    // null, which validate rejects.
    setTimeIsSet(false);
    this.time = 0L;
    this.publicKeyHash = null;
    this.keyPair = null;
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case TIME:
      // A null value only clears the bit and leaves the old long in time. A non-null value must be
      // a Long, or the cast throws ClassCastException.
      if (value == null) {
        setTimeIsSet(false);
      } else {
        this.time = (Long)value;
        setTimeIsSet(true);
      }
      break;

    case PUBLIC_KEY_HASH:
      if (value == null) {
        setPublicKeyHashIsSet(false);
      } else {
        // This goes through the setter, so the buffer is copied; keyPair below is stored by
        // reference.
        setPublicKeyHash((ByteBuffer)value);
      }
      break;

    case KEY_PAIR:
      if (value == null) {
        setKeyPairIsSet(false);
      } else {
        this.keyPair = (KeyPair)value;
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case TIME:
      return getTime();

    case PUBLIC_KEY_HASH:
      // Returns a byte[] rather than the stored ByteBuffer and, as a side effect, replaces the
      // stored buffer with a right-sized copy.
      return getPublicKeyHash();

    case KEY_PAIR:
      return getKeyPair();

    }
    // Reached only for a constant not handled above. A null field fails earlier, with
    // NullPointerException from the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike setFieldValue and getFieldValue, a null field here is reported as
    // IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case TIME:
      return isSetTime();
    case PUBLIC_KEY_HASH:
      return isSetPublicKeyHash();
    case KEY_PAIR:
      return isSetKeyPair();
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    // Returns null for ids other than 1 to 3.
    return _Fields.findByThriftId(fieldId);
  }
}
