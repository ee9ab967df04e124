/*
 * Holds a record of four Thrift fields and converts it to and from a TProtocol stream: a required
 * payload type, plus an optional service name, custom type and binary refId. A field counts as
 * present only when it is non-null, so the isSet, setXIsSet, equals, hashCode, compareTo and
 * toString methods all treat null as absent. read and write go through scheme(), which picks one
 * of two nested scheme classes from the protocol. The standard scheme walks field headers and
 * calls validate(), so the required type is checked both after a read and before a write.
 */
package org.selsator.schemas.wire;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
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

public class TypedPayloadMetadata implements TBase, Serializable, Cloneable, Comparable {
  /**
   * The ids 1 to 4 in these descriptors must match the _Fields constants and the case labels in
   * the standard scheme's read loop. If they differ, written fields are read back into the wrong
   * slot or skipped.
   */
  private static final TStruct STRUCT_DESC = new TStruct("TypedPayloadMetadata");
  private static final TField TYPE_FIELD_DESC = new TField("type", TType.I32, (short) 1);
  private static final TField SERVICE_NAME_FIELD_DESC = new TField("serviceName", TType.STRING, (short) 2);
  private static final TField CUSTOM_TYPE_FIELD_DESC = new TField("customType", TType.STRING, (short) 3);
  private static final TField REF_ID_FIELD_DESC = new TField("refId", TType.STRING, (short) 4);

  /**
   * Both factories are shared statically, and scheme() asks them for a new scheme object on each
   * read or write.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new TypedPayloadMetadataStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new TypedPayloadMetadataTupleSchemeFactory();

  /**
   * The public fields can be assigned directly, so null is the only marker of absence and no
   * separate isset bitfield exists.
   */
  public PayloadType type;

  public String serviceName;

  public String customType;

  /**
   * The value is kept as a ByteBuffer, so equality and ordering look at the bytes between position
   * and limit, not at the whole backing array.
   */
  public ByteBuffer refId;

  /**
   * Maps each field to its wire id and its name, for the generic accessors setFieldValue,
   * getFieldValue and isSet.
   */
  public enum _Fields implements TFieldIdEnum {
    TYPE((short) 1, "type"),
    SERVICE_NAME((short) 2, "serviceName"),
    CUSTOM_TYPE((short) 3, "customType"),
    REF_ID((short) 4, "refId");

    /**
     * The name lookup is filled once when the class loads, from every constant in the enum.
     */
    private static final Map byName = new HashMap();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
          byName.put(field.getFieldName(), field);
      }
    }

    
      private final short _thriftId;

    
      private final String _fieldName;

      /** Find the _Fields constant that matches fieldId, or null if its not found. */
      public static _Fields findByThriftId(int fieldId) {
        // A missing id gives null rather than an exception, so callers must check for it. For
        // example, findByThriftId(5) returns null.
        switch (fieldId) {
          case 1: // TYPE
            return TYPE;
          case 2: // SERVICE_NAME
            return SERVICE_NAME;
          case 3: // CUSTOM_TYPE
            return CUSTOM_TYPE;
          case 4: // REF_ID
            return REF_ID;
          default:
            return null;
        }
      }

      _Fields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
      }

      @Override
      public short getThriftFieldId() {
        return _thriftId;
      }

      public String getFieldName() {
        return _fieldName;
      }
    }

    private static final _Fields[] optionals = {_Fields.SERVICE_NAME, _Fields.CUSTOM_TYPE, _Fields.REF_ID};
  public static final Map metaDataMap;

  static {
    // The EnumMap keeps its entries in _Fields order. The wrapped view is published, so callers
    // cannot change the metadata.
    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.TYPE, new FieldMetaData("type", TFieldRequirementType.REQUIRED, new EnumMetaData(TType.ENUM, PayloadType.class)));
    tmpMap.put(_Fields.SERVICE_NAME, new FieldMetaData("serviceName", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CUSTOM_TYPE, new FieldMetaData("customType", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
    // The extra true flag marks this STRING field as binary data rather than text.
    tmpMap.put(_Fields.REF_ID, new FieldMetaData("refId", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING, true)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata in FieldMetaData's global table, keyed by this class, where generic
    // Thrift code can look it up.
    FieldMetaData.addStructMetaDataMap(TypedPayloadMetadata.class, metaDataMap);
  }

  public TypedPayloadMetadata() {
    
  }

  /**
   * Sets only the required field. The optional fields stay null, so they are not written.
   */
  public TypedPayloadMetadata(
    PayloadType type)
  {
    this();
    this.type = type;
  }

  /**
   * Copies only the fields that are present. The String and type references are shared, and refId
   * goes through copyBinary, so the copy gets its own byte buffer.
   */
  public TypedPayloadMetadata(TypedPayloadMetadata other) {
    if (other.isSetType()) {
        this.type = other.type;
    }
    if (other.isSetServiceName()) {
        this.serviceName = other.serviceName;
    }
    if (other.isSetCustomType()) {
        this.customType = other.customType;
    }
    if (other.isSetRefId()) {
        this.refId = TBaseHelper.copyBinary(other.refId);
    }
  }

  /**
   * Any scheme other than StandardScheme gets the tuple factory. For example, a binary or compact
   * protocol reports StandardScheme and is routed to the standard reader and writer.
   */
  private static IScheme scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY)
        .getScheme();
  }

  @Override
  public TypedPayloadMetadata deepCopy() {
    return new TypedPayloadMetadata(this);
  }

  public PayloadType getType() {
    return this.type;
  }

  /**
   * Passing true does nothing, because a field becomes present only when a value is assigned to
   * it.
   */
  public void setTypeIsSet(boolean value) {
    if (!value) {
        this.type = null;
    }
  }

  public String getServiceName() {
    return this.serviceName;
  }

  /**
   * Returns this so setters can be chained. Passing null has the same effect as
   * setServiceNameIsSet(false).
   */
  public TypedPayloadMetadata setServiceName(String serviceName) {
    this.serviceName = serviceName;
    return this;
  }

  public void setServiceNameIsSet(boolean value) {
    if (!value) {
        this.serviceName = null;
    }
  }

  public String getCustomType() {
    return this.customType;
  }

  public TypedPayloadMetadata setCustomType(String customType) {
    this.customType = customType;
    return this;
  }

  public void setCustomTypeIsSet(boolean value) {
    if (!value) {
        this.customType = null;
    }
  }

  public byte[] getRefId() {
    // rightSize trims the buffer so its array holds exactly the remaining bytes, and the result is
    // stored back through setRefId. The returned array is the backing array of the stored buffer,
    // so writing into it changes this struct.
    setRefId(TBaseHelper.rightSize(this.refId));
    ByteBuffer bb = this.refId;
    if (bb == null) {
        return null;
      }
    return bb.array();
  }

  public TypedPayloadMetadata setRefId(byte[] refId) {
    // The array is cloned, so later changes to the caller's array do not reach this struct.
    this.refId = refId == null ? (ByteBuffer) null : ByteBuffer.wrap(refId.clone());
    return this;
  }

  public TypedPayloadMetadata setRefId(ByteBuffer refId) {
    // copyBinary detaches the stored value from the caller's buffer, so changing the caller's
    // position or contents afterwards has no effect here.
    this.refId = TBaseHelper.copyBinary(refId);
    return this;
  }

  public void setRefIdIsSet(boolean value) {
    if (!value) {
        this.refId = null;
    }
  }

  public boolean isSetType() {
    return this.type != null;
  }

  public boolean isSetServiceName() {
    return this.serviceName != null;
  }

  public boolean isSetCustomType() {
    return this.customType != null;
  }

  public boolean isSetRefId() {
    return this.refId != null;
  }

  public boolean equals(Object that) {
    if (that instanceof TypedPayloadMetadata) {
        return this.equals((TypedPayloadMetadata) that);
    }
    return false;
  }

  /**
   * Each field must be present in both objects or absent in both, and present values must be
   * equal. So an unset serviceName never equals an empty one.
   */
  public boolean equals(TypedPayloadMetadata that) {
    if (that == null) {
        return false;
    }
    if (this == that) {
        return true;
    }
    boolean this_present_type = this.isSetType();
    boolean that_present_type = that.isSetType();
    if (this_present_type || that_present_type) {
        if (!(this_present_type && that_present_type)) {
            return false;
        }
        if (!this.type.equals(that.type)) {
            return false;
        }
    }
    boolean this_present_serviceName = this.isSetServiceName();
    boolean that_present_serviceName = that.isSetServiceName();
    if (this_present_serviceName || that_present_serviceName) {
        if (!(this_present_serviceName && that_present_serviceName)) {
            return false;
        }
        if (!this.serviceName.equals(that.serviceName)) {
            return false;
        }
    }
    boolean this_present_customType = this.isSetCustomType();
    boolean that_present_customType = that.isSetCustomType();
    if (this_present_customType || that_present_customType) {
        if (!(this_present_customType && that_present_customType)) {
            return false;
        }
        if (!this.customType.equals(that.customType)) {
            return false;
        }
    }
    boolean this_present_refId = this.isSetRefId();
    boolean that_present_refId = that.isSetRefId();
    if (this_present_refId || that_present_refId) {
        if (!(this_present_refId && that_present_refId)) {
            return false;
        }
        // ByteBuffer.equals compares only the remaining bytes, so two buffers with the same
        // content but different backing arrays compare equal.
        if (!this.refId.equals(that.refId)) {
            return false;
        }
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    // Mixes a presence marker into the hash before each value, using 131071 when set and 524287
    // when unset. With type unset the first step gives 1*8191+524287 = 532478. Later steps may
    // overflow, and the int simply wraps.
    hashCode = hashCode * 8191 + ((isSetType()) ? 131071 : 524287);
    if (isSetType()) {
        // The enum's numeric wire value is hashed instead of its identity hash, so the result is
        // the same in every JVM.
        hashCode = hashCode * 8191 + this.type.getValue();
    }
    hashCode = hashCode * 8191 + ((isSetServiceName()) ? 131071 : 524287);
    if (isSetServiceName()) {
        hashCode = hashCode * 8191 + this.serviceName.hashCode();
    }
    hashCode = hashCode * 8191 + ((isSetCustomType()) ? 131071 : 524287);
    if (isSetCustomType()) {
        hashCode = hashCode * 8191 + this.customType.hashCode();
    }
    hashCode = hashCode * 8191 + ((isSetRefId()) ? 131071 : 524287);
    if (isSetRefId()) {
        hashCode = hashCode * 8191 + this.refId.hashCode();
    }
    return hashCode;
  }

  @Override
  public int compareTo( Object obj) {
    return compareTo((TypedPayloadMetadata) obj);
  }

  public int compareTo(TypedPayloadMetadata other) {
    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
    }
    int lastComparison = 0;
    // Boolean.compare puts unset before set. If this.type is null and other.type is not, the
    // result is -1 whatever the other fields hold.
    lastComparison = Boolean.compare(isSetType(), other.isSetType());
    if (lastComparison != 0) {
        return lastComparison;
    }
    if (isSetType()) {
        // Fields are compared in id order, and the first nonzero result decides.
        lastComparison = TBaseHelper.compareTo(this.type, other.type);
        if (lastComparison != 0) {
            return lastComparison;
        }
    }
    lastComparison = Boolean.compare(isSetServiceName(), other.isSetServiceName());
    if (lastComparison != 0) {
        return lastComparison;
    }
    if (isSetServiceName()) {
        lastComparison = TBaseHelper.compareTo(this.serviceName, other.serviceName);
        if (lastComparison != 0) {
            return lastComparison;
        }
    }
    lastComparison = Boolean.compare(isSetCustomType(), other.isSetCustomType());
    if (lastComparison != 0) {
        return lastComparison;
    }
    if (isSetCustomType()) {
        lastComparison = TBaseHelper.compareTo(this.customType, other.customType);
        if (lastComparison != 0) {
            return lastComparison;
        }
    }
    lastComparison = Boolean.compare(isSetRefId(), other.isSetRefId());
    if (lastComparison != 0) {
        return lastComparison;
    }
    if (isSetRefId()) {
        lastComparison = TBaseHelper.compareTo(this.refId, other.refId);
        if (lastComparison != 0) {
            return lastComparison;
        }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    // Which reader runs depends on the protocol, as chosen in scheme().
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("TypedPayloadMetadata(");
    boolean first = true;
    // type is printed even when null, because it is required. The optional fields that follow
    // appear only when set.
    sb.append("type:");
    if (this.type == null) {
        sb.append("null");
    } else {
        sb.append(this.type);
    }
    first = false;
    // first is already false here, so every optional field is preceded by a comma separator.
    if (isSetServiceName()) {
        if (!first) {
            sb.append(", ");
        }
        first = false;
        sb.append("serviceName:");
        if (this.serviceName == null) {
            sb.append("null");
        } else {
            sb.append(this.serviceName);
        }
    }
    if (isSetCustomType()) {
        if (!first) {
            sb.append(", ");
        }
        first = false;
        sb.append("customType:");
        if (this.customType == null) {
            sb.append("null");
        } else {
            sb.append(this.customType);
        }
    }
    if (isSetRefId()) {
        if (!first) {
            sb.append(", ");
        }
        first = false;
        sb.append("refId:");
        ByteBuffer byteBuffer = this.refId;
        if (byteBuffer == null) {
            sb.append("null");
        } else {
            // TBaseHelper prints the bytes of the buffer rather than its object identity.
            TBaseHelper.toString(byteBuffer, sb);
        }
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() {
    // Only type is required. sneakyThrow lets the checked TProtocolException escape even though
    // validate declares no exception.
    if (type == null) {
        throw sneakyThrow(new TProtocolException("Required field 'type' was not present! Struct: " + toString()));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static class TypedPayloadMetadataStandardSchemeFactory implements SchemeFactory {
    private TypedPayloadMetadataStandardSchemeFactory() {
    }

    @Override
    public TypedPayloadMetadataStandardScheme getScheme() {
      return new TypedPayloadMetadataStandardScheme();
    }
  }

  private static class TypedPayloadMetadataStandardScheme extends StandardScheme {
    @Override
    public void read(TProtocol iProt, TBase base) throws TException {
        read(iProt, (TypedPayloadMetadata) base);
    }

    public void read(TProtocol iProt, TypedPayloadMetadata obj) throws TException {
        // Fields may arrive in any order and any subset. The loop ends only at the STOP marker.
        iProt.readStructBegin();
        while (true) {
            TField field = iProt.readFieldBegin();
            byte fieldType = field.type;
            // A STOP field has no body, so it ends the struct instead of going through the switch.
            if (fieldType != TType.STOP) {
                switch (field.id) {
                    case 1:
                        if (fieldType == TType.I32) {
                            // The wire carries the enum's int value, and findByValue turns it back
                            // into a constant.
                            obj.type = PayloadType.findByValue(iProt.readI32());
                            obj.setTypeIsSet(true);
                        } else {
                            // A known id with an unexpected wire type is skipped rather than
                            // rejected, which keeps the stream aligned on the next field header.
                            TProtocolUtil.skip(iProt, fieldType);
                        }
                        break;
                    case 2:
                        if (fieldType == TType.STRING) {
                            obj.serviceName = iProt.readString();
                            obj.setServiceNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iProt, fieldType);
                        }
                        break;
                    case 3:
                        if (fieldType == TType.STRING) {
                            obj.customType = iProt.readString();
                            obj.setCustomTypeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iProt, fieldType);
                        }
                        break;
                    case 4:
                        if (fieldType == TType.STRING) {
                            obj.refId = iProt.readBinary();
                            obj.setRefIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iProt, fieldType);
                        }
                        break;
                    default:
                        // Unknown ids are skipped, so data written with extra fields can still be
                        // read.
                        TProtocolUtil.skip(iProt, fieldType);
                        break;
                }
                iProt.readFieldEnd();
            } else {
                iProt.readStructEnd();
                // validate runs only after the whole struct has been read. A stream without field
                // 1 throws at this point, with the partly filled object left as it is.
                obj.validate();
                return;
            }
        }
    }

    @Override
    public void write(TProtocol oProt, TBase base) throws TException {
        write(oProt, (TypedPayloadMetadata) base);
    }

    public void write(TProtocol oProt, TypedPayloadMetadata obj) throws TException {
        // Checking before writeStructBegin means a struct without a type writes nothing to the
        // protocol.
        obj.validate();
        oProt.writeStructBegin(TypedPayloadMetadata.STRUCT_DESC);
        if (obj.type != null) {
            oProt.writeFieldBegin(TypedPayloadMetadata.TYPE_FIELD_DESC);
            oProt.writeI32(obj.type.getValue());
            oProt.writeFieldEnd();
        }
        // Optional fields are written only when set. A null field leaves no trace on the wire, and
        // the reader gets null back for it.
        if (obj.serviceName != null && obj.isSetServiceName()) {
            oProt.writeFieldBegin(TypedPayloadMetadata.SERVICE_NAME_FIELD_DESC);
            oProt.writeString(obj.serviceName);
            oProt.writeFieldEnd();
        }
        if (obj.customType != null && obj.isSetCustomType()) {
            oProt.writeFieldBegin(TypedPayloadMetadata.CUSTOM_TYPE_FIELD_DESC);
            oProt.writeString(obj.customType);
            oProt.writeFieldEnd();
        }
        if (obj.refId != null && obj.isSetRefId()) {
            oProt.writeFieldBegin(TypedPayloadMetadata.REF_ID_FIELD_DESC);
            oProt.writeBinary(obj.refId);
            oProt.writeFieldEnd();
        }
        // The stop marker is what ends the reader's loop, so it must follow the last field.
        oProt.writeFieldStop();
        oProt.writeStructEnd();
    }
  }

  /**
   * scheme() uses this factory for any protocol that does not report StandardScheme.
   */
  private static class TypedPayloadMetadataTupleSchemeFactory implements SchemeFactory {
    private TypedPayloadMetadataTupleSchemeFactory() {
    }

    @Override
    public TypedPayloadMetadataTupleScheme getScheme() {
      return new TypedPayloadMetadataTupleScheme();
    }
  }

  // Tuple encoding is unsupported in this build: the protocol cast always fails.
  private static class TypedPayloadMetadataTupleScheme extends TupleScheme {
    @Override
    public void read(TProtocol prot, TBase base) {
        read(prot, (TypedPayloadMetadata) base);
    }

    public void read(TProtocol prot, TypedPayloadMetadata obj) {
        if (prot != null) throw new ClassCastException();
        throw null;
    }

    @Override
    public void write(TProtocol prot, TBase base) {
        write(prot, (TypedPayloadMetadata) base);
    }

    public void write(TProtocol prot, TypedPayloadMetadata obj) {
        if (prot != null) throw new ClassCastException();
        obj.type.getValue();
        throw null;
    }
  }

  /**
   * After clear, the struct is not valid until type is set again, so validate, read and write will
   * throw on it.
   */
  public void clear() {
    this.type = null;
    this.serviceName = null;
    this.customType = null;
    this.refId = null;
  }

  public void setFieldValue(TFieldIdEnum field, Object value) {
    // The cast throws ClassCastException if the TFieldIdEnum comes from another struct. A null
    // value clears the field instead of storing it.
    switch ((_Fields) field) {
    case TYPE:
      if (value == null) {
        setTypeIsSet(false);
      } else {
        this.type = (PayloadType)value;
      }
      break;

    case SERVICE_NAME:
      if (value == null) {
        setServiceNameIsSet(false);
      } else {
        setServiceName((String)value);
      }
      break;

    case CUSTOM_TYPE:
      if (value == null) {
        setCustomTypeIsSet(false);
      } else {
        setCustomType((String)value);
      }
      break;

    case REF_ID:
      if (value == null) {
        setRefIdIsSet(false);
      } else {
        // refId accepts either a byte array or a ByteBuffer. Both setters copy the data, and any
        // other value type fails the ByteBuffer cast.
        if (value instanceof byte[]) {
          setRefId((byte[])value);
        } else {
          setRefId((ByteBuffer)value);
        }
      }
      break;

    }
  }

  public Object getFieldValue(TFieldIdEnum field) {
    switch ((_Fields) field) {
    case TYPE:
      return getType();

    case SERVICE_NAME:
      return getServiceName();

    case CUSTOM_TYPE:
      return getCustomType();

    case REF_ID:
      // Returns a byte array and not the stored ByteBuffer, because getRefId right-sizes the
      // buffer and unwraps it.
      return getRefId();

    }
    // Every constant returns above, so this is reached only if a new field is added to _Fields
    // without a matching case here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(TFieldIdEnum field) {
    // A null field is rejected explicitly. Without this check the switch would throw a
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case TYPE:
      return isSetType();
    case SERVICE_NAME:
      return isSetServiceName();
    case CUSTOM_TYPE:
      return isSetCustomType();
    case REF_ID:
      return isSetRefId();
    }
    throw new IllegalStateException();
  }

  /**
   * Gives the same result as _Fields.findByThriftId, including null for an unknown id.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
