/*
 * Holds one required FileReference and moves it to and from Thrift protocols. The read and write
 * methods pick a scheme from the protocol. The standard scheme walks tagged fields, skips any it
 * does not know, and validates after reading and before writing. The tuple scheme emits only the
 * nested struct and does no validation. Presence is simply whether fileReference is non-null, and
 * equals, hashCode and compareTo each treat an absent reference as a distinct value. A static
 * block registers the field as required in Thrift's shared metadata registry when the class loads.
 */
package org.selsator.schemas.files;

import java.io.Serializable;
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

public class LocalSharedFileInfo implements TBase, Serializable, Cloneable, Comparable {
    private static final TStruct STRUCT_DESC = new TStruct("LocalSharedFileInfo");
    private static final TField FILE_REFERENCE_FIELD_DESC = new TField("fileReference", TType.STRUCT, (short) 1);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalSharedFileInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalSharedFileInfoTupleSchemeFactory();
    /**
     * Unmodifiable map filled by the static block below; it marks fileReference as REQUIRED and of
     * struct type FileReference.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Public and mutable, with no separate isset flag: null means absent, so code that assigns it
     * directly also changes what isSetFileReference reports.
     */
    public FileReference fileReference;

    public enum _Fields implements TFieldIdEnum {
        FILE_REFERENCE((short) 1, "fileReference");
        
        /**
         * Maps each wire field name to its constant; the static block below fills it once as the
         * enum loads.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            Iterator iterator = EnumSet.allOf(_Fields.class).iterator();
            while (iterator.hasNext()) {
                _Fields field = (_Fields) iterator.next();
                byName.put(field.getFieldName(), field);
            }
        }

        /** Find the _Fields constant that matches fieldId, or null if its not found. */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1: // FILE_REFERENCE
                    return FILE_REFERENCE;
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

        @Override // org.apache.thrift.TFieldIdEnum
        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class LocalSharedFileInfoStandardScheme extends StandardScheme {
        private LocalSharedFileInfoStandardScheme() {
        }

        @Override
        public void read(TProtocol tProtocol, TBase base) throws TException {
            read(tProtocol, (LocalSharedFileInfo) base);
        }

        public void read(TProtocol tProtocol, LocalSharedFileInfo localSharedFileInfo) throws TException {
            tProtocol.readStructBegin();
            // Each pass consumes exactly one field header, its payload and its field end, so the
            // stream stays aligned until the STOP marker.
            while (true) {
                TField schemeField = tProtocol.readFieldBegin();
                byte type = schemeField.type;
                if (type != TType.STOP) {
                    // Unknown ids are skipped, so data carrying extra fields still reads. Id 1
                    // with a type other than STRUCT is skipped too, leaving the reference unset.
                    // For example, a field with id 2 and type I32 is discarded and the loop
                    // continues.
                    if (schemeField.id != 1) {
                        TProtocolUtil.skip(tProtocol, type);
                    } else if (type == TType.STRUCT) {
                        // The object is attached before its contents are read, so a read that
                        // throws midway leaves a partly filled FileReference on this instance.
                        FileReference fileReference = new FileReference();
                        localSharedFileInfo.fileReference = fileReference;
                        fileReference.read(tProtocol);
                        localSharedFileInfo.setFileReferenceIsSet(true);
                    } else {
                        TProtocolUtil.skip(tProtocol, type);
                    }
                    tProtocol.readFieldEnd();
                } else {
                    tProtocol.readStructEnd();
                    // Validation waits until the whole struct is consumed. A stream lacking field
                    // 1 therefore fails here with TProtocolException instead of returning an
                    // object with a null reference.
                    localSharedFileInfo.validate();
                    return;
                }
            }
        }

        @Override
        public void write(TProtocol tProtocol, TBase base) throws TException {
            write(tProtocol, (LocalSharedFileInfo) base);
        }

        public void write(TProtocol tProtocol, LocalSharedFileInfo localSharedFileInfo) throws TException {
            // Validating first means a null reference throws before any bytes reach the protocol.
            localSharedFileInfo.validate();
            tProtocol.writeStructBegin(LocalSharedFileInfo.STRUCT_DESC);
            if (localSharedFileInfo.fileReference != null) {
                tProtocol.writeFieldBegin(LocalSharedFileInfo.FILE_REFERENCE_FIELD_DESC);
                localSharedFileInfo.fileReference.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            // The STOP marker ends the field list, and the standard read loop depends on it to
            // exit.
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class LocalSharedFileInfoStandardSchemeFactory implements SchemeFactory {
        private LocalSharedFileInfoStandardSchemeFactory() {
        }

        public LocalSharedFileInfoStandardScheme getScheme() {
            return new LocalSharedFileInfoStandardScheme();
        }
    }

    /**
     * Writes nothing of its own around the nested FileReference: no struct begin, no field id and
     * no STOP marker. Reader and writer must therefore agree on the layout beforehand.
     */
    private static class LocalSharedFileInfoTupleScheme extends TupleScheme {
        private LocalSharedFileInfoTupleScheme() {
        }

        @Override
        public void write(TProtocol tProtocol, TBase base) throws TException {
            write(tProtocol, (LocalSharedFileInfo) base);
        }

        public void write(TProtocol tProtocol, LocalSharedFileInfo localSharedFileInfo) throws TException {
            // There is no presence bit and no validate call here. A null reference raises
            // NullPointerException, and a struct that fails validate can still be written.
            localSharedFileInfo.fileReference.write(tProtocol);
        }

        @Override
        public void read(TProtocol tProtocol, TBase base) throws TException {
            read(tProtocol, (LocalSharedFileInfo) base);
        }

        /**
         * Always builds and reads a FileReference, because the tuple layout assumes the required
         * field is present; nothing validates the result.
         */
        public void read(TProtocol tProtocol, LocalSharedFileInfo localSharedFileInfo) throws TException {
            FileReference fileReference = new FileReference();
            localSharedFileInfo.fileReference = fileReference;
            fileReference.read(tProtocol);
            localSharedFileInfo.setFileReferenceIsSet(true);
        }
    }

    private static class LocalSharedFileInfoTupleSchemeFactory implements SchemeFactory {
        private LocalSharedFileInfoTupleSchemeFactory() {
        }

        public LocalSharedFileInfoTupleScheme getScheme() {
            return new LocalSharedFileInfoTupleScheme();
        }
    }

    static {
        EnumMap enumMap = new EnumMap(_Fields.class);
        enumMap.put(_Fields.FILE_REFERENCE, new FieldMetaData("fileReference", TFieldRequirementType.REQUIRED, new StructMetaData(TType.STRUCT, FileReference.class)));
        metaDataMap = Collections.unmodifiableMap(enumMap);
        // Registers the map in Thrift's global metadata registry under this class, so reflective
        // tools can look up its fields.
        FieldMetaData.addStructMetaDataMap(LocalSharedFileInfo.class, metaDataMap);
    }

    public LocalSharedFileInfo() {
    }

    /**
     * Keeps the caller's object rather than a copy, so later changes to it show here. Null is
     * accepted and is caught only by validate.
     */
    public LocalSharedFileInfo(FileReference fileReference) {
        this();
        this.fileReference = fileReference;
    }

    /**
     * Used by deepCopy. It clones the nested struct through FileReference's own copy constructor,
     * and stays null when the source has no reference.
     */
    public LocalSharedFileInfo(LocalSharedFileInfo localSharedFileInfo) {
        if (localSharedFileInfo.isSetFileReference()) {
            this.fileReference = new FileReference(localSharedFileInfo.fileReference);
        }
    }

    @Override // org.apache.thrift.TBase
    public LocalSharedFileInfo deepCopy() {
        return new LocalSharedFileInfo(this);
    }

    public FileReference getFileReference() {
        return this.fileReference;
    }

    public boolean isSetFileReference() {
        return this.fileReference != null;
    }

    /**
     * Passing true does nothing, because presence is the reference itself; only false has an
     * effect, clearing the field.
     */
    public void setFileReferenceIsSet(boolean value) {
        if (!value) {
            this.fileReference = null;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof LocalSharedFileInfo) {
            return equals((LocalSharedFileInfo) obj);
        }
        return false;
    }

    public boolean equals(LocalSharedFileInfo localSharedFileInfo) {
        if (localSharedFileInfo == null) {
            return false;
        }
        if (this == localSharedFileInfo) {
            return true;
        }
        boolean thisPresent = isSetFileReference();
        boolean thatPresent = localSharedFileInfo.isSetFileReference();
        // Absent on both sides counts as equal, and absent on exactly one side as unequal;
        // otherwise the nested structs decide.
        if (thisPresent || thatPresent) {
            return thisPresent && thatPresent && this.fileReference.equals(localSharedFileInfo.fileReference);
        }
        return true;
    }

    public int hashCode() {
        // An unset instance hashes to 8191 + 524287 = 532478. A set one starts at 8191 + 131071 =
        // 139262, is multiplied by 8191 to 1140695042, and then the nested hash is added, which
        // may wrap in int arithmetic.
        int hashCode = 8191 + (isSetFileReference() ? 131071 : 524287);
        if (isSetFileReference()) {
            return (hashCode * 8191) + this.fileReference.hashCode();
        }
        return hashCode;
    }

    public int compareTo(LocalSharedFileInfo localSharedFileInfo) {
        // Instances of different classes are ordered by class name; a null argument throws
        // NullPointerException here.
        if (!getClass().equals(localSharedFileInfo.getClass())) {
            return getClass().getName().compareTo(localSharedFileInfo.getClass().getName());
        }
        // Boolean.compare puts an instance without a reference before one with it. When both lack
        // it, the result is 0 without touching the nested struct.
        int lastComparison = Boolean.compare(isSetFileReference(), localSharedFileInfo.isSetFileReference());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (!isSetFileReference() || (lastComparison = TBaseHelper.compareTo(this.fileReference, localSharedFileInfo.fileReference)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    public void read(TProtocol tProtocol) throws TException {
        scheme(tProtocol).read(tProtocol, this);
    }

    public void write(TProtocol tProtocol) throws TException {
        scheme(tProtocol).write(tProtocol, this);
    }

    /**
     * An empty instance prints LocalSharedFileInfo(fileReference:null); a set one embeds the
     * nested struct's own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LocalSharedFileInfo(");
        sb.append("fileReference:");
        FileReference fileReference = this.fileReference;
        if (fileReference == null) {
            sb.append("null");
        } else {
            sb.append(fileReference);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() {
        try {
            // Checks presence first, then delegates so the nested struct's rules are enforced too.
            // rethrow lets the checked TProtocolException leave a method that declares none.
            if (this.fileReference == null) {
                throw new TProtocolException("Required field 'fileReference' was not present! Struct: " + toString());
            } else if (this.fileReference != null) {
                this.fileReference.validate();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static IScheme scheme(TProtocol tProtocol) {
        // A new scheme object is built on each call. Any protocol whose scheme class is not
        // exactly StandardScheme gets the tuple scheme.
        return (StandardScheme.class.equals(tProtocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // Casts without a check, so an argument that is not a LocalSharedFileInfo throws
        // ClassCastException.
        return compareTo((LocalSharedFileInfo) obj);
    }

    /**
     * Once cleared, validate fails and writing through either scheme throws until a reference is
     * set again.
     */
    public void clear() {
        this.fileReference = null;
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        // Casting to _Fields throws ClassCastException for any other TFieldIdEnum. A null value
        // clears the field, and any other value is cast to FileReference.
        switch ((_Fields) field) {
        case FILE_REFERENCE:
            if (value == null) {
                setFileReferenceIsSet(false);
            } else {
                this.fileReference = (FileReference)value;
            }
            break;

        }
    }

    public Object getFieldValue(TFieldIdEnum field) {
        switch ((_Fields) field) {
        case FILE_REFERENCE:
            return getFileReference();

        }
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(TFieldIdEnum field) {
        // Rejecting null here avoids the NullPointerException that switching on a null enum would
        // raise.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch ((_Fields) field) {
        case FILE_REFERENCE:
            return isSetFileReference();
        }
        throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
        // Every id other than 1 yields null.
        return _Fields.findByThriftId(fieldId);
    }
}
