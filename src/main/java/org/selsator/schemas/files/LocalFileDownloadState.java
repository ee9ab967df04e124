/*
 * Holds one record of download progress: two binary ids, a destination file name, optional start,
 * completion and abort times, the last error text, a consecutive-error count and a list of part
 * numbers. The record is read and written with the Apache Thrift standard (field-tagged) scheme.
 * `read` and `write` route through `scheme()` to the nested standard scheme, which walks the
 * fields in id order and calls `validate` so that the required reference fields are present.
 * Reference fields count as unset when they are null. The four primitive fields instead keep a
 * presence bit in `__isset_bitfield`, and `equals`, `hashCode`, `compareTo`, `toString` and the
 * serializer all consult these flags.
 */
package org.selsator.schemas.files;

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

/**
 * Implements the Thrift `TBase` contract, so generic Thrift code can serialize, copy, compare and
 * reflect on it through `_Fields`. Ordering and equality are by field content, not by identity.
 */
public class LocalFileDownloadState implements TBase<LocalFileDownloadState, LocalFileDownloadState._Fields>, java.io.Serializable, Cloneable, Comparable<LocalFileDownloadState> {
  /**
   * The path of the destination file in which the file will be downloaded.
   */
  public String localFileName; // required
  /**
   * The time at which the download was started.
   */
  public long startedAt; // optional
  /**
   * The time at which the download was completed.
   */
  public long completedAt; // optional
  /**
   * The time at which the download was aborted.
   */
  public long abortedAt; // optional
  /**
   * Contains the last error that happened during the download
   */
  public String lastError; // optional
  /**
   * How many times we tried, but encountered an error
   */
  public int numConsecutiveErrors; // required
  /**
   * Parts which have successfully been downloaded
   */
  public List<Integer> downloadedParts; // default
  /**
   * Raw id bytes, required on the wire. Null means unset; there is no separate flag. `equals`
   * compares these buffers with `ByteBuffer.equals`, which looks only at the remaining bytes, so
   * the buffer position matters.
   */
  public ByteBuffer fromId; // required
  public ByteBuffer fileId; // required

  /**
   * Unmodifiable field-to-metadata map, built once in the static block below and registered
   * globally for this class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  /**
   * Bit positions inside `__isset_bitfield` for the four primitive fields. For example, after
   * `setStartedAt(..)` and `setNumConsecutiveErrors(..)`, bits 0 and 3 are set and the byte holds
   * 9 (binary 1001).
   */
  private static final int __STARTEDAT_ISSET_ID = 0;
  private static final int __COMPLETEDAT_ISSET_ID = 1;
  private static final int __ABORTEDAT_ISSET_ID = 2;
  private static final int __NUMCONSECUTIVEERRORS_ISSET_ID = 3;
  /**
   * Lists the four fields marked OPTIONAL in the metadata. `numConsecutiveErrors` and the
   * reference ids are required, and `downloadedParts` has default requirement.
   */
  private static final _Fields optionals[];
  private static final TStruct STRUCT_DESC = new TStruct("LocalFileDownloadState");
  /**
   * Wire descriptors: name, Thrift type and field id. The ids must match the cases in
   * `findByThriftId` and in the standard scheme's `read` switch, or fields will be skipped on
   * read.
   */
  private static final TField LOCAL_FILE_NAME_FIELD_DESC = new TField("localFileName", TType.STRING, (short)3);
  private static final TField STARTED_AT_FIELD_DESC = new TField("startedAt", TType.I64, (short)4);
  private static final TField COMPLETED_AT_FIELD_DESC = new TField("completedAt", TType.I64, (short)5);
  private static final TField ABORTED_AT_FIELD_DESC = new TField("abortedAt", TType.I64, (short)6);
  private static final TField LAST_ERROR_FIELD_DESC = new TField("lastError", TType.STRING, (short)7);
  private static final TField NUM_CONSECUTIVE_ERRORS_FIELD_DESC = new TField("numConsecutiveErrors", TType.I32, (short)8);
  private static final TField DOWNLOADED_PARTS_FIELD_DESC = new TField("downloadedParts", TType.LIST, (short)20);
  private static final TField FROM_ID_FIELD_DESC = new TField("fromId", TType.STRING, (short)1);
  private static final TField FILE_ID_FIELD_DESC = new TField("fileId", TType.STRING, (short)2);
  /**
   * Each factory creates a fresh scheme per call. `scheme()` picks between the two factories based
   * on the protocol.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LocalFileDownloadStateStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LocalFileDownloadStateTupleSchemeFactory();
  /**
   * Presence flags for the primitive fields only. A byte is enough because just bits 0 to 3 are
   * used.
   */
  private byte __isset_bitfield;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    FROM_ID((short)1, "fromId"),
    FILE_ID((short)2, "fileId"),
    /**
     * The path of the destination file in which the file will be downloaded.
     */
    LOCAL_FILE_NAME((short)3, "localFileName"),
    /**
     * The time at which the download was started.
     */
    STARTED_AT((short)4, "startedAt"),
    /**
     * The time at which the download was completed.
     */
    COMPLETED_AT((short)5, "completedAt"),
    /**
     * The time at which the download was aborted.
     */
    ABORTED_AT((short)6, "abortedAt"),
    /**
     * Contains the last error that happened during the download
     */
    LAST_ERROR((short)7, "lastError"),
    /**
     * How many times we tried, but encountered an error
     */
    NUM_CONSECUTIVE_ERRORS((short)8, "numConsecutiveErrors"),
    /**
     * Parts which have successfully been downloaded
     */
    DOWNLOADED_PARTS((short)20, "downloadedParts");

    /**
     * Maps each wire name to its constant. It is filled once by the static block that follows.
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
      // Maps a wire id to its constant. For example, 20 yields `DOWNLOADED_PARTS`, while 9 through
      // 19 and any other unknown id yield null.
      switch (fieldId) {
        case 1: // FROM_ID
          return FROM_ID;
        case 2: // FILE_ID
          return FILE_ID;
        case 3: // LOCAL_FILE_NAME
          return LOCAL_FILE_NAME;
        case 4: // STARTED_AT
          return STARTED_AT;
        case 5: // COMPLETED_AT
          return COMPLETED_AT;
        case 6: // ABORTED_AT
          return ABORTED_AT;
        case 7: // LAST_ERROR
          return LAST_ERROR;
        case 8: // NUM_CONSECUTIVE_ERRORS
          return NUM_CONSECUTIVE_ERRORS;
        case 20: // DOWNLOADED_PARTS
          return DOWNLOADED_PARTS;
        default:
          return null;
      }
    }

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
      return _thriftId;
    }

    @Override
    public String getFieldName() {
      return _fieldName;
    }
  }

  static {
    // Builds the field metadata once at class load, before any instance exists.
    optionals = new _Fields[] {_Fields.STARTED_AT, _Fields.COMPLETED_AT, _Fields.ABORTED_AT, _Fields.LAST_ERROR};
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The `true` argument marks the STRING-typed ids as binary, so they are held as `ByteBuffer`
    // rather than `String`.
    tmpMap.put(_Fields.FROM_ID, new FieldMetaData("fromId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING , true)));
    tmpMap.put(_Fields.FILE_ID, new FieldMetaData("fileId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING , true)));
    tmpMap.put(_Fields.LOCAL_FILE_NAME, new FieldMetaData("localFileName", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.STARTED_AT, new FieldMetaData("startedAt", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.COMPLETED_AT, new FieldMetaData("completedAt", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.ABORTED_AT, new FieldMetaData("abortedAt", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LAST_ERROR, new FieldMetaData("lastError", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.NUM_CONSECUTIVE_ERRORS, new FieldMetaData("numConsecutiveErrors", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.DOWNLOADED_PARTS, new FieldMetaData("downloadedParts", TFieldRequirementType.DEFAULT, new ListMetaData(TType.LIST, new FieldValueMetaData(TType.I32))));
    // The map is made read-only and then registered, so Thrift reflection utilities can find
    // requirement levels and types by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LocalFileDownloadState.class, metaDataMap);
  }

  /**
   * `numConsecutiveErrors` starts at 0 without its presence bit set. `downloadedParts` starts as
   * an empty list, so it counts as set from the start.
   */
  public LocalFileDownloadState() {
    this.numConsecutiveErrors = 0;

    this.downloadedParts = new ArrayList<Integer>();

  }

  /**
   * Sets every required field plus `downloadedParts`. The optional timestamps and `lastError` stay
   * unset.
   */
  public LocalFileDownloadState(
    ByteBuffer fromId,
    ByteBuffer fileId,
    String localFileName,
    int numConsecutiveErrors,
    List<Integer> downloadedParts)
  {
    // Runs the default constructor first, so the bitfield and defaults exist before the
    // assignments below override them.
    this();
    // Both id buffers are copied with `TBaseHelper.copyBinary`. A null argument leaves the id
    // unset, which `validate` rejects on write.
    this.fromId = TBaseHelper.copyBinary(fromId);
    this.fileId = TBaseHelper.copyBinary(fileId);
    this.localFileName = localFileName;
    this.numConsecutiveErrors = numConsecutiveErrors;
    // Marks the count as present. Without this bit, the standard `read` check and `compareTo`
    // would treat it as missing.
    setNumConsecutiveErrorsIsSet(true);
    // The caller's list is stored by reference, so later changes by the caller appear in this
    // object.
    this.downloadedParts = downloadedParts;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocalFileDownloadState(LocalFileDownloadState other) {
    // Copying the whole bitfield first carries over the presence flags of all four primitive
    // fields in one step.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetFromId()) {
      this.fromId = TBaseHelper.copyBinary(other.fromId);
    }
    if (other.isSetFileId()) {
      this.fileId = TBaseHelper.copyBinary(other.fileId);
    }
    if (other.isSetLocalFileName()) {
      this.localFileName = other.localFileName;
    }
    // The primitive values are copied whether or not their bits are set. An unset field therefore
    // keeps whatever stale value the source held, but it stays hidden behind the copied bit.
    this.startedAt = other.startedAt;
    this.completedAt = other.completedAt;
    this.abortedAt = other.abortedAt;
    if (other.isSetLastError()) {
      this.lastError = other.lastError;
    }
    this.numConsecutiveErrors = other.numConsecutiveErrors;
    if (other.isSetDownloadedParts()) {
      // Gets a new list holding the same `Integer` elements, so adding to or removing from the
      // copy leaves the source untouched.
      this.downloadedParts = new ArrayList<Integer>(other.downloadedParts);
    }
  }

  public LocalFileDownloadState deepCopy() {
    return new LocalFileDownloadState(this);
  }

  /** Returns true if field fromId is set (has been assigned a value) and false otherwise */
  public boolean isSetFromId() {
    // Presence for reference fields is just non-null. `setFromIdIsSet(true)` cannot make a null
    // field present.
    return this.fromId != null;
  }

  /**
   * Only `false` has an effect: it nulls the field. Passing `true` does nothing, so presence comes
   * from assigning a value.
   */
  public void setFromIdIsSet(boolean value) {
    if (!value) {
      this.fromId = null;
    }
  }

  /** Returns true if field fileId is set (has been assigned a value) and false otherwise */
  public boolean isSetFileId() {
    return this.fileId != null;
  }

  public void setFileIdIsSet(boolean value) {
    if (!value) {
      this.fileId = null;
    }
  }

  /**
   * The path of the destination file in which the file will be downloaded.
   */
  public String getLocalFileName() {
    return this.localFileName;
  }

  /** Returns true if field localFileName is set (has been assigned a value) and false otherwise */
  public boolean isSetLocalFileName() {
    return this.localFileName != null;
  }

  public void setLocalFileNameIsSet(boolean value) {
    if (!value) {
      this.localFileName = null;
    }
  }

  /**
   * The time at which the download was started.
   */
  public long getStartedAt() {
    return this.startedAt;
  }

  /**
   * The time at which the download was started.
   */
  public LocalFileDownloadState setStartedAt(long startedAt) {
    // Stores the value and sets bit 0, returning `this` so calls can be chained.
    this.startedAt = startedAt;
    setStartedAtIsSet(true);
    return this;
  }

  /** Returns true if field startedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetStartedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __STARTEDAT_ISSET_ID);
  }

  /**
   * `EncodingUtils.setBit` returns a new byte with just this bit changed. Clearing the bit leaves
   * the stored `long` in place, but every presence-aware method then ignores it.
   */
  public void setStartedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STARTEDAT_ISSET_ID, value);
  }

  /**
   * The time at which the download was completed.
   */
  public long getCompletedAt() {
    return this.completedAt;
  }

  /**
   * The time at which the download was completed.
   */
  public LocalFileDownloadState setCompletedAt(long completedAt) {
    this.completedAt = completedAt;
    setCompletedAtIsSet(true);
    return this;
  }

  /** Returns true if field completedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetCompletedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __COMPLETEDAT_ISSET_ID);
  }

  public void setCompletedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COMPLETEDAT_ISSET_ID, value);
  }

  /**
   * The time at which the download was aborted.
   */
  public long getAbortedAt() {
    return this.abortedAt;
  }

  /**
   * The time at which the download was aborted.
   */
  public LocalFileDownloadState setAbortedAt(long abortedAt) {
    this.abortedAt = abortedAt;
    setAbortedAtIsSet(true);
    return this;
  }

  /** Returns true if field abortedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetAbortedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __ABORTEDAT_ISSET_ID);
  }

  public void setAbortedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ABORTEDAT_ISSET_ID, value);
  }

  /**
   * Contains the last error that happened during the download
   */
  public String getLastError() {
    return this.lastError;
  }

  /**
   * Contains the last error that happened during the download
   */
  public LocalFileDownloadState setLastError(String lastError) {
    // No flag is needed: a non-null argument makes the field present and null makes it absent.
    this.lastError = lastError;
    return this;
  }

  /** Returns true if field lastError is set (has been assigned a value) and false otherwise */
  public boolean isSetLastError() {
    return this.lastError != null;
  }

  public void setLastErrorIsSet(boolean value) {
    if (!value) {
      this.lastError = null;
    }
  }

  /**
   * How many times we tried, but encountered an error
   */
  public int getNumConsecutiveErrors() {
    return this.numConsecutiveErrors;
  }

  /**
   * How many times we tried, but encountered an error
   */
  public LocalFileDownloadState setNumConsecutiveErrors(int numConsecutiveErrors) {
    // Sets bit 3 as well. Assigning the public field directly would leave the bit unset, and the
    // standard `read` and `compareTo` both consult that bit.
    this.numConsecutiveErrors = numConsecutiveErrors;
    setNumConsecutiveErrorsIsSet(true);
    return this;
  }

  /** Returns true if field numConsecutiveErrors is set (has been assigned a value) and false otherwise */
  public boolean isSetNumConsecutiveErrors() {
    return EncodingUtils.testBit(__isset_bitfield, __NUMCONSECUTIVEERRORS_ISSET_ID);
  }

  public void setNumConsecutiveErrorsIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NUMCONSECUTIVEERRORS_ISSET_ID, value);
  }

  /**
   * Parts which have successfully been downloaded
   */
  public List<Integer> getDownloadedParts() {
    // Returns the live list, not a copy, so changes through it alter this object.
    return this.downloadedParts;
  }

  /** Returns true if field downloadedParts is set (has been assigned a value) and false otherwise */
  public boolean isSetDownloadedParts() {
    return this.downloadedParts != null;
  }

  public void setDownloadedPartsIsSet(boolean value) {
    if (!value) {
      this.downloadedParts = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Only instances of this class (or subclasses) can be equal. Other types and null return
    // false.
    if (that instanceof LocalFileDownloadState)
      return this.equals((LocalFileDownloadState)that);
    return false;
  }

  public boolean equals(LocalFileDownloadState that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Pattern for each field: if exactly one side has it, the result is unequal; if both have it,
    // the values are compared; if neither has it, the field is ignored. Stale primitive values
    // behind an unset bit therefore never affect equality.
    boolean this_present_fromId = true && this.isSetFromId();
    boolean that_present_fromId = true && that.isSetFromId();
    if (this_present_fromId || that_present_fromId) {
      if (!(this_present_fromId && that_present_fromId))
        return false;
      if (!this.fromId.equals(that.fromId))
        return false;
    }

    boolean this_present_fileId = true && this.isSetFileId();
    boolean that_present_fileId = true && that.isSetFileId();
    if (this_present_fileId || that_present_fileId) {
      if (!(this_present_fileId && that_present_fileId))
        return false;
      if (!this.fileId.equals(that.fileId))
        return false;
    }

    boolean this_present_localFileName = true && this.isSetLocalFileName();
    boolean that_present_localFileName = true && that.isSetLocalFileName();
    if (this_present_localFileName || that_present_localFileName) {
      if (!(this_present_localFileName && that_present_localFileName))
        return false;
      if (!this.localFileName.equals(that.localFileName))
        return false;
    }

    boolean this_present_startedAt = true && this.isSetStartedAt();
    boolean that_present_startedAt = true && that.isSetStartedAt();
    if (this_present_startedAt || that_present_startedAt) {
      if (!(this_present_startedAt && that_present_startedAt))
        return false;
      if (this.startedAt != that.startedAt)
        return false;
    }

    boolean this_present_completedAt = true && this.isSetCompletedAt();
    boolean that_present_completedAt = true && that.isSetCompletedAt();
    if (this_present_completedAt || that_present_completedAt) {
      if (!(this_present_completedAt && that_present_completedAt))
        return false;
      if (this.completedAt != that.completedAt)
        return false;
    }

    boolean this_present_abortedAt = true && this.isSetAbortedAt();
    boolean that_present_abortedAt = true && that.isSetAbortedAt();
    if (this_present_abortedAt || that_present_abortedAt) {
      if (!(this_present_abortedAt && that_present_abortedAt))
        return false;
      if (this.abortedAt != that.abortedAt)
        return false;
    }

    boolean this_present_lastError = true && this.isSetLastError();
    boolean that_present_lastError = true && that.isSetLastError();
    if (this_present_lastError || that_present_lastError) {
      if (!(this_present_lastError && that_present_lastError))
        return false;
      if (!this.lastError.equals(that.lastError))
        return false;
    }

    // The count is treated as always present here, so its raw values are compared regardless of
    // the presence bit.
    boolean this_present_numConsecutiveErrors = true;
    boolean that_present_numConsecutiveErrors = true;
    if (this_present_numConsecutiveErrors || that_present_numConsecutiveErrors) {
      if (!(this_present_numConsecutiveErrors && that_present_numConsecutiveErrors))
        return false;
      if (this.numConsecutiveErrors != that.numConsecutiveErrors)
        return false;
    }

    boolean this_present_downloadedParts = true && this.isSetDownloadedParts();
    boolean that_present_downloadedParts = true && that.isSetDownloadedParts();
    if (this_present_downloadedParts || that_present_downloadedParts) {
      if (!(this_present_downloadedParts && that_present_downloadedParts))
        return false;
      // `List.equals` compares element by element in order, so the same parts in a different order
      // are unequal.
      if (!this.downloadedParts.equals(that.downloadedParts))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field contributes a presence marker, then its value if present. For example, with
    // `fromId` unset the first step gives 1*8191 + 524287 = 532478, and the value step is skipped.
    // The `int` arithmetic wraps silently on overflow.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetFromId()) ? 131071 : 524287);
    if (isSetFromId())
      hashCode = hashCode * 8191 + fromId.hashCode();

    hashCode = hashCode * 8191 + ((isSetFileId()) ? 131071 : 524287);
    if (isSetFileId())
      hashCode = hashCode * 8191 + fileId.hashCode();

    hashCode = hashCode * 8191 + ((isSetLocalFileName()) ? 131071 : 524287);
    if (isSetLocalFileName())
      hashCode = hashCode * 8191 + localFileName.hashCode();

    hashCode = hashCode * 8191 + ((isSetStartedAt()) ? 131071 : 524287);
    if (isSetStartedAt())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(startedAt);

    hashCode = hashCode * 8191 + ((isSetCompletedAt()) ? 131071 : 524287);
    if (isSetCompletedAt())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(completedAt);

    hashCode = hashCode * 8191 + ((isSetAbortedAt()) ? 131071 : 524287);
    if (isSetAbortedAt())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(abortedAt);

    hashCode = hashCode * 8191 + ((isSetLastError()) ? 131071 : 524287);
    if (isSetLastError())
      hashCode = hashCode * 8191 + lastError.hashCode();

    // Mixed in raw, with no presence marker, matching `equals`, which also ignores the bit for
    // this field.
    hashCode = hashCode * 8191 + numConsecutiveErrors;

    hashCode = hashCode * 8191 + ((isSetDownloadedParts()) ? 131071 : 524287);
    if (isSetDownloadedParts())
      hashCode = hashCode * 8191 + downloadedParts.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(LocalFileDownloadState other) {
    // Only reached with the same runtime class in normal use. Different subclasses are ordered by
    // class name instead.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // `Boolean` ordering puts an unset field before a set one. For example, if only `this` has
    // `fromId`, the result is true versus false, which is 1, so `this` sorts after `other`.
    lastComparison = Boolean.valueOf(isSetFromId()).compareTo(other.isSetFromId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFromId()) {
      lastComparison = TBaseHelper.compareTo(this.fromId, other.fromId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFileId()).compareTo(other.isSetFileId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileId()) {
      lastComparison = TBaseHelper.compareTo(this.fileId, other.fileId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocalFileName()).compareTo(other.isSetLocalFileName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocalFileName()) {
      lastComparison = TBaseHelper.compareTo(this.localFileName, other.localFileName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStartedAt()).compareTo(other.isSetStartedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStartedAt()) {
      lastComparison = TBaseHelper.compareTo(this.startedAt, other.startedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCompletedAt()).compareTo(other.isSetCompletedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCompletedAt()) {
      lastComparison = TBaseHelper.compareTo(this.completedAt, other.completedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAbortedAt()).compareTo(other.isSetAbortedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAbortedAt()) {
      lastComparison = TBaseHelper.compareTo(this.abortedAt, other.abortedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastError()).compareTo(other.isSetLastError());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastError()) {
      lastComparison = TBaseHelper.compareTo(this.lastError, other.lastError);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike `equals` and `hashCode`, ordering uses the presence bit for the count. An instance
    // built with the no-argument constructor sorts before one with the count set.
    lastComparison = Boolean.valueOf(isSetNumConsecutiveErrors()).compareTo(other.isSetNumConsecutiveErrors());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNumConsecutiveErrors()) {
      lastComparison = TBaseHelper.compareTo(this.numConsecutiveErrors, other.numConsecutiveErrors);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDownloadedParts()).compareTo(other.isSetDownloadedParts());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDownloadedParts()) {
      // `TBaseHelper` compares lists by size first, then element by element.
      lastComparison = TBaseHelper.compareTo(this.downloadedParts, other.downloadedParts);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) {
    try {
      // Delegates to whichever scheme matches the protocol. A checked `TException` escapes through
      // `rethrow` even though the method declares none.
      scheme(iprot).read(iprot, this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void write(TProtocol oprot) {
    try {
      scheme(oprot).write(oprot, this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocalFileDownloadState(");
    boolean first = true;

    sb.append("fromId:");
    if (this.fromId == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.fromId, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("fileId:");
    if (this.fileId == null) {
      sb.append("null");
    } else {
      org.apache.thrift.TBaseHelper.toString(this.fileId, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("localFileName:");
    if (this.localFileName == null) {
      sb.append("null");
    } else {
      sb.append(this.localFileName);
    }
    first = false;
    if (isSetStartedAt()) {
      if (!first) sb.append(", ");
      sb.append("startedAt:");
      sb.append(this.startedAt);
      first = false;
    }
    if (isSetCompletedAt()) {
      if (!first) sb.append(", ");
      sb.append("completedAt:");
      sb.append(this.completedAt);
      first = false;
    }
    if (isSetAbortedAt()) {
      if (!first) sb.append(", ");
      sb.append("abortedAt:");
      sb.append(this.abortedAt);
      first = false;
    }
    if (isSetLastError()) {
      if (!first) sb.append(", ");
      sb.append("lastError:");
      if (this.lastError == null) {
        sb.append("null");
      } else {
        sb.append(this.lastError);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("numConsecutiveErrors:");
    sb.append(this.numConsecutiveErrors);
    first = false;
    if (!first) sb.append(", ");
    sb.append("downloadedParts:");
    if (this.downloadedParts == null) {
      sb.append("null");
    } else {
      sb.append(this.downloadedParts);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the three reference fields are checked here. A primitive always holds some value, so the
   * presence of the count is checked separately at the end of the standard `read`.
   */
  public void validate() {
    try {
      if (fromId == null) {
        // The message embeds `toString()`, so it shows every field that is present at the time of
        // failure.
        throw new TProtocolException("Required field 'fromId' was not present! Struct: " + toString());
      }
      if (fileId == null) {
        throw new TProtocolException("Required field 'fileId' was not present! Struct: " + toString());
      }
      if (localFileName == null) {
        throw new TProtocolException("Required field 'localFileName' was not present! Struct: " + toString());
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to the type variable `T` is erased at runtime, and `T` is inferred as
    // `RuntimeException` at each call site. Any `Throwable`, checked or not, is thrown unchanged.
    // Callers write `throw rethrow(t)` so the compiler sees the method end.
    throw (T) thrown;
  }

  private static IScheme scheme(TProtocol proto) {
    // Only protocols reporting `StandardScheme` get the field-tagged scheme. Every other protocol
    // is routed to the tuple scheme.
    return (proto.getScheme() == StandardScheme.class ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class LocalFileDownloadStateStandardSchemeFactory implements SchemeFactory {
    public LocalFileDownloadStateStandardScheme getScheme() {
      return new LocalFileDownloadStateStandardScheme();
    }
  }

  private static class LocalFileDownloadStateStandardScheme extends StandardScheme<LocalFileDownloadState> {

    /**
     * Fills the given instance in place without clearing it first. Any field missing from the data
     * keeps its previous value, such as the empty list from the default constructor.
     */
    public void read(TProtocol iprot, LocalFileDownloadState struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Each field header carries its id and type. The loop ends at the STOP marker that the
        // writer emits after the last field.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // FROM_ID
            if (schemeField.type == TType.STRING) {
              struct.fromId = iprot.readBinary();
              // A no-op for this null-based field; presence already follows from the assignment
              // above.
              struct.setFromIdIsSet(true);
            } else {
              // A known id with an unexpected wire type is skipped rather than misread, so the
              // field keeps its prior value.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FILE_ID
            if (schemeField.type == TType.STRING) {
              struct.fileId = iprot.readBinary();
              struct.setFileIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // LOCAL_FILE_NAME
            if (schemeField.type == TType.STRING) {
              struct.localFileName = iprot.readString();
              struct.setLocalFileNameIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // STARTED_AT
            if (schemeField.type == TType.I64) {
              struct.startedAt = iprot.readI64();
              struct.setStartedAtIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // COMPLETED_AT
            if (schemeField.type == TType.I64) {
              struct.completedAt = iprot.readI64();
              struct.setCompletedAtIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // ABORTED_AT
            if (schemeField.type == TType.I64) {
              struct.abortedAt = iprot.readI64();
              struct.setAbortedAtIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // LAST_ERROR
            if (schemeField.type == TType.STRING) {
              struct.lastError = iprot.readString();
              struct.setLastErrorIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // NUM_CONSECUTIVE_ERRORS
            if (schemeField.type == TType.I32) {
              struct.numConsecutiveErrors = iprot.readI32();
              struct.setNumConsecutiveErrorsIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // DOWNLOADED_PARTS
            if (schemeField.type == TType.LIST) {
              {
                // The list header gives the element count, which sizes the new `ArrayList` up
                // front. Any previous list is replaced, not appended to.
                TList list = iprot.readListBegin();
                struct.downloadedParts = new ArrayList<Integer>(list.size);
                int elem;
                for (int i = 0; i < list.size; ++i)
                {
                  elem = iprot.readI32();
                  struct.downloadedParts.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setDownloadedPartsIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped. Data written with extra fields can still be read, and those
          // fields are dropped.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Required-field check for the primitive count. It relies on the bit set at the
      // `NUM_CONSECUTIVE_ERRORS` case above, since a bare 0 cannot reveal absence.
      if (!struct.isSetNumConsecutiveErrors()) {
        throw new TProtocolException("Required field 'numConsecutiveErrors' was not found in serialized data! Struct: " + struct.toString());
      }
      // Runs after the struct end is consumed, so a failure here leaves the protocol positioned
      // past this record.
      struct.validate();
    }

    public void write(TProtocol oprot, LocalFileDownloadState struct) throws TException {
      // Validates before writing anything, so a missing required id or name throws before any
      // bytes reach the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Fields are written in ascending id order, with optional primitives included only when
      // their bits are set.
      if (struct.fromId != null) {
        oprot.writeFieldBegin(FROM_ID_FIELD_DESC);
        oprot.writeBinary(struct.fromId);
        oprot.writeFieldEnd();
      }
      if (struct.fileId != null) {
        oprot.writeFieldBegin(FILE_ID_FIELD_DESC);
        oprot.writeBinary(struct.fileId);
        oprot.writeFieldEnd();
      }
      if (struct.localFileName != null) {
        oprot.writeFieldBegin(LOCAL_FILE_NAME_FIELD_DESC);
        oprot.writeString(struct.localFileName);
        oprot.writeFieldEnd();
      }
      if (struct.isSetStartedAt()) {
        oprot.writeFieldBegin(STARTED_AT_FIELD_DESC);
        oprot.writeI64(struct.startedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCompletedAt()) {
        oprot.writeFieldBegin(COMPLETED_AT_FIELD_DESC);
        oprot.writeI64(struct.completedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAbortedAt()) {
        oprot.writeFieldBegin(ABORTED_AT_FIELD_DESC);
        oprot.writeI64(struct.abortedAt);
        oprot.writeFieldEnd();
      }
      if (struct.lastError != null) {
        if (struct.isSetLastError()) {
          oprot.writeFieldBegin(LAST_ERROR_FIELD_DESC);
          oprot.writeString(struct.lastError);
          oprot.writeFieldEnd();
        }
      }
      // Written unconditionally, even when its bit is clear. Data written from a
      // default-constructed instance therefore reads back with the count present and equal to 0.
      oprot.writeFieldBegin(NUM_CONSECUTIVE_ERRORS_FIELD_DESC);
      oprot.writeI32(struct.numConsecutiveErrors);
      oprot.writeFieldEnd();
      if (struct.downloadedParts != null) {
        oprot.writeFieldBegin(DOWNLOADED_PARTS_FIELD_DESC);
        {
          // The header declares the element type and the count taken from `size()` at this moment.
          // The list must not change while it is being written.
          oprot.writeListBegin(new TList(TType.I32, struct.downloadedParts.size()));
          // Each element is unboxed to `int`, so a null element throws `NullPointerException`
          // partway through the output.
          for (int part : struct.downloadedParts)
          {
            oprot.writeI32(((Integer)part).intValue());
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LocalFileDownloadStateTupleSchemeFactory implements SchemeFactory {
    public LocalFileDownloadStateTupleScheme getScheme() {
      return new LocalFileDownloadStateTupleScheme();
    }
  }

  // The tuple protocol is not supported: every call fails.
  private static class LocalFileDownloadStateTupleScheme extends TupleScheme<LocalFileDownloadState> {

    /**
     * Throws `ClassCastException` for any non-null protocol and `NullPointerException` for null.
     * The struct is never read or modified.
     */
    @Override
    public void write(TProtocol prot, LocalFileDownloadState struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      throw new NullPointerException();
    }

    @Override
    public void read(TProtocol prot, LocalFileDownloadState struct) {
      if (prot != null) {
        throw new ClassCastException();
      }
      throw new NullPointerException();
    }
  }

  /**
   * Returns the instance to the default-constructor state: ids, name and error are null, all four
   * bits are clear with values of zero, and `downloadedParts` is a fresh empty list (so still
   * present).
   */
  public void clear() {
    this.fromId = null;
    this.fileId = null;
    this.localFileName = null;
    setStartedAtIsSet(false);
    this.startedAt = 0L;
    setCompletedAtIsSet(false);
    this.completedAt = 0L;
    setAbortedAtIsSet(false);
    this.abortedAt = 0L;
    this.lastError = null;
    setNumConsecutiveErrorsIsSet(false);
    this.numConsecutiveErrors = 0;
    this.downloadedParts = new ArrayList<Integer>();
  }

  /**
   * Generic setter used by Thrift reflection. A null value unsets the field, and a value of the
   * wrong type fails with `ClassCastException`.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FROM_ID:
      if (value == null) {
        setFromIdIsSet(false);
      } else {
        // The buffer is stored as given, without the copy the full constructor makes, so the
        // caller's buffer is shared.
        this.fromId = (ByteBuffer)value;
      }
      break;

    case FILE_ID:
      if (value == null) {
        setFileIdIsSet(false);
      } else {
        this.fileId = (ByteBuffer)value;
      }
      break;

    case LOCAL_FILE_NAME:
      if (value == null) {
        setLocalFileNameIsSet(false);
      } else {
        this.localFileName = (String)value;
      }
      break;

    case STARTED_AT:
      if (value == null) {
        setStartedAtIsSet(false);
      } else {
        // Unboxes the `Long` and goes through the typed setter, so the presence bit is set too.
        setStartedAt((Long)value);
      }
      break;

    case COMPLETED_AT:
      if (value == null) {
        setCompletedAtIsSet(false);
      } else {
        setCompletedAt((Long)value);
      }
      break;

    case ABORTED_AT:
      if (value == null) {
        setAbortedAtIsSet(false);
      } else {
        setAbortedAt((Long)value);
      }
      break;

    case LAST_ERROR:
      if (value == null) {
        setLastErrorIsSet(false);
      } else {
        setLastError((String)value);
      }
      break;

    case NUM_CONSECUTIVE_ERRORS:
      if (value == null) {
        setNumConsecutiveErrorsIsSet(false);
      } else {
        setNumConsecutiveErrors((Integer)value);
      }
      break;

    case DOWNLOADED_PARTS:
      if (value == null) {
        setDownloadedPartsIsSet(false);
      } else {
        // The unchecked cast is not verified at runtime. A list holding non-`Integer` elements
        // fails only later, when it is read or written.
        this.downloadedParts = (List<Integer>)value;
      }
      break;

    }
  }

  /**
   * Primitive fields are boxed and returned even when unset, which yields 0 or a stale value. Use
   * `isSet` to tell present from absent. A null argument fails in the switch with
   * `NullPointerException`.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FROM_ID:
      return this.fromId;

    case FILE_ID:
      return this.fileId;

    case LOCAL_FILE_NAME:
      return getLocalFileName();

    case STARTED_AT:
      return getStartedAt();

    case COMPLETED_AT:
      return getCompletedAt();

    case ABORTED_AT:
      return getAbortedAt();

    case LAST_ERROR:
      return getLastError();

    case NUM_CONSECUTIVE_ERRORS:
      return getNumConsecutiveErrors();

    case DOWNLOADED_PARTS:
      return getDownloadedParts();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Null is rejected explicitly here, with `IllegalArgumentException`.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FROM_ID:
      return isSetFromId();
    case FILE_ID:
      return isSetFileId();
    case LOCAL_FILE_NAME:
      return isSetLocalFileName();
    case STARTED_AT:
      return isSetStartedAt();
    case COMPLETED_AT:
      return isSetCompletedAt();
    case ABORTED_AT:
      return isSetAbortedAt();
    case LAST_ERROR:
      return isSetLastError();
    case NUM_CONSECUTIVE_ERRORS:
      return isSetNumConsecutiveErrors();
    case DOWNLOADED_PARTS:
      return isSetDownloadedParts();
    }
    throw new IllegalStateException();
  }

  /**
   * Instance-level lookup required by `TBase`. It returns null for ids this struct does not
   * define.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }
}
