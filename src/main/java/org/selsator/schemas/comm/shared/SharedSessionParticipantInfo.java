/*
 * Models a Thrift struct with a required IdentityReference, a required 32-bit joinedVersion and an
 * optional 32-bit leftVersion, and moves it to and from a Thrift protocol. Presence is tracked in
 * two ways: identityRef counts as set when it is non-null, and the two ints each have a bit in a
 * small bitfield. read and write ask the protocol which scheme it uses and pass the work to either
 * a tagged-field standard scheme or a positional tuple scheme. The standard read requires
 * joinedVersion and then calls validate, which requires identityRef, and every write through the
 * standard scheme calls validate first. equals, hashCode and compareTo use the same presence
 * tests, and a static block registers field metadata with Thrift when the class loads.
 */
package org.selsator.schemas.comm.shared;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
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
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.identity.IdentityReference;

public class SharedSessionParticipantInfo implements TBase, java.io.Serializable, Cloneable, Comparable {
    private static final TStruct STRUCT_DESC = new TStruct("SharedSessionParticipantInfo");
    /**
     * The short ids 1, 2 and 3 are the wire tags the standard scheme writes and matches on in
     * read; they must stay in step with the _Fields constants and the switch in the reader.
     */
    private static final TField IDENTITY_REF_FIELD_DESC = new TField("identityRef", TType.STRUCT, (short)1);
    private static final TField JOINED_VERSION_FIELD_DESC = new TField("joinedVersion", TType.I32, (short)2);
    private static final TField LEFT_VERSION_FIELD_DESC = new TField("leftVersion", TType.I32, (short)3);
    /**
     * Each factory hands out a new scheme object per call; scheme() picks between the two.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SharedSessionParticipantInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SharedSessionParticipantInfoTupleSchemeFactory();

    public IdentityReference identityRef;
    /**
     * An int cannot hold null, so whether this was given is kept in bit 0 of __isset_bitfield
     * rather than in the value.
     */
    public int joinedVersion;
    public int leftVersion;

    /**
     * Bit 0 marks joinedVersion as set and bit 1 marks leftVersion; identityRef has no bit because
     * null already means unset.
     */
    private byte __isset_bitfield = 0;
    /**
     * Lists only LEFT_VERSION, the single field declared OPTIONAL in the metadata below; it is
     * assigned in the static block.
     */
    private static final _Fields optionals[];
    /**
     * Unmodifiable EnumMap from each field to its requirement and type metadata, filled in the
     * static block and also registered with FieldMetaData.
     */
    public static final Map metaDataMap;

    public enum _Fields implements TFieldIdEnum {
        IDENTITY_REF((short)1, "identityRef"),
        JOINED_VERSION((short)2, "joinedVersion"),
        LEFT_VERSION((short)3, "leftVersion");

        /**
         * Filled once from every constant when the enum class initialises, mapping the name string
         * such as "joinedVersion" to its constant.
         */
        private static final Map byName = new HashMap();

        static {
            Iterator iterator = EnumSet.allOf(_Fields.class).iterator();
            while (iterator.hasNext()) {
                _Fields field = (_Fields) iterator.next();
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            // An id with no matching field, such as 4 or 0, falls to default and yields null,
            // which fieldForId passes straight back to callers.
            switch (fieldId) {
                case 1: // IDENTITY_REF
                    return IDENTITY_REF;
                case 2: // JOINED_VERSION
                    return JOINED_VERSION;
                case 3: // LEFT_VERSION
                    return LEFT_VERSION;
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




    public SharedSessionParticipantInfo() { }

    /**
     * Supplies both required fields; joinedVersion is flagged set explicitly, while identityRef
     * counts as set just by being non-null. leftVersion stays unset.
     */
    public SharedSessionParticipantInfo(IdentityReference identityReference, int joinedVersion) {
        this();

        this.identityRef = identityReference;
        this.joinedVersion = joinedVersion;
        setJoinedVersionIsSet(true);
    }

    public SharedSessionParticipantInfo(SharedSessionParticipantInfo other) {
        // Copying the whole bitfield carries over the set flags of both ints in one step, so an
        // unset leftVersion stays unset in the copy.
        __isset_bitfield = other.__isset_bitfield;

        IdentityReference identityReference = null;
        // A null identityRef stays null; otherwise a new IdentityReference is built from the
        // other's, so the two instances do not hold the same IdentityReference object.
        if (other.isSetIdentityRef()) {
            identityReference = new IdentityReference(other.identityRef);
        }

        this.identityRef = identityReference;
        this.joinedVersion = other.joinedVersion;
        this.leftVersion = other.leftVersion;
    }

    public SharedSessionParticipantInfo deepCopy() {
        return new SharedSessionParticipantInfo(this);
    }

    public IdentityReference getIdentityRef() {
        return identityRef;
    }

    /**
     * Passing true does nothing here, because identityRef becomes set only when a non-null value
     * is assigned; passing false clears the reference.
     */
    public void setIdentityRefIsSet(boolean value) {
        if (!value) {
            identityRef = null;
        }
    }

    public int getJoinedVersion() {
        return joinedVersion;
    }

    /**
     * Returns this so calls can be chained, and marks bit 1 so the value is written and counted in
     * equals and hashCode.
     */
    public SharedSessionParticipantInfo setLeftVersion(int leftVersion) {
        this.leftVersion = leftVersion;
        setLeftVersionIsSet(true);
        return this;
    }

    public int getLeftVersion() {
        return leftVersion;
    }

    public void setLeftVersionIsSet(boolean value) {
        // Only bit 1 changes; the stored leftVersion value is left as it is when clearing.
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 1, value);
    }

    public void setJoinedVersionIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 0, value);
    }

    public boolean equals(Object o) {
        if (o instanceof SharedSessionParticipantInfo) {
            return equals((SharedSessionParticipantInfo)o);
        }
        return false;
    }

    /**
     * Compares field by field and stops at the first difference. identityRef and leftVersion must
     * agree on presence before their values are compared.
     */
    public boolean equals(SharedSessionParticipantInfo other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }


        boolean this_present_identityRef = isSetIdentityRef();
        boolean other_present_identityRef = other.isSetIdentityRef();
        if (this_present_identityRef || other_present_identityRef) {
            if (!(this_present_identityRef && other_present_identityRef)){
                return false;
            }

            if (!(this.identityRef.equals(other.identityRef))) {
                return false;
            }
        }


        // joinedVersion is compared by value alone, without its set bit, so an unset 0 equals a
        // set 0.
        if (!(this.joinedVersion == other.joinedVersion)) {
            return false;
        }

        boolean this_present_leftVersion = isSetLeftVersion();
        boolean other_present_leftVersion = other.isSetLeftVersion();
        // When neither side has leftVersion set, their stored values are ignored, so 0 and 7 left
        // over from clear or a null set still count as equal.
        if (this_present_leftVersion || other_present_leftVersion) {
            if (!(this_present_leftVersion && other_present_leftVersion)) {
                return false;
            }

            if (!(this.leftVersion == other.leftVersion)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors equals so equal objects hash alike: a presence marker (131071 if set, 524287 if not)
     * is mixed in for identityRef and leftVersion, and their values only when set. For example,
     * with identityRef null the first step gives 8191*1+524287 = 532478, and later steps may
     * overflow and wrap as int arithmetic does.
     */
    public int hashCode() {
        int hashCode = 1;


        hashCode = 8191 * hashCode + ((isSetIdentityRef()) ? 131071 : 524287);


        if (isSetIdentityRef()) {
            hashCode = 8191 * hashCode + this.identityRef.hashCode();
        }


        // joinedVersion is always mixed in, matching equals, which ignores its set bit.
        hashCode = 8191 * hashCode + this.joinedVersion;


        hashCode = 8191 * hashCode + ((isSetLeftVersion()) ? 131071 : 524287);
        if (isSetLeftVersion()) {
            hashCode = 8191 * hashCode + this.leftVersion;
        }

        return hashCode;
    }

    /**
     * Orders first by runtime class name, then field by field in id order. For each field an unset
     * value sorts before a set one because Boolean.compare ranks false below true, and values are
     * compared only when both are set.
     */
    public int compareTo (SharedSessionParticipantInfo other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }


        lastComparison = Boolean.compare(isSetIdentityRef(), other.isSetIdentityRef());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIdentityRef()) {
            lastComparison = TBaseHelper.compareTo(this.identityRef, other.identityRef);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike equals, this step does look at the joinedVersion set bit, so an unset and a set 0
        // compare as different here.
        lastComparison = Boolean.compare(isSetJoinedVersion(), other.isSetJoinedVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetJoinedVersion()) {
            lastComparison = TBaseHelper.compareTo(this.joinedVersion, other.joinedVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.compare(isSetLeftVersion(), other.isSetLeftVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLeftVersion()) {
            lastComparison = TBaseHelper.compareTo(this.leftVersion, other.leftVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void read(TProtocol iprot) {
        try {
            // Any failure, including a checked TException from the scheme, is rethrown unchanged
            // through sneakyThrow, since this method declares no checked exceptions.
            scheme(iprot).read(iprot, this);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public void write(TProtocol oprot) {
        try {
            scheme(oprot).write(oprot, this);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static IScheme scheme(TProtocol proto) {
        // Any protocol whose scheme class is not exactly StandardScheme gets the tuple scheme.
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    public boolean isSetIdentityRef() {
        return this.identityRef != null;
    }

    public boolean isSetJoinedVersion() {
        return EncodingUtils.testBit(__isset_bitfield, 0);
    }

    public boolean isSetLeftVersion() {
        return EncodingUtils.testBit(__isset_bitfield, 1);
    }

    /**
     * identityRef and joinedVersion are always printed, null appearing as "null"; leftVersion
     * appears only when its bit is set.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("SharedSessionParticipantInfo(");
        boolean first = true;
        stringBuilder.append("identityRef:");
        if (identityRef == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(identityRef);
        }
        first = false;
        if (!first) stringBuilder.append(", ");
        stringBuilder.append("joinedVersion:");
        stringBuilder.append(joinedVersion);
        first = false;
        if (isSetLeftVersion()) {
            if (!first) {
                stringBuilder.append(", ");
            }
            stringBuilder.append("leftVersion:");
            stringBuilder.append(leftVersion);
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Checks only identityRef and then that object's own validate; joinedVersion is checked in the
     * standard reader instead, because an int cannot be null.
     */
    public void validate() {
        try {
            if (identityRef == null) {
                throw new TProtocolException("Required field 'identityRef' was not present! Struct: " + toString());
            }
            if (identityRef != null) {
                identityRef.validate();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to the type variable is erased at runtime, so e is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(th) as a statement.
        throw (T) e;
    }

    private static class SharedSessionParticipantInfoStandardSchemeFactory implements SchemeFactory {
        private SharedSessionParticipantInfoStandardSchemeFactory() {}

        public SharedSessionParticipantInfoStandardScheme getScheme() {
            return new SharedSessionParticipantInfoStandardScheme();
        }
    }

    private static class SharedSessionParticipantInfoStandardScheme extends StandardScheme<SharedSessionParticipantInfo> {

        /**
         * Reads tagged fields in any order until a STOP field, so fields can arrive out of order
         * or be absent, and an unknown id is skipped rather than failing.
         */
        public void read(TProtocol iprot, SharedSessionParticipantInfo struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                try {
                    TField schemeField = iprot.readFieldBegin();
                    if (schemeField.type == TType.STOP) {
                        break;
                    }
                    switch (schemeField.id) {
                        case 1:
                            // A known id carrying an unexpected wire type is skipped, so the field
                            // stays unset, and the required-field checks after the loop then
                            // report it.
                            if (schemeField.type != TType.STRUCT) {
                                TProtocolUtil.skip(iprot, schemeField.type);
                                break;
                            } else {
                                // A fresh IdentityReference is created on each occurrence, so if
                                // id 1 appears twice, the last one read wins.
                                struct.identityRef = new IdentityReference();
                                struct.identityRef.read(iprot);
                                struct.setIdentityRefIsSet(true);
                                break;
                            }
                        case 2:
                            if (schemeField.type != TType.I32) {
                                TProtocolUtil.skip(iprot, schemeField.type);
                                break;
                            } else {
                                struct.joinedVersion = iprot.readI32();
                                struct.setJoinedVersionIsSet(true);
                                break;
                            }
                        case 3:
                            if (schemeField.type != TType.I32) {
                                TProtocolUtil.skip(iprot, schemeField.type);
                                break;
                            } else {
                                struct.leftVersion = iprot.readI32();
                                struct.setLeftVersionIsSet(true);
                                break;
                            }
                        default:
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                    }
                    iprot.readFieldEnd();
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
            // The set checks can only run after the struct end is consumed, since fields may
            // arrive in any order.
            iprot.readStructEnd();

            // joinedVersion is tested by its bit because an int has no null; a missing identityRef
            // is caught by validate on the next line.
            if (!struct.isSetJoinedVersion()) {
                throw new TProtocolException("Required field 'joinedVersion' was not found in serialized data! Struct: " + struct.toString());
            }
            struct.validate();
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
            throw (T) e;
        }

        /**
         * validate runs before anything is written, so a null identityRef throws and no partial
         * struct is emitted. Fields go out in id order, with leftVersion only when set.
         */
        public void write(TProtocol oprot, SharedSessionParticipantInfo struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(SharedSessionParticipantInfo.STRUCT_DESC);
            if (struct.identityRef != null) {
                oprot.writeFieldBegin(SharedSessionParticipantInfo.IDENTITY_REF_FIELD_DESC);
                struct.identityRef.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(SharedSessionParticipantInfo.JOINED_VERSION_FIELD_DESC);
            oprot.writeI32(struct.joinedVersion);
            oprot.writeFieldEnd();
            if (struct.isSetLeftVersion()) {
                oprot.writeFieldBegin(SharedSessionParticipantInfo.LEFT_VERSION_FIELD_DESC);
                oprot.writeI32(struct.leftVersion);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class SharedSessionParticipantInfoTupleSchemeFactory implements SchemeFactory {
        private SharedSessionParticipantInfoTupleSchemeFactory() {}

        public SharedSessionParticipantInfoTupleScheme getScheme() {
            return new SharedSessionParticipantInfoTupleScheme();
        }
    }

    private static class SharedSessionParticipantInfoTupleScheme extends TupleScheme<SharedSessionParticipantInfo> {


        /**
         * The tuple form has no field tags: the two required fields are written by position,
         * followed by a one-bit presence set for leftVersion. A reader must consume the same
         * sequence in the same order.
         */
        public void write(TProtocol prot, SharedSessionParticipantInfo struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;

            struct.identityRef.write(oprot);

            oprot.writeI32(struct.joinedVersion);

            BitSet optionals = new BitSet();

            if (struct.isSetLeftVersion()) {
                optionals.set(0);
            }
            // The width 1 matches the single optional field; bit 0 stands for leftVersion.
            oprot.writeBitSet(optionals, 1);

            if (struct.isSetLeftVersion()) {
                oprot.writeI32(struct.leftVersion);
            }
        }


        /**
         * Mirrors write exactly: both required fields are read unconditionally, then the one-bit
         * set decides whether a leftVersion value follows.
         */
        public void read(TProtocol prot, SharedSessionParticipantInfo struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;

            struct.identityRef = new IdentityReference();
            struct.identityRef.read(iprot);

            // This call with true has no effect; identityRef is already set by the non-null
            // assignment above.
            struct.setIdentityRefIsSet(true);

            struct.joinedVersion = iprot.readI32();

            struct.setJoinedVersionIsSet(true);

            BitSet optionals = iprot.readBitSet(1);

            if (optionals.get(0)) {
                struct.leftVersion = iprot.readI32();
                struct.setLeftVersionIsSet(true);
            }
        }
    }


    static {
        // Runs once at class load, before any instance is used, so metaDataMap and optionals are
        // ready for the schemes and reflection-style callers.
        optionals = new _Fields[] {_Fields.LEFT_VERSION};
        Map map = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        map.put(_Fields.IDENTITY_REF, new FieldMetaData("identityRef", TFieldRequirementType.REQUIRED,
                new StructMetaData(TType.STRUCT, IdentityReference.class)));
        map.put(_Fields.JOINED_VERSION, new FieldMetaData("joinedVersion", TFieldRequirementType.REQUIRED,
                new FieldValueMetaData(TType.I32)));
        map.put(_Fields.LEFT_VERSION, new FieldMetaData("leftVersion", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        metaDataMap = Collections.unmodifiableMap(map);
        // Registers this class's metadata with Thrift's global registry so library code can look
        // up its field descriptions by class.
        FieldMetaData.addStructMetaDataMap(SharedSessionParticipantInfo.class, metaDataMap);
    }

    /**
     * Returns the struct to its default-constructed state: all three fields unset and both ints
     * back to 0.
     */
    public void clear() {
        this.identityRef = null;
        setJoinedVersionIsSet(false);
        this.joinedVersion = 0;
        setLeftVersionIsSet(false);
        this.leftVersion = 0;
    }

    /**
     * Generic setter keyed by field. A null value unsets the field; for the two ints the stored
     * value is left as it is and only the bit is cleared. A field that is not a _Fields fails the
     * cast.
     */
    public void setFieldValue(TFieldIdEnum field, Object value) {
        switch ((_Fields) field) {
        case IDENTITY_REF:
            if (value == null) {
                setIdentityRefIsSet(false);
            } else {
                this.identityRef = (IdentityReference)value;
            }
            break;

        case JOINED_VERSION:
            if (value == null) {
                setJoinedVersionIsSet(false);
            } else {
                // The Integer is unboxed here, so a value of any other type fails with a
                // ClassCastException.
                this.joinedVersion = (Integer)value;
                setJoinedVersionIsSet(true);
            }
            break;

        case LEFT_VERSION:
            if (value == null) {
                setLeftVersionIsSet(false);
            } else {
                setLeftVersion((Integer)value);
            }
            break;

        }
    }

    /**
     * Returns the ints boxed whatever their set bits, so an unset leftVersion comes back as its
     * stored value, usually 0.
     */
    public Object getFieldValue(TFieldIdEnum field) {
        switch ((_Fields) field) {
        case IDENTITY_REF:
            return getIdentityRef();

        case JOINED_VERSION:
            return getJoinedVersion();

        case LEFT_VERSION:
            return getLeftVersion();

        }
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(TFieldIdEnum field) {
        // A null field is rejected up front with IllegalArgumentException, before the switch would
        // fail on it.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch ((_Fields) field) {
        case IDENTITY_REF:
            return isSetIdentityRef();
        case JOINED_VERSION:
            return isSetJoinedVersion();
        case LEFT_VERSION:
            return isSetLeftVersion();
        }
        throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Casts to this class, so passing any other type throws ClassCastException instead of falling
     * back to the class-name ordering above.
     */
    public int compareTo(Object other) {
        return compareTo((SharedSessionParticipantInfo) other);
    }
}
