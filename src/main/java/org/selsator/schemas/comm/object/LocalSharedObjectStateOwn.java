/*
 * Holds and serializes one record of nine required fields: two binary buffers, five numeric
 * counters and timestamps, a nested SharedObject, and a list of SharedObjectSubscriberInfo
 * entries. Values come in through the constructors, the fluent setters, setFieldValue or read, and
 * go out through the getters, getFieldValue or write. read and write choose one of two schemes
 * from the protocol: a standard scheme that tags each field with its id and type, or a tuple
 * scheme that writes every field in a fixed order with no tags. Reference fields count as set when
 * non-null, while the five primitive fields record presence in one shared bit field. Equality,
 * hashing and ordering walk the fields in id order.
 */
package org.selsator.schemas.comm.object;

import java.io.Serializable;
import java.nio.ByteBuffer;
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
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Implementing TBase lets generic Thrift code read, write, deep-copy and inspect an instance field
 * by field through the _Fields keys, and Comparable gives a total order through compareTo.
 */
public class LocalSharedObjectStateOwn implements TBase<LocalSharedObjectStateOwn, LocalSharedObjectStateOwn._Fields>, Serializable, Cloneable, Comparable<LocalSharedObjectStateOwn> {
  /**
   * Struct name that the standard scheme passes to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("LocalSharedObjectStateOwn");

  /**
   * Each descriptor carries the wire name, wire type and field id; the ids must match the _Fields
   * constants and the case labels in the standard reader, and they jump from 7 to 20.
   */
  private static final TField OBJECT_ID_SEED_FIELD_DESC = new TField("objectIdSeed", TType.STRING, (short)1);
  private static final TField OBJECT_TTL_FIELD_DESC = new TField("objectTtl", TType.I64, (short)2);
  private static final TField KEY_TTL_FIELD_DESC = new TField("keyTtl", TType.I64, (short)3);
  private static final TField CURRENT_KEY_CREATED_AT_FIELD_DESC = new TField("currentKeyCreatedAt", TType.I64, (short)4);
  private static final TField CURRENT_KEY_FIELD_DESC = new TField("currentKey", TType.STRING, (short)5);
  private static final TField NEXT_VERSION_FOR_CURRENT_KEY_FIELD_DESC = new TField("nextVersionForCurrentKey", TType.I32, (short)6);
  private static final TField CURRENT_OBJECT_PUBLISHED_AT_FIELD_DESC = new TField("currentObjectPublishedAt", TType.I64, (short)7);
  private static final TField OBJECT_FIELD_DESC = new TField("object", TType.STRUCT, (short)20);
  private static final TField SUBSCRIBERS_FIELD_DESC = new TField("subscribers", TType.LIST, (short)21);

  /**
   * scheme() picks one of these two factories per call, and each getScheme call returns a new
   * scheme object.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalSharedObjectStateOwnStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalSharedObjectStateOwnTupleSchemeFactory();

  /**
   * The fields are public and can be assigned directly; doing so for a primitive leaves its isset
   * bit unchanged, which isSet and compareTo consult but neither write method does.
   */
  public ByteBuffer objectIdSeed; // required
  public long objectTtl; // required
  public long keyTtl; // required
  public long currentKeyCreatedAt; // required
  public ByteBuffer currentKey; // required
  public int nextVersionForCurrentKey; // required
  public long currentObjectPublishedAt; // required
  public SharedObject object; // required
  public List<SharedObjectSubscriberInfo> subscribers; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a wire id with a field name; the ids here, the TField descriptors and
     * the switch in findByThriftId must all agree.
     */
    OBJECT_ID_SEED((short)1, "objectIdSeed"),
    OBJECT_TTL((short)2, "objectTtl"),
    KEY_TTL((short)3, "keyTtl"),
    CURRENT_KEY_CREATED_AT((short)4, "currentKeyCreatedAt"),
    CURRENT_KEY((short)5, "currentKey"),
    NEXT_VERSION_FOR_CURRENT_KEY((short)6, "nextVersionForCurrentKey"),
    CURRENT_OBJECT_PUBLISHED_AT((short)7, "currentObjectPublishedAt"),
    OBJECT((short)20, "object"),
    SUBSCRIBERS((short)21, "subscribers");

    /**
     * Filled once by the static block below, mapping each constant's field name to the constant.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits the constants in declaration order, and because the names are
      // distinct, no map entry is overwritten.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant; for example, 20 gives OBJECT, while any id from 8 through
      // 19, or above 21, gives null.
      switch (fieldId) {
        case 1: // OBJECT_ID_SEED
          return OBJECT_ID_SEED;
        case 2: // OBJECT_TTL
          return OBJECT_TTL;
        case 3: // KEY_TTL
          return KEY_TTL;
        case 4: // CURRENT_KEY_CREATED_AT
          return CURRENT_KEY_CREATED_AT;
        case 5: // CURRENT_KEY
          return CURRENT_KEY;
        case 6: // NEXT_VERSION_FOR_CURRENT_KEY
          return NEXT_VERSION_FOR_CURRENT_KEY;
        case 7: // CURRENT_OBJECT_PUBLISHED_AT
          return CURRENT_OBJECT_PUBLISHED_AT;
        case 20: // OBJECT
          return OBJECT;
        case 21: // SUBSCRIBERS
          return SUBSCRIBERS;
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
  private static final int __OBJECTTTL_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield exist only for the five primitive fields; the two binary
   * fields, object and subscribers use null to mean unset instead. Positions 0 through 4 all fit
   * in one byte.
   */
  private static final int __KEYTTL_ISSET_ID = 1;
  private static final int __CURRENTKEYCREATEDAT_ISSET_ID = 2;
  private static final int __NEXTVERSIONFORCURRENTKEY_ISSET_ID = 3;
  private static final int __CURRENTOBJECTPUBLISHEDAT_ISSET_ID = 4;
  /**
   * Presence bits for the primitives: bit 0 objectTtl, 1 keyTtl, 2 currentKeyCreatedAt, 3
   * nextVersionForCurrentKey, 4 currentObjectPublishedAt. For example, with only objectTtl and
   * keyTtl set, the byte holds 3.
   */
  private byte __isset_bitfield = 0;
  /**
   * Read-only metadata for each field, giving its name, requirement level and value type, keyed by
   * _Fields.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps its entries in _Fields declaration order, which is also wire-id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The true flag on the STRING value type marks this field as binary data rather than text.
    tmpMap.put(_Fields.OBJECT_ID_SEED, new FieldMetaData("objectIdSeed", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.OBJECT_TTL, new FieldMetaData("objectTtl", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.KEY_TTL, new FieldMetaData("keyTtl", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.CURRENT_KEY_CREATED_AT, new FieldMetaData("currentKeyCreatedAt", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.CURRENT_KEY, new FieldMetaData("currentKey", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.NEXT_VERSION_FOR_CURRENT_KEY, new FieldMetaData("nextVersionForCurrentKey", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.CURRENT_OBJECT_PUBLISHED_AT, new FieldMetaData("currentObjectPublishedAt", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.OBJECT, new FieldMetaData("object", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, SharedObject.class)));
    tmpMap.put(_Fields.SUBSCRIBERS, new FieldMetaData("subscribers", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, SharedObjectSubscriberInfo.class))));
    // Wrapping the map makes it unmodifiable, and addStructMetaDataMap registers it so that Thrift
    // can look it up by this class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LocalSharedObjectStateOwn.class, metaDataMap);
  }

  /**
   * Leaves every reference field null and every presence bit clear; currentObjectPublishedAt is
   * assigned 0, but its bit stays clear. Such an instance fails validate, and so cannot be
   * written, until objectIdSeed, currentKey, object and subscribers are all assigned.
   */
  public LocalSharedObjectStateOwn() {
    this.currentObjectPublishedAt = 0;

  }

  /**
   * Sets all nine fields at once and marks all five primitive bits, so afterwards every isSet
   * check returns true as long as the four reference arguments are non-null.
   */
  public LocalSharedObjectStateOwn(
    ByteBuffer objectIdSeed,
    long objectTtl,
    long keyTtl,
    long currentKeyCreatedAt,
    ByteBuffer currentKey,
    int nextVersionForCurrentKey,
    long currentObjectPublishedAt,
    SharedObject object,
    List<SharedObjectSubscriberInfo> subscribers)
  {
    // Calls the no-argument constructor first, so the bit field starts at zero before the setters
    // below turn bits on.
    this();
    // Stores a copy made by TBaseHelper.copyBinary, so later changes to the caller's buffer do not
    // reach this struct. A null argument leaves the field null, which means unset.
    this.objectIdSeed = TBaseHelper.copyBinary(objectIdSeed);
    this.objectTtl = objectTtl;
    setObjectTtlIsSet(true);
    this.keyTtl = keyTtl;
    setKeyTtlIsSet(true);
    this.currentKeyCreatedAt = currentKeyCreatedAt;
    setCurrentKeyCreatedAtIsSet(true);
    this.currentKey = TBaseHelper.copyBinary(currentKey);
    this.nextVersionForCurrentKey = nextVersionForCurrentKey;
    setNextVersionForCurrentKeyIsSet(true);
    this.currentObjectPublishedAt = currentObjectPublishedAt;
    setCurrentObjectPublishedAtIsSet(true);
    // object and subscribers are stored by reference, so the caller and this struct share the same
    // instances.
    this.object = object;
    this.subscribers = subscribers;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalSharedObjectStateOwn(LocalSharedObjectStateOwn other) {
    // Copying the bit field first makes the copy report exactly the same primitive presence as
    // other.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetObjectIdSeed()) {
      // Reference fields are copied only when other has them; otherwise they stay null in the
      // copy.
      this.objectIdSeed = TBaseHelper.copyBinary(other.objectIdSeed);
    }
    this.objectTtl = other.objectTtl;
    this.keyTtl = other.keyTtl;
    this.currentKeyCreatedAt = other.currentKeyCreatedAt;
    if (other.isSetCurrentKey()) {
      this.currentKey = TBaseHelper.copyBinary(other.currentKey);
    }
    this.nextVersionForCurrentKey = other.nextVersionForCurrentKey;
    this.currentObjectPublishedAt = other.currentObjectPublishedAt;
    if (other.isSetObject()) {
      // Uses the SharedObject copy constructor, so the nested struct is not shared with other.
      this.object = new SharedObject(other.object);
    }
    if (other.isSetSubscribers()) {
      // The new list is sized to other's list, and each element is copied through its own copy
      // constructor, so no subscriber entry is shared between the two structs.
      List<SharedObjectSubscriberInfo> __this__subscribers = new ArrayList<SharedObjectSubscriberInfo>(other.subscribers.size());
      for (SharedObjectSubscriberInfo other_element : other.subscribers) {
        __this__subscribers.add(new SharedObjectSubscriberInfo(other_element));
      }
      this.subscribers = __this__subscribers;
    }
  }

  /**
   * Returns an independent copy built by the copy constructor above.
   */
  public LocalSharedObjectStateOwn deepCopy() {
    return new LocalSharedObjectStateOwn(this);
  }

  public byte[] getObjectIdSeed() {
    // Replaces the stored buffer with a right-sized copy whose backing array holds exactly the
    // value, so array() returns only the value bytes. Calling the getter therefore changes which
    // buffer the field holds, and the returned array is that buffer's backing array.
    setObjectIdSeed(TBaseHelper.rightSize(objectIdSeed));
    return objectIdSeed == null ? null : objectIdSeed.array();
  }

  /**
   * Stores a copy of the given buffer; passing null clears the field.
   */
  public LocalSharedObjectStateOwn setObjectIdSeed(ByteBuffer objectIdSeed) {
    this.objectIdSeed = TBaseHelper.copyBinary(objectIdSeed);
    return this;
  }

  /** Returns true if field objectIdSeed is set (has been assigned a value) and false otherwise */
  public boolean isSetObjectIdSeed() {
    return this.objectIdSeed != null;
  }

  /**
   * Passing true does nothing, because presence here is the non-null field itself; only false has
   * an effect, clearing the field.
   */
  public void setObjectIdSeedIsSet(boolean __value) {
    if (!__value) {
      this.objectIdSeed = null;
    }
  }

  /**
   * Returns the stored value even when its bit is clear, in which case it is normally 0.
   */
  public long getObjectTtl() {
    return this.objectTtl;
  }

  /** Returns true if field objectTtl is set (has been assigned a value) and false otherwise */
  public boolean isSetObjectTtl() {
    // Reads bit 0 of the shared presence byte.
    return EncodingUtils.testBit(__isset_bitfield, __OBJECTTTL_ISSET_ID);
  }

  public void setObjectTtlIsSet(boolean __value) {
    // EncodingUtils.setBit returns the updated byte, which must be stored back because the byte is
    // a primitive.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __OBJECTTTL_ISSET_ID, __value);
  }

  public long getKeyTtl() {
    return this.keyTtl;
  }

  /** Returns true if field keyTtl is set (has been assigned a value) and false otherwise */
  public boolean isSetKeyTtl() {
    return EncodingUtils.testBit(__isset_bitfield, __KEYTTL_ISSET_ID);
  }

  public void setKeyTtlIsSet(boolean __value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __KEYTTL_ISSET_ID, __value);
  }

  public long getCurrentKeyCreatedAt() {
    return this.currentKeyCreatedAt;
  }

  /**
   * Marking the bit along with the value keeps isSetCurrentKeyCreatedAt true after any call to
   * this setter.
   */
  public LocalSharedObjectStateOwn setCurrentKeyCreatedAt(long currentKeyCreatedAt) {
    this.currentKeyCreatedAt = currentKeyCreatedAt;
    setCurrentKeyCreatedAtIsSet(true);
    return this;
  }

  /** Returns true if field currentKeyCreatedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentKeyCreatedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __CURRENTKEYCREATEDAT_ISSET_ID);
  }

  public void setCurrentKeyCreatedAtIsSet(boolean __value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CURRENTKEYCREATEDAT_ISSET_ID, __value);
  }

  public byte[] getCurrentKey() {
    // Same right-sizing as getObjectIdSeed: the field is swapped for a right-sized copy, and its
    // backing array is returned.
    setCurrentKey(TBaseHelper.rightSize(currentKey));
    return currentKey == null ? null : currentKey.array();
  }

  public LocalSharedObjectStateOwn setCurrentKey(byte[] currentKey) {
    // Clones the array before wrapping it, so later changes to the caller's array do not reach the
    // stored key; null clears the field.
    this.currentKey = currentKey == null ? (ByteBuffer)null : ByteBuffer.wrap(currentKey.clone());
    return this;
  }

  public LocalSharedObjectStateOwn setCurrentKey(ByteBuffer currentKey) {
    // ByteBuffer overload; it stores a copy of the buffer, and null clears the field.
    this.currentKey = TBaseHelper.copyBinary(currentKey);
    return this;
  }

  /** Returns true if field currentKey is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentKey() {
    return this.currentKey != null;
  }

  public void setCurrentKeyIsSet(boolean __value) {
    if (!__value) {
      this.currentKey = null;
    }
  }

  public int getNextVersionForCurrentKey() {
    return this.nextVersionForCurrentKey;
  }

  /**
   * Like the other primitive setters, this assigns the value and marks its bit, and returns this
   * so calls can be chained.
   */
  public LocalSharedObjectStateOwn setNextVersionForCurrentKey(int nextVersionForCurrentKey) {
    this.nextVersionForCurrentKey = nextVersionForCurrentKey;
    setNextVersionForCurrentKeyIsSet(true);
    return this;
  }

  /** Returns true if field nextVersionForCurrentKey is set (has been assigned a value) and false otherwise */
  public boolean isSetNextVersionForCurrentKey() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTVERSIONFORCURRENTKEY_ISSET_ID);
  }

  public void setNextVersionForCurrentKeyIsSet(boolean __value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTVERSIONFORCURRENTKEY_ISSET_ID, __value);
  }

  public long getCurrentObjectPublishedAt() {
    return this.currentObjectPublishedAt;
  }

  public LocalSharedObjectStateOwn setCurrentObjectPublishedAt(long currentObjectPublishedAt) {
    this.currentObjectPublishedAt = currentObjectPublishedAt;
    setCurrentObjectPublishedAtIsSet(true);
    return this;
  }

  /** Returns true if field currentObjectPublishedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentObjectPublishedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __CURRENTOBJECTPUBLISHEDAT_ISSET_ID);
  }

  public void setCurrentObjectPublishedAtIsSet(boolean __value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CURRENTOBJECTPUBLISHEDAT_ISSET_ID, __value);
  }

  /**
   * Returns the live nested struct, not a copy, so changes made through it change this record.
   */
  public SharedObject getObject() {
    return this.object;
  }

  /** Returns true if field object is set (has been assigned a value) and false otherwise */
  public boolean isSetObject() {
    return this.object != null;
  }

  public void setObjectIsSet(boolean __value) {
    if (!__value) {
      this.object = null;
    }
  }

  /**
   * Returns the live list, so adding or removing entries through it changes this struct directly.
   */
  public List<SharedObjectSubscriberInfo> getSubscribers() {
    return this.subscribers;
  }

  /**
   * Stores the list by reference, and null makes the field unset.
   */
  public LocalSharedObjectStateOwn setSubscribers(List<SharedObjectSubscriberInfo> subscribers) {
    this.subscribers = subscribers;
    return this;
  }

  /** Returns true if field subscribers is set (has been assigned a value) and false otherwise */
  public boolean isSetSubscribers() {
    return this.subscribers != null;
  }

  public void setSubscribersIsSet(boolean __value) {
    if (!__value) {
      this.subscribers = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LocalSharedObjectStateOwn)
      return this.equals((LocalSharedObjectStateOwn)that);
    return false;
  }

  /**
   * Compares field by field in id order. For reference fields, two absent values count as equal,
   * while a value present on only one side returns false.
   */
  public boolean equals(LocalSharedObjectStateOwn that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The constant true is always combined with the presence test, so this reduces to
    // isSetObjectIdSeed().
    boolean this_present_objectIdSeed = true && this.isSetObjectIdSeed();
    boolean that_present_objectIdSeed = true && that.isSetObjectIdSeed();
    if (this_present_objectIdSeed || that_present_objectIdSeed) {
      if (!(this_present_objectIdSeed && that_present_objectIdSeed))
        return false;
      // ByteBuffer.equals compares only the remaining bytes from position to limit, so two buffers
      // over different arrays with the same remaining content are equal.
      if (!this.objectIdSeed.equals(that.objectIdSeed))
        return false;
    }

    // Primitives are treated as always present here, so their values are compared directly and
    // their isset bits play no part in equality.
    boolean this_present_objectTtl = true;
    boolean that_present_objectTtl = true;
    if (this_present_objectTtl || that_present_objectTtl) {
      if (!(this_present_objectTtl && that_present_objectTtl))
        return false;
      if (this.objectTtl != that.objectTtl)
        return false;
    }

    boolean this_present_keyTtl = true;
    boolean that_present_keyTtl = true;
    if (this_present_keyTtl || that_present_keyTtl) {
      if (!(this_present_keyTtl && that_present_keyTtl))
        return false;
      if (this.keyTtl != that.keyTtl)
        return false;
    }

    boolean this_present_currentKeyCreatedAt = true;
    boolean that_present_currentKeyCreatedAt = true;
    if (this_present_currentKeyCreatedAt || that_present_currentKeyCreatedAt) {
      if (!(this_present_currentKeyCreatedAt && that_present_currentKeyCreatedAt))
        return false;
      if (this.currentKeyCreatedAt != that.currentKeyCreatedAt)
        return false;
    }

    boolean this_present_currentKey = true && this.isSetCurrentKey();
    boolean that_present_currentKey = true && that.isSetCurrentKey();
    if (this_present_currentKey || that_present_currentKey) {
      if (!(this_present_currentKey && that_present_currentKey))
        return false;
      if (!this.currentKey.equals(that.currentKey))
        return false;
    }

    boolean this_present_nextVersionForCurrentKey = true;
    boolean that_present_nextVersionForCurrentKey = true;
    if (this_present_nextVersionForCurrentKey || that_present_nextVersionForCurrentKey) {
      if (!(this_present_nextVersionForCurrentKey && that_present_nextVersionForCurrentKey))
        return false;
      if (this.nextVersionForCurrentKey != that.nextVersionForCurrentKey)
        return false;
    }

    boolean this_present_currentObjectPublishedAt = true;
    boolean that_present_currentObjectPublishedAt = true;
    if (this_present_currentObjectPublishedAt || that_present_currentObjectPublishedAt) {
      if (!(this_present_currentObjectPublishedAt && that_present_currentObjectPublishedAt))
        return false;
      if (this.currentObjectPublishedAt != that.currentObjectPublishedAt)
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

    boolean this_present_subscribers = true && this.isSetSubscribers();
    boolean that_present_subscribers = true && that.isSetSubscribers();
    if (this_present_subscribers || that_present_subscribers) {
      if (!(this_present_subscribers && that_present_subscribers))
        return false;
      // List.equals compares the elements pairwise in order, so the same subscribers in a
      // different order make the records unequal.
      if (!this.subscribers.equals(that.subscribers))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetObjectIdSeed()) ? 131071 : 524287);
    if (isSetObjectIdSeed())
      hashCode = hashCode * 8191 + objectIdSeed.hashCode();

    // Primitives are hashed without checking their bits, which matches equals ignoring those bits.
    hashCode = hashCode * 8191 + TBaseHelper.hashCode(objectTtl);

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(keyTtl);

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(currentKeyCreatedAt);

    hashCode = hashCode * 8191 + ((isSetCurrentKey()) ? 131071 : 524287);
    if (isSetCurrentKey())
      hashCode = hashCode * 8191 + currentKey.hashCode();

    // The int value is added as it stands; the long fields go through TBaseHelper.hashCode
    // instead.
    hashCode = hashCode * 8191 + nextVersionForCurrentKey;

    hashCode = hashCode * 8191 + TBaseHelper.hashCode(currentObjectPublishedAt);

    hashCode = hashCode * 8191 + ((isSetObject()) ? 131071 : 524287);
    if (isSetObject())
      hashCode = hashCode * 8191 + object.hashCode();

    hashCode = hashCode * 8191 + ((isSetSubscribers()) ? 131071 : 524287);
    if (isSetSubscribers())
      hashCode = hashCode * 8191 + subscribers.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(LocalSharedObjectStateOwn other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an instance missing a field sorts before one
    // that has it; for example, unset against set gives a negative result.
    lastComparison = Boolean.valueOf(isSetObjectIdSeed()).compareTo(other.isSetObjectIdSeed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetObjectIdSeed()) {
      lastComparison = TBaseHelper.compareTo(this.objectIdSeed, other.objectIdSeed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetObjectTtl()).compareTo(other.isSetObjectTtl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // This is reached only when both sides have the same presence, so testing this side alone
    // tells whether both values exist.
    if (isSetObjectTtl()) {
      lastComparison = TBaseHelper.compareTo(this.objectTtl, other.objectTtl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetKeyTtl()).compareTo(other.isSetKeyTtl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeyTtl()) {
      lastComparison = TBaseHelper.compareTo(this.keyTtl, other.keyTtl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentKeyCreatedAt()).compareTo(other.isSetCurrentKeyCreatedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentKeyCreatedAt()) {
      lastComparison = TBaseHelper.compareTo(this.currentKeyCreatedAt, other.currentKeyCreatedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentKey()).compareTo(other.isSetCurrentKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentKey()) {
      // The binary fields are compared by TBaseHelper, without right-sizing the buffers first.
      lastComparison = TBaseHelper.compareTo(this.currentKey, other.currentKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextVersionForCurrentKey()).compareTo(other.isSetNextVersionForCurrentKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextVersionForCurrentKey()) {
      // The comparison goes by bit, so a direct assignment that leaves the bit clear skips this
      // value entirely.
      lastComparison = TBaseHelper.compareTo(this.nextVersionForCurrentKey, other.nextVersionForCurrentKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentObjectPublishedAt()).compareTo(other.isSetCurrentObjectPublishedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentObjectPublishedAt()) {
      lastComparison = TBaseHelper.compareTo(this.currentObjectPublishedAt, other.currentObjectPublishedAt);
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
    lastComparison = Boolean.valueOf(isSetSubscribers()).compareTo(other.isSetSubscribers());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubscribers()) {
      // The subscriber lists are compared by TBaseHelper as the last key, after every other field
      // has matched.
      lastComparison = TBaseHelper.compareTo(this.subscribers, other.subscribers);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero means every field matched in both presence and value.
    return 0;
  }

  /**
   * The scheme chosen for this protocol fills the fields and then validates them, so a successful
   * return means every required field arrived.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * Both schemes serialize the current field values; the standard one calls validate before
   * writing anything.
   */
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalSharedObjectStateOwn(");

    sb.append("objectIdSeed:");
    if (this.objectIdSeed == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.objectIdSeed, sb);
    }
    sb.append(", ");
    sb.append("objectTtl:");
    sb.append(this.objectTtl);
    sb.append(", ");
    sb.append("keyTtl:");
    sb.append(this.keyTtl);
    sb.append(", ");
    sb.append("currentKeyCreatedAt:");
    sb.append(this.currentKeyCreatedAt);
    sb.append(", ");
    sb.append("currentKey:");
    if (this.currentKey == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.currentKey, sb);
    }
    sb.append(", ");
    sb.append("nextVersionForCurrentKey:");
    sb.append(this.nextVersionForCurrentKey);
    sb.append(", ");
    sb.append("currentObjectPublishedAt:");
    sb.append(this.currentObjectPublishedAt);
    sb.append(", ");
    sb.append("object:");
    if (this.object == null) {
      sb.append("null");
    } else {
      sb.append(this.object);
    }
    sb.append(", ");
    sb.append("subscribers:");
    if (this.subscribers == null) {
      sb.append("null");
    } else {
      sb.append(this.subscribers);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the four reference fields can be checked here, since a primitive holding 0 looks the same
   * whether or not it was assigned. Of the nested values, only object is validated recursively.
   */
  public void validate() throws TException {
    // check for required fields
    if (objectIdSeed == null) {
      throw new TProtocolException("Required field 'objectIdSeed' was not present! Struct: " + toString());
    }
    if (currentKey == null) {
      throw new TProtocolException("Required field 'currentKey' was not present! Struct: " + toString());
    }
    if (object == null) {
      throw new TProtocolException("Required field 'object' was not present! Struct: " + toString());
    }
    if (subscribers == null) {
      throw new TProtocolException("Required field 'subscribers' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (object != null) {
      object.validate();
    }
  }

  /**
   * Returns a fresh standard scheme on each call.
   */
  private static class LocalSharedObjectStateOwnStandardSchemeFactory implements SchemeFactory {
    public LocalSharedObjectStateOwnStandardScheme getScheme() {
      return new LocalSharedObjectStateOwnStandardScheme();
    }
  }

  /**
   * Reads and writes the tagged form, in which each field carries its id and type, so fields may
   * arrive in any order and unknown fields can be skipped.
   */
  private static class LocalSharedObjectStateOwnStandardScheme extends StandardScheme<LocalSharedObjectStateOwn> {

    public void read(TProtocol iprot, LocalSharedObjectStateOwn struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Each field header gives an id and a type; a STOP header marks the end of the struct and
        // ends the loop.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // OBJECT_ID_SEED
            // A field whose id is known but whose type differs is skipped rather than read, which
            // leaves it unset, so the required-field checks after the loop then reject the record.
            if (schemeField.type == TType.STRING) {
              struct.objectIdSeed = iprot.readBinary();
              struct.setObjectIdSeedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // OBJECT_TTL
            if (schemeField.type == TType.I64) {
              struct.objectTtl = iprot.readI64();
              struct.setObjectTtlIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // KEY_TTL
            if (schemeField.type == TType.I64) {
              struct.keyTtl = iprot.readI64();
              struct.setKeyTtlIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CURRENT_KEY_CREATED_AT
            if (schemeField.type == TType.I64) {
              struct.currentKeyCreatedAt = iprot.readI64();
              struct.setCurrentKeyCreatedAtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // CURRENT_KEY
            if (schemeField.type == TType.STRING) {
              struct.currentKey = iprot.readBinary();
              struct.setCurrentKeyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // NEXT_VERSION_FOR_CURRENT_KEY
            if (schemeField.type == TType.I32) {
              struct.nextVersionForCurrentKey = iprot.readI32();
              struct.setNextVersionForCurrentKeyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // CURRENT_OBJECT_PUBLISHED_AT
            if (schemeField.type == TType.I64) {
              struct.currentObjectPublishedAt = iprot.readI64();
              struct.setCurrentObjectPublishedAtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // OBJECT
            if (schemeField.type == TType.STRUCT) {
              // Every occurrence builds a new SharedObject, so if id 20 appears twice, the later
              // value replaces the earlier one.
              struct.object = new SharedObject();
              struct.object.read(iprot);
              struct.setObjectIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // SUBSCRIBERS
            if (schemeField.type == TType.LIST) {
              {
                // The list header gives the element count, and each element is read in order as a
                // full struct.
                TList list = iprot.readListBegin();
                struct.subscribers = new ArrayList<SharedObjectSubscriberInfo>(list.size);
                SharedObjectSubscriberInfo info;
                for (int i = 0; i < list.size; ++i) {
                  info = new SharedObjectSubscriberInfo();
                  info.read(iprot);
                  struct.subscribers.add(info);
                }
                // readListEnd must follow the elements so the protocol stays in step before
                // readFieldEnd is called.
                iprot.readListEnd();
              }
              struct.setSubscribersIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped by type, so data carrying extra fields can still be read.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd runs after every field, whether it was read or skipped.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetObjectTtl()) {
        // Primitive presence can only come from the bits set during the loop; for example, data
        // without field 2 leaves bit 0 clear and fails here, even though objectTtl holds 0.
        throw new TProtocolException("Required field 'objectTtl' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetKeyTtl()) {
        throw new TProtocolException("Required field 'keyTtl' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetCurrentKeyCreatedAt()) {
        throw new TProtocolException("Required field 'currentKeyCreatedAt' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetNextVersionForCurrentKey()) {
        throw new TProtocolException("Required field 'nextVersionForCurrentKey' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetCurrentObjectPublishedAt()) {
        throw new TProtocolException("Required field 'currentObjectPublishedAt' was not found in serialized data! Struct: " + struct.toString());
      }
      // After the primitives are confirmed, validate checks the four reference fields and the
      // nested object.
      struct.validate();
    }

    public void write(TProtocol oprot, LocalSharedObjectStateOwn struct) throws TException {
      // Validating before writeStructBegin means a record missing a required reference field
      // throws before any bytes are written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.objectIdSeed != null) {
        oprot.writeFieldBegin(OBJECT_ID_SEED_FIELD_DESC);
        oprot.writeBinary(struct.objectIdSeed);
        oprot.writeFieldEnd();
      }
      // Primitive fields are written unconditionally, whatever their bits say.
      oprot.writeFieldBegin(OBJECT_TTL_FIELD_DESC);
      oprot.writeI64(struct.objectTtl);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(KEY_TTL_FIELD_DESC);
      oprot.writeI64(struct.keyTtl);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(CURRENT_KEY_CREATED_AT_FIELD_DESC);
      oprot.writeI64(struct.currentKeyCreatedAt);
      oprot.writeFieldEnd();
      if (struct.currentKey != null) {
        oprot.writeFieldBegin(CURRENT_KEY_FIELD_DESC);
        oprot.writeBinary(struct.currentKey);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(NEXT_VERSION_FOR_CURRENT_KEY_FIELD_DESC);
      oprot.writeI32(struct.nextVersionForCurrentKey);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(CURRENT_OBJECT_PUBLISHED_AT_FIELD_DESC);
      oprot.writeI64(struct.currentObjectPublishedAt);
      oprot.writeFieldEnd();
      // Because validate has already run, these null checks always pass; they only decide whether
      // a tagged field is emitted.
      if (struct.object != null) {
        oprot.writeFieldBegin(OBJECT_FIELD_DESC);
        struct.object.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.subscribers != null) {
        oprot.writeFieldBegin(SUBSCRIBERS_FIELD_DESC);
        {
          // The list header carries the element type and count before the elements themselves.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.subscribers.size()));
          for (SharedObjectSubscriberInfo info : struct.subscribers)
          {
            info.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's field loop on the other side.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Returns a fresh tuple scheme on each call.
   */
  private static class LocalSharedObjectStateOwnTupleSchemeFactory implements SchemeFactory {
    public LocalSharedObjectStateOwnTupleScheme getScheme() {
      return new LocalSharedObjectStateOwnTupleScheme();
    }
  }

  /**
   * Writes the fields with no ids, types or presence bits, in a fixed order. Every field is
   * required here, so all nine are always written, and the reader must follow exactly the same
   * order. This writer does not call validate.
   */
  private static class LocalSharedObjectStateOwnTupleScheme extends TupleScheme<LocalSharedObjectStateOwn> {

    @Override
    public void write(TProtocol prot, LocalSharedObjectStateOwn struct) throws TException {
      // The protocol is cast to TTupleProtocol; scheme() routes here for any protocol whose scheme
      // is not StandardScheme.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeBinary(struct.objectIdSeed);
      oprot.writeI64(struct.objectTtl);
      oprot.writeI64(struct.keyTtl);
      oprot.writeI64(struct.currentKeyCreatedAt);
      oprot.writeBinary(struct.currentKey);
      oprot.writeI32(struct.nextVersionForCurrentKey);
      oprot.writeI64(struct.currentObjectPublishedAt);
      struct.object.write(oprot);
      {
        // The list length goes out as a plain i32 with no list header, followed by the elements.
        oprot.writeI32(struct.subscribers.size());
        for (SharedObjectSubscriberInfo info : struct.subscribers)
        {
          info.write(oprot);
        }
      }
    }

    @Override
    public void read(TProtocol prot, LocalSharedObjectStateOwn struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Fields are read back in the same order the tuple writer used, and each primitive's bit is
      // set as it is read.
      struct.objectIdSeed = iprot.readBinary();
      struct.setObjectIdSeedIsSet(true);
      struct.objectTtl = iprot.readI64();
      struct.setObjectTtlIsSet(true);
      struct.keyTtl = iprot.readI64();
      struct.setKeyTtlIsSet(true);
      struct.currentKeyCreatedAt = iprot.readI64();
      struct.setCurrentKeyCreatedAtIsSet(true);
      struct.currentKey = iprot.readBinary();
      struct.setCurrentKeyIsSet(true);
      struct.nextVersionForCurrentKey = iprot.readI32();
      struct.setNextVersionForCurrentKeyIsSet(true);
      struct.currentObjectPublishedAt = iprot.readI64();
      struct.setCurrentObjectPublishedAtIsSet(true);
      struct.object = new SharedObject();
      struct.object.read(iprot);
      struct.setObjectIsSet(true);
      {
        // A TList is built here only to carry the count read as an i32; for example, a count of 3
        // leads to three SharedObjectSubscriberInfo reads.
        TList list = new TList(TType.STRUCT, iprot.readI32());
        struct.subscribers = new ArrayList<SharedObjectSubscriberInfo>(list.size);
        SharedObjectSubscriberInfo info;
        for (int i = 0; i < list.size; ++i) {
          info = new SharedObjectSubscriberInfo();
          info.read(iprot);
          struct.subscribers.add(info);
        }
      }
      // After this, every presence check returns true, because the tuple form always carries all
      // nine fields.
      struct.setSubscribersIsSet(true);
    }
  }

  private static IScheme scheme(TProtocol proto) {
    // Comparing the protocol's scheme class selects the standard factory for tagged protocols and
    // the tuple factory for everything else.
    return (proto.getScheme() == StandardScheme.class ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Returns the record to the state of the no-argument constructor: references null, all five bits
   * clear and every primitive zero.
   */
  public void clear() {
    this.objectIdSeed = null;
    setObjectTtlIsSet(false);
    this.objectTtl = 0L;
    setKeyTtlIsSet(false);
    this.keyTtl = 0L;
    setCurrentKeyCreatedAtIsSet(false);
    this.currentKeyCreatedAt = 0L;
    this.currentKey = null;
    setNextVersionForCurrentKeyIsSet(false);
    this.nextVersionForCurrentKey = 0;
    setCurrentObjectPublishedAtIsSet(false);
    this.currentObjectPublishedAt = 0;
    this.object = null;
    this.subscribers = null;
  }

  /**
   * Generic setter keyed by _Fields. A null value clears the field, for primitives by clearing the
   * bit only; otherwise the value is routed to the matching setter or assignment.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case OBJECT_ID_SEED:
      if (value == null) {
        setObjectIdSeedIsSet(false);
      } else {
        // A byte[] is wrapped and then copied by setObjectIdSeed, and any other value is cast to
        // ByteBuffer.
        if (value instanceof byte[]) {
          setObjectIdSeed(ByteBuffer.wrap((byte[])value));
        } else {
          setObjectIdSeed((ByteBuffer)value);
        }
      }
      break;

    case OBJECT_TTL:
      if (value == null) {
        setObjectTtlIsSet(false);
      } else {
        // The value must be a Long: passing an Integer throws ClassCastException. The field and
        // its bit are assigned directly.
        this.objectTtl = (Long)value;
        setObjectTtlIsSet(true);
      }
      break;

    case KEY_TTL:
      if (value == null) {
        setKeyTtlIsSet(false);
      } else {
        this.keyTtl = (Long)value;
        setKeyTtlIsSet(true);
      }
      break;

    case CURRENT_KEY_CREATED_AT:
      if (value == null) {
        setCurrentKeyCreatedAtIsSet(false);
      } else {
        setCurrentKeyCreatedAt((Long)value);
      }
      break;

    case CURRENT_KEY:
      if (value == null) {
        setCurrentKeyIsSet(false);
      } else {
        if (value instanceof byte[]) {
          // The byte[] overload clones the array, while the ByteBuffer overload copies the buffer.
          setCurrentKey((byte[])value);
        } else {
          setCurrentKey((ByteBuffer)value);
        }
      }
      break;

    case NEXT_VERSION_FOR_CURRENT_KEY:
      if (value == null) {
        setNextVersionForCurrentKeyIsSet(false);
      } else {
        // The value must be an Integer; a Long here throws ClassCastException.
        setNextVersionForCurrentKey((Integer)value);
      }
      break;

    case CURRENT_OBJECT_PUBLISHED_AT:
      if (value == null) {
        setCurrentObjectPublishedAtIsSet(false);
      } else {
        setCurrentObjectPublishedAt((Long)value);
      }
      break;

    case OBJECT:
      if (value == null) {
        setObjectIsSet(false);
      } else {
        // The SharedObject is stored by reference, without copying.
        this.object = (SharedObject)value;
      }
      break;

    case SUBSCRIBERS:
      if (value == null) {
        setSubscribersIsSet(false);
      } else {
        // The unchecked cast accepts any List, so elements of the wrong type would only fail
        // later, when they are read as SharedObjectSubscriberInfo.
        setSubscribers((List<SharedObjectSubscriberInfo>)value);
      }
      break;

    }
  }

  /**
   * Primitives are returned boxed, as Long or Integer, and binary fields as byte[] through the
   * right-sizing getters.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case OBJECT_ID_SEED:
      return getObjectIdSeed();

    case OBJECT_TTL:
      return getObjectTtl();

    case KEY_TTL:
      return getKeyTtl();

    case CURRENT_KEY_CREATED_AT:
      return getCurrentKeyCreatedAt();

    case CURRENT_KEY:
      return getCurrentKey();

    case NEXT_VERSION_FOR_CURRENT_KEY:
      return getNextVersionForCurrentKey();

    case CURRENT_OBJECT_PUBLISHED_AT:
      return getCurrentObjectPublishedAt();

    case OBJECT:
      return getObject();

    case SUBSCRIBERS:
      return getSubscribers();

    }
    // Reached only if the switch matches no case; a null field throws NullPointerException at the
    // switch instead.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly, then delegates to the presence test for the given field.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case OBJECT_ID_SEED:
      return isSetObjectIdSeed();
    case OBJECT_TTL:
      return isSetObjectTtl();
    case KEY_TTL:
      return isSetKeyTtl();
    case CURRENT_KEY_CREATED_AT:
      return isSetCurrentKeyCreatedAt();
    case CURRENT_KEY:
      return isSetCurrentKey();
    case NEXT_VERSION_FOR_CURRENT_KEY:
      return isSetNextVersionForCurrentKey();
    case CURRENT_OBJECT_PUBLISHED_AT:
      return isSetCurrentObjectPublishedAt();
    case OBJECT:
      return isSetObject();
    case SUBSCRIBERS:
      return isSetSubscribers();
    }
    throw new IllegalStateException();
  }

  /**
   * Same lookup as _Fields.findByThriftId, and it returns null for ids outside 1 to 7, 20 and 21.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
