/*
 * Holds a message of four binary fields (idPublicKey optional; preKeyHash, ephemeralPublicKey and
 * secretKeyHash required) and converts it to and from Thrift protocols. Callers fill the fields
 * through the constructors, the typed setters or setFieldValue. read and write then hand the
 * struct to a scheme that scheme() picks from the protocol. The standard scheme writes tagged
 * fields and runs validate both before writing and after reading. The tuple scheme writes the
 * required fields by position, followed by a one-bit presence set for idPublicKey. equals,
 * hashCode and compareTo all treat a null buffer as an unset field.
 */
package org.selsator.schemas.crypto;

public class X3DHInitialMessage implements org.apache.thrift.TBase<X3DHInitialMessage, X3DHInitialMessage._Fields>, java.io.Serializable, Cloneable, Comparable<X3DHInitialMessage> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme; the tuple scheme writes no
   * struct header at all.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("X3DHInitialMessage");

  /**
   * Wire ids 1 to 4 must match the case labels in findByThriftId and in the standard reader. Each
   * field is declared STRING because Thrift carries binary values under the string type.
   */
  private static final org.apache.thrift.protocol.TField ID_PUBLIC_KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("idPublicKey", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField PRE_KEY_HASH_FIELD_DESC = new org.apache.thrift.protocol.TField("preKeyHash", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField EPHEMERAL_PUBLIC_KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("ephemeralPublicKey", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField SECRET_KEY_HASH_FIELD_DESC = new org.apache.thrift.protocol.TField("secretKeyHash", org.apache.thrift.protocol.TType.STRING, (short)4);

  /**
   * Both factories are shared by every instance; each call to scheme() builds a fresh scheme
   * object from one of them.
   */
  private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new X3DHInitialMessageStandardSchemeFactory();
  private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new X3DHInitialMessageTupleSchemeFactory();

  /**
   * Presence of every field is tracked only by null-ness, with no separate isset bits, so a null
   * buffer means unset; the three required fields are enforced only when validate runs, never on
   * assignment.
   */
  public java.nio.ByteBuffer idPublicKey; // optional
  public java.nio.ByteBuffer preKeyHash; // required
  public java.nio.ByteBuffer ephemeralPublicKey; // required
  public java.nio.ByteBuffer secretKeyHash; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * The short ids here are the wire ids, and the strings are the names used as keys in byName
     * and in the metadata map.
     */
    ID_PUBLIC_KEY((short)1, "idPublicKey"),
    PRE_KEY_HASH((short)2, "preKeyHash"),
    EPHEMERAL_PUBLIC_KEY((short)3, "ephemeralPublicKey"),
    SECRET_KEY_HASH((short)4, "secretKeyHash");

    /**
     * Filled once at class load by the static block below, keyed by each constant's getFieldName
     * value.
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
      // Maps a numeric wire id to its constant; any id other than 1 to 4 yields null, so callers
      // must handle a null result.
      switch(fieldId) {
        case 1: // ID_PUBLIC_KEY
          return ID_PUBLIC_KEY;
        case 2: // PRE_KEY_HASH
          return PRE_KEY_HASH;
        case 3: // EPHEMERAL_PUBLIC_KEY
          return EPHEMERAL_PUBLIC_KEY;
        case 4: // SECRET_KEY_HASH
          return SECRET_KEY_HASH;
        default:
          return null;
      }
    }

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

  private static final _Fields optionals[] = {_Fields.ID_PUBLIC_KEY};
  public static final java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in declaration order, which is field-id order; the map is wrapped
    // read-only before being published and registered with Thrift's FieldMetaData under this
    // class.
    java.util.Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // Only idPublicKey is OPTIONAL, matching the single bit the tuple scheme writes for presence;
    // the true flag on each value marks the STRING as binary.
    tmpMap.put(_Fields.ID_PUBLIC_KEY, new org.apache.thrift.meta_data.FieldMetaData("idPublicKey", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.PRE_KEY_HASH, new org.apache.thrift.meta_data.FieldMetaData("preKeyHash", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.EPHEMERAL_PUBLIC_KEY, new org.apache.thrift.meta_data.FieldMetaData("ephemeralPublicKey", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.SECRET_KEY_HASH, new org.apache.thrift.meta_data.FieldMetaData("secretKeyHash", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(X3DHInitialMessage.class, metaDataMap);
  }

  /**
   * Leaves every field null, so validate fails until the three required fields are set.
   */
  public X3DHInitialMessage() {
  }

  /**
   * Sets the three required fields through copyBinary and leaves the optional idPublicKey null.
   */
  public X3DHInitialMessage(
    java.nio.ByteBuffer preKeyHash,
    java.nio.ByteBuffer ephemeralPublicKey,
    java.nio.ByteBuffer secretKeyHash)
  {
    this();
    this.preKeyHash = org.apache.thrift.TBaseHelper.copyBinary(preKeyHash);
    this.ephemeralPublicKey = org.apache.thrift.TBaseHelper.copyBinary(ephemeralPublicKey);
    this.secretKeyHash = org.apache.thrift.TBaseHelper.copyBinary(secretKeyHash);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public X3DHInitialMessage(X3DHInitialMessage other) {
    // Each field is passed through copyBinary only when it is set in the source; fields unset
    // there stay null here.
    if (other.isSetIdPublicKey()) {
      this.idPublicKey = org.apache.thrift.TBaseHelper.copyBinary(other.idPublicKey);
    }
    if (other.isSetPreKeyHash()) {
      this.preKeyHash = org.apache.thrift.TBaseHelper.copyBinary(other.preKeyHash);
    }
    if (other.isSetEphemeralPublicKey()) {
      this.ephemeralPublicKey = org.apache.thrift.TBaseHelper.copyBinary(other.ephemeralPublicKey);
    }
    if (other.isSetSecretKeyHash()) {
      this.secretKeyHash = org.apache.thrift.TBaseHelper.copyBinary(other.secretKeyHash);
    }
  }

  /**
   * Returns a new instance from the copy constructor, so reassigning the copy's fields leaves this
   * object's fields alone.
   */
  public X3DHInitialMessage deepCopy() {
    return new X3DHInitialMessage(this);
  }

  @Override
  public void clear() {
    // After this all four fields are null, and validate throws on preKeyHash first.
    this.idPublicKey = null;
    this.preKeyHash = null;
    this.ephemeralPublicKey = null;
    this.secretKeyHash = null;
  }

  public byte[] getIdPublicKey() {
    // Rebinds the field through the setter to the right-sized buffer, then returns that buffer's
    // backing array, so writing into the returned array changes the stored field.
    setIdPublicKey(org.apache.thrift.TBaseHelper.rightSize(idPublicKey));
    return idPublicKey == null ? null : idPublicKey.array();
  }

  public X3DHInitialMessage setIdPublicKey(byte[] idPublicKey) {
    // The byte[] overload clones the array before wrapping, so later edits to the caller's array
    // do not reach this field; a null array clears the field.
    this.idPublicKey = idPublicKey == null ? (java.nio.ByteBuffer)null : java.nio.ByteBuffer.wrap(idPublicKey.clone());
    return this;
  }

  public X3DHInitialMessage setIdPublicKey(java.nio.ByteBuffer idPublicKey) {
    this.idPublicKey = org.apache.thrift.TBaseHelper.copyBinary(idPublicKey);
    return this;
  }

  /** Returns true if field idPublicKey is set (has been assigned a value) and false otherwise */
  public boolean isSetIdPublicKey() {
    return this.idPublicKey != null;
  }

  /**
   * Passing true does nothing, since presence is simply a non-null buffer; only false has an
   * effect, by clearing the field. The other three IsSet methods follow the same rule.
   */
  public void setIdPublicKeyIsSet(boolean value) {
    if (!value) {
      this.idPublicKey = null;
    }
  }

  public byte[] getPreKeyHash() {
    setPreKeyHash(org.apache.thrift.TBaseHelper.rightSize(preKeyHash));
    return preKeyHash == null ? null : preKeyHash.array();
  }

  /**
   * This field has only a ByteBuffer setter; byte[] input arrives through setFieldValue, which
   * wraps the array without cloning before this copyBinary step.
   */
  public X3DHInitialMessage setPreKeyHash(java.nio.ByteBuffer preKeyHash) {
    this.preKeyHash = org.apache.thrift.TBaseHelper.copyBinary(preKeyHash);
    return this;
  }

  /** Returns true if field preKeyHash is set (has been assigned a value) and false otherwise */
  public boolean isSetPreKeyHash() {
    return this.preKeyHash != null;
  }

  public void setPreKeyHashIsSet(boolean value) {
    if (!value) {
      this.preKeyHash = null;
    }
  }

  public byte[] getEphemeralPublicKey() {
    setEphemeralPublicKey(org.apache.thrift.TBaseHelper.rightSize(ephemeralPublicKey));
    return ephemeralPublicKey == null ? null : ephemeralPublicKey.array();
  }

  public X3DHInitialMessage setEphemeralPublicKey(java.nio.ByteBuffer ephemeralPublicKey) {
    this.ephemeralPublicKey = org.apache.thrift.TBaseHelper.copyBinary(ephemeralPublicKey);
    return this;
  }

  /** Returns true if field ephemeralPublicKey is set (has been assigned a value) and false otherwise */
  public boolean isSetEphemeralPublicKey() {
    return this.ephemeralPublicKey != null;
  }

  public void setEphemeralPublicKeyIsSet(boolean value) {
    if (!value) {
      this.ephemeralPublicKey = null;
    }
  }

  public byte[] getSecretKeyHash() {
    setSecretKeyHash(org.apache.thrift.TBaseHelper.rightSize(secretKeyHash));
    return secretKeyHash == null ? null : secretKeyHash.array();
  }

  public X3DHInitialMessage setSecretKeyHash(java.nio.ByteBuffer secretKeyHash) {
    this.secretKeyHash = org.apache.thrift.TBaseHelper.copyBinary(secretKeyHash);
    return this;
  }

  /** Returns true if field secretKeyHash is set (has been assigned a value) and false otherwise */
  public boolean isSetSecretKeyHash() {
    return this.secretKeyHash != null;
  }

  public void setSecretKeyHashIsSet(boolean value) {
    if (!value) {
      this.secretKeyHash = null;
    }
  }

  /**
   * Generic setter keyed by _Fields: null unsets the field, a byte[] or ByteBuffer sets it, and
   * any other type makes the cast throw ClassCastException. For idPublicKey a byte[] goes to its
   * cloning overload; for the other three it is wrapped and passed to the ByteBuffer setter.
   */
  public void setFieldValue(_Fields field, java.lang.Object value) {
    // A null field makes this switch throw NullPointerException, unlike isSet, which checks for
    // null first.
    switch (field) {
    case ID_PUBLIC_KEY:
      if (value == null) {
        setIdPublicKeyIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setIdPublicKey((byte[])value);
        } else {
          setIdPublicKey((java.nio.ByteBuffer)value);
        }
      }
      break;

    case PRE_KEY_HASH:
      if (value == null) {
        setPreKeyHashIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setPreKeyHash(java.nio.ByteBuffer.wrap((byte[])value));
        } else {
          setPreKeyHash((java.nio.ByteBuffer)value);
        }
      }
      break;

    case EPHEMERAL_PUBLIC_KEY:
      if (value == null) {
        setEphemeralPublicKeyIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setEphemeralPublicKey(java.nio.ByteBuffer.wrap((byte[])value));
        } else {
          setEphemeralPublicKey((java.nio.ByteBuffer)value);
        }
      }
      break;

    case SECRET_KEY_HASH:
      if (value == null) {
        setSecretKeyHashIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setSecretKeyHash(java.nio.ByteBuffer.wrap((byte[])value));
        } else {
          setSecretKeyHash((java.nio.ByteBuffer)value);
        }
      }
      break;

    }
  }

  /**
   * Returns byte[] through the typed getters, so reading a field this way also right-sizes its
   * stored buffer as a side effect.
   */
  public java.lang.Object getFieldValue(_Fields field) {
    switch (field) {
    case ID_PUBLIC_KEY:
      return getIdPublicKey();

    case PRE_KEY_HASH:
      return getPreKeyHash();

    case EPHEMERAL_PUBLIC_KEY:
      return getEphemeralPublicKey();

    case SECRET_KEY_HASH:
      return getSecretKeyHash();

    }
    // Reached only if a constant is added to _Fields without a matching case here.
    throw new java.lang.IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Null is rejected up front with IllegalArgumentException rather than failing inside the
    // switch.
    if (field == null) {
      throw new java.lang.IllegalArgumentException();
    }

    switch (field) {
    case ID_PUBLIC_KEY:
      return isSetIdPublicKey();
    case PRE_KEY_HASH:
      return isSetPreKeyHash();
    case EPHEMERAL_PUBLIC_KEY:
      return isSetEphemeralPublicKey();
    case SECRET_KEY_HASH:
      return isSetSecretKeyHash();
    }
    throw new java.lang.IllegalStateException();
  }

  @Override
  public boolean equals(java.lang.Object that) {
    // Any object that is not an X3DHInitialMessage, null included, is unequal; matching objects go
    // to the typed overload.
    if (that instanceof X3DHInitialMessage)
      return this.equals((X3DHInitialMessage)that);
    return false;
  }

  public boolean equals(X3DHInitialMessage that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The true && prefix does not change the result. Two unset fields count as equal, and a field
    // set on only one side makes the objects unequal. When both sides are set, the buffers are
    // compared with ByteBuffer.equals, which looks at their remaining bytes.
    boolean this_present_idPublicKey = true && this.isSetIdPublicKey();
    boolean that_present_idPublicKey = true && that.isSetIdPublicKey();
    if (this_present_idPublicKey || that_present_idPublicKey) {
      if (!(this_present_idPublicKey && that_present_idPublicKey))
        return false;
      if (!this.idPublicKey.equals(that.idPublicKey))
        return false;
    }

    boolean this_present_preKeyHash = true && this.isSetPreKeyHash();
    boolean that_present_preKeyHash = true && that.isSetPreKeyHash();
    if (this_present_preKeyHash || that_present_preKeyHash) {
      if (!(this_present_preKeyHash && that_present_preKeyHash))
        return false;
      if (!this.preKeyHash.equals(that.preKeyHash))
        return false;
    }

    boolean this_present_ephemeralPublicKey = true && this.isSetEphemeralPublicKey();
    boolean that_present_ephemeralPublicKey = true && that.isSetEphemeralPublicKey();
    if (this_present_ephemeralPublicKey || that_present_ephemeralPublicKey) {
      if (!(this_present_ephemeralPublicKey && that_present_ephemeralPublicKey))
        return false;
      if (!this.ephemeralPublicKey.equals(that.ephemeralPublicKey))
        return false;
    }

    boolean this_present_secretKeyHash = true && this.isSetSecretKeyHash();
    boolean that_present_secretKeyHash = true && that.isSetSecretKeyHash();
    if (this_present_secretKeyHash || that_present_secretKeyHash) {
      if (!(this_present_secretKeyHash && that_present_secretKeyHash))
        return false;
      if (!this.secretKeyHash.equals(that.secretKeyHash))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence marker (131071 if set, 524287 if not) and, when set, its buffer
    // hash, with every step multiplying by 8191 and int overflow wrapping silently. Example: with
    // idPublicKey unset, the first step gives 1 * 8191 + 524287 = 532478. Unset fields add no
    // buffer hash, so objects that are equal under equals hash alike.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetIdPublicKey()) ? 131071 : 524287);
    if (isSetIdPublicKey())
      hashCode = hashCode * 8191 + idPublicKey.hashCode();

    hashCode = hashCode * 8191 + ((isSetPreKeyHash()) ? 131071 : 524287);
    if (isSetPreKeyHash())
      hashCode = hashCode * 8191 + preKeyHash.hashCode();

    hashCode = hashCode * 8191 + ((isSetEphemeralPublicKey()) ? 131071 : 524287);
    if (isSetEphemeralPublicKey())
      hashCode = hashCode * 8191 + ephemeralPublicKey.hashCode();

    hashCode = hashCode * 8191 + ((isSetSecretKeyHash()) ? 131071 : 524287);
    if (isSetSecretKeyHash())
      hashCode = hashCode * 8191 + secretKeyHash.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(X3DHInitialMessage other) {
    // Objects of different runtime classes are ordered by class name alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. For each field, an unset value sorts before a set one
    // because Boolean.compare(false, true) is negative, and the buffers are compared only when
    // both sides are set. The first non-zero result is returned, so idPublicKey decides before any
    // later field.
    lastComparison = java.lang.Boolean.compare(isSetIdPublicKey(), other.isSetIdPublicKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIdPublicKey()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.idPublicKey, other.idPublicKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.compare(isSetPreKeyHash(), other.isSetPreKeyHash());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPreKeyHash()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.preKeyHash, other.preKeyHash);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.compare(isSetEphemeralPublicKey(), other.isSetEphemeralPublicKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEphemeralPublicKey()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ephemeralPublicKey, other.ephemeralPublicKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.compare(isSetSecretKeyHash(), other.isSetSecretKeyHash());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSecretKeyHash()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.secretKeyHash, other.secretKeyHash);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids other than 1 to 4, exactly as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Reading and writing both choose their scheme from the protocol, so a message must be read
    // with the same kind of scheme it was written with.
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public java.lang.String toString() {
    // idPublicKey appears only when set, while the three required fields are always printed, as
    // null when missing. The first flag inserts a comma before preKeyHash only if idPublicKey was
    // printed; with idPublicKey unset, the output starts X3DHInitialMessage(preKeyHash:.
    java.lang.StringBuilder sb = new java.lang.StringBuilder("X3DHInitialMessage(");
    boolean first = true;

    if (isSetIdPublicKey()) {
      sb.append("idPublicKey:");
      if (this.idPublicKey == null) {
        sb.append("null");
      } else {
        org.apache.thrift.TBaseHelper.toString(this.idPublicKey, sb);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("preKeyHash:");
    if (this.preKeyHash == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.preKeyHash, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("ephemeralPublicKey:");
    if (this.ephemeralPublicKey == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.ephemeralPublicKey, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("secretKeyHash:");
    if (this.secretKeyHash == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.secretKeyHash, sb);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only presence is checked, in the order preKeyHash, ephemeralPublicKey, secretKeyHash, so only
   * the first missing field is reported. Buffer lengths and contents are not checked, idPublicKey
   * may be absent, and the message embeds toString of the whole struct.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (preKeyHash == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'preKeyHash' was not present! Struct: " + toString());
    }
    if (ephemeralPublicKey == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'ephemeralPublicKey' was not present! Struct: " + toString());
    }
    if (secretKeyHash == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'secretKeyHash' was not present! Struct: " + toString());
    }
  }

  private static class X3DHInitialMessageStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public X3DHInitialMessageStandardScheme getScheme() {
      return new X3DHInitialMessageStandardScheme();
    }
  }

  private static class X3DHInitialMessageStandardScheme extends org.apache.thrift.scheme.StandardScheme<X3DHInitialMessage> {

    /**
     * Reads field headers until STOP. A known id with a non-STRING type, or any unknown id, is
     * skipped instead of failing, and a repeated id overwrites the earlier value. Required-field
     * checks wait for validate after the struct end, so a missing field throws only once the whole
     * struct has been consumed.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, X3DHInitialMessage struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // ID_PUBLIC_KEY
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.idPublicKey = iprot.readBinary();
              struct.setIdPublicKeyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // PRE_KEY_HASH
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.preKeyHash = iprot.readBinary();
              struct.setPreKeyHashIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // EPHEMERAL_PUBLIC_KEY
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.ephemeralPublicKey = iprot.readBinary();
              struct.setEphemeralPublicKeyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SECRET_KEY_HASH
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.secretKeyHash = iprot.readBinary();
              struct.setSecretKeyHashIsSet(true);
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

      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, X3DHInitialMessage struct) throws org.apache.thrift.TException {
      // Validation runs before anything is written, so a struct missing a required field makes
      // this method throw with nothing written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // idPublicKey is written only when set. The required fields cannot be null here because
      // validate already threw, so their null checks always pass.
      if (struct.idPublicKey != null) {
        if (struct.isSetIdPublicKey()) {
          oprot.writeFieldBegin(ID_PUBLIC_KEY_FIELD_DESC);
          oprot.writeBinary(struct.idPublicKey);
          oprot.writeFieldEnd();
        }
      }
      if (struct.preKeyHash != null) {
        oprot.writeFieldBegin(PRE_KEY_HASH_FIELD_DESC);
        oprot.writeBinary(struct.preKeyHash);
        oprot.writeFieldEnd();
      }
      if (struct.ephemeralPublicKey != null) {
        oprot.writeFieldBegin(EPHEMERAL_PUBLIC_KEY_FIELD_DESC);
        oprot.writeBinary(struct.ephemeralPublicKey);
        oprot.writeFieldEnd();
      }
      if (struct.secretKeyHash != null) {
        oprot.writeFieldBegin(SECRET_KEY_HASH_FIELD_DESC);
        oprot.writeBinary(struct.secretKeyHash);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the field list that the standard reader loops over.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class X3DHInitialMessageTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public X3DHInitialMessageTupleScheme getScheme() {
      return new X3DHInitialMessageTupleScheme();
    }
  }

  private static class X3DHInitialMessageTupleScheme extends org.apache.thrift.scheme.TupleScheme<X3DHInitialMessage> {

    /**
     * The tuple layout carries no field ids: the three required fields come first in fixed order,
     * then a one-bit set telling whether idPublicKey follows, then idPublicKey if that bit is on.
     * No validate call is made, and the reader below must consume exactly this order.
     */
    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, X3DHInitialMessage struct) throws org.apache.thrift.TException {
      // scheme() routes here any protocol whose scheme is not StandardScheme, so such a protocol
      // must be a TTupleProtocol or this cast throws ClassCastException.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      oprot.writeBinary(struct.preKeyHash);
      oprot.writeBinary(struct.ephemeralPublicKey);
      oprot.writeBinary(struct.secretKeyHash);
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetIdPublicKey()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);
      if (struct.isSetIdPublicKey()) {
        oprot.writeBinary(struct.idPublicKey);
      }
    }

    /**
     * Mirrors the tuple writer: the three required fields are read unconditionally, then the
     * one-bit set, then idPublicKey only if bit 0 is on. Validate is not called, and with no ids
     * on the wire there is no way to skip unknown data.
     */
    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, X3DHInitialMessage struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      struct.preKeyHash = iprot.readBinary();
      struct.setPreKeyHashIsSet(true);
      struct.ephemeralPublicKey = iprot.readBinary();
      struct.setEphemeralPublicKeyIsSet(true);
      struct.secretKeyHash = iprot.readBinary();
      struct.setSecretKeyHashIsSet(true);
      java.util.BitSet incoming = iprot.readBitSet(1);
      if (incoming.get(0)) {
        struct.idPublicKey = iprot.readBinary();
        struct.setIdPublicKeyIsSet(true);
      }
    }
  }

  /**
   * Chooses the standard scheme only when the protocol reports StandardScheme as its scheme class,
   * and the tuple scheme otherwise. The unchecked generic return type lets read and write use the
   * result without a cast.
   */
  private static <S extends org.apache.thrift.scheme.IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
