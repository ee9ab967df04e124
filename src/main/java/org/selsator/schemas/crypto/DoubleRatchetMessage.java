/*
 * Holds two binary values, encryptedHeader (field id 2) and encryptedData (field id 3), as an
 * Apache Thrift struct, and moves them to and from a TProtocol. read and write pass through
 * scheme(), which picks a field-tagged standard scheme or a compact tuple scheme based on the
 * protocol. The standard path calls validate on both read and write, so both values must be
 * present there. Presence is simply a non-null buffer. Equality, hashing and ordering all look at
 * the header first, then the data.
 */
package org.selsator.schemas.crypto;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.BitSet;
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

public class DoubleRatchetMessage implements TBase, Serializable, Cloneable, Comparable {
    /**
     * Field metadata built in the first static block, read-only, and registered with FieldMetaData
     * under this class; both fields are marked REQUIRED binary strings.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    private static final TField ENCRYPTED_DATA_FIELD_DESC;
    private static final TField ENCRYPTED_HEADER_FIELD_DESC;
    private static final SchemeFactory STANDARD_SCHEME_FACTORY;
    private static final TStruct STRUCT_DESC;
    private static final SchemeFactory TUPLE_SCHEME_FACTORY;
    /**
     * Null means absent; every presence check and the isSet setters rely on that.
     */
    public ByteBuffer encryptedData;
    public ByteBuffer encryptedHeader;

    public enum _Fields implements TFieldIdEnum {
        ENCRYPTED_HEADER((short) 2, "encryptedHeader"),
        ENCRYPTED_DATA((short) 3, "encryptedData");

        /**
         * Filled once in the static block below from every constant, keyed by the wire name, such
         * as "encryptedHeader".
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final String _fieldName;
        private final short _thriftId;

        static {
            EnumSet<_Fields> allFields = EnumSet.allOf(_Fields.class);
            for (_Fields field : allFields) {
                byName.put(field.getFieldName(), field);
            }
        }

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            // Ids come from the wire, so any id other than 2 or 3, including 0 or a negative
            // value, yields null instead of an exception.
            switch (fieldId) {
                case 2: // ENCRYPTED_HEADER
                    return ENCRYPTED_HEADER;
                case 3: // ENCRYPTED_DATA
                    return ENCRYPTED_DATA;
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

    private static class DoubleRatchetMessageStandardScheme extends StandardScheme<DoubleRatchetMessage> {
        private DoubleRatchetMessageStandardScheme() {
        }

        public void read(TProtocol iprot, DoubleRatchetMessage struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                // Each iteration reads one field header; a STOP type marks the struct's end and is
                // the only way out of the loop.
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    iprot.readStructEnd();
                    // Runs only after STOP, so a stream that leaves out either field fails here
                    // with a TProtocolException even though the fields present were already
                    // stored.
                    struct.validate();
                    return;
                }
                switch (schemeField.id) {
                    case 2:
                        // A known id with an unexpected wire type is skipped like an unknown field
                        // instead of failing, so the struct keeps whatever it already held for
                        // that field.
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.encryptedHeader = iprot.readBinary();
                            struct.setEncryptedHeaderIsSet(true);
                            break;
                        }
                    case 3:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.encryptedData = iprot.readBinary();
                            struct.setEncryptedDataIsSet(true);
                            break;
                        }
                    default:
                        // Unknown ids are skipped, so data written with extra fields still reads;
                        // the skipped values are lost.
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot, DoubleRatchetMessage struct) throws TException {
            // Validating before anything is written means a struct with a missing field throws
            // without emitting a partial struct.
            struct.validate();
            oprot.writeStructBegin(DoubleRatchetMessage.STRUCT_DESC);
            if (struct.encryptedHeader != null) {
                oprot.writeFieldBegin(DoubleRatchetMessage.ENCRYPTED_HEADER_FIELD_DESC);
                oprot.writeBinary(struct.encryptedHeader);
                oprot.writeFieldEnd();
            }
            if (struct.encryptedData != null) {
                oprot.writeFieldBegin(DoubleRatchetMessage.ENCRYPTED_DATA_FIELD_DESC);
                oprot.writeBinary(struct.encryptedData);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class DoubleRatchetMessageStandardSchemeFactory implements SchemeFactory {
        private DoubleRatchetMessageStandardSchemeFactory() {
        }

        public DoubleRatchetMessageStandardScheme getScheme() {
            return new DoubleRatchetMessageStandardScheme();
        }
    }

    private static class DoubleRatchetMessageTupleScheme extends TupleScheme<DoubleRatchetMessage> {
        private DoubleRatchetMessageTupleScheme() {
        }

        public void write(TProtocol prot, DoubleRatchetMessage struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit 0 flags the header and bit 1 the data. For example, if only the data is set, the
            // bitset is {1}, followed by a single binary value.
            BitSet optionals = new BitSet();
            if (struct.isSetEncryptedHeader()) {
                optionals.set(0);
            }
            if (struct.isSetEncryptedData()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            // Values must follow in the same order as the bits, header then data, because read
            // consumes them in that fixed order with no field tags.
            if (struct.isSetEncryptedHeader()) {
                oprot.writeBinary(struct.encryptedHeader);
            }
            if (struct.isSetEncryptedData()) {
                oprot.writeBinary(struct.encryptedData);
            }
        }

        public void read(TProtocol prot, DoubleRatchetMessage struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Unlike the standard scheme, nothing here calls validate, so a tuple read can leave
            // either field null.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.encryptedHeader = iprot.readBinary();
                struct.setEncryptedHeaderIsSet(true);
            }
            if (incoming.get(1)) {
                struct.encryptedData = iprot.readBinary();
                struct.setEncryptedDataIsSet(true);
            }
        }
    }

    private static class DoubleRatchetMessageTupleSchemeFactory implements SchemeFactory {
        private DoubleRatchetMessageTupleSchemeFactory() {
        }

        public DoubleRatchetMessageTupleScheme getScheme() {
            return new DoubleRatchetMessageTupleScheme();
        }
    }

    static {
        // This block runs before the later one that creates the descriptors and factories, but
        // neither block depends on the other.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.ENCRYPTED_HEADER, new FieldMetaData("encryptedHeader", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
        tmpMap.put(_Fields.ENCRYPTED_DATA, new FieldMetaData("encryptedData", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(DoubleRatchetMessage.class, metaDataMap);
    }

    public DoubleRatchetMessage(ByteBuffer encryptedHeader, ByteBuffer encryptedData) {
        this();
        // Each argument is stored as the result of TBaseHelper.copyBinary, not as the caller's
        // buffer itself; the no-arg this() does nothing extra.
        this.encryptedHeader = TBaseHelper.copyBinary(encryptedHeader);
        this.encryptedData = TBaseHelper.copyBinary(encryptedData);
    }

    public DoubleRatchetMessage(DoubleRatchetMessage other) {
        // Only fields set on other are copied; an absent one stays null here.
        if (other.isSetEncryptedHeader()) {
            this.encryptedHeader = TBaseHelper.copyBinary(other.encryptedHeader);
        }
        if (other.isSetEncryptedData()) {
            this.encryptedData = TBaseHelper.copyBinary(other.encryptedData);
        }
    }

    public DoubleRatchetMessage deepCopy() {
        return new DoubleRatchetMessage(this);
    }

    public byte[] getEncryptedHeader() {
        // The buffer is passed through rightSize and stored back through the setter before its
        // backing array is returned; an absent field returns null.
        setEncryptedHeader(TBaseHelper.rightSize(this.encryptedHeader));
        return this.encryptedHeader == null ? null : this.encryptedHeader.array();
    }

    public DoubleRatchetMessage setEncryptedHeader(ByteBuffer encryptedHeader) {
        this.encryptedHeader = TBaseHelper.copyBinary(encryptedHeader);
        return this;
    }

    public boolean isSetEncryptedHeader() {
        return encryptedHeader != null;
    }

    /**
     * Passing true does nothing, since presence is just non-null; the read paths call it with true
     * right after assigning. Passing false clears the value.
     */
    public void setEncryptedHeaderIsSet(boolean value) {
        if (!value) {
            encryptedHeader = null;
        }
    }

    public byte[] getEncryptedData() {
        setEncryptedData(TBaseHelper.rightSize(this.encryptedData));
        return this.encryptedData == null ? null : this.encryptedData.array();
    }

    public DoubleRatchetMessage setEncryptedData(ByteBuffer encryptedData) {
        this.encryptedData = TBaseHelper.copyBinary(encryptedData);
        return this;
    }

    public boolean isSetEncryptedData() {
        return encryptedData != null;
    }

    public void setEncryptedDataIsSet(boolean value) {
        if (!value) {
            encryptedData = null;
        }
    }

    public void validate() {
        try {
            // The header is checked first, so when both are missing only the header is named in
            // the message, which also embeds toString output.
            if (encryptedHeader == null) {
                throw new TProtocolException("Required field 'encryptedHeader' was not present! Struct: " + toString());
            } else if (encryptedData == null) {
                throw new TProtocolException("Required field 'encryptedData' was not present! Struct: " + toString());
            }
        } catch (Throwable thrown) {
            // Goes through rethrow so the checked TProtocolException leaves a method that declares
            // no exceptions; callers catching TException still receive it.
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and erased at runtime, so the original
        // Throwable is thrown unchanged; the return type exists only so callers can write "throw
        // rethrow(...)".
        throw (T) thrown;
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    static {
        STRUCT_DESC = new TStruct("DoubleRatchetMessage");
        ENCRYPTED_HEADER_FIELD_DESC = new TField("encryptedHeader", TType.STRING, (short) 2);
        ENCRYPTED_DATA_FIELD_DESC = new TField("encryptedData", TType.STRING, (short) 3);
        STANDARD_SCHEME_FACTORY = new DoubleRatchetMessageStandardSchemeFactory();
        TUPLE_SCHEME_FACTORY = new DoubleRatchetMessageTupleSchemeFactory();
    }

    public int compareTo(DoubleRatchetMessage other) {
        // Objects of different runtime classes are ordered by class name before any field is
        // compared.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison;
        // Boolean.compare puts absent before present: if this header is null and the other's is
        // set, the result is -1 before any bytes are compared.
        int presenceComparison = Boolean.compare(isSetEncryptedHeader(), other.isSetEncryptedHeader());
        lastComparison = presenceComparison;
        if (presenceComparison != 0) {
            return lastComparison;
        }
        if (isSetEncryptedHeader()) {
            // Reached only when both headers are set, so the byte comparison never sees a null.
            lastComparison = TBaseHelper.compareTo(this.encryptedHeader, other.encryptedHeader);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        presenceComparison = Boolean.compare(isSetEncryptedData(), other.isSetEncryptedData());
        lastComparison = presenceComparison;
        if (presenceComparison != 0) {
            return lastComparison;
        }
        if (isSetEncryptedData()) {
            lastComparison = TBaseHelper.compareTo(this.encryptedData, other.encryptedData);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("DoubleRatchetMessage(");
        sb.append("encryptedHeader:");
        // An absent field prints as the word null; a present one is rendered by
        // TBaseHelper.toString.
        ByteBuffer byteBuffer = this.encryptedHeader;
        if (byteBuffer == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(byteBuffer, sb);
        }
        sb.append(", ");
        sb.append("encryptedData:");
        byteBuffer = this.encryptedData;
        if (byteBuffer == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(byteBuffer, sb);
        }
        sb.append(")");
        return sb.toString();
    }

    public DoubleRatchetMessage() {
    }

    public boolean equals(Object that) {
        // Any other type, including null, is unequal; matching instances go to the typed overload
        // below.
        if (that instanceof DoubleRatchetMessage) {
            return equals((DoubleRatchetMessage) that);
        }
        return false;
    }

    public int hashCode() {
        // Each field adds a presence marker (131071 when set, 524287 when absent) and then, if
        // set, its buffer hash, all mixed by multiplying by 8191 with int overflow. For a cleared
        // struct: 8191 + 524287 = 532478, times 8191 wraps to 66560002, plus 524287 gives
        // 67084289.
        int hashCode = 8191 + (isSetEncryptedHeader() ? 131071 : 524287);
        if (isSetEncryptedHeader()) {
            hashCode = (hashCode * 8191) + this.encryptedHeader.hashCode();
        }
        hashCode = (hashCode * 8191) + (isSetEncryptedData() ? 131071 : 524287);
        if (isSetEncryptedData()) {
            return (hashCode * 8191) + this.encryptedData.hashCode();
        }
        return hashCode;
    }

    public int compareTo(Object other) {
        // The cast throws ClassCastException for any argument that is not a DoubleRatchetMessage.
        return compareTo((DoubleRatchetMessage) other);
    }

    public boolean equals(DoubleRatchetMessage other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        boolean this_present_encryptedHeader = isSetEncryptedHeader();
        boolean that_present_encryptedHeader = other.isSetEncryptedHeader();
        // Two absent fields count as equal; one absent and one present do not; two present fields
        // are compared with ByteBuffer.equals.
        if (this_present_encryptedHeader || that_present_encryptedHeader) {
            if (!this_present_encryptedHeader || !that_present_encryptedHeader) {
                return false;
            }
            if (!this.encryptedHeader.equals(other.encryptedHeader)) {
                return false;
            }
        }
        boolean this_present_encryptedData = isSetEncryptedData();
        boolean that_present_encryptedData = other.isSetEncryptedData();
        if (this_present_encryptedData || that_present_encryptedData) {
            if (!this_present_encryptedData || !that_present_encryptedData) {
                return false;
            }
            if (!this.encryptedData.equals(other.encryptedData)) {
                return false;
            }
        }
        return true;
    }

    private static IScheme scheme(TProtocol proto) {
        // Picks the standard factory only when the protocol reports StandardScheme and the tuple
        // factory otherwise; each call returns a new scheme object from the factory.
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    /**
     * Leaves both fields absent, so validate and any standard-scheme write will fail until both
     * are set again.
     */
    public void clear() {
        this.encryptedHeader = null;
        this.encryptedData = null;
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        // A field constant of another Thrift struct fails this cast with ClassCastException.
        switch ((_Fields) field) {
        case ENCRYPTED_HEADER:
            // Null clears the field. Any other value must be a ByteBuffer, or the cast throws
            // ClassCastException, even though getFieldValue hands back a byte[].
            if (value == null) {
                setEncryptedHeaderIsSet(false);
            } else {
                setEncryptedHeader((ByteBuffer)value);
            }
            break;

        case ENCRYPTED_DATA:
            if (value == null) {
                setEncryptedDataIsSet(false);
            } else {
                setEncryptedData((ByteBuffer)value);
            }
            break;

        }
    }

    public Object getFieldValue(TFieldIdEnum field) {
        switch ((_Fields) field) {
        case ENCRYPTED_HEADER:
            // Returns a byte[] through the getter, which also replaces the stored buffer with its
            // right-sized form.
            return getEncryptedHeader();

        case ENCRYPTED_DATA:
            return getEncryptedData();

        }
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(TFieldIdEnum field) {
        // A null field is rejected up front; without this check the switch on a null enum would
        // throw NullPointerException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch ((_Fields) field) {
        case ENCRYPTED_HEADER:
            return isSetEncryptedHeader();
        case ENCRYPTED_DATA:
            return isSetEncryptedData();
        }
        throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
        // Returns null for ids other than 2 and 3, as findByThriftId does.
        return _Fields.findByThriftId(fieldId);
    }
}
