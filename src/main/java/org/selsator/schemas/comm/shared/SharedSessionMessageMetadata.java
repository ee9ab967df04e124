/*
 * Holds one message's metadata record of four binary identifiers, an int descriptorVersion and an
 * optional long createdAt, and moves it to and from Thrift protocol streams. read and write hand
 * off to a scheme object picked from the protocol's scheme class. The standard scheme reads fields
 * by id until a STOP marker, then checks that the required fields arrived. On output it validates
 * first and writes the fields in id order. Binary fields count as present when non-null, while the
 * two numeric fields keep their presence in a shared bit byte that copying, clearing, equality,
 * hashing and ordering all consult.
 */
package org.selsator.schemas.comm.shared;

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

/**
 * Implements the raw TBase and Comparable types, so the interface methods take Object or TBase and
 * the overloads below cast to this class before doing the real work.
 */
public class SharedSessionMessageMetadata implements TBase, Serializable, Cloneable, Comparable {
   /**
    * Binary fields such as this one count as set exactly when the reference is non-null; no
    * presence bit exists for them, and setSessionIdIsSet(false) just nulls the reference.
    */
   public ByteBuffer sessionId;
   /**
    * A primitive cannot be null, so its presence lives in bit 0 of __isset_bitfield; an unset
    * value and an explicit 0 differ only in that bit.
    */
   public int descriptorVersion;
   public ByteBuffer fromId;
   public ByteBuffer messageIdSeed;
   public ByteBuffer messageId;
   /**
    * Optional field whose presence is bit 1 of __isset_bitfield; write and toString leave it out
    * when that bit is clear.
    */
   public long createdAt;
   /**
    * Struct descriptor passed to writeStructBegin; the field descriptors below carry the name,
    * wire type and id that each writeFieldBegin sends.
    */
   private static final TStruct STRUCT_DESC = new TStruct("SharedSessionMessageMetadata");
   /**
    * The ids 1 to 6 in these descriptors must agree with _Fields and with the case labels in the
    * standard scheme's read, because the wire carries only id and type.
    */
   private static final TField SESSION_ID_FIELD_DESC = new TField("sessionId", TType.STRING, (short)1);
   private static final TField DESCRIPTOR_VERSION_FIELD_DESC = new TField("descriptorVersion", TType.I32, (short)2);
   private static final TField FROM_ID_FIELD_DESC = new TField("fromId", TType.STRING, (short)3);
   private static final TField MESSAGE_ID_SEED_FIELD_DESC = new TField("messageIdSeed", TType.STRING, (short)4);
   private static final TField MESSAGE_ID_FIELD_DESC = new TField("messageId", TType.STRING, (short)5);
   private static final TField CREATED_AT_FIELD_DESC = new TField("createdAt", TType.I64, (short)6);
   /**
    * Both factories are consulted per call by scheme(), and each getScheme call returns a new
    * scheme object.
    */
   private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SharedSessionMessageMetadata.SharedSessionMessageMetadataStandardSchemeFactory();
   private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SharedSessionMessageMetadata.SharedSessionMessageMetadataTupleSchemeFactory();
   /**
    * Bit 0 records descriptorVersion and bit 1 records createdAt; the copy constructor copies the
    * whole byte, and clear() resets both bits.
    */
   private byte __isset_bitfield = 0;
   private static final _Fields[] optionals;
   /**
    * Unmodifiable map from each _Fields constant to its name, requirement and wire type, filled
    * once in the static block below.
    */
   public static final Map metaDataMap;

   public SharedSessionMessageMetadata() {
   }

   /**
    * Fills every required field but leaves createdAt unset. The descriptorVersion bit is set here
    * so read-side checks and compareTo see it as present. Each buffer is stored as the result of
    * TBaseHelper.copyBinary rather than as the caller's own object.
    */
   public SharedSessionMessageMetadata(ByteBuffer sessionId, int descriptorVersion, ByteBuffer fromId, ByteBuffer messageIdSeed, ByteBuffer messageId) {
      this();
      this.sessionId = TBaseHelper.copyBinary(sessionId);
      this.descriptorVersion = descriptorVersion;
      this.setDescriptorVersionIsSet(true);
      this.fromId = TBaseHelper.copyBinary(fromId);
      this.messageIdSeed = TBaseHelper.copyBinary(messageIdSeed);
      this.messageId = TBaseHelper.copyBinary(messageId);
   }

   public SharedSessionMessageMetadata(SharedSessionMessageMetadata other) {
      // The bit byte is copied first, so both numeric fields keep their presence; binary fields
      // are copied only when non-null, leaving absent ones null in the copy.
      this.__isset_bitfield = other.__isset_bitfield;
      if (other.isSetSessionId()) {
         this.sessionId = TBaseHelper.copyBinary(other.sessionId);
      }

      this.descriptorVersion = other.descriptorVersion;
      if (other.isSetFromId()) {
         this.fromId = TBaseHelper.copyBinary(other.fromId);
      }

      if (other.isSetMessageIdSeed()) {
         this.messageIdSeed = TBaseHelper.copyBinary(other.messageIdSeed);
      }

      if (other.isSetMessageId()) {
         this.messageId = TBaseHelper.copyBinary(other.messageId);
      }

      this.createdAt = other.createdAt;
   }

   public SharedSessionMessageMetadata deepCopy() {
      return new SharedSessionMessageMetadata(this);
   }

   /**
    * Returns the object to the no-argument state: all four buffers null and both bits cleared, so
    * validate fails until the required fields are set again.
    */
   public void clear() {
      this.sessionId = null;
      this.setDescriptorVersionIsSet(false);
      this.descriptorVersion = 0;
      this.fromId = null;
      this.messageIdSeed = null;
      this.messageId = null;
      this.setCreatedAtIsSet(false);
      this.createdAt = 0L;
   }

   public byte[] getSessionId() {
      // rightSize trims the buffer to its remaining bytes, and the result is stored back through
      // the setter, so array() returns exactly the field's bytes rather than a larger backing
      // array; the stored field is replaced by the setter's result on every call.
      this.setSessionId(TBaseHelper.rightSize(this.sessionId));
      return this.sessionId == null ? null : this.sessionId.array();
   }

   public SharedSessionMessageMetadata setSessionId(ByteBuffer sessionId) {
      this.sessionId = TBaseHelper.copyBinary(sessionId);
      return this;
   }

   public boolean isSetSessionId() {
      return this.sessionId != null;
   }

   /**
    * Passing true has no effect; a binary field becomes present only by assigning a non-null
    * buffer.
    */
   public void setSessionIdIsSet(boolean value) {
      if (!value) {
         this.sessionId = null;
      }

   }

   public int getDescriptorVersion() {
      return this.descriptorVersion;
   }

   /**
    * Changes only the presence bit, never the value; clear() calls it with false and then zeroes
    * the value separately.
    */
   public void setDescriptorVersionIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
   }

   public boolean isSetDescriptorVersion() {
      return EncodingUtils.testBit(this.__isset_bitfield, 0);
   }

   public byte[] getFromId() {
      // Same trim-and-store path as getSessionId, so a buffer with extra capacity is replaced by
      // one sized to its content.
      this.setFromId(TBaseHelper.rightSize(this.fromId));
      return this.fromId == null ? null : this.fromId.array();
   }

   public SharedSessionMessageMetadata setFromId(ByteBuffer fromId) {
      this.fromId = TBaseHelper.copyBinary(fromId);
      return this;
   }

   public boolean isSetFromId() {
      return this.fromId != null;
   }

   public void setFromIdIsSet(boolean value) {
      if (!value) {
         this.fromId = null;
      }

   }

   public byte[] getMessageIdSeed() {
      // Same trim-and-store path as getSessionId; a null field stays null and the method returns
      // null.
      this.setMessageIdSeed(TBaseHelper.rightSize(this.messageIdSeed));
      return this.messageIdSeed == null ? null : this.messageIdSeed.array();
   }

   public SharedSessionMessageMetadata setMessageIdSeed(ByteBuffer messageIdSeed) {
      this.messageIdSeed = TBaseHelper.copyBinary(messageIdSeed);
      return this;
   }

   public boolean isSetMessageIdSeed() {
      return this.messageIdSeed != null;
   }

   public void setMessageIdSeedIsSet(boolean value) {
      if (!value) {
         this.messageIdSeed = null;
      }

   }

   public byte[] getMessageId() {
      // Same trim-and-store path as getSessionId; the returned array is the backing array of the
      // newly stored buffer.
      this.setMessageId(TBaseHelper.rightSize(this.messageId));
      return this.messageId == null ? null : this.messageId.array();
   }

   public SharedSessionMessageMetadata setMessageId(ByteBuffer messageId) {
      this.messageId = TBaseHelper.copyBinary(messageId);
      return this;
   }

   public boolean isSetMessageId() {
      return this.messageId != null;
   }

   public void setMessageIdIsSet(boolean value) {
      if (!value) {
         this.messageId = null;
      }

   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   /**
    * Sets the value and bit 1 together, so a later write includes field 6 and toString prints it.
    */
   public SharedSessionMessageMetadata setCreatedAt(long createdAt) {
      this.createdAt = createdAt;
      this.setCreatedAtIsSet(true);
      return this;
   }

   public boolean isSetCreatedAt() {
      return EncodingUtils.testBit(this.__isset_bitfield, 1);
   }

   public void setCreatedAtIsSet(boolean value) {
      this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
   }

   /**
    * A null value unsets the field; a non-null value must be the buffer or boxed type of that
    * field, or the cast throws ClassCastException. A null Integer or Long never reaches unboxing
    * because the null branch runs first.
    */
   public void setFieldValue(TFieldIdEnum field, Object value) {
      switch ((_Fields)field) {
         case SESSION_ID:
            if (value == null) {
               this.setSessionIdIsSet(false);
            } else {
               this.setSessionId((ByteBuffer)value);
            }
            break;
         case DESCRIPTOR_VERSION:
            if (value == null) {
               this.setDescriptorVersionIsSet(false);
            } else {
               // Assigned directly and its bit set, giving the same effect as the constructor for
               // this field.
               this.descriptorVersion = (Integer)value;
               this.setDescriptorVersionIsSet(true);
            }
            break;
         case FROM_ID:
            if (value == null) {
               this.setFromIdIsSet(false);
            } else {
               this.setFromId((ByteBuffer)value);
            }
            break;
         case MESSAGE_ID_SEED:
            if (value == null) {
               this.setMessageIdSeedIsSet(false);
            } else {
               this.setMessageIdSeed((ByteBuffer)value);
            }
            break;
         case MESSAGE_ID:
            if (value == null) {
               this.setMessageIdIsSet(false);
            } else {
               this.setMessageId((ByteBuffer)value);
            }
            break;
         case CREATED_AT:
            if (value == null) {
               this.setCreatedAtIsSet(false);
            } else {
               this.setCreatedAt((Long)value);
            }
      }

   }

   /**
    * Binary fields come back as trimmed byte[] from the getters rather than the stored ByteBuffer,
    * and the numeric fields are boxed even when unset, so isSet is needed to tell 0 from absent.
    */
   public Object getFieldValue(TFieldIdEnum field) {
      switch ((_Fields)field) {
         case SESSION_ID:
            return this.getSessionId();
         case DESCRIPTOR_VERSION:
            return this.getDescriptorVersion();
         case FROM_ID:
            return this.getFromId();
         case MESSAGE_ID_SEED:
            return this.getMessageIdSeed();
         case MESSAGE_ID:
            return this.getMessageId();
         case CREATED_AT:
            return this.getCreatedAt();
         default:
            throw new IllegalStateException();
      }
   }

   /**
    * A null field is rejected with IllegalArgumentException before the switch is reached.
    */
   public boolean isSet(TFieldIdEnum field) {
      if (field == null) {
         throw new IllegalArgumentException();
      } else {
         switch ((_Fields)field) {
            case SESSION_ID:
               return this.isSetSessionId();
            case DESCRIPTOR_VERSION:
               return this.isSetDescriptorVersion();
            case FROM_ID:
               return this.isSetFromId();
            case MESSAGE_ID_SEED:
               return this.isSetMessageIdSeed();
            case MESSAGE_ID:
               return this.isSetMessageId();
            case CREATED_AT:
               return this.isSetCreatedAt();
            default:
               throw new IllegalStateException();
         }
      }
   }

   /**
    * Any argument that is not an instance of this class, null included, compares unequal.
    */
   public boolean equals(Object that) {
      return that instanceof SharedSessionMessageMetadata ? this.equals((SharedSessionMessageMetadata)that) : false;
   }

   /**
    * Binary fields and createdAt must match in presence and, when both are present, in value;
    * ByteBuffer.equals compares the remaining bytes. descriptorVersion is compared by value alone,
    * without its presence bit.
    */
   public boolean equals(SharedSessionMessageMetadata that) {
      if (that == null) {
         return false;
      } else if (this == that) {
         return true;
      } else {
         boolean this_present_sessionId = this.isSetSessionId();
         boolean that_present_sessionId = that.isSetSessionId();
         // If only one side has the field the objects differ; if neither has it the field is
         // skipped and comparison moves on.
         if (this_present_sessionId || that_present_sessionId) {
            if (!this_present_sessionId || !that_present_sessionId) {
               return false;
            }

            if (!this.sessionId.equals(that.sessionId)) {
               return false;
            }
         }

         if (this.descriptorVersion != that.descriptorVersion) {
            return false;
         }

         boolean this_present_fromId = this.isSetFromId();
         boolean that_present_fromId = that.isSetFromId();
         if (this_present_fromId || that_present_fromId) {
            if (!this_present_fromId || !that_present_fromId) {
               return false;
            }

            if (!this.fromId.equals(that.fromId)) {
               return false;
            }
         }

         boolean this_present_messageIdSeed = this.isSetMessageIdSeed();
         boolean that_present_messageIdSeed = that.isSetMessageIdSeed();
         if (this_present_messageIdSeed || that_present_messageIdSeed) {
            if (!this_present_messageIdSeed || !that_present_messageIdSeed) {
               return false;
            }

            if (!this.messageIdSeed.equals(that.messageIdSeed)) {
               return false;
            }
         }

         boolean this_present_messageId = this.isSetMessageId();
         boolean that_present_messageId = that.isSetMessageId();
         if (this_present_messageId || that_present_messageId) {
            if (!this_present_messageId || !that_present_messageId) {
               return false;
            }

            if (!this.messageId.equals(that.messageId)) {
               return false;
            }
         }

         boolean this_present_createdAt = this.isSetCreatedAt();
         boolean that_present_createdAt = that.isSetCreatedAt();
         if (this_present_createdAt || that_present_createdAt) {
            if (!this_present_createdAt || !that_present_createdAt) {
               return false;
            }

            if (this.createdAt != that.createdAt) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Mixes fields in id order with multiplier 8191, adding 131071 for a present field or 524287
    * for an absent one before its value; int overflow just wraps. Example: with sessionId absent
    * the first step gives 1*8191+524287 = 532478.
    */
   public int hashCode() {
      int hashCode = 1;
      hashCode = hashCode * 8191 + (this.isSetSessionId() ? 131071 : 524287);
      if (this.isSetSessionId()) {
         hashCode = hashCode * 8191 + this.sessionId.hashCode();
      }

      // descriptorVersion is added by value with no presence marker, in line with equals ignoring
      // its bit.
      hashCode = hashCode * 8191 + this.descriptorVersion;
      hashCode = hashCode * 8191 + (this.isSetFromId() ? 131071 : 524287);
      if (this.isSetFromId()) {
         hashCode = hashCode * 8191 + this.fromId.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetMessageIdSeed() ? 131071 : 524287);
      if (this.isSetMessageIdSeed()) {
         hashCode = hashCode * 8191 + this.messageIdSeed.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetMessageId() ? 131071 : 524287);
      if (this.isSetMessageId()) {
         hashCode = hashCode * 8191 + this.messageId.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetCreatedAt() ? 131071 : 524287);
      if (this.isSetCreatedAt()) {
         hashCode = hashCode * 8191 + TBaseHelper.hashCode(this.createdAt);
      }

      return hashCode;
   }

   /**
    * Casts first, so an argument of another type throws ClassCastException rather than returning
    * an order.
    */
   public int compareTo(Object other) {
      return this.compareTo((SharedSessionMessageMetadata)other);
   }

   /**
    * Orders by class name when the classes differ, otherwise field by field in id order: presence
    * decides first, with unset before set, then the values when both are set. The first nonzero
    * result is returned, and 0 only when every field ties.
    */
   public int compareTo(SharedSessionMessageMetadata other) {
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         // Boolean.compare(false, true) is -1, so an object lacking sessionId sorts before one
         // that has it.
         lastComparison = Boolean.compare(this.isSetSessionId(), other.isSetSessionId());
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.isSetSessionId()) {
               lastComparison = TBaseHelper.compareTo(this.sessionId, other.sessionId);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.compare(this.isSetDescriptorVersion(), other.isSetDescriptorVersion());
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.isSetDescriptorVersion()) {
                  lastComparison = TBaseHelper.compareTo(this.descriptorVersion, other.descriptorVersion);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.compare(this.isSetFromId(), other.isSetFromId());
               if (lastComparison != 0) {
                  return lastComparison;
               } else {
                  if (this.isSetFromId()) {
                     lastComparison = TBaseHelper.compareTo(this.fromId, other.fromId);
                     if (lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.compare(this.isSetMessageIdSeed(), other.isSetMessageIdSeed());
                  if (lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if (this.isSetMessageIdSeed()) {
                        lastComparison = TBaseHelper.compareTo(this.messageIdSeed, other.messageIdSeed);
                        if (lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     lastComparison = Boolean.compare(this.isSetMessageId(), other.isSetMessageId());
                     if (lastComparison != 0) {
                        return lastComparison;
                     } else {
                        if (this.isSetMessageId()) {
                           lastComparison = TBaseHelper.compareTo(this.messageId, other.messageId);
                           if (lastComparison != 0) {
                              return lastComparison;
                           }
                        }

                        lastComparison = Boolean.compare(this.isSetCreatedAt(), other.isSetCreatedAt());
                        if (lastComparison != 0) {
                           return lastComparison;
                        } else {
                           if (this.isSetCreatedAt()) {
                              lastComparison = TBaseHelper.compareTo(this.createdAt, other.createdAt);
                              if (lastComparison != 0) {
                                 return lastComparison;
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
   }

   /**
    * Returns null for any id outside 1 to 6.
    */
   public _Fields fieldForId(int fieldId) {
      return SharedSessionMessageMetadata._Fields.findByThriftId(fieldId);
   }

   /**
    * Dispatches through scheme(), so a protocol whose scheme is not StandardScheme goes to the
    * tuple scheme instead.
    */
   public void read(TProtocol iprot) throws TException {
      scheme(iprot).read(iprot, this);
   }

   public void write(TProtocol oprot) throws TException {
      scheme(oprot).write(oprot, this);
   }

   /**
    * Always prints the four binary fields, as null when absent, and descriptorVersion whatever its
    * bit; createdAt appears only when bit 1 is set. validate embeds this text in its error
    * messages.
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("SharedSessionMessageMetadata(");
      sb.append("sessionId:");
      if (this.sessionId == null) {
         sb.append("null");
      } else {
         TBaseHelper.toString(this.sessionId, sb);
      }

      sb.append(", ");
      sb.append("descriptorVersion:");
      sb.append(this.descriptorVersion);
      sb.append(", ");
      sb.append("fromId:");
      if (this.fromId == null) {
         sb.append("null");
      } else {
         TBaseHelper.toString(this.fromId, sb);
      }

      sb.append(", ");
      sb.append("messageIdSeed:");
      if (this.messageIdSeed == null) {
         sb.append("null");
      } else {
         TBaseHelper.toString(this.messageIdSeed, sb);
      }

      sb.append(", ");
      sb.append("messageId:");
      if (this.messageId == null) {
         sb.append("null");
      } else {
         TBaseHelper.toString(this.messageId, sb);
      }

      if (this.isSetCreatedAt()) {
         sb.append(", ");
         sb.append("createdAt:");
         sb.append(this.createdAt);
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks only the four binary fields, in id order, and reports the first one missing;
    * descriptorVersion is checked by the standard read instead. TProtocolException is checked, so
    * it is rethrown through sneakyThrow because this method declares no exceptions.
    */
   public void validate() {
      try {
         if (this.sessionId == null) {
            throw new TProtocolException("Required field 'sessionId' was not present! Struct: " + this.toString());
         } else if (this.fromId == null) {
            throw new TProtocolException("Required field 'fromId' was not present! Struct: " + this.toString());
         } else if (this.messageIdSeed == null) {
            throw new TProtocolException("Required field 'messageIdSeed' was not present! Struct: " + this.toString());
         } else if (this.messageId == null) {
            throw new TProtocolException("Required field 'messageId' was not present! Struct: " + this.toString());
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * A protocol reporting StandardScheme as its scheme gets the standard scheme; every other
    * scheme class gets the tuple scheme.
    */
   private static IScheme scheme(TProtocol proto) {
      return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable propagates unchanged; the
      // return type only lets callers write throw in front of the call.
      throw (T)thrown;
   }

   static {
      optionals = new _Fields[]{SharedSessionMessageMetadata._Fields.CREATED_AT};
      Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
      // The true argument to FieldValueMetaData marks a string-typed field as binary.
      tmpMap.put(SharedSessionMessageMetadata._Fields.SESSION_ID, new FieldMetaData("sessionId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      tmpMap.put(SharedSessionMessageMetadata._Fields.DESCRIPTOR_VERSION, new FieldMetaData("descriptorVersion", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I32)));
      tmpMap.put(SharedSessionMessageMetadata._Fields.FROM_ID, new FieldMetaData("fromId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      tmpMap.put(SharedSessionMessageMetadata._Fields.MESSAGE_ID_SEED, new FieldMetaData("messageIdSeed", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      tmpMap.put(SharedSessionMessageMetadata._Fields.MESSAGE_ID, new FieldMetaData("messageId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, true)));
      // createdAt is the only OPTIONAL entry; the other five fields are REQUIRED.
      tmpMap.put(SharedSessionMessageMetadata._Fields.CREATED_AT, new FieldMetaData("createdAt", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registers the map for this class so metadata lookups by class through FieldMetaData find
      // it.
      FieldMetaData.addStructMetaDataMap(SharedSessionMessageMetadata.class, metaDataMap);
   }

   /**
    * Each constant pairs the wire id with the field name used in metaDataMap and in the field
    * descriptors.
    */
   public static enum _Fields implements TFieldIdEnum {
      SESSION_ID((short)1, "sessionId"),
      DESCRIPTOR_VERSION((short)2, "descriptorVersion"),
      FROM_ID((short)3, "fromId"),
      MESSAGE_ID_SEED((short)4, "messageIdSeed"),
      MESSAGE_ID((short)5, "messageId"),
      CREATED_AT((short)6, "createdAt");

      private static final Map byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      /**
       * A plain switch on the numeric id; unknown ids yield null, which callers such as fieldForId
       * pass on.
       */
      public static _Fields findByThriftId(int fieldId) {
         switch (fieldId) {
            case 1:
               return SESSION_ID;
            case 2:
               return DESCRIPTOR_VERSION;
            case 3:
               return FROM_ID;
            case 4:
               return MESSAGE_ID_SEED;
            case 5:
               return MESSAGE_ID;
            case 6:
               return CREATED_AT;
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

      static {
         for (_Fields field : EnumSet.allOf(_Fields.class)) {
            byName.put(field.getFieldName(), field);
         }

      }
   }

   private static class SharedSessionMessageMetadataTupleSchemeFactory implements SchemeFactory {
      private SharedSessionMessageMetadataTupleSchemeFactory() {
      }

      public SharedSessionMessageMetadata.SharedSessionMessageMetadataTupleScheme getScheme() {
         return new SharedSessionMessageMetadata.SharedSessionMessageMetadataTupleScheme();
      }
   }

   // Tuple encoding is not supported: every protocol passed in is rejected.
   private static class SharedSessionMessageMetadataTupleScheme extends TupleScheme {
      private SharedSessionMessageMetadataTupleScheme() {
      }

      public void write(TProtocol prot, TBase base) {
         this.write(prot, (SharedSessionMessageMetadata)base);
      }

      public void write(TProtocol prot, SharedSessionMessageMetadata struct) {
         if (prot != null) {
            throw new ClassCastException();
         }
         throw new NullPointerException();
      }

      public void read(TProtocol prot, TBase base) {
         this.read(prot, (SharedSessionMessageMetadata)base);
      }

      public void read(TProtocol prot, SharedSessionMessageMetadata struct) {
         if (prot != null) {
            throw new ClassCastException();
         }
         throw new NullPointerException();
      }
   }

   private static class SharedSessionMessageMetadataStandardSchemeFactory implements SchemeFactory {
      private SharedSessionMessageMetadataStandardSchemeFactory() {
      }

      public SharedSessionMessageMetadata.SharedSessionMessageMetadataStandardScheme getScheme() {
         return new SharedSessionMessageMetadata.SharedSessionMessageMetadataStandardScheme();
      }
   }

   private static class SharedSessionMessageMetadataStandardScheme extends StandardScheme {
      private SharedSessionMessageMetadataStandardScheme() {
      }

      /**
       * Bridge from the raw TBase signature; a base of another type throws ClassCastException.
       */
      public void read(TProtocol iprot, TBase base) {
         this.read(iprot, (SharedSessionMessageMetadata)base);
      }

      /**
       * Reads fields in whatever order they arrive until the STOP marker. A known id with the
       * wrong wire type, or an unknown id, is skipped so its bytes are consumed without being
       * stored. Fields absent from the input keep whatever the struct already held, so reading
       * into a new or cleared object avoids stale values.
       */
      public void read(TProtocol iprot, SharedSessionMessageMetadata struct) {
         try {
            iprot.readStructBegin();

            while(true) {
               TField schemeField = iprot.readFieldBegin();
               // STOP ends the struct; only here are the required fields checked, so a stream cut
               // short before STOP fails inside the protocol calls instead.
               if (schemeField.type == TType.STOP) {
                  iprot.readStructEnd();
                  // The int field cannot be null, so its presence bit is the only proof it was
                  // received; validate then checks the four binary fields.
                  if (!struct.isSetDescriptorVersion()) {
                     throw new TProtocolException("Required field 'descriptorVersion' was not found in serialized data! Struct: " + struct.toString());
                  }

                  struct.validate();
                  return;
               }

               switch (schemeField.id) {
                  case 1:
                     if (schemeField.type == TType.STRING) {
                        // Presence for a binary field comes from this non-null assignment; the
                        // setter call with true that follows changes nothing.
                        struct.sessionId = iprot.readBinary();
                        struct.setSessionIdIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  case 2:
                     if (schemeField.type == TType.I32) {
                        // Setting the bit is what lets the check after STOP pass; a field 2 sent
                        // with a non-I32 type is skipped and leaves the bit clear.
                        struct.descriptorVersion = iprot.readI32();
                        struct.setDescriptorVersionIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  case 3:
                     if (schemeField.type == TType.STRING) {
                        struct.fromId = iprot.readBinary();
                        struct.setFromIdIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  case 4:
                     if (schemeField.type == TType.STRING) {
                        struct.messageIdSeed = iprot.readBinary();
                        struct.setMessageIdSeedIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  case 5:
                     if (schemeField.type == TType.STRING) {
                        struct.messageId = iprot.readBinary();
                        struct.setMessageIdIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  case 6:
                     if (schemeField.type == TType.I64) {
                        struct.createdAt = iprot.readI64();
                        struct.setCreatedAtIsSet(true);
                     } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                     }
                     break;
                  default:
                     TProtocolUtil.skip(iprot, schemeField.type);
               }

               // Each non-STOP field, stored or skipped, is closed with readFieldEnd before the
               // next readFieldBegin.
               iprot.readFieldEnd();
            }
         } catch (Throwable undeclared) {
            // Checked protocol exceptions from the calls above are rethrown unchanged through
            // sneakyThrow, since this overload declares none.
            throw sneakyThrow(undeclared);
         }
      }

      public void write(TProtocol oprot, TBase base) throws TException {
         this.write(oprot, (SharedSessionMessageMetadata)base);
      }

      /**
       * Validates before writing anything, so a missing binary field throws before any bytes reach
       * the protocol. Fields go out in id order 1 to 6.
       */
      public void write(TProtocol oprot, SharedSessionMessageMetadata struct) throws TException {
         struct.validate();
         oprot.writeStructBegin(SharedSessionMessageMetadata.STRUCT_DESC);
         if (struct.sessionId != null) {
            oprot.writeFieldBegin(SharedSessionMessageMetadata.SESSION_ID_FIELD_DESC);
            oprot.writeBinary(struct.sessionId);
            oprot.writeFieldEnd();
         }

         // Written unconditionally, even when its presence bit is clear, in which case the value 0
         // goes out.
         oprot.writeFieldBegin(SharedSessionMessageMetadata.DESCRIPTOR_VERSION_FIELD_DESC);
         oprot.writeI32(struct.descriptorVersion);
         oprot.writeFieldEnd();
         if (struct.fromId != null) {
            oprot.writeFieldBegin(SharedSessionMessageMetadata.FROM_ID_FIELD_DESC);
            oprot.writeBinary(struct.fromId);
            oprot.writeFieldEnd();
         }

         if (struct.messageIdSeed != null) {
            oprot.writeFieldBegin(SharedSessionMessageMetadata.MESSAGE_ID_SEED_FIELD_DESC);
            oprot.writeBinary(struct.messageIdSeed);
            oprot.writeFieldEnd();
         }

         if (struct.messageId != null) {
            oprot.writeFieldBegin(SharedSessionMessageMetadata.MESSAGE_ID_FIELD_DESC);
            oprot.writeBinary(struct.messageId);
            oprot.writeFieldEnd();
         }

         // Only the optional field is guarded by its bit; an unset createdAt is left out of the
         // output entirely.
         if (struct.isSetCreatedAt()) {
            oprot.writeFieldBegin(SharedSessionMessageMetadata.CREATED_AT_FIELD_DESC);
            oprot.writeI64(struct.createdAt);
            oprot.writeFieldEnd();
         }

         // The STOP marker is what ends the reader's loop; without it a reader would try to parse
         // whatever follows as another field.
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }
}
