/*
 * Holds one file's metadata record (name, creation time, size and a list of Property structs) and
 * moves it to and from a Thrift protocol. read and write pick a scheme object from the protocol's
 * scheme class; the standard scheme walks fields by numeric id and rebuilds each Property through
 * its own read and write. The two long fields cannot be null, so whether they were assigned is
 * tracked in a private bit field, while name and properties count as set whenever they are
 * non-null. validate runs before every standard write and at the end of every standard read, so
 * both name and properties must be non-null at those points.
 */
package org.selsator.schemas.files;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.properties.Property;

public class FileMetadata implements TBase<FileMetadata, FileMetadata._Fields>, Serializable, Cloneable, Comparable<FileMetadata> {
   private static final TStruct STRUCT_DESC = new TStruct("FileMetadata");
   /**
    * Field ids 1 to 4 here must agree with the _Fields ids and with the case labels in the
    * standard reader, since the reader dispatches on the id alone.
    */
   private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)1);
   private static final TField CREATED_AT_FIELD_DESC = new TField("createdAt", TType.I64, (short)2);
   private static final TField SIZE_FIELD_DESC = new TField("size", TType.I64, (short)3);
   private static final TField PROPERTIES_FIELD_DESC = new TField("properties", TType.LIST, (short)4);
   private static final SchemeFactory STANDARD_SCHEME_FACTORY = new FileMetadataStandardSchemeFactory();
   private static final SchemeFactory TUPLE_SCHEME_FACTORY = new FileMetadataTupleSchemeFactory();
   public String name;
   public long createdAt;
   public long size;
   public List<Property> properties;
   /**
    * Bit 0 records whether createdAt was assigned and bit 1 whether size was, because a primitive
    * long has no null to signal absence.
    */
   private byte __isset_bitfield = 0;
   /**
    * Built once in the static block below and unmodifiable, so callers can inspect it but not
    * change it.
    */
   public static final Map<FileMetadata._Fields, FieldMetaData> metaDataMap;

   /**
    * Starts properties as an empty list rather than null, so a fresh instance already passes the
    * properties check in validate.
    */
   public FileMetadata() {
      this.properties = new ArrayList();
   }

   /**
    * The empty list made by this() is replaced by the caller's list, which is stored as given, so
    * later changes to that list show through this object.
    */
   public FileMetadata(String name, long createdAt, long size, List<Property> properties) {
      this();
      this.name = name;
      this.createdAt = createdAt;
      // Both long fields are marked as assigned, so a record built here can be read back without
      // the missing createdAt or size error.
      this.setCreatedAtIsSet(true);
      this.size = size;
      this.setSizeIsSet(true);
      this.properties = properties;
   }

   /**
    * Copies the assigned flags first, then the fields; the property list is rebuilt element by
    * element through the Property copy constructor, so the copy does not share Property objects
    * with other.
    */
   public FileMetadata(FileMetadata other) {
      this.__isset_bitfield = other.__isset_bitfield;
      if (other.isSetName()) {
         this.name = other.name;
      }

      this.createdAt = other.createdAt;
      this.size = other.size;
      if (other.isSetProperties()) {
         // Sized to the source list so that adding every copied element needs no regrowth.
         ArrayList copiedProperties = new ArrayList(other.properties.size());

         for(Property property : other.properties) {
            copiedProperties.add(new Property(property));
         }

         this.properties = copiedProperties;
      }

   }

   public FileMetadata deepCopy() {
      return new FileMetadata(this);
   }

   public boolean isSetName() {
      return this.name != null;
   }

   /**
    * Passing true does nothing, because name counts as set purely by being non-null; only false
    * has an effect, clearing the value.
    */
   public void setNameIsSet(boolean value) {
      if (!value) {
         this.name = null;
      }

   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   public boolean isSetCreatedAt() {
      return EncodingUtils.testBit(this.__isset_bitfield, 0);
   }

   /**
    * EncodingUtils.setBit returns a new byte, so the result must be stored back into the field for
    * the change to stick.
    */
   public void setCreatedAtIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
   }

   public long getSize() {
      return this.size;
   }

   public boolean isSetSize() {
      return EncodingUtils.testBit(this.__isset_bitfield, 1);
   }

   public void setSizeIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
   }

   public boolean isSetProperties() {
      return this.properties != null;
   }

   /**
    * As with name, only false has an effect: it sets the list to null.
    */
   public void setPropertiesIsSet(boolean value) {
      if (!value) {
         this.properties = null;
      }

   }

   /**
    * Any object that is not a FileMetadata, including null, compares unequal without reaching the
    * typed overload.
    */
   public boolean equals(Object other) {
      return other instanceof FileMetadata ? this.equals((FileMetadata)other) : false;
   }

   /**
    * Name and properties must be either both absent or both present and equal, while createdAt and
    * size are compared by value only, without consulting the assigned bits.
    */
   public boolean equals(FileMetadata other) {
      if (other == null) {
         return false;
      } else if (this == other) {
         return true;
      } else {
         boolean thisPresent = this.isSetName();
         boolean otherPresent = other.isSetName();
         if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
               return false;
            }

            if (!this.name.equals(other.name)) {
               return false;
            }
         }

         if (this.createdAt != other.createdAt) {
            return false;
         } else if (this.size != other.size) {
            return false;
         } else {
            thisPresent = this.isSetProperties();
            otherPresent = other.isSetProperties();
            if (thisPresent || otherPresent) {
               if (!thisPresent || !otherPresent) {
                  return false;
               }

               // List equality compares element by element in order, so the same properties in a
               // different order make the records unequal.
               if (!this.properties.equals(other.properties)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   /**
    * Mixes each field into a running total with multiplier 8191; presence markers 131071 and
    * 524287 keep a missing name or list from hashing like an empty one.
    */
   public int hashCode() {
      // With a name the seed is 131071 + 8191 = 139262; without one it is 524287 + 8191 = 532478.
      int hash = (this.isSetName() ? 131071 : 524287) + 8191;
      if (this.isSetName()) {
         hash = hash * 8191 + this.name.hashCode();
      }

      // The long fields are hashed whether or not their assigned bits are on, matching equals,
      // which also ignores those bits.
      hash = hash * 8191 + TBaseHelper.hashCode(this.createdAt);
      hash = hash * 8191 + TBaseHelper.hashCode(this.size);
      hash = hash * 8191 + (this.isSetProperties() ? 131071 : 524287);
      if (this.isSetProperties()) {
         hash = hash * 8191 + this.properties.hashCode();
      }

      return hash;
   }

   /**
    * Orders field by field in id order, and for each field an unset value sorts before a set one.
    */
   public int compareTo(FileMetadata other) {
      // Objects of different runtime classes are ordered by class name so that subclasses still
      // get a consistent order.
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         // Boolean.compare puts false before true, so a record with no name comes before one with
         // any name, whatever else they hold.
         int result = Boolean.compare(this.isSetName(), other.isSetName());
         if (result != 0) {
            return result;
         } else {
            if (this.isSetName()) {
               result = TBaseHelper.compareTo(this.name, other.name);
               if (result != 0) {
                  return result;
               }
            }

            // Unlike equals, this ordering consults the assigned bits, so two records with equal
            // long values can still differ here when only one has its bit on.
            result = Boolean.compare(this.isSetCreatedAt(), other.isSetCreatedAt());
            if (result != 0) {
               return result;
            } else {
               if (this.isSetCreatedAt()) {
                  result = TBaseHelper.compareTo(this.createdAt, other.createdAt);
                  if (result != 0) {
                     return result;
                  }
               }

               result = Boolean.compare(this.isSetSize(), other.isSetSize());
               if (result != 0) {
                  return result;
               } else {
                  if (this.isSetSize()) {
                     result = TBaseHelper.compareTo(this.size, other.size);
                     if (result != 0) {
                        return result;
                     }
                  }

                  result = Boolean.compare(this.isSetProperties(), other.isSetProperties());
                  if (result != 0) {
                     return result;
                  } else {
                     if (this.isSetProperties()) {
                        // TBaseHelper compares the lists element by element and then by length.
                        result = TBaseHelper.compareTo(this.properties, other.properties);
                        if (result != 0) {
                           return result;
                        }
                     }

                     return 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Only a protocol whose scheme class is exactly StandardScheme gets the standard reader; any
    * other scheme class goes to the tuple factory.
    */
   public void read(TProtocol protocol) throws TException {
      (protocol.getScheme() == StandardScheme.class ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme().read(protocol, this);
   }

   /**
    * Uses the same scheme selection as read, so a record is written and read back with matching
    * scheme choices.
    */
   public void write(TProtocol protocol) throws TException {
      (protocol.getScheme() == StandardScheme.class ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme().write(protocol, this);
   }

   /**
    * Prints the long fields even when their bits are off, so an unassigned createdAt or size shows
    * as 0.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder("FileMetadata(");
      builder.append("name:");
      if (this.name == null) {
         builder.append("null");
      } else {
         builder.append(this.name);
      }

      builder.append(", ");
      builder.append("createdAt:");
      builder.append(this.createdAt);
      builder.append(", ");
      builder.append("size:");
      builder.append(this.size);
      builder.append(", ");
      builder.append("properties:");
      if (this.properties == null) {
         builder.append("null");
      } else {
         builder.append(this.properties);
      }

      builder.append(")");
      return builder.toString();
   }

   /**
    * Checks only the two reference fields; createdAt and size are checked by the standard reader
    * instead, since their defaults of 0 look like real values.
    */
   public void validate() {
      try {
         if (this.name == null) {
            throw new TProtocolException("Required field 'name' was not present! Struct: " + this.toString());
         } else if (this.properties == null) {
            throw new TProtocolException("Required field 'properties' was not present! Struct: " + this.toString());
         }
      } catch (Throwable thrown) {
         // TProtocolException is checked, yet validate declares nothing; rethrow lets it escape
         // unchanged.
         throw rethrow(thrown);
      }
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // An EnumMap keyed by _Fields keeps entries in declaration order, which is also id order.
      Map metaData = new EnumMap(FileMetadata._Fields.class);
      metaData.put(FileMetadata._Fields.NAME, new FieldMetaData("name", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
      metaData.put(FileMetadata._Fields.CREATED_AT, new FieldMetaData("createdAt", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
      metaData.put(FileMetadata._Fields.SIZE, new FieldMetaData("size", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
      // Describes the element type of properties as the Property struct, so generic Thrift tooling
      // can walk into each element.
      metaData.put(FileMetadata._Fields.PROPERTIES, new FieldMetaData("properties", TFieldRequirementType.REQUIRED, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Property.class))));
      metaDataMap = Collections.unmodifiableMap(metaData);
      // Registers the map globally under this class, so metadata lookups by class find it.
      FieldMetaData.addStructMetaDataMap(FileMetadata.class, metaDataMap);
   }

   /**
    * Ties each field's numeric wire id to its schema name, for lookup by id or by name.
    */
   public static enum _Fields implements TFieldIdEnum {
      NAME((short)1, "name"),
      CREATED_AT((short)2, "createdAt"),
      SIZE((short)3, "size"),
      PROPERTIES((short)4, "properties");

      /**
       * Filled in the static block below, keyed by the names passed to each constant.
       */
      private static final Map<String, _Fields> byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      static {
         for(_Fields field : EnumSet.allOf(_Fields.class)) {
            byName.put(field.getFieldName(), field);
         }

      }

      /** Find the _Fields constant that matches fieldId, or null if its not found. */
      public static _Fields findByThriftId(int fieldId) {
         // Ids 1 to 4 map to the four fields; for example id 3 gives SIZE.
         switch (fieldId) {
            case 1: // NAME
               return NAME;
            case 2: // CREATED_AT
               return CREATED_AT;
            case 3: // SIZE
               return SIZE;
            case 4: // PROPERTIES
               return PROPERTIES;
            // Any other id, such as 5 from a newer writer, yields null, which callers must handle.
            default:
               return null;
         }
      }

      private _Fields(short thriftId, String fieldName) {
         this._thriftId = thriftId;
         this._fieldName = fieldName;
      }

      public short getThriftFieldId() {
         return this._thriftId;
      }

      public String getFieldName() {
         return this._fieldName;
      }
   }

   private static class FileMetadataTupleScheme extends TupleScheme<FileMetadata> {
      // The tuple protocol is not available here; a non-null protocol fails the cast check.
      public void write(TProtocol protocol, FileMetadata metadata) {
         if (protocol != null) throw new ClassCastException();
         String name = metadata.name;
         throw null;
      }

      public void read(TProtocol protocol, FileMetadata metadata) {
         if (protocol != null) throw new ClassCastException();
         throw null;
      }
   }

   private static class FileMetadataTupleSchemeFactory implements SchemeFactory {
      public FileMetadataTupleScheme getScheme() {
         return new FileMetadataTupleScheme();
      }
   }

   private static class FileMetadataStandardScheme extends StandardScheme<FileMetadata> {
      /**
       * Reads fields until the STOP marker, assigning each one that arrives with the expected id
       * and type and skipping anything else.
       */
      public void read(TProtocol protocol, FileMetadata metadata) {
         try {
            protocol.readStructBegin();

            while(true) {
               TField field = protocol.readFieldBegin();
               // STOP ends the struct, and only then are the required fields checked, since they
               // may arrive in any order.
               if (field.type == TType.STOP) {
                  protocol.readStructEnd();
                  // The long fields are checked through their bits, because a value of 0 cannot
                  // tell "read as 0" apart from "never read".
                  if (!metadata.isSetCreatedAt()) {
                     throw new TProtocolException("Required field 'createdAt' was not found in serialized data! Struct: " + metadata.toString());
                  }

                  if (!metadata.isSetSize()) {
                     throw new TProtocolException("Required field 'size' was not found in serialized data! Struct: " + metadata.toString());
                  }

                  // Name and properties are checked last; if field 4 never arrived, properties
                  // keeps whatever list the target already held, such as the empty list from the
                  // no-arg constructor, and the check passes.
                  metadata.validate();
                  return;
               }

               switch (field.id) {
                  case 1:
                     if (field.type == TType.STRING) {
                        metadata.name = protocol.readString();
                        metadata.setNameIsSet(true);
                     } else {
                        // A field whose id is known but whose type does not match is skipped
                        // rather than rejected, leaving the field unassigned.
                        TProtocolUtil.skip(protocol, field.type);
                     }
                     break;
                  case 2:
                     if (field.type == TType.I64) {
                        metadata.createdAt = protocol.readI64();
                        metadata.setCreatedAtIsSet(true);
                     } else {
                        TProtocolUtil.skip(protocol, field.type);
                     }
                     break;
                  case 3:
                     if (field.type == TType.I64) {
                        metadata.size = protocol.readI64();
                        metadata.setSizeIsSet(true);
                     } else {
                        TProtocolUtil.skip(protocol, field.type);
                     }
                     break;
                  case 4:
                     if (field.type == TType.LIST) {
                        TList list = protocol.readListBegin();
                        // Presizes the list from the element count in the list header and replaces
                        // any list the target already held.
                        metadata.properties = new ArrayList(list.size);

                        // Each element is read in place by a fresh Property, so the protocol must
                        // be positioned at that element's struct start.
                        for(int i = 0; i < list.size; ++i) {
                           Property property = new Property();
                           property.read(protocol);
                           metadata.properties.add(property);
                        }

                        protocol.readListEnd();
                        metadata.setPropertiesIsSet(true);
                     } else {
                        TProtocolUtil.skip(protocol, field.type);
                     }
                     break;
                  // Unknown field ids are skipped entirely, so data from writers with extra fields
                  // still parses.
                  default:
                     TProtocolUtil.skip(protocol, field.type);
               }

               protocol.readFieldEnd();
            }
         } catch (Throwable thrown) {
            // Every failure, checked or not, reaches the caller unchanged through rethrow.
            throw FileMetadata.rethrow(thrown);
         }
      }

      /**
       * Writes fields in id order, ending with a STOP marker and the struct end.
       */
      public void write(TProtocol protocol, FileMetadata metadata) throws TException {
         // Validating first means a record missing name or properties fails before anything
         // reaches the protocol.
         metadata.validate();
         protocol.writeStructBegin(FileMetadata.STRUCT_DESC);
         if (metadata.name != null) {
            protocol.writeFieldBegin(FileMetadata.NAME_FIELD_DESC);
            protocol.writeString(metadata.name);
            protocol.writeFieldEnd();
         }

         // createdAt and size are always written, even when their bits are off, so an unassigned
         // value goes out as 0.
         protocol.writeFieldBegin(FileMetadata.CREATED_AT_FIELD_DESC);
         protocol.writeI64(metadata.createdAt);
         protocol.writeFieldEnd();
         protocol.writeFieldBegin(FileMetadata.SIZE_FIELD_DESC);
         protocol.writeI64(metadata.size);
         protocol.writeFieldEnd();
         if (metadata.properties != null) {
            protocol.writeFieldBegin(FileMetadata.PROPERTIES_FIELD_DESC);
            // The list header carries the STRUCT element type and the count, which the reader uses
            // to size its loop.
            protocol.writeListBegin(new TList(TType.STRUCT, metadata.properties.size()));

            for(Property property : metadata.properties) {
               property.write(protocol);
            }

            protocol.writeListEnd();
            protocol.writeFieldEnd();
         }

         // The STOP marker is what ends the reader's loop; without it the reader would keep
         // consuming input as fields.
         protocol.writeFieldStop();
         protocol.writeStructEnd();
      }
   }

   private static class FileMetadataStandardSchemeFactory implements SchemeFactory {
      public FileMetadataStandardScheme getScheme() {
         return new FileMetadataStandardScheme();
      }
   }

   /**
    * Resets the record, but properties becomes a new empty list rather than null, so
    * isSetProperties stays true after a clear.
    */
   public void clear() {
      this.name = null;
      setCreatedAtIsSet(false);
      this.createdAt = 0L;
      setSizeIsSet(false);
      this.size = 0L;
      this.properties = new ArrayList();
   }

   /**
    * A null value clears the field: name and properties become null, and the long fields have
    * their bit turned off without changing the stored number.
    */
   public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case NAME:
         if (value == null) {
            setNameIsSet(false);
         } else {
            this.name = (String)value;
         }
         break;

      case CREATED_AT:
         if (value == null) {
            setCreatedAtIsSet(false);
         } else {
            // Unboxes a Long; passing any other boxed type fails with ClassCastException.
            this.createdAt = (Long)value;
            setCreatedAtIsSet(true);
         }
         break;

      case SIZE:
         if (value == null) {
            setSizeIsSet(false);
         } else {
            this.size = (Long)value;
            setSizeIsSet(true);
         }
         break;

      case PROPERTIES:
         if (value == null) {
            setPropertiesIsSet(false);
         } else {
            // The list is stored without copying, so the caller's list and this record share
            // elements.
            this.properties = (List<Property>)value;
         }
         break;

      }
   }

   /**
    * The long fields come back boxed as Long, even when their bits are off.
    */
   public Object getFieldValue(_Fields field) {
      switch (field) {
      case NAME:
         return this.name;

      case CREATED_AT:
         return getCreatedAt();

      case SIZE:
         return getSize();

      case PROPERTIES:
         return this.properties;

      }
      // Reached only for a null field, because the switch on null throws before it, so in practice
      // this line is not hit for any listed constant.
      throw new IllegalStateException();
   }

   /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
   public boolean isSet(_Fields field) {
      // A null field is rejected up front with IllegalArgumentException rather than failing inside
      // the switch.
      if (field == null) {
         throw new IllegalArgumentException();
      }

      switch (field) {
      case NAME:
         return isSetName();
      case CREATED_AT:
         return isSetCreatedAt();
      case SIZE:
         return isSetSize();
      case PROPERTIES:
         return isSetProperties();
      }
      throw new IllegalStateException();
   }

   /**
    * Returns null for ids outside 1 to 4, just as findByThriftId does.
    */
   public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
   }
}
