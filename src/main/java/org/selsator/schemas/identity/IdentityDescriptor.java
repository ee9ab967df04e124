/*
 * Models a Thrift struct with ten numbered fields: two binary blobs, one string, four single
 * nested structs and three lists. A field counts as present exactly when its reference is
 * non-null, and that one rule drives the isSet methods, equals, hashCode, compareTo, toString,
 * validate and serialization. read and write hand off to a scheme object picked from the
 * protocol's scheme class; the standard scheme accepts fields in any order and writes them in
 * ascending field-id order. Both directions run validate, which requires id and storageProfile and
 * validates the four nested single structs. Instances are mutable, and most setters store the
 * caller's objects by reference.
 */
package org.selsator.schemas.identity;

import java.io.Serializable;
import java.nio.ByteBuffer;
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
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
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
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.keys.PublicKey;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.storage.PrivateBroadcastConfig;
import org.selsator.schemas.storage.PublicStorageProfile;

/**
 * TBase and Comparable are implemented without type arguments, so the untyped compareTo(Object)
 * near the end casts and forwards to the typed compareTo below.
 */
public class IdentityDescriptor implements TBase, Serializable, Cloneable, Comparable {
  /**
   * Struct name passed to writeStructBegin at the start of each standard-scheme write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("IdentityDescriptor");

  /**
   * Each descriptor pairs a wire name, a wire type and a field id; the id, not declaration order,
   * is what identifies the field in encoded data, so protocolVersion is id 4 although it is
   * declared second. Changing an id or type here breaks decoding of data written with the old
   * value.
   */
  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
  private static final TField PROTOCOL_VERSION_FIELD_DESC = new TField("protocolVersion", TType.STRING, (short)4);
  private static final TField RSA_PUBLIC_KEY_FIELD_DESC = new TField("rsaPublicKey", TType.STRUCT, (short)7);
  private static final TField EC_PUBLIC_KEY_FIELD_DESC = new TField("ecPublicKey", TType.STRUCT, (short)8);
  private static final TField ID_PROOF_ENVELOPE_FIELD_DESC = new TField("idProofEnvelope", TType.STRING, (short)2);
  private static final TField OWN_PROPERTIES_FIELD_DESC = new TField("ownProperties", TType.LIST, (short)3);
  private static final TField ENDORSEMENT_SIGNED_ENVELOPES_FIELD_DESC = new TField("endorsementSignedEnvelopes", TType.LIST, (short)10);
  private static final TField STORAGE_PROFILE_FIELD_DESC = new TField("storageProfile", TType.STRUCT, (short)5);
  private static final TField PRIVATE_BROADCAST_CONFIG_FIELD_DESC = new TField("privateBroadcastConfig", TType.STRUCT, (short)6);
  private static final TField X3DH_PRE_KEY_BUNDLES_FIELD_DESC = new TField("x3dhPreKeyBundles", TType.LIST, (short)9);

  /**
   * Both factories are built once per class; each getScheme call on them returns a new scheme
   * object, chosen per call by scheme(TProtocol).
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new IdentityDescriptorStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new IdentityDescriptorTupleSchemeFactory();

  /**
   * A public identifier for this user that uniquely identifies them.
   */
  public ByteBuffer id;

  /**
   * Optional string, wire type STRING, decoded with readString; null means absent and it is then
   * omitted from output.
   */
  public String protocolVersion;

  /**
   * rsaPublicKey and ecPublicKey share the type PublicKey and are told apart only by field ids 7
   * and 8, so swapping their descriptors would silently swap the keys on the wire.
   */
  public PublicKey rsaPublicKey;

  public PublicKey ecPublicKey;

  /**
   * Signed envelope with the identity data as proof of ownership of identity
   */
  public ByteBuffer idProofEnvelope;
  /**
   * The list contains Properties that the Identity claims
   */
  public List<Property> ownProperties;
  /**
   * Signed envelopes of the Properties that have been endorsed
   */
  public List<ByteBuffer> endorsementSignedEnvelopes;

  /**
   * One of the two fields that validate requires; a null value makes both read and write throw
   * TProtocolException.
   */
  public PublicStorageProfile storageProfile;
  /**
   * Contains information about what broadcast chains were created by the Identity
   */
  public PrivateBroadcastConfig privateBroadcastConfig;

  /**
   * Starts as an empty list from the no-argument constructor, so it counts as present and is
   * written as a zero-length list unless cleared to null.
   */
  public List<X3DHPreKeyBundle> x3dhPreKeyBundles;

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * A public identifier for this user that uniquely identifies them.
     */
    ID((short)1, "id"),
    /**
     * Constants follow declaration order, not id order, so ordinal order and the EnumMap-backed
     * metaDataMap iterate id, protocolVersion, rsaPublicKey, ecPublicKey and onward, whereas the
     * standard scheme writes by ascending id.
     */
    PROTOCOL_VERSION((short)4, "protocolVersion"),
    RSA_PUBLIC_KEY((short)7, "rsaPublicKey"),
    EC_PUBLIC_KEY((short)8, "ecPublicKey"),
    /**
     * Signed envelope with the identity data as proof of ownership of identity
     */
    ID_PROOF_ENVELOPE((short)2, "idProofEnvelope"),
    /**
     * The list contains Properties that the Identity claims
     */
    OWN_PROPERTIES((short)3, "ownProperties"),
    /**
     * Signed envelopes of the Properties that have been endorsed
     */
    ENDORSEMENT_SIGNED_ENVELOPES((short)10, "endorsementSignedEnvelopes"),
    STORAGE_PROFILE((short)5, "storageProfile"),
    /**
     * Contains information about what broadcast chains were created by the Identity
     */
    PRIVATE_BROADCAST_CONFIG((short)6, "privateBroadcastConfig"),
    X3DH_PRE_KEY_BUNDLES((short)9, "x3dhPreKeyBundles");

    /**
     * Filled once in the static block below with one entry per constant, keyed by the wire name
     * such as "storageProfile".
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Runs at enum initialization, after all constants exist, so every constant is in the map
      // before any outside code can use it.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Wire id returned by getThriftFieldId; it must match the matching TField descriptor above.
     */
    private final short _thriftId;
    private final String _fieldName;

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Maps wire ids back to constants; any id outside 1 to 10, for example 0 or 11, yields null.
      // The standard scheme switches on raw ids itself and does not depend on this lookup.
      switch (fieldId) {
        case 1: // ID
          return ID;
        case 4: // PROTOCOL_VERSION
          return PROTOCOL_VERSION;
        case 7: // RSA_PUBLIC_KEY
          return RSA_PUBLIC_KEY;
        case 8: // EC_PUBLIC_KEY
          return EC_PUBLIC_KEY;
        case 2: // ID_PROOF_ENVELOPE
          return ID_PROOF_ENVELOPE;
        case 3: // OWN_PROPERTIES
          return OWN_PROPERTIES;
        case 10: // ENDORSEMENT_SIGNED_ENVELOPES
          return ENDORSEMENT_SIGNED_ENVELOPES;
        case 5: // STORAGE_PROFILE
          return STORAGE_PROFILE;
        case 6: // PRIVATE_BROADCAST_CONFIG
          return PRIVATE_BROADCAST_CONFIG;
        case 9: // X3DH_PRE_KEY_BUNDLES
          return X3DH_PRE_KEY_BUNDLES;
        default:
          return null;
      }
    }

    /**
     * Stores the id and wire name given in each constant's declaration; both are final and fixed
     * for the life of the program.
     */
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

  /**
   * Read-only per-field metadata, keyed by constant, describing requirement level and value type
   * for generic Thrift tooling.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keyed by _Fields; it is wrapped unmodifiable only after all ten entries are added,
    // so the public map never changes after class initialization.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // REQUIRED here matches the id check in validate; the true flag on a STRING value marks the
    // field as binary rather than text.
    tmpMap.put(_Fields.ID, new FieldMetaData("id", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.PROTOCOL_VERSION, new FieldMetaData("protocolVersion", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RSA_PUBLIC_KEY, new FieldMetaData("rsaPublicKey", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, PublicKey.class)));
    tmpMap.put(_Fields.EC_PUBLIC_KEY, new FieldMetaData("ecPublicKey", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, PublicKey.class)));
    tmpMap.put(_Fields.ID_PROOF_ENVELOPE, new FieldMetaData("idProofEnvelope", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.OWN_PROPERTIES, new FieldMetaData("ownProperties", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Property.class))));
    // Element metadata is binary STRING, matching the writeBinary and readBinary calls used for
    // each envelope.
    tmpMap.put(_Fields.ENDORSEMENT_SIGNED_ENVELOPES, new FieldMetaData("endorsementSignedEnvelopes", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING        , true))));
    // The second REQUIRED field, mirrored by the storageProfile check in validate.
    tmpMap.put(_Fields.STORAGE_PROFILE, new FieldMetaData("storageProfile", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, PublicStorageProfile.class)));
    tmpMap.put(_Fields.PRIVATE_BROADCAST_CONFIG, new FieldMetaData("privateBroadcastConfig", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, PrivateBroadcastConfig.class)));
    tmpMap.put(_Fields.X3DH_PRE_KEY_BUNDLES, new FieldMetaData("x3dhPreKeyBundles", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, X3DHPreKeyBundle.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map with Thrift's global metadata registry keyed by this class, once at class
    // initialization, so generic code can find it from the class alone.
    FieldMetaData.addStructMetaDataMap(IdentityDescriptor.class, metaDataMap);
  }

  /**
   * Only the two list fields get non-null defaults; the other eight start null. A fresh instance
   * therefore reports endorsementSignedEnvelopes and x3dhPreKeyBundles as set, and if written they
   * appear as empty lists.
   */
  public IdentityDescriptor() {
    this.endorsementSignedEnvelopes = new ArrayList<ByteBuffer>();

    this.x3dhPreKeyBundles = new ArrayList<X3DHPreKeyBundle>();

  }

  /**
   * Binary arguments are copied through TBaseHelper.copyBinary, but strings, structs and lists are
   * stored by reference, so later changes the caller makes to those lists or structs show up in
   * this object.
   */
  public IdentityDescriptor(
    ByteBuffer id,
    String protocolVersion,
    PublicKey rsaPublicKey,
    PublicKey ecPublicKey,
    ByteBuffer idProofEnvelope,
    List<Property> ownProperties,
    List<ByteBuffer> endorsementSignedEnvelopes,
    PublicStorageProfile storageProfile,
    PrivateBroadcastConfig privateBroadcastConfig,
    List<X3DHPreKeyBundle> x3dhPreKeyBundles)
  {
    // Runs the list defaults first; the assignments below then overwrite them, so a null list
    // argument leaves that list field null, not empty.
    this();
    this.id = TBaseHelper.copyBinary(id);
    this.protocolVersion = protocolVersion;
    this.rsaPublicKey = rsaPublicKey;
    this.ecPublicKey = ecPublicKey;
    this.idProofEnvelope = TBaseHelper.copyBinary(idProofEnvelope);
    this.ownProperties = ownProperties;
    this.endorsementSignedEnvelopes = endorsementSignedEnvelopes;
    this.storageProfile = storageProfile;
    this.privateBroadcastConfig = privateBroadcastConfig;
    this.x3dhPreKeyBundles = x3dhPreKeyBundles;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public IdentityDescriptor(IdentityDescriptor other) {
    // Does not call this(), so a list that is null in other stays null here instead of becoming an
    // empty list; each field is copied only when other has it set.
    if (other.isSetId()) {
      this.id = TBaseHelper.copyBinary(other.id);
    }
    if (other.isSetProtocolVersion()) {
      this.protocolVersion = other.protocolVersion;
    }
    if (other.isSetRsaPublicKey()) {
      this.rsaPublicKey = new PublicKey(other.rsaPublicKey);
    }
    if (other.isSetEcPublicKey()) {
      this.ecPublicKey = new PublicKey(other.ecPublicKey);
    }
    if (other.isSetIdProofEnvelope()) {
      this.idProofEnvelope = TBaseHelper.copyBinary(other.idProofEnvelope);
    }
    if (other.isSetOwnProperties()) {
      // Presized to the source size, then filled with new Property objects built by Property's
      // copy constructor, so changing the copy's elements leaves other untouched.
      List<Property> __this__ownProperties = new ArrayList<Property>(other.ownProperties.size());
      for (Property other_element : other.ownProperties) {
        __this__ownProperties.add(new Property(other_element));
      }
      this.ownProperties = __this__ownProperties;
    }
    if (other.isSetEndorsementSignedEnvelopes()) {
      // The list itself is new, but it holds the same ByteBuffer objects as other's list; adding
      // or removing entries is independent, the element buffers are shared.
      this.endorsementSignedEnvelopes = new ArrayList<ByteBuffer>(other.endorsementSignedEnvelopes);
    }
    if (other.isSetStorageProfile()) {
      this.storageProfile = new PublicStorageProfile(other.storageProfile);
    }
    if (other.isSetPrivateBroadcastConfig()) {
      this.privateBroadcastConfig = new PrivateBroadcastConfig(other.privateBroadcastConfig);
    }
    if (other.isSetX3dhPreKeyBundles()) {
      // Same per-element copying as ownProperties, each bundle built through X3DHPreKeyBundle's
      // copy constructor.
      List<X3DHPreKeyBundle> __this__x3dhPreKeyBundles = new ArrayList<X3DHPreKeyBundle>(other.x3dhPreKeyBundles.size());
      for (X3DHPreKeyBundle other_element : other.x3dhPreKeyBundles) {
        __this__x3dhPreKeyBundles.add(new X3DHPreKeyBundle(other_element));
      }
      this.x3dhPreKeyBundles = __this__x3dhPreKeyBundles;
    }
  }

  /**
   * Returns a new instance built by the copying constructor above, with the same copy depth per
   * field.
   */
  public IdentityDescriptor deepCopy() {
    return new IdentityDescriptor(this);
  }

  /**
   * A public identifier for this user that uniquely identifies them.
   */
  public byte[] getId() {
    // Replaces the stored buffer with a right-sized copy before returning its backing array, so
    // the array holds exactly the id bytes; the returned array backs the stored field, so writing
    // into it changes this struct's id.
    setId(TBaseHelper.rightSize(id));
    return id == null ? null : id.array();
  }

  public IdentityDescriptor setId(ByteBuffer id) {
    // Copies the argument, so later changes to the caller's buffer do not reach this struct.
    this.id = TBaseHelper.copyBinary(id);    return this;
  }

  /** Returns true if field id is set (has been assigned a value) and false otherwise */
  public boolean isSetId() {
    // Presence is purely a null check; there is no separate bit field.
    return this.id != null;
  }

  /**
   * Passing true does nothing because presence comes from the reference; only false has an effect,
   * clearing the value to null.
   */
  public void setIdIsSet(boolean value) {
    if (!value) {
      this.id = null;
    }
  }

  /**
   * Stored as given; passing null makes the field absent.
   */
  public IdentityDescriptor setProtocolVersion(String protocolVersion) {
    this.protocolVersion = protocolVersion;
    return this;
  }

  /** Returns true if field protocolVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetProtocolVersion() {
    return this.protocolVersion != null;
  }

  public void setProtocolVersionIsSet(boolean value) {
    if (!value) {
      this.protocolVersion = null;
    }
  }

  /**
   * Returns the live nested struct, so changes to it change this descriptor.
   */
  public PublicKey getRsaPublicKey() {
    return this.rsaPublicKey;
  }

  /** Returns true if field rsaPublicKey is set (has been assigned a value) and false otherwise */
  public boolean isSetRsaPublicKey() {
    return this.rsaPublicKey != null;
  }

  public void setRsaPublicKeyIsSet(boolean value) {
    if (!value) {
      this.rsaPublicKey = null;
    }
  }

  public PublicKey getEcPublicKey() {
    return this.ecPublicKey;
  }

  /**
   * Stored by reference; passing null unsets the field.
   */
  public IdentityDescriptor setEcPublicKey(PublicKey ecPublicKey) {
    this.ecPublicKey = ecPublicKey;
    return this;
  }

  /** Returns true if field ecPublicKey is set (has been assigned a value) and false otherwise */
  public boolean isSetEcPublicKey() {
    return this.ecPublicKey != null;
  }

  public void setEcPublicKeyIsSet(boolean value) {
    if (!value) {
      this.ecPublicKey = null;
    }
  }

  /**
   * Signed envelope with the identity data as proof of ownership of identity
   */
  public byte[] getIdProofEnvelope() {
    // Same right-size-then-expose steps as getId: the field is replaced by a copy whose backing
    // array is returned.
    setIdProofEnvelope(TBaseHelper.rightSize(idProofEnvelope));
    return idProofEnvelope == null ? null : idProofEnvelope.array();
  }

  /**
   * Copies the argument before storing, as setId does.
   */
  public IdentityDescriptor setIdProofEnvelope(ByteBuffer idProofEnvelope) {
    this.idProofEnvelope = TBaseHelper.copyBinary(idProofEnvelope);    return this;
  }

  /** Returns true if field idProofEnvelope is set (has been assigned a value) and false otherwise */
  public boolean isSetIdProofEnvelope() {
    return this.idProofEnvelope != null;
  }

  public void setIdProofEnvelopeIsSet(boolean value) {
    if (!value) {
      this.idProofEnvelope = null;
    }
  }

  /**
   * The list contains Properties that the Identity claims
   */
  public List<Property> getOwnProperties() {
    // Returns the live list; adding or removing elements through it changes this struct and its
    // encoded form.
    return this.ownProperties;
  }

  /**
   * The list contains Properties that the Identity claims
   */
  public IdentityDescriptor setOwnProperties(List<Property> ownProperties) {
    // Keeps the caller's list itself, so the caller and this struct share it afterwards.
    this.ownProperties = ownProperties;
    return this;
  }

  /** Returns true if field ownProperties is set (has been assigned a value) and false otherwise */
  public boolean isSetOwnProperties() {
    return this.ownProperties != null;
  }

  public void setOwnPropertiesIsSet(boolean value) {
    if (!value) {
      this.ownProperties = null;
    }
  }

  /** Returns true if field endorsementSignedEnvelopes is set (has been assigned a value) and false otherwise */
  public boolean isSetEndorsementSignedEnvelopes() {
    // True on a freshly built instance because the no-argument constructor assigns an empty list;
    // an empty list still counts as set.
    return this.endorsementSignedEnvelopes != null;
  }

  public void setEndorsementSignedEnvelopesIsSet(boolean value) {
    if (!value) {
      this.endorsementSignedEnvelopes = null;
    }
  }

  /**
   * Returns the live struct that validate requires to be non-null.
   */
  public PublicStorageProfile getStorageProfile() {
    return this.storageProfile;
  }

  /**
   * Stored by reference; a null here makes the next validate, read or write throw.
   */
  public IdentityDescriptor setStorageProfile(PublicStorageProfile storageProfile) {
    this.storageProfile = storageProfile;
    return this;
  }

  /** Returns true if field storageProfile is set (has been assigned a value) and false otherwise */
  public boolean isSetStorageProfile() {
    return this.storageProfile != null;
  }

  public void setStorageProfileIsSet(boolean value) {
    if (!value) {
      this.storageProfile = null;
    }
  }

  /**
   * Contains information about what broadcast chains were created by the Identity
   */
  public PrivateBroadcastConfig getPrivateBroadcastConfig() {
    return this.privateBroadcastConfig;
  }

  /**
   * Contains information about what broadcast chains were created by the Identity
   */
  public IdentityDescriptor setPrivateBroadcastConfig(PrivateBroadcastConfig privateBroadcastConfig) {
    // Stored by reference; null is allowed and simply omits the field.
    this.privateBroadcastConfig = privateBroadcastConfig;
    return this;
  }

  /** Returns true if field privateBroadcastConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetPrivateBroadcastConfig() {
    return this.privateBroadcastConfig != null;
  }

  public void setPrivateBroadcastConfigIsSet(boolean value) {
    if (!value) {
      this.privateBroadcastConfig = null;
    }
  }

  /**
   * Returns the live list, empty by default rather than null.
   */
  public List<X3DHPreKeyBundle> getX3dhPreKeyBundles() {
    return this.x3dhPreKeyBundles;
  }

  /**
   * Keeps the caller's list itself; null unsets the field.
   */
  public IdentityDescriptor setX3dhPreKeyBundles(List<X3DHPreKeyBundle> x3dhPreKeyBundles) {
    this.x3dhPreKeyBundles = x3dhPreKeyBundles;
    return this;
  }

  /** Returns true if field x3dhPreKeyBundles is set (has been assigned a value) and false otherwise */
  public boolean isSetX3dhPreKeyBundles() {
    return this.x3dhPreKeyBundles != null;
  }

  public void setX3dhPreKeyBundlesIsSet(boolean value) {
    if (!value) {
      this.x3dhPreKeyBundles = null;
    }
  }

  /**
   * Anything that is not an IdentityDescriptor, including null, is unequal; matching objects go to
   * the typed overload.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof IdentityDescriptor)
      return this.equals((IdentityDescriptor)that);
    return false;
  }

  public boolean equals(IdentityDescriptor that) {
    if (that == null)
      return false;
    // Same reference short-circuits before any field comparison.
    if (this == that)
      return true;

    // The true && prefix does not change the value. The pattern repeats per field: absent in both
    // passes, present in only one returns false, present in both compares values.
    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      // ByteBuffer.equals compares only the remaining bytes from position to limit, so two buffers
      // with the same content but different positions may compare unequal.
      if (!this.id.equals(that.id))
        return false;
    }

    boolean this_present_protocolVersion = true && this.isSetProtocolVersion();
    boolean that_present_protocolVersion = true && that.isSetProtocolVersion();
    if (this_present_protocolVersion || that_present_protocolVersion) {
      if (!(this_present_protocolVersion && that_present_protocolVersion))
        return false;
      if (!this.protocolVersion.equals(that.protocolVersion))
        return false;
    }

    boolean this_present_rsaPublicKey = true && this.isSetRsaPublicKey();
    boolean that_present_rsaPublicKey = true && that.isSetRsaPublicKey();
    if (this_present_rsaPublicKey || that_present_rsaPublicKey) {
      if (!(this_present_rsaPublicKey && that_present_rsaPublicKey))
        return false;
      if (!this.rsaPublicKey.equals(that.rsaPublicKey))
        return false;
    }

    boolean this_present_ecPublicKey = true && this.isSetEcPublicKey();
    boolean that_present_ecPublicKey = true && that.isSetEcPublicKey();
    if (this_present_ecPublicKey || that_present_ecPublicKey) {
      if (!(this_present_ecPublicKey && that_present_ecPublicKey))
        return false;
      if (!this.ecPublicKey.equals(that.ecPublicKey))
        return false;
    }

    boolean this_present_idProofEnvelope = true && this.isSetIdProofEnvelope();
    boolean that_present_idProofEnvelope = true && that.isSetIdProofEnvelope();
    if (this_present_idProofEnvelope || that_present_idProofEnvelope) {
      if (!(this_present_idProofEnvelope && that_present_idProofEnvelope))
        return false;
      if (!this.idProofEnvelope.equals(that.idProofEnvelope))
        return false;
    }

    boolean this_present_ownProperties = true && this.isSetOwnProperties();
    boolean that_present_ownProperties = true && that.isSetOwnProperties();
    if (this_present_ownProperties || that_present_ownProperties) {
      if (!(this_present_ownProperties && that_present_ownProperties))
        return false;
      // List equality is element-by-element and order-sensitive, so the same properties in a
      // different order make descriptors unequal.
      if (!this.ownProperties.equals(that.ownProperties))
        return false;
    }

    // An empty list and a null list differ here, so a default-constructed object is not equal to
    // one whose envelope list was cleared to null.
    boolean this_present_endorsementSignedEnvelopes = true && this.isSetEndorsementSignedEnvelopes();
    boolean that_present_endorsementSignedEnvelopes = true && that.isSetEndorsementSignedEnvelopes();
    if (this_present_endorsementSignedEnvelopes || that_present_endorsementSignedEnvelopes) {
      if (!(this_present_endorsementSignedEnvelopes && that_present_endorsementSignedEnvelopes))
        return false;
      if (!this.endorsementSignedEnvelopes.equals(that.endorsementSignedEnvelopes))
        return false;
    }

    boolean this_present_storageProfile = true && this.isSetStorageProfile();
    boolean that_present_storageProfile = true && that.isSetStorageProfile();
    if (this_present_storageProfile || that_present_storageProfile) {
      if (!(this_present_storageProfile && that_present_storageProfile))
        return false;
      if (!this.storageProfile.equals(that.storageProfile))
        return false;
    }

    boolean this_present_privateBroadcastConfig = true && this.isSetPrivateBroadcastConfig();
    boolean that_present_privateBroadcastConfig = true && that.isSetPrivateBroadcastConfig();
    if (this_present_privateBroadcastConfig || that_present_privateBroadcastConfig) {
      if (!(this_present_privateBroadcastConfig && that_present_privateBroadcastConfig))
        return false;
      if (!this.privateBroadcastConfig.equals(that.privateBroadcastConfig))
        return false;
    }

    boolean this_present_x3dhPreKeyBundles = true && this.isSetX3dhPreKeyBundles();
    boolean that_present_x3dhPreKeyBundles = true && that.isSetX3dhPreKeyBundles();
    if (this_present_x3dhPreKeyBundles || that_present_x3dhPreKeyBundles) {
      if (!(this_present_x3dhPreKeyBundles && that_present_x3dhPreKeyBundles))
        return false;
      if (!this.x3dhPreKeyBundles.equals(that.x3dhPreKeyBundles))
        return false;
    }

    // Reached only when every field is absent in both or equal in both.
    return true;
  }

  @Override
  public int hashCode() {
    // Each field folds in a presence marker (131071 if set, 524287 if not) and then its own hash,
    // multiplying by 8191 each step with ordinary int overflow. For example, with id set the first
    // step gives 1 * 8191 + 131071 = 139262; with id unset it gives 1 * 8191 + 524287 = 532478.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetId()) ? 131071 : 524287);
    if (isSetId())
      hashCode = hashCode * 8191 + id.hashCode();

    // Uses the same presence test as equals, so objects that equals treats as equal produce the
    // same hash.
    hashCode = hashCode * 8191 + ((isSetProtocolVersion()) ? 131071 : 524287);
    if (isSetProtocolVersion())
      hashCode = hashCode * 8191 + protocolVersion.hashCode();

    hashCode = hashCode * 8191 + ((isSetRsaPublicKey()) ? 131071 : 524287);
    if (isSetRsaPublicKey())
      hashCode = hashCode * 8191 + rsaPublicKey.hashCode();

    hashCode = hashCode * 8191 + ((isSetEcPublicKey()) ? 131071 : 524287);
    if (isSetEcPublicKey())
      hashCode = hashCode * 8191 + ecPublicKey.hashCode();

    hashCode = hashCode * 8191 + ((isSetIdProofEnvelope()) ? 131071 : 524287);
    if (isSetIdProofEnvelope())
      hashCode = hashCode * 8191 + idProofEnvelope.hashCode();

    hashCode = hashCode * 8191 + ((isSetOwnProperties()) ? 131071 : 524287);
    if (isSetOwnProperties())
      hashCode = hashCode * 8191 + ownProperties.hashCode();

    hashCode = hashCode * 8191 + ((isSetEndorsementSignedEnvelopes()) ? 131071 : 524287);
    if (isSetEndorsementSignedEnvelopes())
      hashCode = hashCode * 8191 + endorsementSignedEnvelopes.hashCode();

    hashCode = hashCode * 8191 + ((isSetStorageProfile()) ? 131071 : 524287);
    if (isSetStorageProfile())
      hashCode = hashCode * 8191 + storageProfile.hashCode();

    hashCode = hashCode * 8191 + ((isSetPrivateBroadcastConfig()) ? 131071 : 524287);
    if (isSetPrivateBroadcastConfig())
      hashCode = hashCode * 8191 + privateBroadcastConfig.hashCode();

    hashCode = hashCode * 8191 + ((isSetX3dhPreKeyBundles()) ? 131071 : 524287);
    if (isSetX3dhPreKeyBundles())
      hashCode = hashCode * 8191 + x3dhPreKeyBundles.hashCode();

    // The result depends on field order; reordering these blocks changes hash values without
    // changing equality.
    return hashCode;
  }

  /**
   * Fields are compared in declaration order, not id order: presence first, then value, returning
   * at the first difference.
   */
  public int compareTo(IdentityDescriptor other) {
    if (!getClass().equals(other.getClass())) {
      // Different runtime classes, for example a subclass, are ordered by class name before any
      // field is examined.
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an absent field sorts first: with id set here
    // and unset in other, TRUE.compareTo(FALSE) gives 1 and this object sorts after.
    lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      // Values are compared only when both sides have the field, because the presence check above
      // already returned when they differ.
      lastComparison = TBaseHelper.compareTo(this.id, other.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProtocolVersion()).compareTo(other.isSetProtocolVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProtocolVersion()) {
      lastComparison = TBaseHelper.compareTo(this.protocolVersion, other.protocolVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRsaPublicKey()).compareTo(other.isSetRsaPublicKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRsaPublicKey()) {
      lastComparison = TBaseHelper.compareTo(this.rsaPublicKey, other.rsaPublicKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEcPublicKey()).compareTo(other.isSetEcPublicKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEcPublicKey()) {
      lastComparison = TBaseHelper.compareTo(this.ecPublicKey, other.ecPublicKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIdProofEnvelope()).compareTo(other.isSetIdProofEnvelope());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIdProofEnvelope()) {
      lastComparison = TBaseHelper.compareTo(this.idProofEnvelope, other.idProofEnvelope);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOwnProperties()).compareTo(other.isSetOwnProperties());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOwnProperties()) {
      lastComparison = TBaseHelper.compareTo(this.ownProperties, other.ownProperties);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEndorsementSignedEnvelopes()).compareTo(other.isSetEndorsementSignedEnvelopes());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEndorsementSignedEnvelopes()) {
      lastComparison = TBaseHelper.compareTo(this.endorsementSignedEnvelopes, other.endorsementSignedEnvelopes);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStorageProfile()).compareTo(other.isSetStorageProfile());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStorageProfile()) {
      lastComparison = TBaseHelper.compareTo(this.storageProfile, other.storageProfile);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPrivateBroadcastConfig()).compareTo(other.isSetPrivateBroadcastConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPrivateBroadcastConfig()) {
      lastComparison = TBaseHelper.compareTo(this.privateBroadcastConfig, other.privateBroadcastConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetX3dhPreKeyBundles()).compareTo(other.isSetX3dhPreKeyBundles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetX3dhPreKeyBundles()) {
      lastComparison = TBaseHelper.compareTo(this.x3dhPreKeyBundles, other.x3dhPreKeyBundles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field matches in presence and value.
    return 0;
  }

  /**
   * Fields missing from the input keep whatever this object already held, so reading into a reused
   * instance can mix old and new data; a fresh instance still has empty lists for the two
   * defaulted fields.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * The scheme validates before writing anything, so an instance without id or storageProfile
   * throws and writes no bytes.
   */
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints every field in declaration order, showing absent ones as null; validate embeds this
    // text in its error messages.
    StringBuilder sb = new StringBuilder("IdentityDescriptor(");

    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
        // Binary fields are rendered by TBaseHelper.toString rather than appended directly.
        TBaseHelper.toString(this.id, sb);
    }
    sb.append(", ");
    sb.append("protocolVersion:");
    if (this.protocolVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.protocolVersion);
    }
    sb.append(", ");
    sb.append("rsaPublicKey:");
    if (this.rsaPublicKey == null) {
      sb.append("null");
    } else {
      sb.append(this.rsaPublicKey);
    }
    sb.append(", ");
    sb.append("ecPublicKey:");
    if (this.ecPublicKey == null) {
      sb.append("null");
    } else {
      sb.append(this.ecPublicKey);
    }
    sb.append(", ");
    sb.append("idProofEnvelope:");
    if (this.idProofEnvelope == null) {
      sb.append("null");
    } else {
        TBaseHelper.toString(this.idProofEnvelope, sb);
    }
    sb.append(", ");
    sb.append("ownProperties:");
    if (this.ownProperties == null) {
      sb.append("null");
    } else {
      sb.append(this.ownProperties);
    }
    sb.append(", ");
    sb.append("endorsementSignedEnvelopes:");
    if (this.endorsementSignedEnvelopes == null) {
      sb.append("null");
    } else {
        // The envelope list also goes through TBaseHelper so its binary elements are rendered the
        // same way as id.
        TBaseHelper.toString(this.endorsementSignedEnvelopes, sb);
    }
    sb.append(", ");
    sb.append("storageProfile:");
    if (this.storageProfile == null) {
      sb.append("null");
    } else {
      sb.append(this.storageProfile);
    }
    sb.append(", ");
    sb.append("privateBroadcastConfig:");
    if (this.privateBroadcastConfig == null) {
      sb.append("null");
    } else {
      sb.append(this.privateBroadcastConfig);
    }
    sb.append(", ");
    sb.append("x3dhPreKeyBundles:");
    if (this.x3dhPreKeyBundles == null) {
      sb.append("null");
    } else {
      sb.append(this.x3dhPreKeyBundles);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks the two required fields in turn, id then storageProfile, then validates each nested
   * single struct that is present; list elements are not validated here.
   */
  public void validate() {
    try {
      // check for required fields
      if (id == null) {
        // The message includes the whole struct's toString, so it can be long.
        throw new TProtocolException("Required field 'id' was not present! Struct: " + toString());
      }
      if (storageProfile == null) {
        throw new TProtocolException("Required field 'storageProfile' was not present! Struct: " + toString());
      }
      // check for sub-struct validity
      if (rsaPublicKey != null) {
        // Nested checks run only after both required fields passed, and the first failing check
        // ends the method.
        rsaPublicKey.validate();
      }
      if (ecPublicKey != null) {
        ecPublicKey.validate();
      }
      if (storageProfile != null) {
        storageProfile.validate();
      }
      if (privateBroadcastConfig != null) {
        privateBroadcastConfig.validate();
      }
    } catch (Throwable thrown) {
      // Rethrows the caught exception unchanged, including the checked TProtocolException, while
      // validate declares no exception.
      throw rethrow(thrown);
    }
  }

  /** Rethrows the given exception unchanged without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased at runtime, so the original exception propagates as-is; the
    // return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }

  /**
   * Creates a new standard scheme per request; the scheme keeps no state between calls.
   */
  private static class IdentityDescriptorStandardSchemeFactory implements SchemeFactory {
    public IdentityDescriptorStandardScheme getScheme() {
      return new IdentityDescriptorStandardScheme();
    }
  }

  private static class IdentityDescriptorStandardScheme extends StandardScheme<IdentityDescriptor> {

    /**
     * Decodes fields until a STOP marker, accepting them in any order, then validates the whole
     * struct.
     */
    public void read(TProtocol iprot, IdentityDescriptor struct) throws TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // A STOP marker ends the struct; every other field is handled by id below and closed with
        // readFieldEnd.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Each case checks the wire type too; when the id is known but the type does not match,
        // the value is skipped and the field keeps its prior value.
        switch (schemeField.id) {
          case 1: // ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              // The decoded buffer is stored directly, without the copy that setId makes.
              struct.id = iprot.readBinary();
              // Has no effect because presence is the non-null check; the assignment above already
              // made the field present.
              struct.setIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // PROTOCOL_VERSION
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.protocolVersion = iprot.readString();
              struct.setProtocolVersionIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // RSA_PUBLIC_KEY
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A new nested struct is created and filled from the stream, replacing any previous
              // key object.
              struct.rsaPublicKey = new PublicKey();
              struct.rsaPublicKey.read(iprot);
              struct.setRsaPublicKeyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // EC_PUBLIC_KEY
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.ecPublicKey = new PublicKey();
              struct.ecPublicKey.read(iprot);
              struct.setEcPublicKeyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ID_PROOF_ENVELOPE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.idProofEnvelope = iprot.readBinary();
              struct.setIdProofEnvelopeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // OWN_PROPERTIES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The list is presized from the header's element count, then exactly that many
                // elements are read before readListEnd; a zero count leaves an empty but present
                // list.
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.ownProperties = new ArrayList<Property>(list.size);
                Property property;
                for (int i = 0; i < list.size; ++i)
                {
                  property = new Property();
                  property.read(iprot);
                  struct.ownProperties.add(property);
                }
                iprot.readListEnd();
              }
              struct.setOwnPropertiesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // ENDORSEMENT_SIGNED_ENVELOPES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                // Each element is read as binary and added in wire order, keeping the order the
                // writer used.
                struct.endorsementSignedEnvelopes = new ArrayList<ByteBuffer>(list.size);
                ByteBuffer envelope;
                for (int i = 0; i < list.size; ++i)
                {
                  envelope = iprot.readBinary();
                  struct.endorsementSignedEnvelopes.add(envelope);
                }
                iprot.readListEnd();
              }
              struct.setEndorsementSignedEnvelopesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // STORAGE_PROFILE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.storageProfile = new PublicStorageProfile();
              struct.storageProfile.read(iprot);
              struct.setStorageProfileIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // PRIVATE_BROADCAST_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.privateBroadcastConfig = new PrivateBroadcastConfig();
              struct.privateBroadcastConfig.read(iprot);
              struct.setPrivateBroadcastConfigIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // X3DH_PRE_KEY_BUNDLES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                // Same presize-and-loop shape, each bundle decoding itself through its own read.
                struct.x3dhPreKeyBundles = new ArrayList<X3DHPreKeyBundle>(list.size);
                X3DHPreKeyBundle bundle;
                for (int i = 0; i < list.size; ++i)
                {
                  bundle = new X3DHPreKeyBundle();
                  bundle.read(iprot);
                  struct.x3dhPreKeyBundles.add(bundle);
                }
                iprot.readListEnd();
              }
              struct.setX3dhPreKeyBundlesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown field ids are skipped by type, so data with fields outside 1 to 10 still
            // decodes.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs only after the whole struct is consumed, so a missing id or storageProfile throws
      // after the stream is positioned past this struct.
      struct.validate();
    }

    public void write(TProtocol oprot, IdentityDescriptor struct) throws TException {
      // Runs before writeStructBegin, so a failed check leaves nothing half-written for this
      // struct.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Fields are written only when non-null and in ascending id order, 1 through 10; after
      // validate, id and storageProfile are always written.
      if (struct.id != null) {
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeBinary(struct.id);
        oprot.writeFieldEnd();
      }
      if (struct.idProofEnvelope != null) {
        oprot.writeFieldBegin(ID_PROOF_ENVELOPE_FIELD_DESC);
        oprot.writeBinary(struct.idProofEnvelope);
        oprot.writeFieldEnd();
      }
      if (struct.ownProperties != null) {
        oprot.writeFieldBegin(OWN_PROPERTIES_FIELD_DESC);
        {
          // The list header records element type STRUCT and the current size, then each Property
          // writes itself; the list must not change size during this loop.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.ownProperties.size()));
          for (Property property : struct.ownProperties)
          {
            property.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.protocolVersion != null) {
        oprot.writeFieldBegin(PROTOCOL_VERSION_FIELD_DESC);
        oprot.writeString(struct.protocolVersion);
        oprot.writeFieldEnd();
      }
      if (struct.storageProfile != null) {
        oprot.writeFieldBegin(STORAGE_PROFILE_FIELD_DESC);
        struct.storageProfile.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.privateBroadcastConfig != null) {
        oprot.writeFieldBegin(PRIVATE_BROADCAST_CONFIG_FIELD_DESC);
        struct.privateBroadcastConfig.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.rsaPublicKey != null) {
        oprot.writeFieldBegin(RSA_PUBLIC_KEY_FIELD_DESC);
        struct.rsaPublicKey.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.ecPublicKey != null) {
        oprot.writeFieldBegin(EC_PUBLIC_KEY_FIELD_DESC);
        struct.ecPublicKey.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.x3dhPreKeyBundles != null) {
        oprot.writeFieldBegin(X3DH_PRE_KEY_BUNDLES_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.x3dhPreKeyBundles.size()));
          for (X3DHPreKeyBundle bundle : struct.x3dhPreKeyBundles)
          {
            bundle.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.endorsementSignedEnvelopes != null) {
        oprot.writeFieldBegin(ENDORSEMENT_SIGNED_ENVELOPES_FIELD_DESC);
        {
          // Envelopes are declared with element type STRING and written as binary, matching the
          // readBinary loop in read.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, struct.endorsementSignedEnvelopes.size()));
          for (ByteBuffer envelope : struct.endorsementSignedEnvelopes)
          {
            oprot.writeBinary(envelope);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // Writes the STOP marker that ends the read loop on the receiving side.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class IdentityDescriptorTupleSchemeFactory implements SchemeFactory {
    public IdentityDescriptorTupleScheme getScheme() {
      return new IdentityDescriptorTupleScheme();
    }
  }

  private static class IdentityDescriptorTupleScheme extends TupleScheme<IdentityDescriptor> {

    // Tuple encoding is unavailable: a non-null protocol fails the cast, anything else fails with null.
    @Override
    public void write(TProtocol prot, IdentityDescriptor struct) {
      if (prot != null) throw new ClassCastException();
      throw null;
    }

    @Override
    public void read(TProtocol prot, IdentityDescriptor struct) {
      if (prot != null) throw new ClassCastException();
      throw null;
    }
  }

  /**
   * Only protocols whose getScheme returns StandardScheme get the standard encoding; any other
   * scheme class selects the tuple factory.
   */
  private static IScheme scheme(TProtocol proto) {
    return (proto.getScheme() == StandardScheme.class ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Returns the object to its no-argument constructor state: eight fields null and the two list
   * fields set to new empty lists.
   */
  public void clear() {
    this.id = null;
    this.protocolVersion = null;
    this.rsaPublicKey = null;
    this.ecPublicKey = null;
    this.idProofEnvelope = null;
    this.ownProperties = null;
    this.endorsementSignedEnvelopes = new ArrayList<ByteBuffer>();
    this.storageProfile = null;
    this.privateBroadcastConfig = null;
    this.x3dhPreKeyBundles = new ArrayList<X3DHPreKeyBundle>();
  }

  /**
   * A null value unsets the field; anything else is cast to the field's type, so a value of the
   * wrong type throws ClassCastException.
   */
  public void setFieldValue(TFieldIdEnum field, Object value) {
    // The cast requires one of this struct's own constants; another struct's field enum throws
    // ClassCastException, and a null field throws NullPointerException at the switch.
    switch ((_Fields) field) {
    case ID:
      if (value == null) {
        setIdIsSet(false);
      } else {
        // Goes through setId, so the stored buffer is a copy of the value.
        setId((ByteBuffer)value);
      }
      break;

    case PROTOCOL_VERSION:
      if (value == null) {
        setProtocolVersionIsSet(false);
      } else {
        setProtocolVersion((String)value);
      }
      break;

    case RSA_PUBLIC_KEY:
      if (value == null) {
        setRsaPublicKeyIsSet(false);
      } else {
        // Assigned directly, storing the caller's key object by reference.
        this.rsaPublicKey = (PublicKey)value;
      }
      break;

    case EC_PUBLIC_KEY:
      if (value == null) {
        setEcPublicKeyIsSet(false);
      } else {
        setEcPublicKey((PublicKey)value);
      }
      break;

    case ID_PROOF_ENVELOPE:
      if (value == null) {
        setIdProofEnvelopeIsSet(false);
      } else {
        setIdProofEnvelope((ByteBuffer)value);
      }
      break;

    case OWN_PROPERTIES:
      if (value == null) {
        setOwnPropertiesIsSet(false);
      } else {
        setOwnProperties((List<Property>)value);
      }
      break;

    case ENDORSEMENT_SIGNED_ENVELOPES:
      if (value == null) {
        setEndorsementSignedEnvelopesIsSet(false);
      } else {
        // Assigned directly, so the caller's list becomes this struct's list.
        this.endorsementSignedEnvelopes = (List<ByteBuffer>)value;
      }
      break;

    case STORAGE_PROFILE:
      if (value == null) {
        setStorageProfileIsSet(false);
      } else {
        setStorageProfile((PublicStorageProfile)value);
      }
      break;

    case PRIVATE_BROADCAST_CONFIG:
      if (value == null) {
        setPrivateBroadcastConfigIsSet(false);
      } else {
        setPrivateBroadcastConfig((PrivateBroadcastConfig)value);
      }
      break;

    case X3DH_PRE_KEY_BUNDLES:
      if (value == null) {
        setX3dhPreKeyBundlesIsSet(false);
      } else {
        setX3dhPreKeyBundles((List<X3DHPreKeyBundle>)value);
      }
      break;

    }
  }

  /**
   * Returns stored objects for most fields, but the two binary fields go through their getters and
   * come back as byte[] instead of ByteBuffer.
   */
  public Object getFieldValue(TFieldIdEnum field) {
    switch ((_Fields) field) {
    case ID:
      // Calling getId also replaces the stored buffer with a right-sized copy as a side effect.
      return getId();

    case PROTOCOL_VERSION:
      return this.protocolVersion;

    case RSA_PUBLIC_KEY:
      return getRsaPublicKey();

    case EC_PUBLIC_KEY:
      return getEcPublicKey();

    case ID_PROOF_ENVELOPE:
      return getIdProofEnvelope();

    case OWN_PROPERTIES:
      return getOwnProperties();

    case ENDORSEMENT_SIGNED_ENVELOPES:
      return this.endorsementSignedEnvelopes;

    case STORAGE_PROFILE:
      return getStorageProfile();

    case PRIVATE_BROADCAST_CONFIG:
      return getPrivateBroadcastConfig();

    case X3DH_PRE_KEY_BUNDLES:
      return getX3dhPreKeyBundles();

    }
    // Only reached if a _Fields constant has no case above, so adding a field means adding a case
    // here and in setFieldValue and isSet.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(TFieldIdEnum field) {
    // A null field is rejected explicitly rather than failing in the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch ((_Fields) field) {
    case ID:
      return isSetId();
    case PROTOCOL_VERSION:
      return isSetProtocolVersion();
    case RSA_PUBLIC_KEY:
      return isSetRsaPublicKey();
    case EC_PUBLIC_KEY:
      return isSetEcPublicKey();
    case ID_PROOF_ENVELOPE:
      return isSetIdProofEnvelope();
    case OWN_PROPERTIES:
      return isSetOwnProperties();
    case ENDORSEMENT_SIGNED_ENVELOPES:
      return isSetEndorsementSignedEnvelopes();
    case STORAGE_PROFILE:
      return isSetStorageProfile();
    case PRIVATE_BROADCAST_CONFIG:
      return isSetPrivateBroadcastConfig();
    case X3DH_PRE_KEY_BUNDLES:
      return isSetX3dhPreKeyBundles();
    }
    throw new IllegalStateException();
  }

  /**
   * Delegates to the enum lookup, returning null for an unknown id.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Casts without a check, so passing any other type throws ClassCastException.
   */
  public int compareTo(Object other) {
    return compareTo((IdentityDescriptor) other);
  }
}
