/*
 * Holds one Thrift struct with four required binary fields and one optional 32-bit int, and
 * converts it to and from a Thrift protocol. read and write pass through scheme(), which gives the
 * field-tagged standard codec only to protocols whose scheme class is StandardScheme; the tuple
 * codec it hands out otherwise always throws. A binary field counts as present when its reference
 * is non-null, while the int's presence lives in bit 0 of __isset_bitfield, and copying, equals,
 * hashCode, compareTo, toString and clear all honour both kinds of presence. The _Fields enum and
 * metaDataMap supply field ids, names and requirement levels to the generic accessors at the end.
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

import org.apache.thrift.EncodingUtils;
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
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class SharedObjectReference implements TBase, Serializable, Cloneable, Comparable {
   private static final TStruct STRUCT_DESC = new TStruct("SharedObjectReference");
   /**
    * Each descriptor pairs a field name with its wire type and id; ids 1 to 5 must agree with the
    * cases in the standard scheme's read and with _Fields, or written fields would be skipped on
    * reading.
    */
   private static final TField FROM_ID_FIELD_DESC = new TField("fromId", TType.STRING, (short)1);
   private static final TField OBJECT_ID_SEED_FIELD_DESC = new TField("objectIdSeed", TType.STRING, (short)2);
   private static final TField OBJECT_ID_FIELD_DESC = new TField("objectId", TType.STRING, (short)3);
   private static final TField KEY_FIELD_DESC = new TField("key", TType.STRING, (short)4);
   private static final TField LAST_VERSION_OF_PREVIOUS_KEY_FIELD_DESC = new TField("lastVersionOfPreviousKey", TType.I32, (short)5);
   /**
    * The factories are shared, but each getScheme call builds a new scheme object.
    */
   private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SharedObjectReferenceStandardSchemeFactory();
   private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SharedObjectReferenceTupleSchemeFactory();
   /**
    * Holds only LAST_VERSION_OF_PREVIOUS_KEY, the one field that metaDataMap marks OPTIONAL.
    */
   private static final _Fields[] optionals;
   public ByteBuffer fromId;
   public ByteBuffer objectIdSeed;
   public ByteBuffer objectId;
   public ByteBuffer key;
   public int lastVersionOfPreviousKey;
   /**
    * Needed because an int cannot be null; this class only ever reads or writes bit 0, which is
    * the presence flag of lastVersionOfPreviousKey.
    */
   private byte __isset_bitfield = 0;
   public static final Map metaDataMap;

   public byte[] getFromId() {
      // rightSize followed by setFromId replaces the stored buffer, so afterwards its backing
      // array holds exactly the field's bytes and array() returns no extra leading or trailing
      // data. A getter therefore changes the field's buffer, and the array returned is the one now
      // stored.
      this.setFromId(TBaseHelper.rightSize(this.fromId));
      return this.fromId == null ? null : this.fromId.array();
   }

   public SharedObjectReference setFromId(ByteBuffer fromId) {
      // copyBinary keeps the struct apart from the caller's buffer, so later writes to that buffer
      // do not change this field; a null argument leaves the field unset.
      this.fromId = TBaseHelper.copyBinary(fromId);
      return this;
   }

   public void setFromIdIsSet(boolean value) {
      // Only false has an effect: it nulls the field. True does nothing, because presence is the
      // non-null reference itself, and the reader calls it with true only after assigning.
      if (!value) {
         this.fromId = null;
      }

   }

   public byte[] getObjectIdSeed() {
      // Same right-sizing as getFromId, with the same side effect on the stored buffer.
      this.setObjectIdSeed(TBaseHelper.rightSize(this.objectIdSeed));
      return this.objectIdSeed == null ? null : this.objectIdSeed.array();
   }

   public SharedObjectReference setObjectIdSeed(ByteBuffer objectIdSeed) {
      this.objectIdSeed = TBaseHelper.copyBinary(objectIdSeed);
      return this;
   }

   public void setObjectIdSeedIsSet(boolean value) {
      // As with fromId, only false acts, by nulling the reference.
      if (!value) {
         this.objectIdSeed = null;
      }

   }

   public byte[] getObjectId() {
      // Right-sizes and stores back the buffer before exposing its backing array.
      this.setObjectId(TBaseHelper.rightSize(this.objectId));
      return this.objectId == null ? null : this.objectId.array();
   }

   public SharedObjectReference setObjectId(ByteBuffer objectId) {
      this.objectId = TBaseHelper.copyBinary(objectId);
      return this;
   }

   public void setObjectIdIsSet(boolean value) {
      // Unsetting means nulling the reference; true has no effect.
      if (!value) {
         this.objectId = null;
      }

   }

   public byte[] getKey() {
      // Right-sizes and stores back the buffer before exposing its backing array.
      this.setKey(TBaseHelper.rightSize(this.key));
      return this.key == null ? null : this.key.array();
   }

   public SharedObjectReference setKey(ByteBuffer key) {
      this.key = TBaseHelper.copyBinary(key);
      return this;
   }

   public void setKeyIsSet(boolean value) {
      // Unsetting means nulling the reference; true has no effect.
      if (!value) {
         this.key = null;
      }

   }

   public int getLastVersionOfPreviousKey() {
      // Returns the stored int even when bit 0 is clear: 0 after clear or a fresh instance, or the
      // old number after setFieldValue with null. Check isSetLastVersionOfPreviousKey first.
      return this.lastVersionOfPreviousKey;
   }

   public SharedObjectReference setLastVersionOfPreviousKey(int lastVersionOfPreviousKey) {
      this.lastVersionOfPreviousKey = lastVersionOfPreviousKey;
      // Setting the bit is what makes the value get written and count in equals, hashCode and
      // compareTo.
      this.setLastVersionOfPreviousKeyIsSet(true);
      return this;
   }

   public void setLastVersionOfPreviousKeyIsSet(boolean value) {
      // Only bit 0 changes; the int itself keeps its value.
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
   }

   /**
    * Leaves all four required fields null, so validate and write fail until each is assigned.
    */
   public SharedObjectReference() {
   }

   public SharedObjectReference(ByteBuffer fromId, ByteBuffer objectIdSeed, ByteBuffer objectId, ByteBuffer key) {
      // Leaves the optional int unset, since nothing has touched the bitfield.
      this();
      this.fromId = TBaseHelper.copyBinary(fromId);
      this.objectIdSeed = TBaseHelper.copyBinary(objectIdSeed);
      this.objectId = TBaseHelper.copyBinary(objectId);
      this.key = TBaseHelper.copyBinary(key);
   }

   public SharedObjectReference(SharedObjectReference other) {
      // The bitfield is copied first so the optional int's presence carries over with its value
      // below.
      this.__isset_bitfield = other.__isset_bitfield;
      if (other.isSetFromId()) {
         // Binaries are copied only when set, so an unset field stays null in the copy instead of
         // reaching copyBinary.
         this.fromId = TBaseHelper.copyBinary(other.fromId);
      }

      if (other.isSetObjectIdSeed()) {
         this.objectIdSeed = TBaseHelper.copyBinary(other.objectIdSeed);
      }

      if (other.isSetObjectId()) {
         this.objectId = TBaseHelper.copyBinary(other.objectId);
      }

      if (other.isSetKey()) {
         this.key = TBaseHelper.copyBinary(other.key);
      }

      // Copied whether set or not, which keeps a stale value and its clear bit together.
      this.lastVersionOfPreviousKey = other.lastVersionOfPreviousKey;
   }

   public SharedObjectReference deepCopy() {
      return new SharedObjectReference(this);
   }

   public boolean isSetFromId() {
      return this.fromId != null;
   }

   public boolean isSetObjectIdSeed() {
      return this.objectIdSeed != null;
   }

   public boolean isSetObjectId() {
      return this.objectId != null;
   }

   public boolean isSetKey() {
      return this.key != null;
   }

   public boolean isSetLastVersionOfPreviousKey() {
      return EncodingUtils.testBit(this.__isset_bitfield, 0);
   }

   public boolean equals(Object other) {
      return other instanceof SharedObjectReference ? this.equals((SharedObjectReference)other) : false;
   }

   /**
    * Compares fields in id order. A field matches when both sides are unset, or both are set and
    * equal; one set and one unset fails at once. ByteBuffer.equals compares remaining bytes, not
    * backing arrays or positions. The int's value is ignored when both bits are clear.
    */
   public boolean equals(SharedObjectReference other) {
      if (other == null) {
         return false;
      } else if (this == other) {
         return true;
      } else {
         boolean thisSet = this.isSetFromId();
         boolean otherSet = other.isSetFromId();
         if (!thisSet && !otherSet || thisSet && otherSet && this.fromId.equals(other.fromId)) {
            thisSet = this.isSetObjectIdSeed();
            otherSet = other.isSetObjectIdSeed();
            if (!thisSet && !otherSet || thisSet && otherSet && this.objectIdSeed.equals(other.objectIdSeed)) {
               thisSet = this.isSetObjectId();
               otherSet = other.isSetObjectId();
               if (!thisSet && !otherSet || thisSet && otherSet && this.objectId.equals(other.objectId)) {
                  thisSet = this.isSetKey();
                  otherSet = other.isSetKey();
                  if (!thisSet && !otherSet || thisSet && otherSet && this.key.equals(other.key)) {
                     thisSet = this.isSetLastVersionOfPreviousKey();
                     otherSet = other.isSetLastVersionOfPreviousKey();
                     if (!thisSet && !otherSet || thisSet && otherSet && this.lastVersionOfPreviousKey == other.lastVersionOfPreviousKey) {
                        return true;
                     }
                  }
               }
            }
         }

         return false;
      }
   }

   public int hashCode() {
      int hash = 1;
      // For each field the hash first mixes a presence marker (131071 if set, 524287 if not), then
      // the value only if set, each time multiplying by 8191 with silent int overflow. Worked
      // start: with fromId unset, hash becomes 1 * 8191 + 524287 = 532478. Leaving out unset
      // values keeps hashCode consistent with equals.
      hash = hash * 8191 + (this.isSetFromId() ? 131071 : 524287);
      if (this.isSetFromId()) {
         hash = hash * 8191 + this.fromId.hashCode();
      }

      hash = hash * 8191 + (this.isSetObjectIdSeed() ? 131071 : 524287);
      if (this.isSetObjectIdSeed()) {
         hash = hash * 8191 + this.objectIdSeed.hashCode();
      }

      hash = hash * 8191 + (this.isSetObjectId() ? 131071 : 524287);
      if (this.isSetObjectId()) {
         hash = hash * 8191 + this.objectId.hashCode();
      }

      hash = hash * 8191 + (this.isSetKey() ? 131071 : 524287);
      if (this.isSetKey()) {
         hash = hash * 8191 + this.key.hashCode();
      }

      hash = hash * 8191 + (this.isSetLastVersionOfPreviousKey() ? 131071 : 524287);
      if (this.isSetLastVersionOfPreviousKey()) {
         hash = hash * 8191 + this.lastVersionOfPreviousKey;
      }

      return hash;
   }

   public int compareTo(Object other) {
      // A non-SharedObjectReference argument fails the cast with ClassCastException.
      return this.compareTo((SharedObjectReference)other);
   }

   public int compareTo(SharedObjectReference other) {
      // other must not be null, or getClass throws NullPointerException; differing runtime classes
      // are ordered by class name.
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         // Boolean.compare puts unset before set: if this has fromId and other does not, the
         // result is 1 and this sorts after. Only when presence matches are values compared, then
         // the next field in id order decides ties.
         int result = Boolean.compare(this.isSetFromId(), other.isSetFromId());
         if (result != 0) {
            return result;
         } else {
            if (this.isSetFromId()) {
               result = TBaseHelper.compareTo(this.fromId, other.fromId);
               if (result != 0) {
                  return result;
               }
            }

            result = Boolean.compare(this.isSetObjectIdSeed(), other.isSetObjectIdSeed());
            if (result != 0) {
               return result;
            } else {
               if (this.isSetObjectIdSeed()) {
                  result = TBaseHelper.compareTo(this.objectIdSeed, other.objectIdSeed);
                  if (result != 0) {
                     return result;
                  }
               }

               result = Boolean.compare(this.isSetObjectId(), other.isSetObjectId());
               if (result != 0) {
                  return result;
               } else {
                  if (this.isSetObjectId()) {
                     result = TBaseHelper.compareTo(this.objectId, other.objectId);
                     if (result != 0) {
                        return result;
                     }
                  }

                  result = Boolean.compare(this.isSetKey(), other.isSetKey());
                  if (result != 0) {
                     return result;
                  } else {
                     if (this.isSetKey()) {
                        result = TBaseHelper.compareTo(this.key, other.key);
                        if (result != 0) {
                           return result;
                        }
                     }

                     result = Boolean.compare(this.isSetLastVersionOfPreviousKey(), other.isSetLastVersionOfPreviousKey());
                     if (result != 0) {
                        return result;
                     } else {
                        if (this.isSetLastVersionOfPreviousKey()) {
                           // The int is compared only when both bits are set, matching equals.
                           result = TBaseHelper.compareTo(this.lastVersionOfPreviousKey, other.lastVersionOfPreviousKey);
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
   }

   public void read(TProtocol protocol) throws TException {
      // Reading assigns only the fields found in the input, so when an instance is reused, any
      // field absent from the stream keeps its earlier value.
      scheme(protocol).read(protocol, this);
   }

   public void write(TProtocol protocol) throws TException {
      scheme(protocol).write(protocol, this);
   }

   public String toString() {
      // The four binaries are always printed, as null when unset, while the optional int appears
      // only when its bit is set.
      StringBuilder builder = new StringBuilder("SharedObjectReference(");
      builder.append("fromId:");
      if (this.fromId == null) {
         builder.append("null");
      } else {
         TBaseHelper.toString(this.fromId, builder);
      }

      builder.append(", ");
      builder.append("objectIdSeed:");
      if (this.objectIdSeed == null) {
         builder.append("null");
      } else {
         TBaseHelper.toString(this.objectIdSeed, builder);
      }

      builder.append(", ");
      builder.append("objectId:");
      if (this.objectId == null) {
         builder.append("null");
      } else {
         TBaseHelper.toString(this.objectId, builder);
      }

      builder.append(", ");
      builder.append("key:");
      if (this.key == null) {
         builder.append("null");
      } else {
         TBaseHelper.toString(this.key, builder);
      }

      if (this.isSetLastVersionOfPreviousKey()) {
         builder.append(", ");
         builder.append("lastVersionOfPreviousKey:");
         builder.append(this.lastVersionOfPreviousKey);
      }

      builder.append(")");
      return builder.toString();
   }

   public void validate() {
      try {
         // Checks only the four binary fields, in id order, so the message names the first missing
         // one; the optional int is never required.
         if (this.fromId == null) {
            throw new TProtocolException("Required field 'fromId' was not present! Struct: " + this.toString());
         } else if (this.objectIdSeed == null) {
            throw new TProtocolException("Required field 'objectIdSeed' was not present! Struct: " + this.toString());
         } else if (this.objectId == null) {
            throw new TProtocolException("Required field 'objectId' was not present! Struct: " + this.toString());
         } else if (this.key == null) {
            throw new TProtocolException("Required field 'key' was not present! Struct: " + this.toString());
         }
      } catch (Throwable thrown) {
         // The checked TProtocolException escapes through sneakyThrow although validate declares
         // no exceptions, so callers see it without a throws clause; the return value is never
         // used.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original exception object is thrown unchanged.
      throw (T)thrown;
   }

   private static IScheme scheme(TProtocol protocol) {
      // Only an exact StandardScheme class selects the field-tagged codec; every other scheme
      // class falls through to the tuple factory.
      return (StandardScheme.class.equals(protocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
   }

   static {
      // The four binaries are marked REQUIRED with the binary flag on FieldValueMetaData; the int
      // is OPTIONAL. Registering with addStructMetaDataMap lets generic Thrift code look the map
      // up by this class.
      optionals = new _Fields[]{SharedObjectReference._Fields.LAST_VERSION_OF_PREVIOUS_KEY};
      EnumMap map = new EnumMap(_Fields.class);
      map.put(SharedObjectReference._Fields.FROM_ID, new FieldMetaData("fromId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      map.put(SharedObjectReference._Fields.OBJECT_ID_SEED, new FieldMetaData("objectIdSeed", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      map.put(SharedObjectReference._Fields.OBJECT_ID, new FieldMetaData("objectId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      map.put(SharedObjectReference._Fields.KEY, new FieldMetaData("key", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      map.put(SharedObjectReference._Fields.LAST_VERSION_OF_PREVIOUS_KEY, new FieldMetaData("lastVersionOfPreviousKey", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
      metaDataMap = Collections.unmodifiableMap(map);
      FieldMetaData.addStructMetaDataMap(SharedObjectReference.class, metaDataMap);
   }

   private static class SharedObjectReferenceTupleScheme extends TupleScheme {
      private SharedObjectReferenceTupleScheme() {
      }

      public void write(TProtocol protocol, TBase base) {
         // Narrows the struct to this type before delegating.
         this.write(protocol, (SharedObjectReference)base);
      }

      // Tuple encoding is unsupported: a protocol is rejected with a ClassCastException.
      public void write(TProtocol protocol, SharedObjectReference reference) {
         // Either branch ends in an exception, so no tuple-encoded bytes are ever produced or
         // consumed for this struct.
         if (protocol != null) {
            throw new ClassCastException();
         }

         // A null protocol gets NullPointerException rather than ClassCastException.
         throw new NullPointerException();
      }

      public void read(TProtocol protocol, TBase base) {
         // Narrows the struct to this type before delegating.
         this.read(protocol, (SharedObjectReference)base);
      }

      // Tuple decoding is unsupported: a protocol is rejected with a ClassCastException.
      public void read(TProtocol protocol, SharedObjectReference reference) {
         if (protocol != null) {
            throw new ClassCastException();
         }

         // As with write, a null protocol gets NullPointerException.
         throw new NullPointerException();
      }
   }

   private static class SharedObjectReferenceTupleSchemeFactory implements SchemeFactory {
      private SharedObjectReferenceTupleSchemeFactory() {
      }

      /**
       * Returns a new tuple scheme on each call.
       */
      public SharedObjectReferenceTupleScheme getScheme() {
         return new SharedObjectReferenceTupleScheme();
      }
   }

   private static class SharedObjectReferenceStandardScheme extends StandardScheme {
      private SharedObjectReferenceStandardScheme() {
      }

      public void read(TProtocol protocol, TBase base) throws TException {
         this.read(protocol, (SharedObjectReference)base);
      }

      public void read(TProtocol protocol, SharedObjectReference reference) throws TException {
         // Reads field headers until STOP. A known id with the expected type is stored; a wrong
         // type or an unknown id is skipped with TProtocolUtil.skip, so the stream stays aligned.
         // A repeated id overwrites the earlier value.
         protocol.readStructBegin();

         while(true) {
            TField field = protocol.readFieldBegin();
            if (field.type == TType.STOP) {
               protocol.readStructEnd();
               // Validation runs only after the whole struct is consumed, so a struct lacking a
               // required binary throws TProtocolException with the stream already past its end.
               reference.validate();
               return;
            }

            switch(field.id) {
            case 1:
               if (field.type == TType.STRING) {
                  // Assigned directly rather than through setFromId, so copyBinary is not applied
                  // here; the following IsSet(true) call has no effect.
                  reference.fromId = protocol.readBinary();
                  reference.setFromIdIsSet(true);
               } else {
                  TProtocolUtil.skip(protocol, field.type);
               }
               break;
            case 2:
               if (field.type == TType.STRING) {
                  reference.objectIdSeed = protocol.readBinary();
                  reference.setObjectIdSeedIsSet(true);
               } else {
                  TProtocolUtil.skip(protocol, field.type);
               }
               break;
            case 3:
               if (field.type == TType.STRING) {
                  reference.objectId = protocol.readBinary();
                  reference.setObjectIdIsSet(true);
               } else {
                  TProtocolUtil.skip(protocol, field.type);
               }
               break;
            case 4:
               if (field.type == TType.STRING) {
                  reference.key = protocol.readBinary();
                  reference.setKeyIsSet(true);
               } else {
                  TProtocolUtil.skip(protocol, field.type);
               }
               break;
            case 5:
               if (field.type == TType.I32) {
                  // Reading the int goes with setting bit 0; an id 5 field of another type is
                  // skipped and leaves the bit unchanged.
                  reference.lastVersionOfPreviousKey = protocol.readI32();
                  reference.setLastVersionOfPreviousKeyIsSet(true);
               } else {
                  TProtocolUtil.skip(protocol, field.type);
               }
               break;
            default:
               TProtocolUtil.skip(protocol, field.type);
            }

            // Called after every field, skipped ones included, to keep the protocol's begin and
            // end calls paired.
            protocol.readFieldEnd();
         }
      }

      public void write(TProtocol protocol, TBase base) throws TException {
         this.write(protocol, (SharedObjectReference)base);
      }

      public void write(TProtocol protocol, SharedObjectReference reference) throws TException {
         // Validating before writeStructBegin means an incomplete struct throws before any bytes
         // reach the protocol.
         reference.validate();
         protocol.writeStructBegin(SharedObjectReference.STRUCT_DESC);
         if (reference.fromId != null) {
            protocol.writeFieldBegin(SharedObjectReference.FROM_ID_FIELD_DESC);
            protocol.writeBinary(reference.fromId);
            protocol.writeFieldEnd();
         }

         if (reference.objectIdSeed != null) {
            protocol.writeFieldBegin(SharedObjectReference.OBJECT_ID_SEED_FIELD_DESC);
            protocol.writeBinary(reference.objectIdSeed);
            protocol.writeFieldEnd();
         }

         if (reference.objectId != null) {
            protocol.writeFieldBegin(SharedObjectReference.OBJECT_ID_FIELD_DESC);
            protocol.writeBinary(reference.objectId);
            protocol.writeFieldEnd();
         }

         if (reference.key != null) {
            protocol.writeFieldBegin(SharedObjectReference.KEY_FIELD_DESC);
            protocol.writeBinary(reference.key);
            protocol.writeFieldEnd();
         }

         // The optional int is written only when its bit is set, so an unset value, even a stale
         // nonzero one, never reaches the wire.
         if (reference.isSetLastVersionOfPreviousKey()) {
            protocol.writeFieldBegin(SharedObjectReference.LAST_VERSION_OF_PREVIOUS_KEY_FIELD_DESC);
            protocol.writeI32(reference.lastVersionOfPreviousKey);
            protocol.writeFieldEnd();
         }

         // The STOP marker is what ends the reader's loop on the other side.
         protocol.writeFieldStop();
         protocol.writeStructEnd();
      }
   }

   private static class SharedObjectReferenceStandardSchemeFactory implements SchemeFactory {
      private SharedObjectReferenceStandardSchemeFactory() {
      }

      /**
       * Returns a new standard scheme on each call.
       */
      public SharedObjectReferenceStandardScheme getScheme() {
         return new SharedObjectReferenceStandardScheme();
      }
   }

   /**
    * Ids and names must match the TField descriptors; findByThriftId and metaDataMap key on these
    * constants.
    */
   public static enum _Fields implements TFieldIdEnum {
      FROM_ID((short)1, "fromId"),
      OBJECT_ID_SEED((short)2, "objectIdSeed"),
      OBJECT_ID((short)3, "objectId"),
      KEY((short)4, "key"),
      LAST_VERSION_OF_PREVIOUS_KEY((short)5, "lastVersionOfPreviousKey");

      /**
       * Maps each field name to its constant, filled in the enum's static block.
       */
      private static final Map byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      public short getThriftFieldId() {
         return this._thriftId;
      }

      public String getFieldName() {
         return this._fieldName;
      }

      /** Find the _Fields constant that matches fieldId, or null if its not found. */
      public static _Fields findByThriftId(int fieldId) {
         switch (fieldId) {
            case 1: // FROM_ID
               return FROM_ID;
            case 2: // OBJECT_ID_SEED
               return OBJECT_ID_SEED;
            case 3: // OBJECT_ID
               return OBJECT_ID;
            case 4: // KEY
               return KEY;
            case 5: // LAST_VERSION_OF_PREVIOUS_KEY
               return LAST_VERSION_OF_PREVIOUS_KEY;
            default:
               // Ids outside 1 to 5 give null, which fieldForId passes straight to its caller.
               return null;
         }
      }

      private _Fields(short thriftId, String fieldName) {
         this._thriftId = thriftId;
         this._fieldName = fieldName;
      }

      static {
         // The enum's static block runs after all five constants exist, so each one is registered
         // by name.
         Iterator iterator = EnumSet.allOf(_Fields.class).iterator();

         while(iterator.hasNext()) {
            _Fields field = (_Fields)iterator.next();
            byName.put(field.getFieldName(), field);
         }

      }
   }

   public void clear() {
      // Returns the struct to its freshly constructed state: required binaries null, so validate
      // fails until they are refilled.
      this.fromId = null;
      this.objectIdSeed = null;
      this.objectId = null;
      this.key = null;
      // Clears the bit and zeroes the value, so getLastVersionOfPreviousKey returns no stale
      // number.
      setLastVersionOfPreviousKeyIsSet(false);
      this.lastVersionOfPreviousKey = 0;
   }

   public void setFieldValue(TFieldIdEnum field, Object value) {
      // A null field throws NullPointerException at the switch. A null value unsets the field;
      // otherwise the value must be a ByteBuffer for the binaries or an Integer for the int, else
      // ClassCastException. The binary setters copy the buffer.
      switch ((_Fields) field) {
      case FROM_ID:
         if (value == null) {
            setFromIdIsSet(false);
         } else {
            setFromId((ByteBuffer)value);
         }
         break;

      case OBJECT_ID_SEED:
         if (value == null) {
            setObjectIdSeedIsSet(false);
         } else {
            setObjectIdSeed((ByteBuffer)value);
         }
         break;

      case OBJECT_ID:
         if (value == null) {
            setObjectIdIsSet(false);
         } else {
            setObjectId((ByteBuffer)value);
         }
         break;

      case KEY:
         if (value == null) {
            setKeyIsSet(false);
         } else {
            setKey((ByteBuffer)value);
         }
         break;

      case LAST_VERSION_OF_PREVIOUS_KEY:
         if (value == null) {
            setLastVersionOfPreviousKeyIsSet(false);
         } else {
            // The Integer is unboxed, and the setter also sets bit 0.
            setLastVersionOfPreviousKey((Integer)value);
         }
         break;

      }
   }

   public Object getFieldValue(TFieldIdEnum field) {
      // Binary fields come back as byte[] through the right-sizing getters, not as ByteBuffer, so
      // passing them back into setFieldValue needs wrapping first; the int is boxed and returned
      // even when unset.
      switch ((_Fields) field) {
      case FROM_ID:
         return getFromId();

      case OBJECT_ID_SEED:
         return getObjectIdSeed();

      case OBJECT_ID:
         return getObjectId();

      case KEY:
         return getKey();

      case LAST_VERSION_OF_PREVIOUS_KEY:
         return getLastVersionOfPreviousKey();

      }
      // Reached only by a _Fields constant that has no case above.
      throw new IllegalStateException();
   }

   /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
   public boolean isSet(TFieldIdEnum field) {
      // A null field is rejected with IllegalArgumentException before the switch would throw
      // NullPointerException.
      if (field == null) {
         throw new IllegalArgumentException();
      }

      switch ((_Fields) field) {
      case FROM_ID:
         return isSetFromId();
      case OBJECT_ID_SEED:
         return isSetObjectIdSeed();
      case OBJECT_ID:
         return isSetObjectId();
      case KEY:
         return isSetKey();
      case LAST_VERSION_OF_PREVIOUS_KEY:
         return isSetLastVersionOfPreviousKey();
      }
      throw new IllegalStateException();
   }

   public _Fields fieldForId(int fieldId) {
      // Delegates to findByThriftId, so an unknown id yields null instead of an exception.
      return _Fields.findByThriftId(fieldId);
   }
}
