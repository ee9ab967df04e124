/*
 * Wraps one required FileReference as a Thrift struct and serializes it in either of two encodings
 * chosen from the protocol. The standard encoding writes a tagged field followed by a STOP marker,
 * and on reading skips fields it does not recognise. Both reading and writing in that encoding
 * validate that the reference is present. The tuple encoding writes the nested struct bare and
 * skips validation. A null reference is the only marker of absence, and equality, hashing,
 * ordering and the generic field accessors all go through that null test or the plain field.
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

public class LocalUploadedFileInfo implements TBase, Serializable, Cloneable, Comparable {
    private static final TStruct STRUCT_DESC = new TStruct("LocalUploadedFileInfo");
    private static final TField FILE_REFERENCE_FIELD_DESC = new TField("fileReference", TType.STRUCT, (short) 1);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalUploadedFileInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalUploadedFileInfoTupleSchemeFactory();
    /**
     * Built once in the static block below; it describes fileReference as a REQUIRED field holding
     * a FileReference struct.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Null stands for "not set", so assigning it from outside directly changes the outcome of
     * validate, equals and compareTo.
     */
    public FileReference fileReference;

    public enum _Fields implements TFieldIdEnum {
        FILE_REFERENCE((short) 1, "fileReference");
        
        /**
         * Filled from every enum constant at class load, keyed by the name used on the wire.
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

    private static class LocalUploadedFileInfoStandardScheme extends StandardScheme {
        private LocalUploadedFileInfoStandardScheme() {
        }

        @Override
        public void read(TProtocol tProtocol, TBase base) throws TException {
            read(tProtocol, (LocalUploadedFileInfo) base);
        }

        public void read(TProtocol tProtocol, LocalUploadedFileInfo localUploadedFileInfo) throws TException {
            tProtocol.readStructBegin();
            // Reads fields until STOP. Each iteration reads a header, then the payload or a skip,
            // then the field end, keeping the protocol in step.
            while (true) {
                TField schemeField = tProtocol.readFieldBegin();
                byte type = schemeField.type;
                if (type != TType.STOP) {
                    // Only id 1 carrying a STRUCT is kept. A mismatched type under id 1, or any
                    // other id such as 3, is skipped so the read can go on past it.
                    if (schemeField.id != 1) {
                        TProtocolUtil.skip(tProtocol, type);
                    } else if (type == TType.STRUCT) {
                        // Assigned to the instance before the nested read, so an exception during
                        // that read leaves an incomplete FileReference attached.
                        FileReference fileReference = new FileReference();
                        localUploadedFileInfo.fileReference = fileReference;
                        fileReference.read(tProtocol);
                        localUploadedFileInfo.setFileReferenceIsSet(true);
                    } else {
                        TProtocolUtil.skip(tProtocol, type);
                    }
                    tProtocol.readFieldEnd();
                } else {
                    tProtocol.readStructEnd();
                    // Runs once the struct end is read; if field 1 never arrived, this throws
                    // TProtocolException.
                    localUploadedFileInfo.validate();
                    return;
                }
            }
        }

        @Override
        public void write(TProtocol tProtocol, TBase base) throws TException {
            write(tProtocol, (LocalUploadedFileInfo) base);
        }

        public void write(TProtocol tProtocol, LocalUploadedFileInfo localUploadedFileInfo) throws TException {
            // A missing reference fails here, before writeStructBegin, so nothing partial is
            // emitted.
            localUploadedFileInfo.validate();
            tProtocol.writeStructBegin(LocalUploadedFileInfo.STRUCT_DESC);
            if (localUploadedFileInfo.fileReference != null) {
                tProtocol.writeFieldBegin(LocalUploadedFileInfo.FILE_REFERENCE_FIELD_DESC);
                localUploadedFileInfo.fileReference.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            // Without this marker the standard reader would not know the field list had ended.
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class LocalUploadedFileInfoStandardSchemeFactory implements SchemeFactory {
        private LocalUploadedFileInfoStandardSchemeFactory() {
        }

        public LocalUploadedFileInfoStandardScheme getScheme() {
            return new LocalUploadedFileInfoStandardScheme();
        }
    }

    /**
     * Only the nested FileReference goes onto the wire, with no struct header, field id or STOP
     * marker of its own.
     */
    private static class LocalUploadedFileInfoTupleScheme extends TupleScheme {
        private LocalUploadedFileInfoTupleScheme() {
        }

        @Override
        public void write(TProtocol tProtocol, TBase base) throws TException {
            write(tProtocol, (LocalUploadedFileInfo) base);
        }

        public void write(TProtocol tProtocol, LocalUploadedFileInfo localUploadedFileInfo) throws TException {
            // Does not validate first; a null reference throws NullPointerException when this line
            // runs.
            localUploadedFileInfo.fileReference.write(tProtocol);
        }

        @Override
        public void read(TProtocol tProtocol, TBase base) throws TException {
            read(tProtocol, (LocalUploadedFileInfo) base);
        }

        /**
         * Reads the nested struct unconditionally, since the tuple layout has no way to mark it
         * absent; validate is not called afterwards.
         */
        public void read(TProtocol tProtocol, LocalUploadedFileInfo localUploadedFileInfo) throws TException {
            FileReference fileReference = new FileReference();
            localUploadedFileInfo.fileReference = fileReference;
            fileReference.read(tProtocol);
            localUploadedFileInfo.setFileReferenceIsSet(true);
        }
    }

    private static class LocalUploadedFileInfoTupleSchemeFactory implements SchemeFactory {
        private LocalUploadedFileInfoTupleSchemeFactory() {
        }

        public LocalUploadedFileInfoTupleScheme getScheme() {
            return new LocalUploadedFileInfoTupleScheme();
        }
    }

    static {
        EnumMap enumMap = new EnumMap(_Fields.class);
        enumMap.put(_Fields.FILE_REFERENCE, new FieldMetaData("fileReference", TFieldRequirementType.REQUIRED, new StructMetaData(TType.STRUCT, FileReference.class)));
        metaDataMap = Collections.unmodifiableMap(enumMap);
        // Publishes the metadata in Thrift's global registry keyed by LocalUploadedFileInfo.class.
        FieldMetaData.addStructMetaDataMap(LocalUploadedFileInfo.class, metaDataMap);
    }

    public LocalUploadedFileInfo() {
    }

    /**
     * Shares the passed FileReference instead of copying it, and accepts null, which validate
     * later rejects.
     */
    public LocalUploadedFileInfo(FileReference fileReference) {
        this();
        this.fileReference = fileReference;
    }

    /**
     * Backs deepCopy. The nested struct is copied through FileReference's copy constructor only
     * when present; otherwise the field stays null.
     */
    public LocalUploadedFileInfo(LocalUploadedFileInfo localUploadedFileInfo) {
        if (localUploadedFileInfo.isSetFileReference()) {
            this.fileReference = new FileReference(localUploadedFileInfo.fileReference);
        }
    }

    @Override // org.apache.thrift.TBase
    public LocalUploadedFileInfo deepCopy() {
        return new LocalUploadedFileInfo(this);
    }

    public FileReference getFileReference() {
        return this.fileReference;
    }

    public boolean isSetFileReference() {
        return this.fileReference != null;
    }

    /**
     * Has an effect only when given false, which nulls the field; true leaves everything as it is.
     */
    public void setFileReferenceIsSet(boolean value) {
        if (!value) {
            this.fileReference = null;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof LocalUploadedFileInfo) {
            return equals((LocalUploadedFileInfo) obj);
        }
        return false;
    }

    public boolean equals(LocalUploadedFileInfo localUploadedFileInfo) {
        if (localUploadedFileInfo == null) {
            return false;
        }
        if (this == localUploadedFileInfo) {
            return true;
        }
        boolean thisPresent = isSetFileReference();
        boolean thatPresent = localUploadedFileInfo.isSetFileReference();
        // Two instances that both lack a reference are equal; if only one has it they differ; if
        // both have it, FileReference.equals decides.
        if (thisPresent || thatPresent) {
            return thisPresent && thatPresent && this.fileReference.equals(localUploadedFileInfo.fileReference);
        }
        return true;
    }

    public int hashCode() {
        // With no reference the result is the constant 532478 (8191 + 524287). With one, 139262
        // (8191 + 131071) times 8191 gives 1140695042, plus the nested hash, which can overflow
        // and wrap.
        int hashCode = 8191 + (isSetFileReference() ? 131071 : 524287);
        if (isSetFileReference()) {
            return (hashCode * 8191) + this.fileReference.hashCode();
        }
        return hashCode;
    }

    public int compareTo(LocalUploadedFileInfo localUploadedFileInfo) {
        // Mixed classes fall back to comparing class names, so ordering across struct types is
        // alphabetical by name.
        if (!getClass().equals(localUploadedFileInfo.getClass())) {
            return getClass().getName().compareTo(localUploadedFileInfo.getClass().getName());
        }
        // Unset sorts before set because false compares lower than true. Two unset instances
        // compare equal, so TBaseHelper is never called.
        int lastComparison = Boolean.compare(isSetFileReference(), localUploadedFileInfo.isSetFileReference());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (!isSetFileReference() || (lastComparison = TBaseHelper.compareTo(this.fileReference, localUploadedFileInfo.fileReference)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    public void read(TProtocol tProtocol) throws TException {
        // The protocol's scheme decides between the tagged and the tuple encoding; see scheme
        // below.
        scheme(tProtocol).read(tProtocol, this);
    }

    public void write(TProtocol tProtocol) throws TException {
        scheme(tProtocol).write(tProtocol, this);
    }

    /**
     * For example, a cleared instance yields LocalUploadedFileInfo(fileReference:null).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LocalUploadedFileInfo(");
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
            // Presence is checked at this level, then the nested struct's own validate runs. The
            // catch passes the checked exception through rethrow so it escapes undeclared.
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
        // Exactly StandardScheme selects the tagged encoding, and every other scheme class gets
        // the tuple encoding; a fresh scheme is made per call.
        return (StandardScheme.class.equals(tProtocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // An argument of another type fails the cast with ClassCastException.
        return compareTo((LocalUploadedFileInfo) obj);
    }

    /**
     * Leaves the instance in a state that validate and both write paths reject.
     */
    public void clear() {
        this.fileReference = null;
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        // A TFieldIdEnum from another struct fails the cast. A null value clears the reference,
        // and a non-FileReference value throws ClassCastException.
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
        // Guards the switch below, which would otherwise throw NullPointerException on a null
        // enum.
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
        // Delegates to findByThriftId, so only id 1 resolves and all other ids give null.
        return _Fields.findByThriftId(fieldId);
    }
}
