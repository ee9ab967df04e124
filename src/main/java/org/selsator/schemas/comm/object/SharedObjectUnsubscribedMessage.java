/*
 * A Thrift struct carrying one required binary field, objectId, that can be written and read in
 * either a field-tagged standard encoding or a compact tuple encoding. read and write hand off to
 * scheme(), which picks the encoding from the protocol. A null objectId is the only "unset"
 * marker: presence checks, validation, equality, hashing and ordering all test that single
 * reference. Field metadata is built once at class load and registered with Thrift, so generic
 * code can reach the field by id through _Fields and the get/set/isSet dispatch methods.
 */
package org.selsator.schemas.comm.object;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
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

public class SharedObjectUnsubscribedMessage implements TBase, Serializable, Cloneable, Comparable {
    /**
     * Both factories are stateless and shared by all instances; scheme() asks one of them for a
     * fresh scheme on every read or write.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SharedObjectUnsubscribedMessageStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SharedObjectUnsubscribedMessageTupleSchemeFactory();
    public static final Map metaDataMap;
    /**
     * Binary data travels under the Thrift STRING type with field id 1; the standard scheme's read
     * loop matches on exactly this id and type.
     */
    private static final TField OBJECT_ID_FIELD_DESC = new TField("objectId", TType.STRING, (short) 1);
    private static final TStruct STRUCT_DESC = new TStruct("SharedObjectUnsubscribedMessage");
    /**
     * There is no separate isset flag; null means unset, so isSetObjectId and setObjectIdIsSet
     * both work purely on this reference.
     */
    public ByteBuffer objectId;

    public enum _Fields implements TFieldIdEnum {
        OBJECT_ID((short) 1, "objectId");

        /**
         * Filled by the static block below with one entry per constant, keyed by the wire field
         * name.
         */
        private static final Map byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            // Enum constants are built before this static block runs, so allOf already sees
            // OBJECT_ID here.
            Iterator it = EnumSet.allOf(_Fields.class).iterator();
            while (it.hasNext()) {
                _Fields field = (_Fields) it.next();
                byName.put(field.getFieldName(), field);
            }
        }

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            // Only id 1 is known; any other id yields null, which fieldForId passes straight back
            // to its caller.
            switch (fieldId) {
                case 1: // OBJECT_ID
                    return OBJECT_ID;
                default:
                    return null;
            }
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    static {
        EnumMap enumMap = new EnumMap(_Fields.class);
        // REQUIRED matches validate(), and the true flag on the value metadata marks this STRING
        // as binary rather than text.
        enumMap.put(_Fields.OBJECT_ID, new FieldMetaData("objectId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
        Map unmodifiableMap = Collections.unmodifiableMap(enumMap);
        metaDataMap = unmodifiableMap;
        // Registering under the class lets Thrift's metadata lookups find this map by struct
        // class.
        FieldMetaData.addStructMetaDataMap(SharedObjectUnsubscribedMessage.class, unmodifiableMap);
    }

    public SharedObjectUnsubscribedMessage() {
    }

    /**
     * The buffer goes through TBaseHelper.copyBinary instead of being stored as given.
     */
    public SharedObjectUnsubscribedMessage(ByteBuffer objectId) {
        this();
        this.objectId = TBaseHelper.copyBinary(objectId);
    }

    public SharedObjectUnsubscribedMessage(SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) {
        // An unset source leaves this copy's objectId null as well.
        if (sharedObjectUnsubscribedMessage.isSetObjectId()) {
            this.objectId = TBaseHelper.copyBinary(sharedObjectUnsubscribedMessage.objectId);
        }
    }

    @Override // org.apache.thrift.TBase
    public SharedObjectUnsubscribedMessage deepCopy() {
        return new SharedObjectUnsubscribedMessage(this);
    }

    /**
     * Returns null when unset; otherwise the field is first reassigned to rightSize's result
     * through setObjectId, and then that buffer's backing array is returned.
     */
    public byte[] getObjectId() {
        setObjectId(TBaseHelper.rightSize(this.objectId));
        ByteBuffer byteBuffer = this.objectId;
        if (byteBuffer == null) {
            return null;
        }
        return byteBuffer.array();
    }

    public SharedObjectUnsubscribedMessage setObjectId(ByteBuffer objectId) {
        this.objectId = TBaseHelper.copyBinary(objectId);
        return this;
    }

    public boolean isSetObjectId() {
        return this.objectId != null;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof SharedObjectUnsubscribedMessage) {
            return equals((SharedObjectUnsubscribedMessage) obj);
        }
        return false;
    }

    public boolean equals(SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) {
        if (sharedObjectUnsubscribedMessage == null) {
            return false;
        }
        if (this == sharedObjectUnsubscribedMessage) {
            return true;
        }
        boolean isSetObjectId = isSetObjectId();
        boolean otherIsSetObjectId = sharedObjectUnsubscribedMessage.isSetObjectId();
        // Both unset gives true, exactly one set gives false, and both set defers to
        // ByteBuffer.equals on the two buffers.
        if (isSetObjectId || otherIsSetObjectId) {
            return isSetObjectId && otherIsSetObjectId && this.objectId.equals(sharedObjectUnsubscribedMessage.objectId);
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        boolean isSetObjectId = isSetObjectId();
        // Unset yields 8191 + 524287 = 532478; set starts at 8191 + 131071 = 139262, which times
        // 8191 is 1140695042 before the buffer's hash is added with normal int wraparound.
        int hashCode = 8191 + (isSetObjectId ? 131071 : 524287);
        if (isSetObjectId) {
            hashCode = hashCode * 8191 + this.objectId.hashCode();
        }
        return hashCode;
    }

    public int compareTo(SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) {
        int idComparison;
        // Instances of different runtime classes are ordered by class name before any field is
        // looked at.
        if (!getClass().equals(sharedObjectUnsubscribedMessage.getClass())) {
            return getClass().getName().compareTo(sharedObjectUnsubscribedMessage.getClass().getName());
        }
        // Boolean.compare puts false before true, so a message without objectId sorts ahead of one
        // that has it.
        int presenceComparison = Boolean.compare(isSetObjectId(), sharedObjectUnsubscribedMessage.isSetObjectId());
        if (presenceComparison != 0) {
            return presenceComparison;
        }
        // Reaching here means both sides agree on presence: both unset compare equal, both set
        // fall to a byte-wise buffer comparison.
        if (!isSetObjectId() || (idComparison = TBaseHelper.compareTo(this.objectId, sharedObjectUnsubscribedMessage.objectId)) == 0) {
            return 0;
        }
        return idComparison;
    }

    @Override // org.apache.thrift.TBase
    public void read(TProtocol tProtocol) throws TException {
        // The scheme is chosen per call, so the same instance can be read from standard and tuple
        // protocols alike.
        scheme(tProtocol).read(tProtocol, this);
    }

    @Override // org.apache.thrift.TBase
    public void write(TProtocol tProtocol) throws TException {
        scheme(tProtocol).write(tProtocol, this);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("SharedObjectUnsubscribedMessage(");
        sb.append("objectId:");
        ByteBuffer byteBuffer = this.objectId;
        if (byteBuffer == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(byteBuffer, sb);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
        if (this.objectId == null) {
            throw new TProtocolException("Required field 'objectId' was not present! Struct: " + toString());
        }
    }

    private static class SharedObjectUnsubscribedMessageStandardSchemeFactory implements SchemeFactory {
        public SharedObjectUnsubscribedMessageStandardScheme getScheme() {
            return new SharedObjectUnsubscribedMessageStandardScheme();
        }
    }

    private static class SharedObjectUnsubscribedMessageStandardScheme extends StandardScheme<SharedObjectUnsubscribedMessage> {
        @Override
        public void read(TProtocol tProtocol, SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) throws TException {
            tProtocol.readStructBegin();
            // Fields are consumed one at a time until the STOP marker; their order on the wire
            // does not matter.
            while (true) {
                TField schemeField = tProtocol.readFieldBegin();
                byte fieldType = schemeField.type;
                if (fieldType != TType.STOP) {
                    short fieldId = schemeField.id;
                    // Other ids, and id 1 with a non-STRING type, are skipped whole so the stream
                    // stays aligned on the next field header.
                    if (fieldId != 1) {
                        TProtocolUtil.skip(tProtocol, fieldType);
                    } else if (fieldType == TType.STRING) {
                        sharedObjectUnsubscribedMessage.objectId = tProtocol.readBinary();
                        // Passing true has no effect; readBinary has already made the field
                        // non-null.
                        sharedObjectUnsubscribedMessage.setObjectIdIsSet(true);
                    } else {
                        TProtocolUtil.skip(tProtocol, fieldType);
                    }
                    tProtocol.readFieldEnd();
                } else {
                    tProtocol.readStructEnd();
                    // Checked only after STOP, so a struct that never carried id 1 throws
                    // TProtocolException here.
                    sharedObjectUnsubscribedMessage.validate();
                    return;
                }
            }
        }

        @Override
        public void write(TProtocol tProtocol, SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) throws TException {
            // Validating before writeStructBegin means a missing objectId fails without any bytes
            // for this struct being emitted.
            sharedObjectUnsubscribedMessage.validate();
            tProtocol.writeStructBegin(SharedObjectUnsubscribedMessage.STRUCT_DESC);
            if (sharedObjectUnsubscribedMessage.objectId != null) {
                tProtocol.writeFieldBegin(SharedObjectUnsubscribedMessage.OBJECT_ID_FIELD_DESC);
                tProtocol.writeBinary(sharedObjectUnsubscribedMessage.objectId);
                tProtocol.writeFieldEnd();
            }
            // The STOP marker ends the struct and is what breaks the standard read loop.
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class SharedObjectUnsubscribedMessageTupleSchemeFactory implements SchemeFactory {
        public SharedObjectUnsubscribedMessageTupleScheme getScheme() {
            return new SharedObjectUnsubscribedMessageTupleScheme();
        }
    }

    private static class SharedObjectUnsubscribedMessageTupleScheme extends TupleScheme<SharedObjectUnsubscribedMessage> {
        /**
         * The tuple form is just the bare binary with no header, field id or presence bit, so the
         * reader must expect exactly one value and nothing is validated here.
         */
        @Override
        public void write(TProtocol tProtocol, SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) throws TException {
            ((TTupleProtocol) tProtocol).writeBinary(sharedObjectUnsubscribedMessage.objectId);
        }

        @Override
        public void read(TProtocol tProtocol, SharedObjectUnsubscribedMessage sharedObjectUnsubscribedMessage) throws TException {
            // The single value is read unconditionally, matching the writer above.
            sharedObjectUnsubscribedMessage.objectId = ((TTupleProtocol) tProtocol).readBinary();
            sharedObjectUnsubscribedMessage.setObjectIdIsSet(true);
        }
    }

    private static IScheme scheme(TProtocol tProtocol) {
        // Protocols whose scheme is StandardScheme get the field-tagged encoding; every other
        // protocol gets the tuple one.
        return (StandardScheme.class.equals(tProtocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    /**
     * Only false does anything, by clearing the reference; true cannot conjure a value.
     */
    public void setObjectIdIsSet(boolean value) {
        if (!value) {
            this.objectId = null;
        }
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // Any argument that is not this type fails the cast with ClassCastException.
        return compareTo((SharedObjectUnsubscribedMessage) obj);
    }

    public void clear() {
        this.objectId = null;
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        // The cast assumes the caller passes a _Fields constant; null values clear the field,
        // others are cast to ByteBuffer.
        switch ((_Fields) field) {
        case OBJECT_ID:
            if (value == null) {
                setObjectIdIsSet(false);
            } else {
                setObjectId((ByteBuffer)value);
            }
            break;

        }
    }

    public Object getFieldValue(TFieldIdEnum field) {
        switch ((_Fields) field) {
        case OBJECT_ID:
            // Yields a byte[] through getObjectId, not the ByteBuffer that setFieldValue accepts.
            return getObjectId();

        }
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(TFieldIdEnum field) {
        // A null field is rejected up front instead of failing inside the switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch ((_Fields) field) {
        case OBJECT_ID:
            return isSetObjectId();
        }
        throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
        // Unknown ids return null rather than throwing.
        return _Fields.findByThriftId(fieldId);
    }
}
