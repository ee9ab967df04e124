/*
 * Holds five values as a Thrift struct (two binary ids, a string and two optional 64-bit numbers)
 * and moves them to and from a Thrift protocol. The ByteBuffer and String fields count as present
 * when non-null, while the two long fields record presence in bits of __isset_bitfield. equals,
 * hashCode, compareTo, toString and both serializers consult those presence checks rather than raw
 * values. read and write choose, per protocol, between a field-tagged standard scheme and a
 * compact tuple scheme. The standard path calls validate, which rejects a struct missing signerId
 * or signingAlgorightm; the tuple path writes those two first without tags, then a three-bit mask
 * for the optional fields.
 */
package org.selsator.schemas.wire;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all") 
public class SignatureMetadata implements org.apache.thrift.TBase<SignatureMetadata, SignatureMetadata._Fields>, java.io.Serializable, Cloneable, Comparable<SignatureMetadata> {
  /**
   * Names the struct when the standard scheme opens it with writeStructBegin.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SignatureMetadata");

  /**
   * Each descriptor pairs a wire name, wire type and numeric id. The standard writer tags fields
   * with these ids and its reader switches on the same ids 1 to 5, so an id changed here but not
   * in the read switch would send values to the wrong field.
   */
  private static final org.apache.thrift.protocol.TField RECIPIENT_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("recipientId", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField SIGNER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("signerId", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField SIGNING_ALGORIGHTM_FIELD_DESC = new org.apache.thrift.protocol.TField("signingAlgorightm", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField GENERATED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("generatedAt", org.apache.thrift.protocol.TType.I64, (short)4);
  private static final org.apache.thrift.protocol.TField VALID_UNTIL_FIELD_DESC = new org.apache.thrift.protocol.TField("validUntil", org.apache.thrift.protocol.TType.I64, (short)5);

  /**
   * Both factories hold no state; scheme() picks one of them on every read and write call.
   */
  private static final org.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new SignatureMetadataStandardSchemeFactory();
  private static final org.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new SignatureMetadataTupleSchemeFactory();

  /**
   * The binary and string fields have no isset bit: a non-null reference is the only sign that
   * they are present.
   */
  public java.nio.ByteBuffer recipientId; // optional
  public java.nio.ByteBuffer signerId; // required
  public String signingAlgorightm; // required
  /**
   * A long cannot be null, so presence lives in __isset_bitfield; 0 with its bit clear means
   * absent, while 0 with the bit set is a real value.
   */
  public long generatedAt; // optional
  public long validUntil; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    RECIPIENT_ID((short)1, "recipientId"),
    SIGNER_ID((short)2, "signerId"),
    SIGNING_ALGORIGHTM((short)3, "signingAlgorightm"),
    GENERATED_AT((short)4, "generatedAt"),
    VALID_UNTIL((short)5, "validUntil");

    /**
     * Maps each field's wire name to its constant and is filled once by the static block below.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 5 map to constants; any other id, such as 6 from a peer with more fields, yields
      // null, which fieldForId passes on unchanged.
      switch(fieldId) {
        case 1: // RECIPIENT_ID
          return RECIPIENT_ID;
        case 2: // SIGNER_ID
          return SIGNER_ID;
        case 3: // SIGNING_ALGORIGHTM
          return SIGNING_ALGORIGHTM;
        case 4: // GENERATED_AT
          return GENERATED_AT;
        case 5: // VALID_UNTIL
          return VALID_UNTIL;
        default:
          return null;
      }
    }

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
  private static final int __GENERATEDAT_ISSET_ID = 0;
  /**
   * Bit positions in __isset_bitfield: bit 0 is generatedAt and bit 1 is validUntil, so a struct
   * with both set holds the byte value 3.
   */
  private static final int __VALIDUNTIL_ISSET_ID = 1;
  private byte __isset_bitfield = 0;
  /**
   * Lists the three fields marked OPTIONAL in metaDataMap, in the same order as the tuple scheme's
   * presence bits 0, 1 and 2.
   */
  private static final _Fields optionals[] = {_Fields.RECIPIENT_ID,_Fields.GENERATED_AT,_Fields.VALID_UNTIL};
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // An EnumMap keyed by _Fields is filled and then wrapped unmodifiable, so the published
    // metaDataMap cannot be altered.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // The true flag on the STRING value metadata marks recipientId and signerId as binary,
    // matching their ByteBuffer type; signingAlgorightm has no such flag and is a text string.
    tmpMap.put(_Fields.RECIPIENT_ID, new org.apache.thrift.meta_data.FieldMetaData("recipientId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.SIGNER_ID, new org.apache.thrift.meta_data.FieldMetaData("signerId", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.SIGNING_ALGORIGHTM, new org.apache.thrift.meta_data.FieldMetaData("signingAlgorightm", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING        )));
    tmpMap.put(_Fields.GENERATED_AT, new org.apache.thrift.meta_data.FieldMetaData("generatedAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64        )));
    tmpMap.put(_Fields.VALID_UNTIL, new org.apache.thrift.meta_data.FieldMetaData("validUntil", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64        )));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so Thrift's metadata lookup by class can find these field
    // descriptions.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(SignatureMetadata.class, metaDataMap);
  }

  public SignatureMetadata() {
  }

  /**
   * Sets only the two fields that validate requires; the optional fields stay absent and both
   * isset bits stay clear. signerId goes through copyBinary, as in every binary setter, instead of
   * being stored as given.
   */
  public SignatureMetadata(
    java.nio.ByteBuffer signerId,
    String signingAlgorightm)
  {
    this();
    this.signerId = org.apache.thrift.TBaseHelper.copyBinary(signerId);
    this.signingAlgorightm = signingAlgorightm;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public SignatureMetadata(SignatureMetadata other) {
    // Copying the bitfield first carries over presence of both long fields, which is why their
    // values are then copied without a check: a stale value in an unset long is copied but stays
    // marked absent.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetRecipientId()) {
      this.recipientId = org.apache.thrift.TBaseHelper.copyBinary(other.recipientId);
    }
    if (other.isSetSignerId()) {
      this.signerId = org.apache.thrift.TBaseHelper.copyBinary(other.signerId);
    }
    if (other.isSetSigningAlgorightm()) {
      this.signingAlgorightm = other.signingAlgorightm;
    }
    this.generatedAt = other.generatedAt;
    this.validUntil = other.validUntil;
  }

  // Picks the standard or tuple scheme matching the protocol
  private static org.apache.thrift.scheme.IScheme scheme(org.apache.thrift.protocol.TProtocol proto) {
    // Compares the protocol's scheme class with StandardScheme; any other scheme class, tuple
    // included, gets the tuple factory.
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  public SignatureMetadata deepCopy() {
    return new SignatureMetadata(this);
  }

  @Override
  public void clear() {
    // Resets object fields to null and both longs to 0 with their bits cleared, leaving a struct
    // that fails validate until signerId and signingAlgorightm are set again.
    this.recipientId = null;
    this.signerId = null;
    this.signingAlgorightm = null;
    setGeneratedAtIsSet(false);
    this.generatedAt = 0;
    setValidUntilIsSet(false);
    this.validUntil = 0;
  }

  public byte[] getRecipientId() {
    // Replaces the stored buffer with a right-sized one before calling array(), so the returned
    // array holds just the value's bytes rather than a larger backing array. A call to this getter
    // therefore rewrites the field; a null field stays null.
    setRecipientId(org.apache.thrift.TBaseHelper.rightSize(recipientId));
    return recipientId == null ? null : recipientId.array();
  }

  public SignatureMetadata setRecipientId(java.nio.ByteBuffer recipientId) {
    this.recipientId = org.apache.thrift.TBaseHelper.copyBinary(recipientId);
    return this;
  }

  public void unsetRecipientId() {
    this.recipientId = null;
  }

  /** Returns true if field recipientId is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipientId() {
    return this.recipientId != null;
  }

  /**
   * Passing true does nothing: presence of this field follows only from assigning a non-null
   * buffer, so the readers assign the value first and then call this.
   */
  public void setRecipientIdIsSet(boolean value) {
    if (!value) {
      this.recipientId = null;
    }
  }

  public byte[] getSignerId() {
    // Same right-sizing as getRecipientId: the getter rewrites signerId so that array() returns
    // exactly the stored bytes.
    setSignerId(org.apache.thrift.TBaseHelper.rightSize(signerId));
    return signerId == null ? null : signerId.array();
  }

  public SignatureMetadata setSignerId(java.nio.ByteBuffer signerId) {
    this.signerId = org.apache.thrift.TBaseHelper.copyBinary(signerId);
    return this;
  }

  public void unsetSignerId() {
    this.signerId = null;
  }

  /** Returns true if field signerId is set (has been assigned a value) and false otherwise */
  public boolean isSetSignerId() {
    return this.signerId != null;
  }

  public void setSignerIdIsSet(boolean value) {
    if (!value) {
      this.signerId = null;
    }
  }

  public String getSigningAlgorightm() {
    return this.signingAlgorightm;
  }

  /**
   * Passing null here makes the field absent, so the struct then fails validate.
   */
  public SignatureMetadata setSigningAlgorightm(String signingAlgorightm) {
    this.signingAlgorightm = signingAlgorightm;
    return this;
  }

  public void unsetSigningAlgorightm() {
    this.signingAlgorightm = null;
  }

  /** Returns true if field signingAlgorightm is set (has been assigned a value) and false otherwise */
  public boolean isSetSigningAlgorightm() {
    return this.signingAlgorightm != null;
  }

  public void setSigningAlgorightmIsSet(boolean value) {
    if (!value) {
      this.signingAlgorightm = null;
    }
  }

  public long getGeneratedAt() {
    return this.generatedAt;
  }

  public SignatureMetadata setGeneratedAt(long generatedAt) {
    // Stores the value and sets bit 0, so an explicit 0 can be told apart from a value that was
    // never set.
    this.generatedAt = generatedAt;
    setGeneratedAtIsSet(true);
    return this;
  }

  public void unsetGeneratedAt() {
    // Clears only the bit; the old number stays in generatedAt, but every presence-aware method
    // ignores it while the bit is clear.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __GENERATEDAT_ISSET_ID);
  }

  /** Returns true if field generatedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetGeneratedAt() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __GENERATEDAT_ISSET_ID);
  }

  public void setGeneratedAtIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __GENERATEDAT_ISSET_ID, value);
  }

  public long getValidUntil() {
    return this.validUntil;
  }

  public SignatureMetadata setValidUntil(long validUntil) {
    // Stores the value and sets bit 1 of __isset_bitfield.
    this.validUntil = validUntil;
    setValidUntilIsSet(true);
    return this;
  }

  public void unsetValidUntil() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __VALIDUNTIL_ISSET_ID);
  }

  /** Returns true if field validUntil is set (has been assigned a value) and false otherwise */
  public boolean isSetValidUntil() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __VALIDUNTIL_ISSET_ID);
  }

  public void setValidUntilIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __VALIDUNTIL_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; otherwise the value is cast to the field's type, so the long
   * fields need a Long and an Integer would throw ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case RECIPIENT_ID:
      if (value == null) {
        unsetRecipientId();
      } else {
        setRecipientId((java.nio.ByteBuffer)value);
      }
      break;

    case SIGNER_ID:
      if (value == null) {
        unsetSignerId();
      } else {
        setSignerId((java.nio.ByteBuffer)value);
      }
      break;

    case SIGNING_ALGORIGHTM:
      if (value == null) {
        unsetSigningAlgorightm();
      } else {
        setSigningAlgorightm((String)value);
      }
      break;

    case GENERATED_AT:
      if (value == null) {
        unsetGeneratedAt();
      } else {
        setGeneratedAt((Long)value);
      }
      break;

    case VALID_UNTIL:
      if (value == null) {
        unsetValidUntil();
      } else {
        setValidUntil((Long)value);
      }
      break;

    }
  }

  /**
   * Binary fields come back as byte arrays through the getters, which right-size the stored
   * buffers. Long fields come back boxed even when unset, so callers must use isSet to tell 0 from
   * absent. A null field throws NullPointerException at the switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case RECIPIENT_ID:
      return getRecipientId();

    case SIGNER_ID:
      return getSignerId();

    case SIGNING_ALGORIGHTM:
      return getSigningAlgorightm();

    case GENERATED_AT:
      return getGeneratedAt();

    case VALID_UNTIL:
      return getValidUntil();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Checks for null explicitly so a missing field gives IllegalArgumentException rather than the
    // switch's NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case RECIPIENT_ID:
      return isSetRecipientId();
    case SIGNER_ID:
      return isSetSignerId();
    case SIGNING_ALGORIGHTM:
      return isSetSigningAlgorightm();
    case GENERATED_AT:
      return isSetGeneratedAt();
    case VALID_UNTIL:
      return isSetValidUntil();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Only SignatureMetadata instances can compare equal; anything else, null included, gives
    // false before the typed overload runs.
    if (that instanceof SignatureMetadata)
      return this.equals((SignatureMetadata)that);
    return false;
  }

  public boolean equals(SignatureMetadata that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Every field follows one rule: if either side has it, both must have it and the values must
    // match; if neither has it, it is skipped. Two structs that differ only in the stale value of
    // an unset long are therefore equal. ByteBuffer.equals compares the remaining bytes.
    boolean this_present_recipientId = true && this.isSetRecipientId();
    boolean that_present_recipientId = true && that.isSetRecipientId();
    if (this_present_recipientId || that_present_recipientId) {
      if (!(this_present_recipientId && that_present_recipientId))
        return false;
      if (!this.recipientId.equals(that.recipientId))
        return false;
    }

    boolean this_present_signerId = true && this.isSetSignerId();
    boolean that_present_signerId = true && that.isSetSignerId();
    if (this_present_signerId || that_present_signerId) {
      if (!(this_present_signerId && that_present_signerId))
        return false;
      if (!this.signerId.equals(that.signerId))
        return false;
    }

    boolean this_present_signingAlgorightm = true && this.isSetSigningAlgorightm();
    boolean that_present_signingAlgorightm = true && that.isSetSigningAlgorightm();
    if (this_present_signingAlgorightm || that_present_signingAlgorightm) {
      if (!(this_present_signingAlgorightm && that_present_signingAlgorightm))
        return false;
      if (!this.signingAlgorightm.equals(that.signingAlgorightm))
        return false;
    }

    boolean this_present_generatedAt = true && this.isSetGeneratedAt();
    boolean that_present_generatedAt = true && that.isSetGeneratedAt();
    if (this_present_generatedAt || that_present_generatedAt) {
      if (!(this_present_generatedAt && that_present_generatedAt))
        return false;
      if (this.generatedAt != that.generatedAt)
        return false;
    }

    boolean this_present_validUntil = true && this.isSetValidUntil();
    boolean that_present_validUntil = true && that.isSetValidUntil();
    if (this_present_validUntil || that_present_validUntil) {
      if (!(this_present_validUntil && that_present_validUntil))
        return false;
      if (this.validUntil != that.validUntil)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence marker (131071 if set, 524287 if not) and, only when set, its
    // value's hash, with a multiply by 8191 before each addition and int overflow wrapping
    // silently. With recipientId unset, the first step gives 1*8191+524287 = 532478. Skipping
    // unset values keeps this consistent with equals.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetRecipientId()) ? 131071 : 524287);
    if (isSetRecipientId())
      hashCode = hashCode * 8191 + recipientId.hashCode();

    hashCode = hashCode * 8191 + ((isSetSignerId()) ? 131071 : 524287);
    if (isSetSignerId())
      hashCode = hashCode * 8191 + signerId.hashCode();

    hashCode = hashCode * 8191 + ((isSetSigningAlgorightm()) ? 131071 : 524287);
    if (isSetSigningAlgorightm())
      hashCode = hashCode * 8191 + signingAlgorightm.hashCode();

    hashCode = hashCode * 8191 + ((isSetGeneratedAt()) ? 131071 : 524287);
    if (isSetGeneratedAt())
      hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(generatedAt);

    hashCode = hashCode * 8191 + ((isSetValidUntil()) ? 131071 : 524287);
    if (isSetValidUntil())
      hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(validUntil);

    return hashCode;
  }

  @Override
  public int compareTo(SignatureMetadata other) {
    // Objects of different classes are ordered by class name. other must be non-null, since
    // getClass is called on it.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. For each one, absent sorts before present
    // (Boolean.compare(false, true) is negative), and values are compared only when both sides
    // have the field. The first nonzero result is returned.
    lastComparison = Boolean.compare(isSetRecipientId(), other.isSetRecipientId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipientId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.recipientId, other.recipientId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetSignerId(), other.isSetSignerId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSignerId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.signerId, other.signerId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetSigningAlgorightm(), other.isSetSigningAlgorightm());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSigningAlgorightm()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.signingAlgorightm, other.signingAlgorightm);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetGeneratedAt(), other.isSetGeneratedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGeneratedAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.generatedAt, other.generatedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetValidUntil(), other.isSetValidUntil());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValidUntil()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.validUntil, other.validUntil);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Neither scheme clears the struct first, so a field missing from the input keeps whatever this
   * instance already held.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // signerId and signingAlgorightm are always printed, as "null" when missing, while the
    // optional fields appear only when set. first tracks whether a ", " separator is due. For
    // example, with algorithm X and only generatedAt 5 set, the text is
    // SignatureMetadata(signerId:…, signingAlgorightm:X, generatedAt:5).
    StringBuilder sb = new StringBuilder("SignatureMetadata(");
    boolean first = true;
    if (isSetRecipientId()) {
      sb.append("recipientId:");
      if (this.recipientId == null) {
        sb.append("null");
      } else {
        org.apache.thrift.TBaseHelper.toString(this.recipientId, sb);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("signerId:");
    if (this.signerId == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.signerId, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("signingAlgorightm:");
    if (this.signingAlgorightm == null) {
      sb.append("null");
    } else {
      sb.append(this.signingAlgorightm);
    }
    first = false;
    if (isSetGeneratedAt()) {
      if (!first) sb.append(", ");
      sb.append("generatedAt:");
      sb.append(this.generatedAt);
      first = false;
    }
    if (isSetValidUntil()) {
      if (!first) sb.append(", ");
      sb.append("validUntil:");
      sb.append(this.validUntil);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only that the two required fields are non-null; optional fields and numeric ranges are
   * not checked. The exception message embeds toString, so the struct's contents appear in it.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (signerId == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'signerId' was not present! Struct: " + toString());
    }
    if (signingAlgorightm == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'signingAlgorightm' was not present! Struct: " + toString());
    }
  }

  private static class SignatureMetadataStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public SignatureMetadataStandardScheme getScheme() {
      return new SignatureMetadataStandardScheme();
    }
  }

  private static class SignatureMetadataStandardScheme extends org.apache.thrift.scheme.StandardScheme<SignatureMetadata> {

    /**
     * Reads field headers until STOP. A known id is accepted only with its expected wire type; a
     * mismatched type or unknown id is skipped, so neither aborts the read. The final validate
     * throws TProtocolException if signerId or signingAlgorightm never arrived.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, SignatureMetadata struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // RECIPIENT_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              // Assigning the buffer is what makes the field present; the following IsSet(true)
              // call adds nothing for binary fields.
              struct.recipientId = iprot.readBinary();
              struct.setRecipientIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SIGNER_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.signerId = iprot.readBinary();
              struct.setSignerIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // SIGNING_ALGORIGHTM
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.signingAlgorightm = iprot.readString();
              struct.setSigningAlgorightmIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // GENERATED_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              // For long fields, the bit must be set after reading, or the value would be treated
              // as absent everywhere.
              struct.generatedAt = iprot.readI64();
              struct.setGeneratedAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // VALID_UNTIL
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.validUntil = iprot.readI64();
              struct.setValidUntilIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd is called after every field, skipped ones included, keeping the protocol's
        // field framing balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Validation happens only after the whole struct is consumed, so the input stream is
      // positioned past the struct even when this throws.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, SignatureMetadata struct) throws org.apache.thrift.TException {
      // Validates before writing anything, so a struct missing a required field throws before
      // writeStructBegin and no partial struct reaches the output.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // recipientId is written only when non-null and the longs only when their bits are set.
      // Fields go out in id order, and absent optional fields produce no bytes at all.
      if (struct.recipientId != null) {
        if (struct.isSetRecipientId()) {
          oprot.writeFieldBegin(RECIPIENT_ID_FIELD_DESC);
          oprot.writeBinary(struct.recipientId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.signerId != null) {
        oprot.writeFieldBegin(SIGNER_ID_FIELD_DESC);
        oprot.writeBinary(struct.signerId);
        oprot.writeFieldEnd();
      }
      if (struct.signingAlgorightm != null) {
        oprot.writeFieldBegin(SIGNING_ALGORIGHTM_FIELD_DESC);
        oprot.writeString(struct.signingAlgorightm);
        oprot.writeFieldEnd();
      }
      if (struct.isSetGeneratedAt()) {
        oprot.writeFieldBegin(GENERATED_AT_FIELD_DESC);
        oprot.writeI64(struct.generatedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetValidUntil()) {
        oprot.writeFieldBegin(VALID_UNTIL_FIELD_DESC);
        oprot.writeI64(struct.validUntil);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the field loop in the standard reader above.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class SignatureMetadataTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public SignatureMetadataTupleScheme getScheme() {
      return new SignatureMetadataTupleScheme();
    }
  }

  private static class SignatureMetadataTupleScheme extends org.apache.thrift.scheme.TupleScheme<SignatureMetadata> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, SignatureMetadata struct) throws org.apache.thrift.TException {
      // The cast means this scheme works only with a TTupleProtocol. Required fields go first with
      // no tags, then a three-bit mask (bit 0 recipientId, bit 1 generatedAt, bit 2 validUntil),
      // then the present optional values in that order.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      oprot.writeBinary(struct.signerId);
      oprot.writeString(struct.signingAlgorightm);
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetRecipientId()) {
        optionals.set(0);
      }
      if (struct.isSetGeneratedAt()) {
        optionals.set(1);
      }
      if (struct.isSetValidUntil()) {
        optionals.set(2);
      }
      // Example: with only validUntil set, the mask has just bit 2, and a single I64 follows it.
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetRecipientId()) {
        oprot.writeBinary(struct.recipientId);
      }
      if (struct.isSetGeneratedAt()) {
        oprot.writeI64(struct.generatedAt);
      }
      if (struct.isSetValidUntil()) {
        oprot.writeI64(struct.validUntil);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, SignatureMetadata struct) throws org.apache.thrift.TException {
      // Mirrors write step for step. With no tags on the wire, the two must stay in lockstep:
      // swapping any two reads would assign bytes to the wrong field.
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // The required fields are read unconditionally and validate is not called here, so this path
      // relies on the writer having sent both.
      struct.signerId = iprot.readBinary();
      struct.setSignerIdIsSet(true);
      struct.signingAlgorightm = iprot.readString();
      struct.setSigningAlgorightmIsSet(true);
      // Optional fields whose mask bit is clear are left untouched, so a reused instance keeps
      // their earlier values.
      java.util.BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.recipientId = iprot.readBinary();
        struct.setRecipientIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.generatedAt = iprot.readI64();
        struct.setGeneratedAtIsSet(true);
      }
      if (incoming.get(2)) {
        struct.validUntil = iprot.readI64();
        struct.setValidUntilIsSet(true);
      }
    }
  }

}
