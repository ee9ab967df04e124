/*
 * Holds one session message as a Thrift struct: serial, timestamp, an optional refId, ackSerial,
 * an optional nextMessageName and a required TypedPayload. read and write pick a serialization
 * scheme from the protocol through scheme(); the standard scheme handles each field by its id, in
 * ascending id order. The three primitive fields record whether they are set in __isset_bitfield,
 * while the binary and struct fields count as set whenever they are non-null. After the standard
 * read reaches STOP it checks the three required primitives, then validate() checks payload; write
 * calls validate() before emitting any bytes.
 */
package org.selsator.schemas.comm.session;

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
import org.selsator.schemas.wire.TypedPayload;

/**
 * The class works with the raw forms of TBase, Comparable, Map and EnumMap, so unchecked and
 * rawtypes warnings are silenced for the whole class.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CommSessionMessage
    implements
        TBase,
        Serializable,
        Cloneable,
        Comparable
        {
  private static final TStruct STRUCT_DESC = new TStruct("CommSessionMessage");
  // The ids in these descriptors are the ones written on the wire; they must match the case labels
  // in the standard read and in findByThriftId, which use 1, 2, 4, 5, 6 and 20.
  private static final TField SERIAL_FIELD_DESC = new TField("serial", TType.I32, (short) 1);
  private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", TType.I64, (short) 2);
  private static final TField REF_ID_FIELD_DESC = new TField("refId", TType.STRING, (short) 4);
  private static final TField ACK_SERIAL_FIELD_DESC = new TField("ackSerial", TType.I32, (short) 5);
  private static final TField NEXT_MESSAGE_NAME_FIELD_DESC = new TField("nextMessageName", TType.STRING, (short) 6);
  private static final TField PAYLOAD_FIELD_DESC = new TField("payload", TType.STRUCT, (short) 20);
  // scheme() chooses between these two factories on every read and write call.
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new CommSessionMessageStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new CommSessionMessageTupleSchemeFactory();
  public int serial; // required
  public long timestamp; // required
  public ByteBuffer refId; // optional
  public int ackSerial; // required
  public ByteBuffer nextMessageName; // optional
  public TypedPayload payload; // required
  // Bit 0 marks serial, bit 1 timestamp and bit 2 ackSerial as set; primitives cannot be null, so
  // without these bits a value of 0 could not be told apart from a missing field.
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = new _Fields[] {
      _Fields.REF_ID,
      _Fields.NEXT_MESSAGE_NAME
  };
  // Filled once in the static block, keyed by _Fields, wrapped as unmodifiable and registered with
  // FieldMetaData.
  public static final Map metaDataMap;

  // Leaves every presence bit clear and every reference null, so each isSet method returns false
  // until a field is assigned or read.
  public CommSessionMessage() {
  }

  // Sets the presence bits for serial, timestamp and ackSerial; payload counts as set only if the
  // argument is non-null, and refId and nextMessageName stay unset.
  public CommSessionMessage(
      int serial,
      long timestamp,
      int ackSerial,
      TypedPayload payload)
  {
    this();
    this.serial = serial;
    setSerialIsSet(true);
    this.timestamp = timestamp;
    setTimestampIsSet(true);
    this.ackSerial = ackSerial;
    setAckSerialIsSet(true);
    this.payload = payload;
  }

  // Copying the bitfield keeps presence the same as in other; the two binary fields go through
  // copyBinary and payload through TypedPayload's copy constructor, so the copy does not share
  // those objects with other.
  public CommSessionMessage(CommSessionMessage other) {
    __isset_bitfield = other.__isset_bitfield;
    serial = other.serial;
    timestamp = other.timestamp;
    if(other.isSetRefId()) {
      refId = TBaseHelper.copyBinary(other.refId);
    }
    ackSerial = other.ackSerial;
    if(other.isSetNextMessageName()) {
      nextMessageName = TBaseHelper.copyBinary(other.nextMessageName);
    }
    if(other.isSetPayload()) {
      payload = new TypedPayload(other.payload);
    }
  }

  // Delegates to the copy constructor, so the result has the same presence bits and its own binary
  // buffers.
  public CommSessionMessage deepCopy() {
    return new CommSessionMessage(this);
  }

  public int getSerial() {
    return this.serial;
  }

  public boolean isSetSerial() {
    return EncodingUtils.testBit(__isset_bitfield, 0);
  }

  // Passing false only clears bit 0; the stored serial value is left as it was.
  public void setSerialIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 0, set);
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public boolean isSetTimestamp() {
    return EncodingUtils.testBit(__isset_bitfield, 1);
  }

  public void setTimestampIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 1, set);
  }

  // The array is cloned before wrapping, so later writes to the caller's array do not change
  // refId; a null argument unsets the field.
  public CommSessionMessage setRefId(byte refId[]) {
    this.refId = refId == null ? null : ByteBuffer.wrap(refId.clone());
    return this;
  }

  // refId has no presence bit; being set means only that the reference is non-null.
  public boolean isSetRefId() {
    return refId != null;
  }

  // Passing true does nothing, because presence follows the reference; only false has an effect,
  // which is to drop the value.
  public void setRefIdIsSet(boolean set) {
    if(!set) {
      refId = null;
    }
  }

  public int getAckSerial() {
    return this.ackSerial;
  }

  public boolean isSetAckSerial() {
    return EncodingUtils.testBit(__isset_bitfield, 2);
  }

  public void setAckSerialIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 2, set);
  }

  // rightSize gives a buffer that covers only the remaining bytes, and the setter stores a copy of
  // it, so array() returns exactly the name's bytes; the returned array backs the stored buffer,
  // so writing to it changes the stored name.
  public byte[] getNextMessageName() {
    this.setNextMessageName(TBaseHelper.rightSize(nextMessageName));
    return nextMessageName == null ? null : nextMessageName.array();
  }

  public CommSessionMessage setNextMessageName(byte nextMessageName[]) {
    this.nextMessageName = nextMessageName == null ? null : ByteBuffer.wrap(nextMessageName.clone());
    return this;
  }

  // copyBinary stores a copy, so the caller's buffer and its position can change afterwards
  // without affecting this message.
  public CommSessionMessage setNextMessageName(ByteBuffer nextMessageName) {
    this.nextMessageName = TBaseHelper.copyBinary(nextMessageName);
    return this;
  }

  public boolean isSetNextMessageName() {
    return nextMessageName != null;
  }

  public void setNextMessageNameIsSet(boolean set) {
    if(!set) {
      nextMessageName = null;
    }
  }

  public TypedPayload getPayload() {
    return this.payload;
  }

  public boolean isSetPayload() {
    return payload != null;
  }

  public void setPayloadIsSet(boolean set) {
    if(!set) {
      payload = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if(that == null) {
      return false;
    }
    if(that instanceof CommSessionMessage) {
      return this.equals((CommSessionMessage) that);
    }
    return false;
  }

  // serial, timestamp and ackSerial are compared whatever their presence bits say, because their
  // present flags are fixed at true; the other three fields must be both absent, or both present
  // and equal, so two messages that differ only in a cleared serial bit still count as equal.
  public boolean equals(CommSessionMessage that) {
    if(that == null) {
      return false;
    }
    if(this == that) {
      return true;
    }
    boolean this_present_serial = true;
    boolean that_present_serial = true;
    if(this_present_serial || that_present_serial) {
      if(!(this_present_serial && that_present_serial)) {
        return false;
      }
      if(this.serial != that.serial) {
        return false;
      }
    }
    boolean this_present_timestamp = true;
    boolean that_present_timestamp = true;
    if(this_present_timestamp || that_present_timestamp) {
      if(!(this_present_timestamp && that_present_timestamp)) {
        return false;
      }
      if(this.timestamp != that.timestamp) {
        return false;
      }
    }
    boolean this_present_refId = this.isSetRefId();
    boolean that_present_refId = that.isSetRefId();
    if(this_present_refId || that_present_refId) {
      if(!(this_present_refId && that_present_refId)) {
        return false;
      }
      // ByteBuffer.equals compares only the bytes between position and limit, so the buffers'
      // positions matter here.
      if(!this.refId.equals(that.refId)) {
        return false;
      }
    }
    boolean this_present_ackSerial = true;
    boolean that_present_ackSerial = true;
    if(this_present_ackSerial || that_present_ackSerial) {
      if(!(this_present_ackSerial && that_present_ackSerial)) {
        return false;
      }
      if(this.ackSerial != that.ackSerial) {
        return false;
      }
    }
    boolean this_present_nextMessageName = this.isSetNextMessageName();
    boolean that_present_nextMessageName = that.isSetNextMessageName();
    if(this_present_nextMessageName || that_present_nextMessageName) {
      if(!(this_present_nextMessageName && that_present_nextMessageName)) {
        return false;
      }
      if(!this.nextMessageName.equals(that.nextMessageName)) {
        return false;
      }
    }
    boolean this_present_payload = this.isSetPayload();
    boolean that_present_payload = that.isSetPayload();
    if(this_present_payload || that_present_payload) {
      if(!(this_present_payload && that_present_payload)) {
        return false;
      }
      if(!this.payload.equals(that.payload)) {
        return false;
      }
    }
    return true;
  }

  // Mixes each field into an int with multiplier 8191, letting overflow wrap; for example serial 5
  // gives 1 * 8191 + 5 = 8196 after the first step.
  @Override
  public int hashCode() {
    int hash = 1;
    hash = hash * 8191 + serial;
    hash = hash * 8191 + TBaseHelper.hashCode(timestamp);
    // 131071 and 524287 mark a field as present or absent, so an unset field hashes differently
    // from a set one, matching the both-present-or-both-absent rule in equals.
    hash = hash * 8191 + ((isSetRefId()) ? 131071 : 524287);
    if(isSetRefId()) {
      hash = hash * 8191 + refId.hashCode();
    }
    hash = hash * 8191 + ackSerial;
    hash = hash * 8191 + ((isSetNextMessageName()) ? 131071 : 524287);
    if(isSetNextMessageName()) {
      hash = hash * 8191 + nextMessageName.hashCode();
    }
    hash = hash * 8191 + ((isSetPayload()) ? 131071 : 524287);
    if(isSetPayload()) {
      hash = hash * 8191 + payload.hashCode();
    }
    return hash;
  }

  @Override
  public int compareTo(Object other) {
    return compareTo((CommSessionMessage) other);
  }

  // Compares fields in id order; for each one, presence is compared first, with unset ordering
  // before set because Boolean.compare ranks false below true, and values are compared only when
  // both are set.
  public int compareTo(CommSessionMessage other) {
    // Objects of another class are ordered by class name, so a subclass instance gets a consistent
    // order instead of a field comparison.
    if(!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    int lastComparison = 0;
    lastComparison = Boolean.compare(isSetSerial(), other.isSetSerial());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetSerial()) {
      lastComparison = TBaseHelper.compareTo(this.serial, other.serial);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetTimestamp(), other.isSetTimestamp());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetTimestamp()) {
      lastComparison = TBaseHelper.compareTo(this.timestamp, other.timestamp);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetRefId(), other.isSetRefId());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetRefId()) {
      lastComparison = TBaseHelper.compareTo(this.refId, other.refId);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetAckSerial(), other.isSetAckSerial());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetAckSerial()) {
      lastComparison = TBaseHelper.compareTo(this.ackSerial, other.ackSerial);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetNextMessageName(), other.isSetNextMessageName());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetNextMessageName()) {
      lastComparison = TBaseHelper.compareTo(this.nextMessageName, other.nextMessageName);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.compare(isSetPayload(), other.isSetPayload());
    if(lastComparison != 0) {
      return lastComparison;
    }
    if(isSetPayload()) {
      lastComparison = TBaseHelper.compareTo(this.payload, other.payload);
      if(lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // The standard read assigns only fields found in the input, so on a reused instance any field
  // that is absent keeps its earlier value and presence bit; clear() resets them.
  @Override
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  // refId and nextMessageName appear only when set; binary values are printed through
  // TBaseHelper.toString.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("CommSessionMessage(");
    sb.append("serial:");
    sb.append(this.serial);
    sb.append(", ");
    sb.append("timestamp:");
    sb.append(this.timestamp);
    if(isSetRefId()) {
      sb.append(", ");
      sb.append("refId:");
      if(this.refId == null) {
        sb.append("null");
      } else {
        TBaseHelper.toString(this.refId, sb);
      }
    }
    sb.append(", ");
    sb.append("ackSerial:");
    sb.append(this.ackSerial);
    if(isSetNextMessageName()) {
      sb.append(", ");
      sb.append("nextMessageName:");
      if(this.nextMessageName == null) {
        sb.append("null");
      } else {
        TBaseHelper.toString(this.nextMessageName, sb);
      }
    }
    sb.append(", ");
    sb.append("payload:");
    if(this.payload == null) {
      sb.append("null");
    } else {
      sb.append(this.payload);
    }
    sb.append(")");
    return sb.toString();
  }

  // Only payload is checked here, since a primitive field cannot be null; missing primitives are
  // caught in the standard read instead, and payload.validate() checks the nested struct.
  public void validate() {
    try {
      // The TProtocolException is checked but leaves through rethrow, so validate needs no throws
      // clause.
      if(payload == null) {
        throw new TProtocolException((new StringBuilder())
            .append("Required field 'payload' was not present! Struct: ").append(toString()).toString());
      }
      if(payload != null) {
        payload.validate();
      }
    } catch (Throwable throwable) {
      // The exception that reaches the caller is still the TProtocolException, not a wrapper, so
      // callers can catch it as a TException.
      throw rethrow(throwable);
    }
  }

  // Any scheme class other than StandardScheme selects the tuple factory, and each call returns a
  // new scheme instance.
  private static IScheme scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY :
        TUPLE_SCHEME_FACTORY).getScheme();
  }

  // Rethrows any throwable, including checked ones, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // At the call site T is inferred as an unchecked type, so the compiler asks for no throws
    // clause; the RuntimeException return type exists so that callers can write throw rethrow(...)
    // and the compiler sees that the statement ends the method.
    throw (T) thrown;
  }

  static {
    // The true flag on the two STRING entries marks them as binary rather than text, which matches
    // the ByteBuffer fields they describe.
    EnumMap tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.SERIAL, new FieldMetaData("serial", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.REF_ID, new FieldMetaData("refId", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING, true)));
    tmpMap.put(_Fields.ACK_SERIAL, new FieldMetaData("ackSerial", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NEXT_MESSAGE_NAME, new FieldMetaData("nextMessageName", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING, true)));
    tmpMap.put(_Fields.PAYLOAD, new FieldMetaData("payload", TFieldRequirementType.REQUIRED, new StructMetaData(TType.STRUCT, TypedPayload.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(CommSessionMessage.class, metaDataMap);
  }

  // Maps each field's wire id to its name; findByThriftId turns an id read from input back into a
  // constant.
  public static enum _Fields
      implements
          TFieldIdEnum {
    SERIAL((short) 1, "serial"),
    TIMESTAMP((short) 2, "timestamp"),
    REF_ID((short) 4, "refId"),
    ACK_SERIAL((short) 5, "ackSerial"),
    NEXT_MESSAGE_NAME((short) 6, "nextMessageName"),
    PAYLOAD((short) 20, "payload");

    /**
     * Filled in the enum's static block, which runs only after all constants have been built.
     */
    private static final Map byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }

    static {
      // EnumSet.allOf iterates in declaration order, so byName is filled from SERIAL through
      // PAYLOAD.
      _Fields fields[] = EnumSet.<CommSessionMessage._Fields> allOf(
          CommSessionMessage._Fields.class).toArray(new _Fields[0]);

      for(int i = 0; i < fields.length; i++) {
        _Fields f = fields[i];
        byName.put(f.getFieldName(), f);
      }

    }

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Ids this struct does not define, such as 3 or 7, give null.
      switch (fieldId) {
        case 1: // SERIAL
          return SERIAL;
        case 2: // TIMESTAMP
          return TIMESTAMP;
        case 4: // REF_ID
          return REF_ID;
        case 5: // ACK_SERIAL
          return ACK_SERIAL;
        case 6: // NEXT_MESSAGE_NAME
          return NEXT_MESSAGE_NAME;
        case 20: // PAYLOAD
          return PAYLOAD;
        default:
          return null;
      }
    }

    private _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }
  }
  private static class CommSessionMessageStandardSchemeFactory
      implements SchemeFactory {
    public CommSessionMessageStandardScheme getScheme() {
      return new CommSessionMessageStandardScheme();
    }
  }

  private static class CommSessionMessageStandardScheme
      extends StandardScheme {
    @Override
    public void read(TProtocol iprot, TBase struct) {
      read(iprot, (CommSessionMessage) struct);
    }

    /**
     * Reads field headers until STOP; a known id with the expected type is stored and marked set,
     * and anything else is skipped, so an id 1 sent as STRING leaves serial unset and the required
     * check at STOP then throws.
     */
    public void read(TProtocol iprot, CommSessionMessage struct) {
      TField schemeField;
      try {
        iprot.readStructBegin();
        do {
          schemeField = iprot.readFieldBegin();
          if(schemeField.type != TType.STOP) {
            switch (schemeField.id) {
              case 1:
                if(schemeField.type == TType.I32) {
                  struct.serial = iprot.readI32();
                  struct.setSerialIsSet(true);
                } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;

              case 2:
                if(schemeField.type == TType.I64) {
                  struct.timestamp = iprot.readI64();
                  struct.setTimestampIsSet(true);
                } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;

              case 4:
                if(schemeField.type == TType.STRING) {
                  // The buffer from readBinary is stored as it is, without a further copy.
                  struct.refId = iprot.readBinary();
                  struct.setRefIdIsSet(true);
                } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;

              case 5:
                if(schemeField.type == TType.I32) {
                  struct.ackSerial = iprot.readI32();
                  struct.setAckSerialIsSet(true);
                } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;

              case 6:
                if(schemeField.type == TType.STRING) {
                  struct.nextMessageName = iprot.readBinary();
                  struct.setNextMessageNameIsSet(true);
                } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;

              // Id 20 is handled in the default branch, which works the same as a case label;
              // other unknown ids are skipped so that newer senders can add fields.
              default:
                if(schemeField.id == 20 && schemeField.type == TType.STRUCT) {
                  struct.payload = new TypedPayload();
                  struct.payload.read(iprot);
                  struct.setPayloadIsSet(true);
                  break;
                }
                TProtocolUtil.skip(iprot, schemeField.type);
                break;
            }
            iprot.readFieldEnd();
          } else {
            iprot.readStructEnd();
            if(!struct.isSetSerial()) {
              throw new TProtocolException((new StringBuilder()).append("Required field 'serial' was not found in serialized data! Struct: ").append(struct.toString()).toString());
            }
            if(!struct.isSetTimestamp()) {
              throw new TProtocolException((new StringBuilder()).append("Required field 'timestamp' was not found in serialized data! Struct: ").append(struct.toString()).toString());
            }
            if(!struct.isSetAckSerial()) {
              throw new TProtocolException((new StringBuilder()).append("Required field 'ackSerial' was not found in serialized data! Struct: ").append(struct.toString()).toString());
            }
            struct.validate();
            return;
          }
        } while(true);
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    }

    @Override
    public void write(TProtocol oprot, TBase struct) throws TException {
      write(oprot, (CommSessionMessage) struct);
    }

    /**
     * Calling validate() first means a missing payload throws before any bytes are written; fields
     * go out in ascending id order, and refId and nextMessageName are left out when null.
     */
    public void write(TProtocol oprot, CommSessionMessage struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(CommSessionMessage.STRUCT_DESC);
      oprot.writeFieldBegin(CommSessionMessage.SERIAL_FIELD_DESC);
      oprot.writeI32(struct.serial);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(CommSessionMessage.TIMESTAMP_FIELD_DESC);
      oprot.writeI64(struct.timestamp);
      oprot.writeFieldEnd();
      if(struct.refId != null && struct.isSetRefId()) {
        oprot.writeFieldBegin(CommSessionMessage.REF_ID_FIELD_DESC);
        oprot.writeBinary(struct.refId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(CommSessionMessage.ACK_SERIAL_FIELD_DESC);
      oprot.writeI32(struct.ackSerial);
      oprot.writeFieldEnd();
      if(struct.nextMessageName != null && struct.isSetNextMessageName()) {
        oprot.writeFieldBegin(CommSessionMessage.NEXT_MESSAGE_NAME_FIELD_DESC);
        oprot.writeBinary(struct.nextMessageName);
        oprot.writeFieldEnd();
      }
      if(struct.payload != null) {
        oprot.writeFieldBegin(CommSessionMessage.PAYLOAD_FIELD_DESC);
        struct.payload.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }


  private static class CommSessionMessageTupleSchemeFactory
      implements SchemeFactory {
    public CommSessionMessageTupleScheme getScheme() {
      return new CommSessionMessageTupleScheme();
    }
  }

  private static class CommSessionMessageTupleScheme
      extends TupleScheme {
    @Override
    public void write(TProtocol prot, TBase struct) {
      write(prot, (CommSessionMessage) struct);
    }

    public void write(TProtocol prot, CommSessionMessage struct) {
      if (prot != null) throw new ClassCastException();
      int serial = struct.serial;
      throw null;
    }

    @Override
    public void read(TProtocol prot, TBase struct) {
      read(prot, (CommSessionMessage) struct);
    }

    public void read(TProtocol prot, CommSessionMessage struct) {
      if (prot != null) throw new ClassCastException();
      throw null;
    }
  }

  // Resets each primitive to zero with its bit cleared and nulls each reference, so every isSet
  // method returns false afterwards.
  public void clear() {
    setSerialIsSet(false);
    this.serial = 0;
    setTimestampIsSet(false);
    this.timestamp = 0L;
    this.refId = null;
    setAckSerialIsSet(false);
    this.ackSerial = 0;
    this.nextMessageName = null;
    this.payload = null;
  }

  // A null value unsets the field, but for a primitive only the presence bit is cleared and the
  // old value stays; a value of the wrong type throws ClassCastException from the cast.
  public void setFieldValue(TFieldIdEnum field, Object value) {
    switch ((_Fields) field) {
    case SERIAL:
      if (value == null) {
        setSerialIsSet(false);
      } else {
        this.serial = (Integer)value;
        setSerialIsSet(true);
      }
      break;

    case TIMESTAMP:
      if (value == null) {
        setTimestampIsSet(false);
      } else {
        this.timestamp = (Long)value;
        setTimestampIsSet(true);
      }
      break;

    case REF_ID:
      if (value == null) {
        setRefIdIsSet(false);
      } else {
        // A byte[] is cloned through setRefId and a ByteBuffer is copied through copyBinary, so
        // the stored value never shares storage with the caller's.
        if (value instanceof byte[]) {
          setRefId((byte[])value);
        } else {
          this.refId = TBaseHelper.copyBinary((ByteBuffer)value);
        }
      }
      break;

    case ACK_SERIAL:
      if (value == null) {
        setAckSerialIsSet(false);
      } else {
        this.ackSerial = (Integer)value;
        setAckSerialIsSet(true);
      }
      break;

    case NEXT_MESSAGE_NAME:
      if (value == null) {
        setNextMessageNameIsSet(false);
      } else {
        if (value instanceof byte[]) {
          setNextMessageName((byte[])value);
        } else {
          setNextMessageName((ByteBuffer)value);
        }
      }
      break;

    case PAYLOAD:
      if (value == null) {
        setPayloadIsSet(false);
      } else {
        // payload is stored by reference, unlike the binary fields, so the caller and this message
        // share the same TypedPayload.
        this.payload = (TypedPayload)value;
      }
      break;

    }
  }

  // Primitives come back boxed; refId is returned as the stored ByteBuffer, while nextMessageName
  // goes through its getter and comes back as a byte[]; a null field makes the switch throw
  // NullPointerException.
  public Object getFieldValue(TFieldIdEnum field) {
    switch ((_Fields) field) {
    case SERIAL:
      return getSerial();

    case TIMESTAMP:
      return getTimestamp();

    case REF_ID:
      return this.refId;

    case ACK_SERIAL:
      return getAckSerial();

    case NEXT_MESSAGE_NAME:
      return getNextMessageName();

    case PAYLOAD:
      return getPayload();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(TFieldIdEnum field) {
    // A null field throws here, whereas getFieldValue with null fails only inside its switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case SERIAL:
      return isSetSerial();
    case TIMESTAMP:
      return isSetTimestamp();
    case REF_ID:
      return isSetRefId();
    case ACK_SERIAL:
      return isSetAckSerial();
    case NEXT_MESSAGE_NAME:
      return isSetNextMessageName();
    case PAYLOAD:
      return isSetPayload();
    }
    throw new IllegalStateException();
  }

  // Returns null for an id this struct does not define, the same as findByThriftId.
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
