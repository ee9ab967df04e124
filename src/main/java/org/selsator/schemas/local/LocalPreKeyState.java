/*
 * Holds a list of LocalPreKeyPair records as a Thrift struct with one required list field, and
 * converts it to and from a Thrift protocol through scheme(). Reading builds each element with
 * LocalPreKeyPair.read, which validates every pair as it goes, so one malformed pair aborts the
 * whole read. Writing validates the list reference, emits a list header with the element count,
 * then writes each pair through its own write, which validates that pair. The no-arg constructor
 * and clear both install an empty ArrayList, so a fresh or cleared state always passes validate.
 */
package org.selsator.schemas.local;

import java.io.Serializable;
import java.util.ArrayList;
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
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class LocalPreKeyState implements TBase<LocalPreKeyState, LocalPreKeyState._Fields>, Serializable, Cloneable, Comparable<LocalPreKeyState> {
  private static final TStruct STRUCT_DESC = new TStruct("LocalPreKeyState");

  private static final TField KEY_PAIRS_FIELD_DESC = new TField("keyPairs", TType.LIST, (short)1);

  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalPreKeyStateStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalPreKeyStateTupleSchemeFactory();

  /**
   * Null means unset. The list is held by reference, so getKeyPairs and setKeyPairs share it with
   * callers.
   */
  public List<LocalPreKeyPair> keyPairs; // required

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    KEY_PAIRS((short)1, "keyPairs");

    private static final Map<String, _Fields> byName = new HashMap<>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for any id other than 1.
      switch (fieldId) {
        case 1: // KEY_PAIRS
          return KEY_PAIRS;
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

  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
    // The metadata describes a required list whose elements are LocalPreKeyPair structs.
    tmpMap.put(_Fields.KEY_PAIRS, new FieldMetaData("keyPairs", TFieldRequirementType.REQUIRED, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, LocalPreKeyPair.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LocalPreKeyState.class, metaDataMap);
  }

  public LocalPreKeyState() {
    // Starting from an empty list rather than null keeps a new state valid, and that list stays in
    // place if the reader never sees field 1.
    this.keyPairs = new ArrayList<LocalPreKeyPair>();

  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalPreKeyState(LocalPreKeyState other) {
    // This does not call the no-arg constructor, so when other.keyPairs is null the copy keeps
    // keyPairs null. Each element goes through LocalPreKeyPair's copy constructor, so pairs and
    // their KeyPairs are not shared.
    if (other.isSetKeyPairs()) {
      List<LocalPreKeyPair> copy = new ArrayList<LocalPreKeyPair>(other.keyPairs.size());
      for (LocalPreKeyPair pair : other.keyPairs) {
        copy.add(new LocalPreKeyPair(pair));
      }
      this.keyPairs = copy;
    }
  }

  public LocalPreKeyState deepCopy() {
    return new LocalPreKeyState(this);
  }

  public java.util.List<LocalPreKeyPair> getKeyPairs() {
    // Returns the live list; adding to it changes this struct directly.
    return this.keyPairs;
  }

  public LocalPreKeyState setKeyPairs(java.util.List<LocalPreKeyPair> keyPairs) {
    // Stores the caller's list by reference without checking its elements; null makes the field
    // unset.
    this.keyPairs = keyPairs;
    return this;
  }

  /** Returns true if field keyPairs is set (has been assigned a value) and false otherwise */
  public boolean isSetKeyPairs() {
    return this.keyPairs != null;
  }

  public void setKeyPairsIsSet(boolean value) {
    // Passing true does nothing; presence comes only from a non-null list.
    if (!value) {
      this.keyPairs = null;
    }
  }

  public boolean equals(Object that) {
    if (that instanceof LocalPreKeyState)
      return this.equals((LocalPreKeyState)that);
    return false;
  }

  public boolean equals(LocalPreKeyState that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    boolean this_present_keyPairs = true && this.isSetKeyPairs();
    boolean that_present_keyPairs = true && that.isSetKeyPairs();
    if (this_present_keyPairs || that_present_keyPairs) {
      if (!(this_present_keyPairs && that_present_keyPairs))
        return false;
      // List.equals compares sizes, then elements in order with LocalPreKeyPair.equals, so the
      // same pairs in a different order are unequal.
      if (!this.keyPairs.equals(that.keyPairs))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;

    // The list's hashCode combines each pair's hashCode in order, so the result depends on the
    // order of the pairs.
    hashCode = hashCode * 8191 + ((isSetKeyPairs()) ? 131071 : 524287);
    if (isSetKeyPairs())
      hashCode = hashCode * 8191 + keyPairs.hashCode();

    return hashCode;
  }

  public int compareTo(LocalPreKeyState other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // An unset list sorts before a set one; two set lists are passed to TBaseHelper.compareTo.
    lastComparison = Boolean.compare(isSetKeyPairs(), other.isSetKeyPairs());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeyPairs()) {
      lastComparison = TBaseHelper.compareTo(this.keyPairs, other.keyPairs);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalPreKeyState(");
    boolean first = true;

    sb.append("keyPairs:");
    if (this.keyPairs == null) {
      sb.append("null");
    } else {
      // Each pair prints through its own toString, so the output nests one LocalPreKeyPair(...)
      // per element.
      sb.append(this.keyPairs);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() {
    try {
      // Only the list reference is checked here. Its elements are validated when each is read or
      // written, not by this method.
      if (keyPairs == null) {
        throw new TProtocolException("Required field 'keyPairs' was not present! Struct: " + toString());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original Throwable is thrown unchanged.
    throw (T) thrown;
  }

  private static class LocalPreKeyStateStandardSchemeFactory implements SchemeFactory {
    public LocalPreKeyStateStandardScheme getScheme() {
      return new LocalPreKeyStateStandardScheme();
    }
  }

  private static class LocalPreKeyStateStandardScheme extends StandardScheme<LocalPreKeyState> {

    /**
     * Unlike the pair reader, this method declares TException and lets exceptions propagate as
     * thrown.
     */
    public void read(TProtocol iprot, LocalPreKeyState struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true) {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // KEY_PAIRS
            if (schemeField.type == TType.LIST) {
              {
                // The declared size comes from the data and sets both the ArrayList's initial
                // capacity and the loop count. For a header of size 3, exactly three pairs are
                // read before readListEnd.
                TList list = iprot.readListBegin();
                struct.keyPairs = new ArrayList<LocalPreKeyPair>(list.size);
                LocalPreKeyPair pair;
                for (int i = 0; i < list.size; ++i)
                {
                  // Each pair is read through LocalPreKeyPair.read on the same protocol, which
                  // validates it. A failure stops the loop and leaves struct.keyPairs holding the
                  // pairs read so far.
                  pair = new LocalPreKeyPair();
                  pair.read(iprot);
                  struct.keyPairs.add(pair);
                }
                iprot.readListEnd();
              }
              // This call does nothing for true; presence comes from the list assigned above.
              struct.setKeyPairsIsSet(true);
            } else {
              // A field 1 with a non-list type is skipped, leaving whatever list the struct
              // already held.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // The reader never replaces keyPairs unless field 1 arrives as a list. Data without field 1,
      // read into a new LocalPreKeyState, therefore passes here with the constructor's empty list.
      struct.validate();
    }

    public void write(TProtocol oprot, LocalPreKeyState struct) throws TException {
      // Only the list reference is checked before output starts. A pair missing publicKeyHash
      // fails inside its own write after the header and earlier pairs are already written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.keyPairs != null) {
        oprot.writeFieldBegin(KEY_PAIRS_FIELD_DESC);
        {
          // The element count is taken from size() before the loop, and the reader relies on it to
          // know how many pairs follow.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.keyPairs.size()));
          for (LocalPreKeyPair pair : struct.keyPairs)
          {
            pair.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LocalPreKeyStateTupleSchemeFactory implements SchemeFactory {
    public LocalPreKeyStateTupleScheme getScheme() {
      return new LocalPreKeyStateTupleScheme();
    }
  }

  // The tuple protocol is not available in this build; both directions always fail.
  private static class LocalPreKeyStateTupleScheme extends TupleScheme<LocalPreKeyState> {

    @Override
    public void write(TProtocol prot, LocalPreKeyState struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      struct.keyPairs.size();
      throw new NullPointerException();
    }

    @Override
    public void read(TProtocol prot, LocalPreKeyState struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      throw new NullPointerException();
    }
  }

  private static <S extends IScheme> S scheme(TProtocol proto) {
    // Protocols whose getScheme() is StandardScheme get a fresh standard scheme; all others get
    // the tuple scheme.
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  public void clear() {
    // Installs a new empty list rather than emptying the old one, so callers still holding the
    // previous list keep its pairs.
    this.keyPairs = new ArrayList<LocalPreKeyPair>();
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case KEY_PAIRS:
      if (value == null) {
        // A null value makes the field unset, which validate then rejects.
        setKeyPairsIsSet(false);
      } else {
        // The unchecked cast does not check element types. A list holding other objects fails
        // later, for example with ClassCastException when write iterates it.
        setKeyPairs((List<LocalPreKeyPair>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case KEY_PAIRS:
      return getKeyPairs();

    }
    // Reached only for a constant not handled above. A null field fails earlier, with
    // NullPointerException from the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      // A null field throws IllegalArgumentException here, while getFieldValue and setFieldValue
      // fail with NullPointerException.
      throw new IllegalArgumentException();
    }

    switch (field) {
    case KEY_PAIRS:
      return isSetKeyPairs();
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
