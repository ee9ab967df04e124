/*
 * Holds a Thrift struct made of a list of SharedSessionMessageMetadata entries (field id 3) and an
 * optional IdentityReference (field id 4), and moves it to and from a TProtocol. read and write
 * choose a scheme from the protocol's scheme class. The standard scheme walks fields until STOP,
 * skips any field it cannot match, and calls validate after reading and before writing. A field
 * counts as set exactly when it is non-null, so the is-set methods, equals, hashCode, compareTo
 * and the copy constructor all rely on null checks rather than a separate bit field.
 */
package org.selsator.schemas.comm.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.identity.IdentityReference;

public class SharedSessionSyncMessage implements TBase<SharedSessionSyncMessage, SharedSessionSyncMessage._Fields>, Serializable, Cloneable, Comparable<SharedSessionSyncMessage> {
    private static final TStruct STRUCT_DESC = new TStruct("SharedSessionSyncMessage");
    /**
     * The id 3 and the LIST type here must match the checks in the standard scheme's read loop, or
     * incoming list data would be skipped as an unknown field.
     */
    private static final TField MESSAGE_REFERENCES_FIELD_DESC = new TField("messageReferences", TType.LIST, (short) 3);
    /**
     * Id 4 with STRUCT type; the read loop accepts field 4 only when the wire type is also STRUCT.
     */
    private static final TField ADMIN_IDENTITY_REF_FIELD_DESC = new TField("adminIdentityRef", TType.STRUCT, (short) 4);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SharedSessionSyncMessageStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SharedSessionSyncMessageTupleSchemeFactory();
    /**
     * Public and mutable; null means unset, so assigning null directly has the same effect as
     * setAdminIdentityRefIsSet(false).
     */
    public IdentityReference adminIdentityRef;
    /**
     * Null means unset; an empty list is still set and is written as a zero-length list.
     */
    public List<SharedSessionMessageMetadata> messageReferences;
    private static final _Fields[] optionals = new _Fields[] {_Fields.ADMIN_IDENTITY_REF};
    /**
     * Describes both fields for Thrift's reflection helpers: the list uses DEFAULT requirement and
     * the identity reference is OPTIONAL, which matches how write emits them.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new EnumMap(_Fields.class) {
        {
            put(_Fields.MESSAGE_REFERENCES, new FieldMetaData("messageReferences", TFieldRequirementType.DEFAULT, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, SharedSessionMessageMetadata.class))));
            put(_Fields.ADMIN_IDENTITY_REF, new FieldMetaData("adminIdentityRef", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, IdentityReference.class)));
        }
    });

    private static class SharedSessionSyncMessageStandardScheme extends StandardScheme {
        @Override
        public void read(TProtocol protocol, TBase tBase) throws TException {
            read(protocol, (SharedSessionSyncMessage) tBase);
        }

        /**
         * Reads fields in whatever order they arrive. An id of 3 with a non-LIST type, an id of 4
         * with a non-STRUCT type, and any other id are all skipped, so newer senders with extra
         * fields can still be read.
         */
        public void read(TProtocol protocol, SharedSessionSyncMessage message) throws TException {
            protocol.readStructBegin();
            while (true) {
                TField schemeField = protocol.readFieldBegin();
                byte type = schemeField.type;
                if (type == TType.STOP) {
                    protocol.readStructEnd();
                    // Validation runs only once STOP is reached, so a partly read message is never
                    // validated.
                    message.validate();
                    return;
                }
                short id = schemeField.id;
                if (id != 3) {
                    if (id == 4 && type == TType.STRUCT) {
                        message.adminIdentityRef = new IdentityReference();
                        message.adminIdentityRef.read(protocol);
                        message.setAdminIdentityRefIsSet(true);
                    } else {
                        TProtocolUtil.skip(protocol, type);
                    }
                } else if (type == TType.LIST) {
                    TList list = protocol.readListBegin();
                    // list.size comes from the wire and is used as the initial ArrayList capacity;
                    // each element is then read in turn by its own read method.
                    message.messageReferences = new ArrayList(list.size);
                    for (int i = 0; i < list.size; i++) {
                        SharedSessionMessageMetadata sharedSessionMessageMetadata = new SharedSessionMessageMetadata();
                        sharedSessionMessageMetadata.read(protocol);
                        message.messageReferences.add(sharedSessionMessageMetadata);
                    }
                    protocol.readListEnd();
                    // Passing true has no effect, because set-ness is just the non-null list
                    // assigned above.
                    message.setMessageReferencesIsSet(true);
                } else {
                    TProtocolUtil.skip(protocol, type);
                }
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(TProtocol protocol, TBase tBase) throws TException {
            write(protocol, (SharedSessionSyncMessage) tBase);
        }

        /**
         * Validates before anything is written, so a failing IdentityReference throws before the
         * struct header reaches the protocol.
         */
        public void write(TProtocol protocol, SharedSessionSyncMessage message) throws TException {
            message.validate();
            protocol.writeStructBegin(SharedSessionSyncMessage.STRUCT_DESC);
            // The DEFAULT-requirement list is written whenever it is non-null, even when empty; a
            // null list leaves field 3 out of the output entirely.
            if (message.messageReferences != null) {
                protocol.writeFieldBegin(SharedSessionSyncMessage.MESSAGE_REFERENCES_FIELD_DESC);
                protocol.writeListBegin(new TList(TType.STRUCT, message.messageReferences.size()));
                for (SharedSessionMessageMetadata next : message.messageReferences) {
                    next.write(protocol);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            // The optional reference is written only when present; fields go out in id order, 3
            // then 4, followed by the STOP marker.
            if (message.adminIdentityRef != null && message.isSetAdminIdentityRef()) {
                protocol.writeFieldBegin(SharedSessionSyncMessage.ADMIN_IDENTITY_REF_FIELD_DESC);
                message.adminIdentityRef.write(protocol);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    private static class SharedSessionSyncMessageStandardSchemeFactory implements SchemeFactory {
        @Override
        public SharedSessionSyncMessageStandardScheme getScheme() {
            return new SharedSessionSyncMessageStandardScheme();
        }
    }

    private static class SharedSessionSyncMessageTupleScheme extends TupleScheme {
        @Override
        public void read(TProtocol protocol, TBase tBase) {
            read(protocol, (SharedSessionSyncMessage) tBase);
        }

        @Override
        public void write(TProtocol protocol, TBase tBase) {
            write(protocol, (SharedSessionSyncMessage) tBase);
        }

        public void read(TProtocol protocol, SharedSessionSyncMessage message) {
            // Throws ClassCastException for any non-null protocol
            if (protocol != null) throw new ClassCastException();
            throw null;
        }

        public void write(TProtocol protocol, SharedSessionSyncMessage message) {
            // Throws ClassCastException for any non-null protocol
            if (protocol != null) throw new ClassCastException();
            // Bit 0 tracks the list and bit 1 the identity reference, in field-id order.
            BitSet bitSet = new BitSet();
            if (message.isSetMessageReferences()) {
                bitSet.set(0);
            }
            if (message.isSetAdminIdentityRef()) {
                bitSet.set(1);
            }
            throw null;
        }
    }

    private static class SharedSessionSyncMessageTupleSchemeFactory implements SchemeFactory {
        @Override
        public SharedSessionSyncMessageTupleScheme getScheme() {
            return new SharedSessionSyncMessageTupleScheme();
        }
    }

    public enum _Fields implements TFieldIdEnum {
        MESSAGE_REFERENCES((short) 3, "messageReferences"),
        ADMIN_IDENTITY_REF((short) 4, "adminIdentityRef");
        
        /**
         * Maps each field name to its constant; it is filled once by the static block below when
         * the enum class loads.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            // EnumSet.allOf returns constants in declaration order, so both names are registered.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 3: // MESSAGE_REFERENCES
                    return MESSAGE_REFERENCES;
                case 4: // ADMIN_IDENTITY_REF
                    return ADMIN_IDENTITY_REF;
                default:
                    return null;
            }
        }

        private _Fields(short thriftId, String fieldName) {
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
        // Registers metaDataMap globally under this class so that Thrift's FieldMetaData lookups
        // can find it.
        FieldMetaData.addStructMetaDataMap(SharedSessionSyncMessage.class, metaDataMap);
    }

    public SharedSessionSyncMessage() {
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through in this message.
     */
    public SharedSessionSyncMessage(List<SharedSessionMessageMetadata> messageReferences) {
        this();
        this.messageReferences = messageReferences;
    }

    /**
     * Makes a deep copy: each metadata entry and the identity reference are rebuilt through their
     * own copy constructors, and unset fields stay null in the copy.
     */
    public SharedSessionSyncMessage(SharedSessionSyncMessage sharedSessionSyncMessage) {
        if (sharedSessionSyncMessage.isSetMessageReferences()) {
            ArrayList arrayList = new ArrayList(sharedSessionSyncMessage.messageReferences.size());
            for (SharedSessionMessageMetadata sharedSessionMessageMetadata : sharedSessionSyncMessage.messageReferences) {
                arrayList.add(new SharedSessionMessageMetadata(sharedSessionMessageMetadata));
            }
            this.messageReferences = arrayList;
        }
        if (sharedSessionSyncMessage.isSetAdminIdentityRef()) {
            this.adminIdentityRef = new IdentityReference(sharedSessionSyncMessage.adminIdentityRef);
        }
    }

    private static IScheme scheme(TProtocol protocol) {
        // Any protocol whose scheme class is not exactly StandardScheme gets the tuple scheme, and
        // a fresh scheme object is built on every call.
        return (StandardScheme.class.equals(protocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    @Override
    public int compareTo(SharedSessionSyncMessage other) {
        // Objects of different classes are ordered by class name, which can only differ when a
        // subclass is involved.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // Boolean.compare puts unset before set; for example, a message with a null list compares
        // below one with any list, even an empty one.
        int referencesComparison = Boolean.compare(isSetMessageReferences(), other.isSetMessageReferences());
        if (referencesComparison != 0) {
            return referencesComparison;
        }
        // The lists are compared only when both are set; the unset-versus-set case has already
        // returned above.
        if (isSetMessageReferences() && (referencesComparison = TBaseHelper.compareTo((List) this.messageReferences, (List) other.messageReferences)) != 0) {
            return referencesComparison;
        }
        int adminComparison = Boolean.compare(isSetAdminIdentityRef(), other.isSetAdminIdentityRef());
        if (adminComparison != 0) {
            return adminComparison;
        }
        // Returns 0 when neither message has a reference, or when both do and TBaseHelper finds
        // them equal; otherwise it returns the nonzero comparison.
        if (!isSetAdminIdentityRef() || (adminComparison = TBaseHelper.compareTo(this.adminIdentityRef, other.adminIdentityRef)) == 0) {
            return 0;
        }
        return adminComparison;
    }

    @Override
    public SharedSessionSyncMessage deepCopy() {
        return new SharedSessionSyncMessage(this);
    }

    public boolean equals(Object obj) {
        if (obj instanceof SharedSessionSyncMessage) {
            return equals((SharedSessionSyncMessage) obj);
        }
        return false;
    }

    /**
     * Two unset fields count as equal, a set field never equals an unset one, and set fields
     * compare with the list's and IdentityReference's own equals.
     */
    public boolean equals(SharedSessionSyncMessage other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        boolean isSetMessageReferences = isSetMessageReferences();
        boolean otherIsSetMessageReferences = other.isSetMessageReferences();
        // Fails when exactly one list is null or when both exist and differ; when both are null
        // the check is skipped.
        if ((isSetMessageReferences || otherIsSetMessageReferences) && (!isSetMessageReferences || !otherIsSetMessageReferences || !this.messageReferences.equals(other.messageReferences))) {
            return false;
        }
        boolean isSetAdminIdentityRef = isSetAdminIdentityRef();
        boolean otherIsSetAdminIdentityRef = other.isSetAdminIdentityRef();
        if (!isSetAdminIdentityRef && !otherIsSetAdminIdentityRef) {
            return true;
        }
        if (isSetAdminIdentityRef && otherIsSetAdminIdentityRef && this.adminIdentityRef.equals(other.adminIdentityRef)) {
            return true;
        }
        return false;
    }

    public IdentityReference getAdminIdentityRef() {
        return this.adminIdentityRef;
    }

    /**
     * Returns the live list, so callers that add to it change this message directly.
     */
    public List<SharedSessionMessageMetadata> getMessageReferences() {
        return this.messageReferences;
    }

    public int hashCode() {
        // Mixes a marker for each field's presence with that field's hash, using 8191 as the
        // multiplier. For example, with both fields unset: 524287 + 8191 = 532478, then 532478 *
        // 8191 + 524287 wraps in int arithmetic to 67084289.
        int hash = (isSetMessageReferences() ? 131071 : 524287) + 8191;
        // Because the set markers are part of the hash, an unset field and a set field always feed
        // different values into the result.
        int hash2 = ((isSetMessageReferences() ? (hash * 8191) + this.messageReferences.hashCode() : hash) * 8191) + (isSetAdminIdentityRef() ? 131071 : 524287);
        return isSetAdminIdentityRef() ? (hash2 * 8191) + this.adminIdentityRef.hashCode() : hash2;
    }

    public boolean isSetAdminIdentityRef() {
        return this.adminIdentityRef != null;
    }

    public boolean isSetMessageReferences() {
        return this.messageReferences != null;
    }

    @Override
    public void read(TProtocol protocol) throws TException {
        // The chosen scheme fills this instance in place, so fields that are absent from the input
        // keep whatever values they already had.
        scheme(protocol).read(protocol, this);
    }

    /**
     * Returns this so calls can be chained; passing null unsets the field.
     */
    public SharedSessionSyncMessage setAdminIdentityRef(IdentityReference identityReference) {
        this.adminIdentityRef = identityReference;
        return this;
    }

    /**
     * Only false has an effect, clearing the field; true relies on the field having already been
     * assigned.
     */
    public void setAdminIdentityRefIsSet(boolean value) {
        if (!value) {
            this.adminIdentityRef = null;
        }
    }

    public void setMessageReferencesIsSet(boolean value) {
        if (!value) {
            this.messageReferences = null;
        }
    }

    /**
     * messageReferences is always printed, as "null" when unset, while adminIdentityRef appears
     * only when it is set.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("SharedSessionSyncMessage(");
        sb.append("messageReferences:");
        List<SharedSessionMessageMetadata> list = this.messageReferences;
        if (list == null) {
            sb.append("null");
        } else {
            sb.append((Object) list);
        }
        if (isSetAdminIdentityRef()) {
            sb.append(", ");
            sb.append("adminIdentityRef:");
            IdentityReference identityReference = this.adminIdentityRef;
            if (identityReference == null) {
                sb.append("null");
            } else {
                sb.append((Object) identityReference);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * The struct has no required fields, so the only check delegates to the identity reference
     * when present; the list elements are not validated here.
     */
    public void validate() throws TException {
        IdentityReference identityReference = this.adminIdentityRef;
        if (identityReference != null) {
            identityReference.validate();
        }
    }

    @Override
    public void write(TProtocol protocol) throws TException {
        scheme(protocol).write(protocol, this);
    }

    public void clear() {
        this.messageReferences = null;
        this.adminIdentityRef = null;
    }

    /**
     * A null value unsets the field. A non-null value is cast unchecked: a wrong type for
     * ADMIN_IDENTITY_REF throws ClassCastException at once, while a wrong list element type
     * surfaces only when elements are later used.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
        case MESSAGE_REFERENCES:
            if (value == null) {
                setMessageReferencesIsSet(false);
            } else {
                this.messageReferences = (List<SharedSessionMessageMetadata>)value;
            }
            break;

        case ADMIN_IDENTITY_REF:
            if (value == null) {
                setAdminIdentityRefIsSet(false);
            } else {
                setAdminIdentityRef((IdentityReference)value);
            }
            break;

        }
    }

    public Object getFieldValue(_Fields field) {
        // Switching on a null field throws NullPointerException before any case is reached.
        switch (field) {
        case MESSAGE_REFERENCES:
            return getMessageReferences();

        case ADMIN_IDENTITY_REF:
            return getAdminIdentityRef();

        }
        // Reached only for an enum constant not handled above; both current constants return.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Null is rejected up front with IllegalArgumentException rather than failing in the
        // switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case MESSAGE_REFERENCES:
            return isSetMessageReferences();
        case ADMIN_IDENTITY_REF:
            return isSetAdminIdentityRef();
        }
        throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
        // Returns null for any id other than 3 or 4.
        return _Fields.findByThriftId(fieldId);
    }
}
