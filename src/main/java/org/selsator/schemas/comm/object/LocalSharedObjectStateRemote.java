/*
 * Holds one record of shared-object state as seven Thrift fields and converts it to and from bytes
 * in one of two encodings. read and write pick a scheme from the protocol: the standard scheme
 * sends tagged fields that a reader may skip or take in any order, while the tuple scheme sends
 * required fields in a fixed order followed by a presence bitset for the two optional values.
 * Presence of the three primitive fields lives in one shared bit byte, while the struct and list
 * fields count as present when non-null. The standard scheme validates after reading and before
 * writing, so required reference fields must be assigned before a standard write.
 */
package org.selsator.schemas.comm.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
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
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.selsator.schemas.wire.TypedPayload;

public class LocalSharedObjectStateRemote implements TBase<LocalSharedObjectStateRemote, LocalSharedObjectStateRemote._Fields>, Serializable, Cloneable, Comparable<LocalSharedObjectStateRemote> {
  /**
   * Struct header the standard scheme writes before the first field and reads past with
   * readStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("LocalSharedObjectStateRemote");

  /**
   * Field headers the standard scheme writes before each value; each pairs the wire id with a type
   * code, and the reader checks that type code before decoding, skipping the value when it
   * differs. Ids jump from 4 to 20, so any new id must differ from all seven used here.
   */
  private static final TField CURRENT_REFERENCE_FIELD_DESC = new TField("currentReference", TType.STRUCT, (short)1);
  private static final TField UNSUBSCRIBED_TIME_FIELD_DESC = new TField("unsubscribedTime", TType.I64, (short)2);
  private static final TField NEXT_VERSION_FOR_CURRENT_KEY_FIELD_DESC = new TField("nextVersionForCurrentKey", TType.I32, (short)3);
  private static final TField LAST_RECEIVED_AT_FIELD_DESC = new TField("lastReceivedAt", TType.I64, (short)4);
  private static final TField OBJECT_FIELD_DESC = new TField("object", TType.STRUCT, (short)20);
  private static final TField SYNC_QUEUE_FIELD_DESC = new TField("syncQueue", TType.LIST, (short)23);
  private static final TField UNCONSUMED_PAST_OBJECTS_FIELD_DESC = new TField("unconsumedPastObjects", TType.LIST, (short)22);

  /**
   * Each factory returns a new scheme instance per call; scheme() chooses between the two per
   * protocol.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalSharedObjectStateRemoteStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalSharedObjectStateRemoteTupleSchemeFactory();

  /**
   * Presence of the two struct fields and the two list fields is tracked by null, not by the bit
   * byte; setting one to null unsets it.
   */
  public SharedObjectReference currentReference; // required
  /**
   * Optional: the writers include it only when bit 0 of __isset_bitfield is set, so assigning this
   * public field directly, without setUnsubscribedTime, leaves it unsent.
   */
  public long unsubscribedTime; // optional
  public int nextVersionForCurrentKey; // required
  /**
   * Default requirement: the standard scheme always writes it, but reading accepts input that
   * lacks it, leaving 0 with bit 2 clear.
   */
  public long lastReceivedAt;
  public SharedObject object;
  /**
   * Both lists are required; validate rejects a null list, while an empty list passes.
   */
  public List<SharedObjectSyncMessage> syncQueue; // required
  public List<TypedPayload> unconsumedPastObjects; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Listing order here differs from wire order: SYNC_QUEUE (23) comes before
     * UNCONSUMED_PAST_OBJECTS (22), while the standard write emits 22 before 23.
     */
    CURRENT_REFERENCE((short)1, "currentReference"),
    UNSUBSCRIBED_TIME((short)2, "unsubscribedTime"),
    NEXT_VERSION_FOR_CURRENT_KEY((short)3, "nextVersionForCurrentKey"),
    LAST_RECEIVED_AT((short)4, "lastReceivedAt"),
    OBJECT((short)20, "object"),
    SYNC_QUEUE((short)23, "syncQueue"),
    UNCONSUMED_PAST_OBJECTS((short)22, "unconsumedPastObjects");

    /**
     * Maps each field's name, as passed to its constant, to that constant; filled once by the
     * static block below.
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
      // Looks up by wire id rather than ordinal, since ids are sparse; an unknown id such as 5
      // returns null, which callers treat as an unknown field.
      switch (fieldId) {
        case 1: // CURRENT_REFERENCE
          return CURRENT_REFERENCE;
        case 2: // UNSUBSCRIBED_TIME
          return UNSUBSCRIBED_TIME;
        case 3: // NEXT_VERSION_FOR_CURRENT_KEY
          return NEXT_VERSION_FOR_CURRENT_KEY;
        case 4: // LAST_RECEIVED_AT
          return LAST_RECEIVED_AT;
        case 20: // OBJECT
          return OBJECT;
        case 23: // SYNC_QUEUE
          return SYNC_QUEUE;
        case 22: // UNCONSUMED_PAST_OBJECTS
          return UNCONSUMED_PAST_OBJECTS;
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

  // isset id assignments
  private static final int __UNSUBSCRIBEDTIME_ISSET_ID = 0;
  private static final int __NEXTVERSIONFORCURRENTKEY_ISSET_ID = 1;
  private static final int __LASTRECEIVEDAT_ISSET_ID = 2;
  /**
   * One byte holds presence bits for the three primitive fields, since a primitive cannot be null:
   * bit 0 unsubscribedTime, bit 1 nextVersionForCurrentKey, bit 2 lastReceivedAt. With the first
   * and last set the byte is 1 + 4 = 5. A byte has room for eight such bits.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the one field marked OPTIONAL in metaDataMap below.
   */
  private static final _Fields optionals[] = {_Fields.UNSUBSCRIBED_TIME};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in enum declaration order; the map is wrapped unmodifiable before it
    // is published so callers cannot alter the metadata.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.CURRENT_REFERENCE, new FieldMetaData("currentReference", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, SharedObjectReference.class)));
    tmpMap.put(_Fields.UNSUBSCRIBED_TIME, new FieldMetaData("unsubscribedTime", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.NEXT_VERSION_FOR_CURRENT_KEY, new FieldMetaData("nextVersionForCurrentKey", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.LAST_RECEIVED_AT, new FieldMetaData("lastReceivedAt", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.OBJECT, new FieldMetaData("object", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, SharedObject.class)));
    tmpMap.put(_Fields.SYNC_QUEUE, new FieldMetaData("syncQueue", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, SharedObjectSyncMessage.class))));
    tmpMap.put(_Fields.UNCONSUMED_PAST_OBJECTS, new FieldMetaData("unconsumedPastObjects", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, TypedPayload.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata under this class so Thrift's reflective helpers can find it by class.
    FieldMetaData.addStructMetaDataMap(LocalSharedObjectStateRemote.class, metaDataMap);
  }

  /**
   * Starts syncQueue as an empty list but leaves currentReference and unconsumedPastObjects null,
   * so validate fails until both are assigned; all primitive presence bits start clear.
   */
  public LocalSharedObjectStateRemote() {
    this.syncQueue = new ArrayList<SharedObjectSyncMessage>();

  }

  public LocalSharedObjectStateRemote(
    SharedObjectReference currentReference,
    int nextVersionForCurrentKey,
    long lastReceivedAt,
    SharedObject object,
    List<SharedObjectSyncMessage> syncQueue,
    List<TypedPayload> unconsumedPastObjects)
  {
    // Runs the no-argument constructor first so its defaults apply before the arguments overwrite
    // them. Lists and structs are stored by reference, not copied, and unsubscribedTime stays
    // unset because it is not a parameter.
    this();
    this.currentReference = currentReference;
    this.nextVersionForCurrentKey = nextVersionForCurrentKey;
    // Direct assignments to primitives bypass the setters, so the presence bits have to be set
    // here by hand.
    setNextVersionForCurrentKeyIsSet(true);
    this.lastReceivedAt = lastReceivedAt;
    setLastReceivedAtIsSet(true);
    this.object = object;
    this.syncQueue = syncQueue;
    this.unconsumedPastObjects = unconsumedPastObjects;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalSharedObjectStateRemote(LocalSharedObjectStateRemote other) {
    // Copying the whole bit byte carries over presence of all three primitives at once, so an
    // unset unsubscribedTime stays unset in the copy.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetCurrentReference()) {
      // Struct and list fields are rebuilt through copy constructors, so edits to the copy do not
      // reach the source; null fields stay null.
      this.currentReference = new SharedObjectReference(other.currentReference);
    }
    this.unsubscribedTime = other.unsubscribedTime;
    this.nextVersionForCurrentKey = other.nextVersionForCurrentKey;
    this.lastReceivedAt = other.lastReceivedAt;
    if (other.isSetObject()) {
      this.object = new SharedObject(other.object);
    }
    if (other.isSetSyncQueue()) {
      // Presizes to the source size and copies each message in turn, keeping the queue's order.
      List<SharedObjectSyncMessage> __this__syncQueue = new ArrayList<SharedObjectSyncMessage>(other.syncQueue.size());
      for (SharedObjectSyncMessage other_element : other.syncQueue) {
        __this__syncQueue.add(new SharedObjectSyncMessage(other_element));
      }
      this.syncQueue = __this__syncQueue;
    }
    if (other.isSetUnconsumedPastObjects()) {
      List<TypedPayload> __this__unconsumedPastObjects = new ArrayList<TypedPayload>(other.unconsumedPastObjects.size());
      for (TypedPayload other_element : other.unconsumedPastObjects) {
        __this__unconsumedPastObjects.add(new TypedPayload(other_element));
      }
      this.unconsumedPastObjects = __this__unconsumedPastObjects;
    }
  }

  private static IScheme scheme(TProtocol proto) {
    // Uses the standard scheme only when the protocol reports StandardScheme as its scheme class;
    // any other protocol gets the tuple scheme, which casts the protocol to TTupleProtocol.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Goes through the copy constructor, so nested structs and list elements are copied as well.
   */
  public LocalSharedObjectStateRemote deepCopy() {
    return new LocalSharedObjectStateRemote(this);
  }

  public SharedObjectReference getCurrentReference() {
    return this.currentReference;
  }

  /**
   * Setters return this so calls can be chained; passing null here unsets the field.
   */
  public LocalSharedObjectStateRemote setCurrentReference(SharedObjectReference currentReference) {
    this.currentReference = currentReference;
    return this;
  }

  /** Returns true if field currentReference is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentReference() {
    return this.currentReference != null;
  }

  /**
   * Passing true has no effect for a reference field, since its presence is just non-null; only
   * false changes anything.
   */
  public void setCurrentReferenceIsSet(boolean value) {
    if (!value) {
      this.currentReference = null;
    }
  }

  /**
   * Returns the stored value even when bit 0 is clear; use isSetUnsubscribedTime to tell a real 0
   * from an unset field.
   */
  public long getUnsubscribedTime() {
    return this.unsubscribedTime;
  }

  /**
   * Setting the value also sets bit 0, which makes both writers include it.
   */
  public LocalSharedObjectStateRemote setUnsubscribedTime(long unsubscribedTime) {
    this.unsubscribedTime = unsubscribedTime;
    setUnsubscribedTimeIsSet(true);
    return this;
  }

  public void unsetUnsubscribedTime() {
    // Clears bit 0 only; the stored number remains, but writers, equals, hashCode and toString
    // then ignore it.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UNSUBSCRIBEDTIME_ISSET_ID);
  }

  /** Returns true if field unsubscribedTime is set (has been assigned a value) and false otherwise */
  public boolean isSetUnsubscribedTime() {
    return EncodingUtils.testBit(__isset_bitfield, __UNSUBSCRIBEDTIME_ISSET_ID);
  }

  public void setUnsubscribedTimeIsSet(boolean value) {
    // EncodingUtils returns a new byte with one bit forced to the given value; the result must be
    // assigned back because the byte is a primitive.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UNSUBSCRIBEDTIME_ISSET_ID, value);
  }

  public int getNextVersionForCurrentKey() {
    return this.nextVersionForCurrentKey;
  }

  public LocalSharedObjectStateRemote setNextVersionForCurrentKey(int nextVersionForCurrentKey) {
    this.nextVersionForCurrentKey = nextVersionForCurrentKey;
    setNextVersionForCurrentKeyIsSet(true);
    return this;
  }

  /** Returns true if field nextVersionForCurrentKey is set (has been assigned a value) and false otherwise */
  public boolean isSetNextVersionForCurrentKey() {
    // Bit 1 is set by the setter, the full constructor and both read paths; the standard read
    // throws if it is still clear after the last field.
    return EncodingUtils.testBit(__isset_bitfield, __NEXTVERSIONFORCURRENTKEY_ISSET_ID);
  }

  public void setNextVersionForCurrentKeyIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTVERSIONFORCURRENTKEY_ISSET_ID, value);
  }

  /**
   * Sets bit 2 with the value so isSet and compareTo see the field as present.
   */
  public LocalSharedObjectStateRemote setLastReceivedAt(long lastReceivedAt) {
    this.lastReceivedAt = lastReceivedAt;
    setLastReceivedAtIsSet(true);
    return this;
  }

  /** Returns true if field lastReceivedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetLastReceivedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTRECEIVEDAT_ISSET_ID);
  }

  public void setLastReceivedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTRECEIVEDAT_ISSET_ID, value);
  }

  public SharedObject getObject() {
    return this.object;
  }

  public LocalSharedObjectStateRemote setObject(SharedObject object) {
    this.object = object;
    return this;
  }

  /** Returns true if field object is set (has been assigned a value) and false otherwise */
  public boolean isSetObject() {
    return this.object != null;
  }

  public void setObjectIsSet(boolean value) {
    if (!value) {
      this.object = null;
    }
  }

  /**
   * Returns the held list itself, so changes made by the caller change this struct's queue.
   */
  public List<SharedObjectSyncMessage> getSyncQueue() {
    return this.syncQueue;
  }

  public LocalSharedObjectStateRemote setSyncQueue(List<SharedObjectSyncMessage> syncQueue) {
    this.syncQueue = syncQueue;
    return this;
  }

  /** Returns true if field syncQueue is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncQueue() {
    // A list counts as set even when it is empty.
    return this.syncQueue != null;
  }

  public void setSyncQueueIsSet(boolean value) {
    if (!value) {
      this.syncQueue = null;
    }
  }

  public List<TypedPayload> getUnconsumedPastObjects() {
    return this.unconsumedPastObjects;
  }

  public LocalSharedObjectStateRemote setUnconsumedPastObjects(List<TypedPayload> unconsumedPastObjects) {
    this.unconsumedPastObjects = unconsumedPastObjects;
    return this;
  }

  /** Returns true if field unconsumedPastObjects is set (has been assigned a value) and false otherwise */
  public boolean isSetUnconsumedPastObjects() {
    return this.unconsumedPastObjects != null;
  }

  public void setUnconsumedPastObjectsIsSet(boolean value) {
    if (!value) {
      this.unconsumedPastObjects = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Delegates to the typed overload after the type check; instanceof also admits subclass
    // instances.
    if (that instanceof LocalSharedObjectStateRemote)
      return this.equals((LocalSharedObjectStateRemote)that);
    return false;
  }

  public boolean equals(LocalSharedObjectStateRemote that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Each field follows one pattern: if either side has it present, both must, and then the
    // values must match; if neither has it, the field is skipped. The leading true && is a
    // constant and does not change the result.
    boolean this_present_currentReference = true && this.isSetCurrentReference();
    boolean that_present_currentReference = true && that.isSetCurrentReference();
    if (this_present_currentReference || that_present_currentReference) {
      if (!(this_present_currentReference && that_present_currentReference))
        return false;
      if (!this.currentReference.equals(that.currentReference))
        return false;
    }

    // An unset unsubscribedTime is ignored even if its leftover value differs, so two structs that
    // differ only there compare equal when both have bit 0 clear.
    boolean this_present_unsubscribedTime = true && this.isSetUnsubscribedTime();
    boolean that_present_unsubscribedTime = true && that.isSetUnsubscribedTime();
    if (this_present_unsubscribedTime || that_present_unsubscribedTime) {
      if (!(this_present_unsubscribedTime && that_present_unsubscribedTime))
        return false;
      if (this.unsubscribedTime != that.unsubscribedTime)
        return false;
    }

    // Presence is fixed to true here, so nextVersionForCurrentKey and lastReceivedAt are compared
    // by value whatever their bits say; one struct with the bit set and one without, holding the
    // same value, still compare equal.
    boolean this_present_nextVersionForCurrentKey = true;
    boolean that_present_nextVersionForCurrentKey = true;
    if (this_present_nextVersionForCurrentKey || that_present_nextVersionForCurrentKey) {
      if (!(this_present_nextVersionForCurrentKey && that_present_nextVersionForCurrentKey))
        return false;
      if (this.nextVersionForCurrentKey != that.nextVersionForCurrentKey)
        return false;
    }

    boolean this_present_lastReceivedAt = true;
    boolean that_present_lastReceivedAt = true;
    if (this_present_lastReceivedAt || that_present_lastReceivedAt) {
      if (!(this_present_lastReceivedAt && that_present_lastReceivedAt))
        return false;
      if (this.lastReceivedAt != that.lastReceivedAt)
        return false;
    }

    boolean this_present_object = true && this.isSetObject();
    boolean that_present_object = true && that.isSetObject();
    if (this_present_object || that_present_object) {
      if (!(this_present_object && that_present_object))
        return false;
      if (!this.object.equals(that.object))
        return false;
    }

    boolean this_present_syncQueue = true && this.isSetSyncQueue();
    boolean that_present_syncQueue = true && that.isSetSyncQueue();
    if (this_present_syncQueue || that_present_syncQueue) {
      if (!(this_present_syncQueue && that_present_syncQueue))
        return false;
      // List equality compares element by element in order, so the same messages in a different
      // order are unequal.
      if (!this.syncQueue.equals(that.syncQueue))
        return false;
    }

    boolean this_present_unconsumedPastObjects = true && this.isSetUnconsumedPastObjects();
    boolean that_present_unconsumedPastObjects = true && that.isSetUnconsumedPastObjects();
    if (this_present_unconsumedPastObjects || that_present_unconsumedPastObjects) {
      if (!(this_present_unconsumedPastObjects && that_present_unconsumedPastObjects))
        return false;
      if (!this.unconsumedPastObjects.equals(that.unconsumedPastObjects))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Mixes fields with multiplier 8191 and marks each null-tracked or optional field with 131071
    // when present and 524287 when absent, so absence still changes the hash. Starting from 1 with
    // currentReference present gives 1 * 8191 + 131071 = 139262 before its own hash is mixed in.
    // The int arithmetic wraps on overflow.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetCurrentReference()) ? 131071 : 524287);
    if (isSetCurrentReference())
      hashCode = hashCode * 8191 + currentReference.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnsubscribedTime()) ? 131071 : 524287);
    if (isSetUnsubscribedTime())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(unsubscribedTime);

    // The two primitives that equals always compares are mixed by value with no presence marker,
    // so equal structs still hash alike.
    hashCode = hashCode * 8191 + nextVersionForCurrentKey;

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(lastReceivedAt);

    hashCode = hashCode * 8191 + ((isSetObject()) ? 131071 : 524287);
    if (isSetObject())
      hashCode = hashCode * 8191 + object.hashCode();

    hashCode = hashCode * 8191 + ((isSetSyncQueue()) ? 131071 : 524287);
    if (isSetSyncQueue())
      hashCode = hashCode * 8191 + syncQueue.hashCode();

    hashCode = hashCode * 8191 + ((isSetUnconsumedPastObjects()) ? 131071 : 524287);
    if (isSetUnconsumedPastObjects())
      hashCode = hashCode * 8191 + unconsumedPastObjects.hashCode();

    return hashCode;
  }

  public int compareTo(LocalSharedObjectStateRemote other) {
    // Instances of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // For each field in enum order, an unset field sorts before a set one, since Boolean false is
    // less than true; values are compared only when both are set. The first nonzero result
    // decides.
    lastComparison = Boolean.valueOf(isSetCurrentReference()).compareTo(other.isSetCurrentReference());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentReference()) {
      lastComparison = TBaseHelper.compareTo(this.currentReference, other.currentReference);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnsubscribedTime()).compareTo(other.isSetUnsubscribedTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnsubscribedTime()) {
      lastComparison = TBaseHelper.compareTo(this.unsubscribedTime, other.unsubscribedTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Here the presence bits of nextVersionForCurrentKey and lastReceivedAt take part in the
    // ordering, while equals compares those two by value alone.
    lastComparison = Boolean.valueOf(isSetNextVersionForCurrentKey()).compareTo(other.isSetNextVersionForCurrentKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextVersionForCurrentKey()) {
      lastComparison = TBaseHelper.compareTo(this.nextVersionForCurrentKey, other.nextVersionForCurrentKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastReceivedAt()).compareTo(other.isSetLastReceivedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastReceivedAt()) {
      lastComparison = TBaseHelper.compareTo(this.lastReceivedAt, other.lastReceivedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetObject()).compareTo(other.isSetObject());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetObject()) {
      lastComparison = TBaseHelper.compareTo(this.object, other.object);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSyncQueue()).compareTo(other.isSetSyncQueue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncQueue()) {
      lastComparison = TBaseHelper.compareTo(this.syncQueue, other.syncQueue);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnconsumedPastObjects()).compareTo(other.isSetUnconsumedPastObjects());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnconsumedPastObjects()) {
      lastComparison = TBaseHelper.compareTo(this.unconsumedPastObjects, other.unconsumedPastObjects);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    // Fills this struct in place; with the standard scheme, fields absent from the input keep
    // whatever values they already held, so read into a new or cleared instance.
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // With the standard scheme this validates first and throws before any output if a required
    // reference field is null.
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints every field except unsubscribedTime, which appears only when bit 0 is set; primitives
    // print their value even when unset. first is cleared after each field so a comma goes before
    // each later one.
    StringBuilder sb = new StringBuilder("LocalSharedObjectStateRemote(");
    boolean first = true;

    sb.append("currentReference:");
    if (this.currentReference == null) {
      sb.append("null");
    } else {
      sb.append(this.currentReference);
    }
    first = false;
    if (isSetUnsubscribedTime()) {
      if (!first) sb.append(", ");
      sb.append("unsubscribedTime:");
      sb.append(this.unsubscribedTime);
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("nextVersionForCurrentKey:");
    sb.append(this.nextVersionForCurrentKey);
    first = false;
    if (!first) sb.append(", ");
    sb.append("lastReceivedAt:");
    sb.append(this.lastReceivedAt);
    first = false;
    if (!first) sb.append(", ");
    sb.append("object:");
    if (this.object == null) {
      sb.append("null");
    } else {
      sb.append(this.object);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("syncQueue:");
    if (this.syncQueue == null) {
      sb.append("null");
    } else {
      sb.append(this.syncQueue);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("unconsumedPastObjects:");
    if (this.unconsumedPastObjects == null) {
      sb.append("null");
    } else {
      sb.append(this.unconsumedPastObjects);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the reference-typed required fields, since a primitive is never null; the standard
   * read checks nextVersionForCurrentKey itself.
   */
  public void validate() throws TException {
    // check for required fields
    if (!isSetCurrentReference()) {
      throw new TProtocolException("Required field 'currentReference' was not present! Struct: " + toString());
    }

    if (!isSetSyncQueue()) {
      throw new TProtocolException("Required field 'syncQueue' was not present! Struct: " + toString());
    }

    if (!isSetUnconsumedPastObjects()) {
      throw new TProtocolException("Required field 'unconsumedPastObjects' was not present! Struct: " + toString());
    }

    // check for sub-struct validity
    if (currentReference != null) {
      // Nested structs validate their own required fields, so a failure may come from inside
      // currentReference or object; list elements are not validated here.
      currentReference.validate();
    }
    if (object != null) {
      object.validate();
    }
  }

  private static class LocalSharedObjectStateRemoteStandardSchemeFactory implements SchemeFactory {
    public LocalSharedObjectStateRemoteStandardScheme getScheme() {
      return new LocalSharedObjectStateRemoteStandardScheme();
    }
  }

  private static class LocalSharedObjectStateRemoteStandardScheme extends StandardScheme<LocalSharedObjectStateRemote> {

    /**
     * Reads fields in whatever order they arrive until the STOP marker; a known id with an
     * unexpected type code, or an unknown id, is skipped so input with other fields still decodes.
     * A repeated id overwrites the earlier value.
     */
    public void read(TProtocol iprot, LocalSharedObjectStateRemote struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // CURRENT_REFERENCE
            if (schemeField.type == TType.STRUCT) {
              // A new nested struct is made for each occurrence so nothing from a previous read is
              // reused.
              struct.currentReference = new SharedObjectReference();
              struct.currentReference.read(iprot);
              struct.setCurrentReferenceIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // UNSUBSCRIBED_TIME
            if (schemeField.type == TType.I64) {
              struct.unsubscribedTime = iprot.readI64();
              struct.setUnsubscribedTimeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // NEXT_VERSION_FOR_CURRENT_KEY
            if (schemeField.type == TType.I32) {
              struct.nextVersionForCurrentKey = iprot.readI32();
              struct.setNextVersionForCurrentKeyIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LAST_RECEIVED_AT
            if (schemeField.type == TType.I64) {
              struct.lastReceivedAt = iprot.readI64();
              struct.setLastReceivedAtIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // OBJECT
            if (schemeField.type == TType.STRUCT) {
              struct.object = new SharedObject();
              struct.object.read(iprot);
              struct.setObjectIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // SYNC_QUEUE
            if (schemeField.type == TType.LIST) {
              {
                TList syncQueueList = iprot.readListBegin();
                // Presizes from the count in the list header; each element is decoded as a full
                // struct in list order.
                struct.syncQueue = new ArrayList<SharedObjectSyncMessage>(syncQueueList.size);
                SharedObjectSyncMessage message;
                for (int i = 0; i < syncQueueList.size; ++i)
                {
                  message = new SharedObjectSyncMessage();
                  message.read(iprot);
                  struct.syncQueue.add(message);
                }
                iprot.readListEnd();
              }
              struct.setSyncQueueIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // UNCONSUMED_PAST_OBJECTS
            if (schemeField.type == TType.LIST) {
              {
                TList pastObjectsList = iprot.readListBegin();
                struct.unconsumedPastObjects = new ArrayList<TypedPayload>(pastObjectsList.size);
                TypedPayload payload;
                for (int i = 0; i < pastObjectsList.size; ++i)
                {
                  payload = new TypedPayload();
                  payload.read(iprot);
                  struct.unconsumedPastObjects.add(payload);
                }
                iprot.readListEnd();
              }
              struct.setUnconsumedPastObjectsIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Every field, skipped or not, is closed with readFieldEnd before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetNextVersionForCurrentKey()) {
        // A missing nextVersionForCurrentKey cannot be caught by validate, because an unset int
        // still holds a value, so the bit set while reading is tested here; lastReceivedAt has
        // default requirement and is not checked.
        throw new TProtocolException("Required field 'nextVersionForCurrentKey' was not found in serialized data! Struct: " + struct.toString());
      }

      // Runs after the STOP marker, so a required reference field missing from the input fails
      // only once the whole struct has been consumed.
      struct.validate();
    }

    public void write(TProtocol oprot, LocalSharedObjectStateRemote struct) throws TException {
      // Validating first means a struct missing a required reference field throws before any bytes
      // are written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Null reference fields are left out rather than written empty; once validate has passed,
      // only object can be null here.
      if (struct.currentReference != null) {
        oprot.writeFieldBegin(CURRENT_REFERENCE_FIELD_DESC);
        struct.currentReference.write(oprot);
        oprot.writeFieldEnd();
      }
      // unsubscribedTime goes out only when its bit is set, whereas the next two primitives are
      // written every time, even if never assigned.
      if (struct.isSetUnsubscribedTime()) {
        oprot.writeFieldBegin(UNSUBSCRIBED_TIME_FIELD_DESC);
        oprot.writeI64(struct.unsubscribedTime);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(NEXT_VERSION_FOR_CURRENT_KEY_FIELD_DESC);
      oprot.writeI32(struct.nextVersionForCurrentKey);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(LAST_RECEIVED_AT_FIELD_DESC);
      oprot.writeI64(struct.lastReceivedAt);
      oprot.writeFieldEnd();
      if (struct.object != null) {
        oprot.writeFieldBegin(OBJECT_FIELD_DESC);
        struct.object.write(oprot);
        oprot.writeFieldEnd();
      }
      // Fields go out in ascending id order, 22 before 23; the standard reader accepts them in
      // either order.
      if (struct.unconsumedPastObjects != null) {
        oprot.writeFieldBegin(UNCONSUMED_PAST_OBJECTS_FIELD_DESC);
        {
          // The list header records element type STRUCT and the count, which the reader uses to
          // presize.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.unconsumedPastObjects.size()));
          for (TypedPayload payload : struct.unconsumedPastObjects)
          {
            payload.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.syncQueue != null) {
        oprot.writeFieldBegin(SYNC_QUEUE_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.STRUCT, struct.syncQueue.size()));
          for (SharedObjectSyncMessage message : struct.syncQueue)
          {
            message.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LocalSharedObjectStateRemoteTupleSchemeFactory implements SchemeFactory {
    public LocalSharedObjectStateRemoteTupleScheme getScheme() {
      return new LocalSharedObjectStateRemoteTupleScheme();
    }
  }

  private static class LocalSharedObjectStateRemoteTupleScheme extends TupleScheme<LocalSharedObjectStateRemote> {

    @Override
    public void write(TProtocol prot, LocalSharedObjectStateRemote struct) throws TException {
      // The cast throws ClassCastException for a protocol that is not a TTupleProtocol; scheme()
      // sends only non-standard schemes here.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Required fields go first with no ids or presence markers, in an order read must mirror
      // exactly. A null currentReference or list throws NullPointerException here, since this path
      // does not call validate.
      struct.currentReference.write(oprot);
      oprot.writeI32(struct.nextVersionForCurrentKey);
      oprot.writeI64(struct.lastReceivedAt);
      {
        // Each list is written as an int count followed by its elements, with no type header; the
        // reader rebuilds the header from that count.
        oprot.writeI32(struct.syncQueue.size());
        for (SharedObjectSyncMessage message : struct.syncQueue)
        {
          message.write(oprot);
        }
      }
      {
        oprot.writeI32(struct.unconsumedPastObjects.size());
        for (TypedPayload payload : struct.unconsumedPastObjects)
        {
          payload.write(oprot);
        }
      }
      // Bit 0 marks unsubscribedTime and bit 1 marks object, and writeBitSet with width 2 sends
      // exactly those two bits. With only object present the set is {1}, so only the object
      // follows.
      BitSet optionals = new BitSet();
      if (struct.isSetUnsubscribedTime()) {
        optionals.set(0);
      }
      if (struct.isSetObject()) {
        optionals.set(1);
      }
      oprot.writeBitSet(optionals, 2);
      // Optional values follow the bitset in bit order, and read takes them in the same order.
      if (struct.isSetUnsubscribedTime()) {
        oprot.writeI64(struct.unsubscribedTime);
      }
      if (struct.isSetObject()) {
        struct.object.write(oprot);
      }
    }

    @Override
    public void read(TProtocol prot, LocalSharedObjectStateRemote struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Mirrors write: the three leading required values carry no presence markers, so they are
      // marked set unconditionally.
      struct.currentReference = new SharedObjectReference();
      struct.currentReference.read(iprot);
      struct.setCurrentReferenceIsSet(true);
      struct.nextVersionForCurrentKey = iprot.readI32();
      struct.setNextVersionForCurrentKeyIsSet(true);
      struct.lastReceivedAt = iprot.readI64();
      struct.setLastReceivedAtIsSet(true);
      {
        // Only the count is sent, so a TList with element type STRUCT is rebuilt to hold it.
        TList syncQueueList = new TList(TType.STRUCT, iprot.readI32());
        struct.syncQueue = new ArrayList<SharedObjectSyncMessage>(syncQueueList.size);
        SharedObjectSyncMessage message;
        for (int i = 0; i < syncQueueList.size; ++i)
        {
          message = new SharedObjectSyncMessage();
          message.read(iprot);
          struct.syncQueue.add(message);
        }
      }
      struct.setSyncQueueIsSet(true);
      {
        TList pastObjectsList = new TList(TType.STRUCT, iprot.readI32());
        struct.unconsumedPastObjects = new ArrayList<TypedPayload>(pastObjectsList.size);
        TypedPayload payload;
        for (int i = 0; i < pastObjectsList.size; ++i)
        {
          payload = new TypedPayload();
          payload.read(iprot);
          struct.unconsumedPastObjects.add(payload);
        }
      }
      struct.setUnconsumedPastObjectsIsSet(true);
      // Reads the two-bit presence set; a clear bit leaves the matching field untouched, keeping
      // whatever value the struct already had, and no validate call follows.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.unsubscribedTime = iprot.readI64();
        struct.setUnsubscribedTimeIsSet(true);
      }
      if (incoming.get(1)) {
        struct.object = new SharedObject();
        struct.object.read(iprot);
        struct.setObjectIsSet(true);
      }
    }
  }

  /**
   * Puts the struct back to its no-argument constructor state: presence bits clear, primitives
   * zero, syncQueue a new empty list and the other reference fields null. The old syncQueue is
   * replaced, not emptied, so any holder of it keeps its contents.
   */
  public void clear() {
    this.currentReference = null;
    setUnsubscribedTimeIsSet(false);
    this.unsubscribedTime = 0L;
    setNextVersionForCurrentKeyIsSet(false);
    this.nextVersionForCurrentKey = 0;
    setLastReceivedAtIsSet(false);
    this.lastReceivedAt = 0L;
    this.object = null;
    this.syncQueue = new ArrayList<SharedObjectSyncMessage>();
    this.unconsumedPastObjects = null;
  }

  /**
   * A null value unsets the field; otherwise the value is cast to the field's type, so a Long,
   * Integer or struct of the wrong type throws ClassCastException. The list casts are unchecked,
   * so a list with other element types is accepted until an element is used.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case CURRENT_REFERENCE:
      if (value == null) {
        setCurrentReferenceIsSet(false);
      } else {
        setCurrentReference((SharedObjectReference)value);
      }
      break;

    case UNSUBSCRIBED_TIME:
      if (value == null) {
        unsetUnsubscribedTime();
      } else {
        setUnsubscribedTime((Long)value);
      }
      break;

    case NEXT_VERSION_FOR_CURRENT_KEY:
      if (value == null) {
        setNextVersionForCurrentKeyIsSet(false);
      } else {
        setNextVersionForCurrentKey((Integer)value);
      }
      break;

    case LAST_RECEIVED_AT:
      if (value == null) {
        setLastReceivedAtIsSet(false);
      } else {
        setLastReceivedAt((Long)value);
      }
      break;

    case OBJECT:
      if (value == null) {
        setObjectIsSet(false);
      } else {
        setObject((SharedObject)value);
      }
      break;

    case SYNC_QUEUE:
      if (value == null) {
        setSyncQueueIsSet(false);
      } else {
        setSyncQueue((List<SharedObjectSyncMessage>)value);
      }
      break;

    case UNCONSUMED_PAST_OBJECTS:
      if (value == null) {
        setUnconsumedPastObjectsIsSet(false);
      } else {
        setUnconsumedPastObjects((List<TypedPayload>)value);
      }
      break;

    }
  }

  /**
   * Primitives come back boxed and without a presence check, so an unset unsubscribedTime yields
   * its stored number, 0 after clear, rather than null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case CURRENT_REFERENCE:
      return getCurrentReference();

    case UNSUBSCRIBED_TIME:
      return getUnsubscribedTime();

    case NEXT_VERSION_FOR_CURRENT_KEY:
      return getNextVersionForCurrentKey();

    case LAST_RECEIVED_AT:
      return this.lastReceivedAt;

    case OBJECT:
      return getObject();

    case SYNC_QUEUE:
      return getSyncQueue();

    case UNCONSUMED_PAST_OBJECTS:
      return getUnconsumedPastObjects();

    }
    // Reached only for a constant that has no case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected here with IllegalArgumentException; in getFieldValue a null field
    // makes the switch itself throw NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case CURRENT_REFERENCE:
      return isSetCurrentReference();
    case UNSUBSCRIBED_TIME:
      return isSetUnsubscribedTime();
    case NEXT_VERSION_FOR_CURRENT_KEY:
      return isSetNextVersionForCurrentKey();
    case LAST_RECEIVED_AT:
      return isSetLastReceivedAt();
    case OBJECT:
      return isSetObject();
    case SYNC_QUEUE:
      return isSetSyncQueue();
    case UNCONSUMED_PAST_OBJECTS:
      return isSetUnconsumedPastObjects();
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    // Returns null for an id this struct does not define, such as 5.
    return _Fields.findByThriftId(fieldId);
  }
}
