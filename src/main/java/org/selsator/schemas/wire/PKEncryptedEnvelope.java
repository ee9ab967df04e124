/*
 * Holds a Thrift struct of two binary values and two strings, and moves it to and from a Thrift
 * protocol. All four fields are required, and a field counts as present only when it is non-null,
 * so the isSet methods, equals, hashCode, compareTo and validate all rest on null checks. read and
 * write pass the work to one of two nested schemes, picked by the protocol. The standard scheme
 * tags each field, skips fields it does not know and validates. The tuple scheme writes the four
 * values in a fixed order with no tags. A reflective layer built on the _Fields enum lets generic
 * code get, set and test fields by id.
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * The public fields can be assigned directly, which bypasses the setters and their buffer
 * handling; a field assigned null this way simply reads as unset everywhere else.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PKEncryptedEnvelope implements TBase<PKEncryptedEnvelope, PKEncryptedEnvelope._Fields>, Serializable, Cloneable, Comparable<PKEncryptedEnvelope> {
    // The descriptors give each field's wire name, type and id. The ids 1, 3, 4 and 20 must match
    // _Fields, findByThriftId and the standard reader's switch, or a field one side writes falls
    // into the other side's default skip branch.
    private static final TStruct STRUCT_DESC = new TStruct("PKEncryptedEnvelope");
    private static final TField PK_ENCRYPTED_KEY_FIELD_DESC = new TField("pkEncryptedKey", TType.STRING, (short)1);
    private static final TField KEY_ENCRYPTION_ALGORITHM_FIELD_DESC = new TField("keyEncryptionAlgorithm", TType.STRING, (short)3);
    private static final TField PAYLOAD_ENCRYPTION_ALGORITHM_FIELD_DESC = new TField("payloadEncryptionAlgorithm", TType.STRING, (short)4);
    private static final TField PAYLOAD_FIELD_DESC = new TField("payload", TType.STRING, (short)20);

    // These factories are shared statics, and each getScheme call on them builds a new scheme
    // object.
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new PKEncryptedEnvelopeStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new PKEncryptedEnvelopeTupleSchemeFactory();


    // A null value marks a field unset; no field has a separate isset bit.
    public ByteBuffer pkEncryptedKey; // required
    public String keyEncryptionAlgorithm; // required
    public String payloadEncryptionAlgorithm; // required
    public ByteBuffer payload; // required

    /** The set of fields this struct contains. */
    public enum _Fields implements TFieldIdEnum {
        PK_ENCRYPTED_KEY((short)1, "pkEncryptedKey"),
        KEY_ENCRYPTION_ALGORITHM((short)3, "keyEncryptionAlgorithm"),
        PAYLOAD_ENCRYPTION_ALGORITHM((short)4, "payloadEncryptionAlgorithm"),
        PAYLOAD((short)20, "payload");

        /**
         * Maps each field's wire name to its constant, filled once when the enum class
         * initializes.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            // Any id other than 1, 3, 4 or 20 gives null, which fieldForId hands on to its caller
            // unchanged.
            switch (fieldId) {
                case 1: // PK_ENCRYPTED_KEY
                    return PK_ENCRYPTED_KEY;
                case 3: // KEY_ENCRYPTION_ALGORITHM
                    return KEY_ENCRYPTION_ALGORITHM;
                case 4: // PAYLOAD_ENCRYPTION_ALGORITHM
                    return PAYLOAD_ENCRYPTION_ALGORITHM;
                case 20: // PAYLOAD
                    return PAYLOAD;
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

    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        // The EnumMap keeps entries in the declaration order of _Fields. The extra true argument
        // marks ids 1 and 20 as binary, although they share TType.STRING on the wire with the two
        // text fields.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.PK_ENCRYPTED_KEY, new FieldMetaData("pkEncryptedKey", TFieldRequirementType.REQUIRED,
                new FieldValueMetaData(TType.STRING        , true)));
        tmpMap.put(_Fields.KEY_ENCRYPTION_ALGORITHM, new FieldMetaData("keyEncryptionAlgorithm", TFieldRequirementType.REQUIRED, 
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.PAYLOAD_ENCRYPTION_ALGORITHM, new FieldMetaData("payloadEncryptionAlgorithm", TFieldRequirementType.REQUIRED, 
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.PAYLOAD, new FieldMetaData("payload", TFieldRequirementType.REQUIRED,
                new FieldValueMetaData(TType.STRING        , true)));
        // The map is wrapped read-only, then registered in FieldMetaData's registry keyed by this
        // class.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(PKEncryptedEnvelope.class, metaDataMap);
    }

    // Leaves every field null, so the object fails validate until all four are set.
    public PKEncryptedEnvelope() {
    }

    public PKEncryptedEnvelope(
            ByteBuffer pkEncryptedKey,
            String keyEncryptionAlgorithm,
            String payloadEncryptionAlgorithm,
            ByteBuffer payload)
    {
        this();
        // Binary arguments go through copyBinary, as the setters do; strings are stored as given,
        // since String is immutable.
        this.pkEncryptedKey = TBaseHelper.copyBinary(pkEncryptedKey);
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.payloadEncryptionAlgorithm = payloadEncryptionAlgorithm;
        this.payload = TBaseHelper.copyBinary(payload);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public PKEncryptedEnvelope(PKEncryptedEnvelope other) {
        // Only set fields are carried over, so an unset field in other stays null in the copy.
        if (other.isSetPkEncryptedKey()) {
            this.pkEncryptedKey = TBaseHelper.copyBinary(other.pkEncryptedKey);
        }
        if (other.isSetKeyEncryptionAlgorithm()) {
            this.keyEncryptionAlgorithm = other.keyEncryptionAlgorithm;
        }
        if (other.isSetPayloadEncryptionAlgorithm()) {
            this.payloadEncryptionAlgorithm = other.payloadEncryptionAlgorithm;
        }
        if (other.isSetPayload()) {
            this.payload = TBaseHelper.copyBinary(other.payload);
        }
    }

    @Override
    public PKEncryptedEnvelope deepCopy() {
        return new PKEncryptedEnvelope(this);
    }


    public byte[] getPkEncryptedKey() {
        // rightSize and then the setter replace the stored buffer with one sized to its remaining
        // bytes, so the array returned holds just those bytes. The getter therefore changes the
        // field it reads. The array returned backs the buffer now stored, so writing into it
        // changes this struct.
        setPkEncryptedKey(TBaseHelper.rightSize(pkEncryptedKey));
        if(pkEncryptedKey == null)
            return null;
        return pkEncryptedKey.array();
    }

    public PKEncryptedEnvelope setPkEncryptedKey(ByteBuffer pkEncryptedKey) {
        this.pkEncryptedKey = TBaseHelper.copyBinary(pkEncryptedKey);
        return this;
    }

    public boolean isSetPkEncryptedKey() {
        return this.pkEncryptedKey != null;
    }

    // Passing true does nothing, because presence is only the field's non-null state; false clears
    // the field to null.
    public void setPkEncryptedKeyIsSet(boolean value) {
        if (!value) {
            this.pkEncryptedKey = null;
        }
    }

    public String getKeyEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm;
    }

    public boolean isSetKeyEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm != null;
    }

    // As with the key, true is a no-op and only false clears the string.
    public void setKeyEncryptionAlgorithmIsSet(boolean value) {
        if (!value) {
            this.keyEncryptionAlgorithm = null;
        }
    }

    // This field has no typed getter or setter here; code reaches it through the public field or
    // through getFieldValue and setFieldValue.
    public boolean isSetPayloadEncryptionAlgorithm() {
        return this.payloadEncryptionAlgorithm != null;
    }

    public void setPayloadEncryptionAlgorithmIsSet(boolean value) {
        if (!value) {
            this.payloadEncryptionAlgorithm = null;
        }
    }

    public byte[] getPayload() {
        // Like getPkEncryptedKey, this replaces the stored payload buffer with a right-sized one
        // before returning its backing array.
        setPayload(TBaseHelper.rightSize(payload));
        if(payload == null)
            return null;
        return payload.array();
    }

    public PKEncryptedEnvelope setPayload(ByteBuffer payload) {
        this.payload = TBaseHelper.copyBinary(payload);
        return this;
    }

    public boolean isSetPayload() {
        return this.payload != null;
    }

    public void setPayloadIsSet(boolean value) {
        if (!value) {
            this.payload = null;
        }
    }


    @Override
	public boolean equals(Object that) {
        // An object of any other type, and null, gives false, because instanceof is false for
        // null.
        if (that instanceof PKEncryptedEnvelope)
            return this.equals((PKEncryptedEnvelope)that);
        return false;
    }

    public boolean equals(PKEncryptedEnvelope that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        // The presence checks make two unset fields equal and a set field unequal to an unset one
        // before any value comparison, so the value equals below is never called on a null field.
        boolean this_present_pkEncryptedKey = true && this.isSetPkEncryptedKey();
        boolean that_present_pkEncryptedKey = true && that.isSetPkEncryptedKey();
        if (this_present_pkEncryptedKey || that_present_pkEncryptedKey) {
            if (!(this_present_pkEncryptedKey && that_present_pkEncryptedKey))
                return false;
            // ByteBuffer.equals compares the remaining bytes, not position or capacity, so equal
            // bytes at different offsets still match.
            if (!this.pkEncryptedKey.equals(that.pkEncryptedKey))
                return false;
        }

        boolean this_present_keyEncryptionAlgorithm = true && this.isSetKeyEncryptionAlgorithm();
        boolean that_present_keyEncryptionAlgorithm = true && that.isSetKeyEncryptionAlgorithm();
        if (this_present_keyEncryptionAlgorithm || that_present_keyEncryptionAlgorithm) {
            if (!(this_present_keyEncryptionAlgorithm && that_present_keyEncryptionAlgorithm))
                return false;
            if (!this.keyEncryptionAlgorithm.equals(that.keyEncryptionAlgorithm))
                return false;
        }

        boolean this_present_payloadEncryptionAlgorithm = true && this.isSetPayloadEncryptionAlgorithm();
        boolean that_present_payloadEncryptionAlgorithm = true && that.isSetPayloadEncryptionAlgorithm();
        if (this_present_payloadEncryptionAlgorithm || that_present_payloadEncryptionAlgorithm) {
            if (!(this_present_payloadEncryptionAlgorithm && that_present_payloadEncryptionAlgorithm))
                return false;
            if (!this.payloadEncryptionAlgorithm.equals(that.payloadEncryptionAlgorithm))
                return false;
        }

        boolean this_present_payload = true && this.isSetPayload();
        boolean that_present_payload = true && that.isSetPayload();
        if (this_present_payload || that_present_payload) {
            if (!(this_present_payload && that_present_payload))
                return false;
            if (!this.payload.equals(that.payload))
                return false;
        }

        return true;
    }

    @Override
	public int hashCode() {
        // Each field first mixes in 131071 when set or 524287 when unset, then its value hash if
        // set, and every step multiplies by 8191 while int overflow wraps. With the first field
        // unset, the first step gives 1 * 8191 + 524287 = 532478.
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetPkEncryptedKey()) ? 131071 : 524287);
        if (isSetPkEncryptedKey())
            hashCode = hashCode * 8191 + pkEncryptedKey.hashCode();

        hashCode = hashCode * 8191 + ((isSetKeyEncryptionAlgorithm()) ? 131071 : 524287);
        if (isSetKeyEncryptionAlgorithm())
            hashCode = hashCode * 8191 + keyEncryptionAlgorithm.hashCode();

        hashCode = hashCode * 8191 + ((isSetPayloadEncryptionAlgorithm()) ? 131071 : 524287);
        if (isSetPayloadEncryptionAlgorithm())
            hashCode = hashCode * 8191 + payloadEncryptionAlgorithm.hashCode();

        hashCode = hashCode * 8191 + ((isSetPayload()) ? 131071 : 524287);
        if (isSetPayload())
            hashCode = hashCode * 8191 + payload.hashCode();

        return hashCode;
    }

    @Override
	public int compareTo(PKEncryptedEnvelope other) {
        // Runtime classes that differ, such as a subclass, are ordered by class name before any
        // field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Fields are compared in id order and the first difference decides. Boolean order puts
        // unset before set: if this has the key and other does not, true compared with false gives
        // 1, so this sorts after.
        lastComparison = Boolean.valueOf(isSetPkEncryptedKey()).compareTo(other.isSetPkEncryptedKey());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPkEncryptedKey()) {
            // This is reached only when both sides have the field, because any mismatch in
            // presence returned above.
            lastComparison = TBaseHelper.compareTo(this.pkEncryptedKey, other.pkEncryptedKey);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetKeyEncryptionAlgorithm()).compareTo(other.isSetKeyEncryptionAlgorithm());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetKeyEncryptionAlgorithm()) {
            lastComparison = TBaseHelper.compareTo(this.keyEncryptionAlgorithm, other.keyEncryptionAlgorithm);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPayloadEncryptionAlgorithm()).compareTo(other.isSetPayloadEncryptionAlgorithm());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPayloadEncryptionAlgorithm()) {
            lastComparison = TBaseHelper.compareTo(this.payloadEncryptionAlgorithm, other.payloadEncryptionAlgorithm);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPayload()).compareTo(other.isSetPayload());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPayload()) {
            lastComparison = TBaseHelper.compareTo(this.payload, other.payload);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void read(TProtocol iprot) throws TException {
        // The scheme comes from the protocol's own scheme class, so the same struct can read
        // either wire form.
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
	public String toString() {
        // Binary fields are printed through TBaseHelper.toString rather than appended raw, and
        // unset fields print as null.
        StringBuilder sb = new StringBuilder("PKEncryptedEnvelope(");

        sb.append("pkEncryptedKey:");
        if (this.pkEncryptedKey == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.pkEncryptedKey, sb);
        }
        sb.append(", ");
        sb.append("keyEncryptionAlgorithm:");
        if (this.keyEncryptionAlgorithm == null) {
            sb.append("null");
        } else {
            sb.append(this.keyEncryptionAlgorithm);
        }
        sb.append(", ");
        sb.append("payloadEncryptionAlgorithm:");
        if (this.payloadEncryptionAlgorithm == null) {
            sb.append("null");
        } else {
            sb.append(this.payloadEncryptionAlgorithm);
        }
        sb.append(", ");
        sb.append("payload:");
        if (this.payload == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.payload, sb);
        }
        sb.append(")");
        return sb.toString();
    }

    // Fields are checked in id order and only the first missing one is reported, so a struct
    // missing both payload and key names just the key. The message includes the full toString
    // output.
    public void validate() throws TException {
        // check for required fields
        if (pkEncryptedKey == null) {
            throw new TProtocolException("Required field 'pkEncryptedKey' was not present! Struct: " + toString());
        }
        if (keyEncryptionAlgorithm == null) {
            throw new TProtocolException("Required field 'keyEncryptionAlgorithm' was not present! Struct: " + toString());
        }
        if (payloadEncryptionAlgorithm == null) {
            throw new TProtocolException("Required field 'payloadEncryptionAlgorithm' was not present! Struct: " + toString());
        }
        if (payload == null) {
            throw new TProtocolException("Required field 'payload' was not present! Struct: " + toString());
        }
    }

    // Picks the standard or tuple scheme to match the protocol's scheme.
    private static IScheme scheme(TProtocol proto) {
        // Any protocol whose scheme is not exactly StandardScheme gets the tuple scheme, which
        // then casts the protocol to TTupleProtocol.
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    private static class PKEncryptedEnvelopeStandardSchemeFactory implements SchemeFactory {
        public PKEncryptedEnvelopeStandardScheme getScheme() {
            return new PKEncryptedEnvelopeStandardScheme();
        }
    }

    private static class PKEncryptedEnvelopeStandardScheme extends StandardScheme<PKEncryptedEnvelope> {

        public void read(TProtocol iprot, PKEncryptedEnvelope struct) throws TException {
            TField schemeField;
            // Fields are read until a STOP marker. Fields already on the struct are not cleared
            // first, so a reused instance keeps earlier values for any field the stream leaves
            // out, and validate then accepts those old values.
            iprot.readStructBegin();
            while (true)
            {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // PK_ENCRYPTED_KEY
                        // A known id that arrives with the wrong wire type is skipped, not treated
                        // as an error, and the field keeps whatever it held.
                        if (schemeField.type == TType.STRING) {
                            struct.pkEncryptedKey = iprot.readBinary();
                            struct.setPkEncryptedKeyIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // KEY_ENCRYPTION_ALGORITHM
                        if (schemeField.type == TType.STRING) {
                            struct.keyEncryptionAlgorithm = iprot.readString();
                            struct.setKeyEncryptionAlgorithmIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // PAYLOAD_ENCRYPTION_ALGORITHM
                        if (schemeField.type == TType.STRING) {
                            struct.payloadEncryptionAlgorithm = iprot.readString();
                            struct.setPayloadEncryptionAlgorithmIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 20: // PAYLOAD
                        if (schemeField.type == TType.STRING) {
                            struct.payload = iprot.readBinary();
                            struct.setPayloadIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Ids this class does not know are skipped by their wire type, which keeps the
                    // reader aligned with the rest of the stream.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Validation runs only after the whole struct is consumed, so a missing field throws
            // once the stream is already past this struct's end.
            struct.validate();
        }

        public void write(TProtocol oprot, PKEncryptedEnvelope struct) throws TException {
            // Validating first means nothing is written when a field is missing; once it passes,
            // each null check below finds its field set.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.pkEncryptedKey != null) {
                oprot.writeFieldBegin(PK_ENCRYPTED_KEY_FIELD_DESC);
                oprot.writeBinary(struct.pkEncryptedKey);
                oprot.writeFieldEnd();
            }
            if (struct.keyEncryptionAlgorithm != null) {
                oprot.writeFieldBegin(KEY_ENCRYPTION_ALGORITHM_FIELD_DESC);
                oprot.writeString(struct.keyEncryptionAlgorithm);
                oprot.writeFieldEnd();
            }
            if (struct.payloadEncryptionAlgorithm != null) {
                oprot.writeFieldBegin(PAYLOAD_ENCRYPTION_ALGORITHM_FIELD_DESC);
                oprot.writeString(struct.payloadEncryptionAlgorithm);
                oprot.writeFieldEnd();
            }
            if (struct.payload != null) {
                oprot.writeFieldBegin(PAYLOAD_FIELD_DESC);
                oprot.writeBinary(struct.payload);
                oprot.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's loop on the other side.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class PKEncryptedEnvelopeTupleSchemeFactory implements SchemeFactory {
        public PKEncryptedEnvelopeTupleScheme getScheme() {
            return new PKEncryptedEnvelopeTupleScheme();
        }
    }

    private static class PKEncryptedEnvelopeTupleScheme extends TupleScheme<PKEncryptedEnvelope> {

        @Override
        public void write(TProtocol prot, PKEncryptedEnvelope struct) throws TException {
            // The tuple form carries no field ids, types or STOP marker, only the four values in
            // this fixed order, so read must take them in the same order.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeBinary(struct.pkEncryptedKey);
            oprot.writeString(struct.keyEncryptionAlgorithm);
            oprot.writeString(struct.payloadEncryptionAlgorithm);
            oprot.writeBinary(struct.payload);
        }

        @Override
        public void read(TProtocol prot, PKEncryptedEnvelope struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Each field is read in write order without any test, since this form carries no
            // per-field markers to check.
            struct.pkEncryptedKey = iprot.readBinary();
            struct.setPkEncryptedKeyIsSet(true);
            struct.keyEncryptionAlgorithm = iprot.readString();
            struct.setKeyEncryptionAlgorithmIsSet(true);
            struct.payloadEncryptionAlgorithm = iprot.readString();
            struct.setPayloadEncryptionAlgorithmIsSet(true);
            struct.payload = iprot.readBinary();
            struct.setPayloadIsSet(true);
        }
    }

    // Every field goes back to null, so the struct fails validate until all four are set again.
    public void clear() {
        this.pkEncryptedKey = null;
        this.keyEncryptionAlgorithm = null;
        this.payloadEncryptionAlgorithm = null;
        this.payload = null;
    }

    // Null clears the field; any other value is cast to the field's type, so a value of the wrong
    // type throws ClassCastException. Binary values go through their setters and copyBinary, while
    // strings are assigned directly.
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
        case PK_ENCRYPTED_KEY:
            if (value == null) {
                setPkEncryptedKeyIsSet(false);
            } else {
                setPkEncryptedKey((ByteBuffer)value);
            }
            break;

        case KEY_ENCRYPTION_ALGORITHM:
            if (value == null) {
                setKeyEncryptionAlgorithmIsSet(false);
            } else {
                this.keyEncryptionAlgorithm = (String)value;
            }
            break;

        case PAYLOAD_ENCRYPTION_ALGORITHM:
            if (value == null) {
                setPayloadEncryptionAlgorithmIsSet(false);
            } else {
                this.payloadEncryptionAlgorithm = (String)value;
            }
            break;

        case PAYLOAD:
            if (value == null) {
                setPayloadIsSet(false);
            } else {
                setPayload((ByteBuffer)value);
            }
            break;

        }
    }

    // Binary fields come back as byte[] from the typed getters, not as the ByteBuffer that
    // setFieldValue takes, and reading them here also resizes the stored buffer as those getters
    // do.
    public Object getFieldValue(_Fields field) {
        switch (field) {
        case PK_ENCRYPTED_KEY:
            return getPkEncryptedKey();

        case KEY_ENCRYPTION_ALGORITHM:
            return getKeyEncryptionAlgorithm();

        case PAYLOAD_ENCRYPTION_ALGORITHM:
            return this.payloadEncryptionAlgorithm;

        case PAYLOAD:
            return getPayload();

        }
        // Each of the four constants returns above, so this is reached only if _Fields gains a
        // constant that this switch does not handle.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // A null field is rejected here, before the switch, so the caller gets
        // IllegalArgumentException rather than the NullPointerException a switch on a null enum
        // would throw.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case PK_ENCRYPTED_KEY:
            return isSetPkEncryptedKey();
        case KEY_ENCRYPTION_ALGORITHM:
            return isSetKeyEncryptionAlgorithm();
        case PAYLOAD_ENCRYPTION_ALGORITHM:
            return isSetPayloadEncryptionAlgorithm();
        case PAYLOAD:
            return isSetPayload();
        }
        throw new IllegalStateException();
    }

    // This passes the id to findByThriftId, so an unknown id gives null, not an exception.
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }
}
