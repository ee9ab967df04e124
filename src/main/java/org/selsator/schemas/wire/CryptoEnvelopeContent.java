/*
 * Models a Thrift union that carries exactly one of four struct variants (a typed payload, a
 * signed envelope, a public-key-encrypted envelope or a symmetric-encrypted envelope) and plugs it
 * into Thrift's TUnion base class. The base class owns the shared state setField_ and value_, and
 * its read and write paths call back into the hooks here. getStructDesc and getFieldDesc supply
 * the wire framing, the standard- and tuple-scheme read methods decode one variant by its field
 * id, and the write methods encode whichever variant is set. The _Fields enum ties each variant to
 * its wire id, and the static block registers field metadata for reflection-based Thrift tooling.
 * Setters and static factories choose a variant, while typed getters throw unless their own
 * variant is the one set.
 */
package org.selsator.schemas.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TEnum;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.TUnion;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Because it extends TUnion, one variant is held at a time; setting any variant replaces the
 * previous one by overwriting both setField_ and value_.
 */
@SuppressWarnings("all")
public class CryptoEnvelopeContent extends TUnion<CryptoEnvelopeContent, CryptoEnvelopeContent._Fields> {
	/**
	 * Unmodifiable map from each variant to its metadata, built once in the static block; all four
	 * are marked OPTIONAL since a union fills only one of them.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;
	/**
	 * Wire descriptors carrying each variant's name, STRUCT type and id; the standard-scheme read
	 * compares an incoming field's type against these, and getFieldDesc hands them to the base
	 * class when writing.
	 */
	private static final TField PK_ENCRYPTED_ENVELOPE_FIELD_DESC;
	/**
	 * Names the union on the wire; getStructDesc returns it when the base class opens the struct.
	 */
	private static final TStruct STRUCT_DESC;
	private static final TField SIGNED_ENVELOPE_FIELD_DESC;
	private static final TField SYMMETRIC_ENCRYPTED_ENVELOPE_FIELD_DESC;
	private static final TField TYPED_PAYLOAD_FIELD_DESC;

	/**
	 * Binds each variant to its Thrift field id and wire name; ids 1 to 4 follow declaration
	 * order, so compareTo, which compares enum constants by that order, also ranks variants by id.
	 */
	public enum _Fields implements TFieldIdEnum {
		TYPED_PAYLOAD((short) 1, "typedPayload"),
		SIGNED_ENVELOPE((short) 2, "signedEnvelope"),
		PK_ENCRYPTED_ENVELOPE((short) 3, "pkEncryptedEnvelope"),
		SYMMETRIC_ENCRYPTED_ENVELOPE((short) 4, "symmetricEncryptedEnvelope");

		/**
		 * Lookup from wire field name to constant, filled once by the static block below when the
		 * enum class initializes.
		 */
		private static final Map<String, _Fields> byName = new HashMap();
		private final String _fieldName;
		private final short _thriftId;

		static {
			for (Object obj : EnumSet.allOf(_Fields.class)) {
				_Fields field = (_Fields) obj;
				byName.put(field.getFieldName(), field);
			}
		}

		private _Fields(short thriftId, String fieldName) {
			this._thriftId = thriftId;
			this._fieldName = fieldName;
		}

		/**
		 * Maps a wire id to its variant with a fixed chain of checks; any id outside 1 to 4, such
		 * as 0 or 5, yields null so callers can skip the field instead of failing.
		 */
		public static _Fields findByThriftId(int fieldId) {
			if (fieldId == 1) {
				return TYPED_PAYLOAD;
			}
			if (fieldId == 2) {
				return SIGNED_ENVELOPE;
			}
			if (fieldId == 3) {
				return PK_ENCRYPTED_ENVELOPE;
			}
			if (fieldId != 4) {
				return null;
			}
			return SYMMETRIC_ENCRYPTED_ENVELOPE;
		}

		/**
		 * Strict form for places where an unknown id is an error: findByThriftIdOrThrow(7) throws
		 * IllegalArgumentException with the message "Field 7 doesn't exist!".
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields field = findByThriftId(fieldId);
			if (field != null) {
				return field;
			}
			throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
		}

		public String getFieldName() {
			return this._fieldName;
		}

		public short getThriftFieldId() {
			return this._thriftId;
		}
	}

	public CryptoEnvelopeContent() {
	}

	/**
	 * Delegates to the TUnion copy constructor, which takes over the other union's set variant and
	 * a copy of its value; deepCopy relies on this.
	 */
	public CryptoEnvelopeContent(CryptoEnvelopeContent other) {
		super(other);
	}

	static {
		// Descriptors must exist before getFieldDesc or the read methods run; building them in
		// this class initializer ensures that before any instance is used.
		STRUCT_DESC = new TStruct("CryptoEnvelopeContent");
		TYPED_PAYLOAD_FIELD_DESC = new TField("typedPayload", TType.STRUCT, (short) 1);
		SIGNED_ENVELOPE_FIELD_DESC = new TField("signedEnvelope", TType.STRUCT, (short) 2);
		PK_ENCRYPTED_ENVELOPE_FIELD_DESC = new TField("pkEncryptedEnvelope", TType.STRUCT, (short) 3);
		SYMMETRIC_ENCRYPTED_ENVELOPE_FIELD_DESC = new TField("symmetricEncryptedEnvelope", TType.STRUCT, (short) 4);
		Map enumMap = new EnumMap(_Fields.class);
		enumMap.put(_Fields.TYPED_PAYLOAD, new FieldMetaData("typedPayload", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, TypedPayload.class)));
		enumMap.put(_Fields.SIGNED_ENVELOPE, new FieldMetaData("signedEnvelope", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, SignedEnvelope.class)));
		enumMap.put(_Fields.PK_ENCRYPTED_ENVELOPE, new FieldMetaData("pkEncryptedEnvelope", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, PKEncryptedEnvelope.class)));
		enumMap.put(_Fields.SYMMETRIC_ENCRYPTED_ENVELOPE, new FieldMetaData("symmetricEncryptedEnvelope", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, SymmetricEncryptedEnvelope.class)));
		// Wrapped unmodifiable and registered with FieldMetaData so generic Thrift code can look
		// up this union's fields by its class.
		metaDataMap = Collections.unmodifiableMap(enumMap);
		FieldMetaData.addStructMetaDataMap(CryptoEnvelopeContent.class, metaDataMap);
	}

	/**
	 * Static factories each build an empty union and set one variant, so passing null fails with
	 * the setter's NullPointerException.
	 */
	public static CryptoEnvelopeContent pkEncryptedEnvelope(PKEncryptedEnvelope value) {
		CryptoEnvelopeContent content = new CryptoEnvelopeContent();
		content.setPkEncryptedEnvelope(value);
		return content;
	}

	public static CryptoEnvelopeContent signedEnvelope(SignedEnvelope value) {
		CryptoEnvelopeContent content = new CryptoEnvelopeContent();
		content.setSignedEnvelope(value);
		return content;
	}

	public static CryptoEnvelopeContent symmetricEncryptedEnvelope(SymmetricEncryptedEnvelope value) {
		CryptoEnvelopeContent content = new CryptoEnvelopeContent();
		content.setSymmetricEncryptedEnvelope(value);
		return content;
	}

	public static CryptoEnvelopeContent typedPayload(TypedPayload value) {
		CryptoEnvelopeContent content = new CryptoEnvelopeContent();
		content.setTypedPayload(value);
		return content;
	}

	/**
	 * Orders first by which variant is set, then by the held values. Example: a union holding a
	 * typed payload sorts before one holding a signed envelope whatever their contents, because
	 * TYPED_PAYLOAD precedes SIGNED_ENVELOPE in the enum; two signed envelopes compare by their
	 * own ordering.
	 */
	public int compareTo(CryptoEnvelopeContent other) {
		int lastComparison = TBaseHelper.compareTo(getSetField(), other.getSetField());
		if (lastComparison == 0) {
			return TBaseHelper.compareTo(getFieldValue(), other.getFieldValue());
		}
		return lastComparison;
	}

	public CryptoEnvelopeContent deepCopy() {
		return new CryptoEnvelopeContent(this);
	}

	/**
	 * Turns a raw id into a variant for the base class; unlike fieldForId it throws on an unknown
	 * id instead of returning null.
	 */
	protected _Fields enumForId(short s) {
		return _Fields.findByThriftIdOrThrow(s);
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Guards generic assignments: the value must be an instance of the class the chosen variant
	 * declares, otherwise a ClassCastException names the expected type and the actual simple class
	 * name.
	 */
	protected void checkType(_Fields setField, Object value) throws ClassCastException {
		switch (setField) {
			case TYPED_PAYLOAD:
				if (value instanceof TypedPayload) {
					break;
				}
				throw new ClassCastException("Was expecting value of type TypedPayload for field 'typedPayload', but got " + value.getClass().getSimpleName());
			case SIGNED_ENVELOPE:
				if (value instanceof SignedEnvelope) {
					break;
				}
				throw new ClassCastException("Was expecting value of type SignedEnvelope for field 'signedEnvelope', but got " + value.getClass().getSimpleName());
			case PK_ENCRYPTED_ENVELOPE:
				if (value instanceof PKEncryptedEnvelope) {
					break;
				}
				throw new ClassCastException("Was expecting value of type PKEncryptedEnvelope for field 'pkEncryptedEnvelope', but got " + value.getClass().getSimpleName());
			case SYMMETRIC_ENCRYPTED_ENVELOPE:
				if (value instanceof SymmetricEncryptedEnvelope) {
					break;
				}
				throw new ClassCastException("Was expecting value of type SymmetricEncryptedEnvelope for field 'symmetricEncryptedEnvelope', but got " + value.getClass().getSimpleName());
			default:
				throw new IllegalArgumentException("Unknown field id " + setField);
		}
	}

	public boolean equals(Object other) {
		if (other instanceof CryptoEnvelopeContent) {
			return equals((CryptoEnvelopeContent) other);
		}
		return false;
	}

	/**
	 * Two unions are equal only when the same variant is set and the held values are equal under
	 * the values' own equals.
	 */
	public boolean equals(CryptoEnvelopeContent other) {
		if (other != null && getSetField() == other.getSetField() && getFieldValue().equals(other.getFieldValue())) {
			return true;
		}
		return false;
	}

	protected TField getFieldDesc(_Fields setField) {
		switch (setField) {
			case TYPED_PAYLOAD:
				return TYPED_PAYLOAD_FIELD_DESC;
			case SIGNED_ENVELOPE:
				return SIGNED_ENVELOPE_FIELD_DESC;
			case PK_ENCRYPTED_ENVELOPE:
				return PK_ENCRYPTED_ENVELOPE_FIELD_DESC;
			case SYMMETRIC_ENCRYPTED_ENVELOPE:
				return SYMMETRIC_ENCRYPTED_ENVELOPE_FIELD_DESC;
			default:
				throw new IllegalArgumentException("Unknown field id " + setField);
		}
	}

	/**
	 * Returns the held value only when this variant is set; otherwise it throws a RuntimeException
	 * naming the variant actually set, taken from that variant's wire descriptor. The other three
	 * getters follow the same pattern.
	 */
	public PKEncryptedEnvelope getPkEncryptedEnvelope() {
		if (getSetField() == _Fields.PK_ENCRYPTED_ENVELOPE) {
			return (PKEncryptedEnvelope) getFieldValue();
		}
		throw new RuntimeException("Cannot get field 'pkEncryptedEnvelope' because union is currently set to " + getFieldDesc(getSetField()).name);
	}

	public SignedEnvelope getSignedEnvelope() {
		if (getSetField() == _Fields.SIGNED_ENVELOPE) {
			return (SignedEnvelope) getFieldValue();
		}
		throw new RuntimeException("Cannot get field 'signedEnvelope' because union is currently set to " + getFieldDesc(getSetField()).name);
	}

	protected TStruct getStructDesc() {
		return STRUCT_DESC;
	}

	public SymmetricEncryptedEnvelope getSymmetricEncryptedEnvelope() {
		if (getSetField() == _Fields.SYMMETRIC_ENCRYPTED_ENVELOPE) {
			return (SymmetricEncryptedEnvelope) getFieldValue();
		}
		throw new RuntimeException("Cannot get field 'symmetricEncryptedEnvelope' because union is currently set to " + getFieldDesc(getSetField()).name);
	}

	public TypedPayload getTypedPayload() {
		if (getSetField() == _Fields.TYPED_PAYLOAD) {
			return (TypedPayload) getFieldValue();
		}
		throw new RuntimeException("Cannot get field 'typedPayload' because union is currently set to " + getFieldDesc(getSetField()).name);
	}

	/**
	 * Hashes a list of the class name, the set variant's wire id and the value, matching what
	 * equals compares; an enum value would be hashed by its integer value, and an unset union
	 * hashes only the class name. Example: a signed-envelope union hashes the list of class name,
	 * 2 and the envelope.
	 */
	public int hashCode() {
		List<Object> hcb = new ArrayList();
		hcb.add(getClass().getName());
		TFieldIdEnum setField = getSetField();
		if (setField != null) {
			hcb.add(Short.valueOf(setField.getThriftFieldId()));
			Object value = getFieldValue();
			if (value instanceof TEnum) {
				hcb.add(Integer.valueOf(((TEnum) getFieldValue()).getValue()));
			} else {
				hcb.add(value);
			}
		}
		return hcb.hashCode();
	}

	/**
	 * These checks read setField_ directly rather than going through getSetField; each is true
	 * only for its own variant.
	 */
	public boolean isSetPkEncryptedEnvelope() {
		return this.setField_ == _Fields.PK_ENCRYPTED_ENVELOPE;
	}

	public boolean isSetSignedEnvelope() {
		return this.setField_ == _Fields.SIGNED_ENVELOPE;
	}

	public boolean isSetSymmetricEncryptedEnvelope() {
		return this.setField_ == _Fields.SYMMETRIC_ENCRYPTED_ENVELOPE;
	}

	public boolean isSetTypedPayload() {
		return this.setField_ == _Fields.TYPED_PAYLOAD;
	}

	/**
	 * Setters switch the union to this variant and store the value; Objects.requireNonNull rejects
	 * null with a NullPointerException whose message names the variant constant.
	 */
	public void setPkEncryptedEnvelope(PKEncryptedEnvelope value) {
		this.setField_ = _Fields.PK_ENCRYPTED_ENVELOPE;
		this.value_ = Objects.requireNonNull(value, "_Fields.PK_ENCRYPTED_ENVELOPE");
	}

	public void setSignedEnvelope(SignedEnvelope value) {
		this.setField_ = _Fields.SIGNED_ENVELOPE;
		this.value_ = Objects.requireNonNull(value, "_Fields.SIGNED_ENVELOPE");
	}

	public void setSymmetricEncryptedEnvelope(SymmetricEncryptedEnvelope value) {
		this.setField_ = _Fields.SYMMETRIC_ENCRYPTED_ENVELOPE;
		this.value_ = Objects.requireNonNull(value, "_Fields.SYMMETRIC_ENCRYPTED_ENVELOPE");
	}

	public void setTypedPayload(TypedPayload value) {
		this.setField_ = _Fields.TYPED_PAYLOAD;
		this.value_ = Objects.requireNonNull(value, "_Fields.TYPED_PAYLOAD");
	}

	/**
	 * Standard-scheme decode of one field. A known id with the expected STRUCT type is read into a
	 * fresh struct, while a known id with another type has its bytes skipped by type and yields
	 * null, keeping the stream aligned for what follows. Example: id 2 arriving as a string is
	 * skipped rather than read as a SignedEnvelope.
	 */
	protected Object standardSchemeReadValue(TProtocol iprot, TField field) throws TException {
		_Fields setField = _Fields.findByThriftId(field.id);
		if (setField != null) {
			switch (setField) {
				case TYPED_PAYLOAD:
					if (field.type == TYPED_PAYLOAD_FIELD_DESC.type) {
						TypedPayload typedPayload = new TypedPayload();
						typedPayload.read(iprot);
						return typedPayload;
					}
					TProtocolUtil.skip(iprot, field.type);
					return null;
				case SIGNED_ENVELOPE:
					if (field.type == SIGNED_ENVELOPE_FIELD_DESC.type) {
						SignedEnvelope signedEnvelope = new SignedEnvelope();
						signedEnvelope.read(iprot);
						return signedEnvelope;
					}
					TProtocolUtil.skip(iprot, field.type);
					return null;
				case PK_ENCRYPTED_ENVELOPE:
					if (field.type == PK_ENCRYPTED_ENVELOPE_FIELD_DESC.type) {
						PKEncryptedEnvelope pkEncryptedEnvelope = new PKEncryptedEnvelope();
						pkEncryptedEnvelope.read(iprot);
						return pkEncryptedEnvelope;
					}
					TProtocolUtil.skip(iprot, field.type);
					return null;
				case SYMMETRIC_ENCRYPTED_ENVELOPE:
					if (field.type == SYMMETRIC_ENCRYPTED_ENVELOPE_FIELD_DESC.type) {
						SymmetricEncryptedEnvelope symmetricEncryptedEnvelope = new SymmetricEncryptedEnvelope();
						symmetricEncryptedEnvelope.read(iprot);
						return symmetricEncryptedEnvelope;
					}
					TProtocolUtil.skip(iprot, field.type);
					return null;
				// Reached only if a constant is added to _Fields without a matching case here.
				default:
					throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
			}
		}
		// An id outside 1 to 4 is likewise skipped by its wire type and yields null.
		TProtocolUtil.skip(iprot, field.type);
		return null;
	}

	/**
	 * Writes only the held struct's body; the base class frames it with the struct and field
	 * headers from getStructDesc and getFieldDesc. Each cast follows setField_, which the setters
	 * keep in step with value_.
	 */
	protected void standardSchemeWriteValue(TProtocol oprot) throws TException {
		switch (this.setField_) {
			case TYPED_PAYLOAD:
				((TypedPayload) this.value_).write(oprot);
				return;
			case SIGNED_ENVELOPE:
				((SignedEnvelope) this.value_).write(oprot);
				return;
			case PK_ENCRYPTED_ENVELOPE:
				((PKEncryptedEnvelope) this.value_).write(oprot);
				return;
			case SYMMETRIC_ENCRYPTED_ENVELOPE:
				((SymmetricEncryptedEnvelope) this.value_).write(oprot);
				return;
			default:
				throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
		}
	}

	/**
	 * Tuple-scheme decode: the id alone selects the variant and no type is available to check, so
	 * each known id reads its struct directly.
	 */
	protected Object tupleSchemeReadValue(TProtocol iprot, short fieldID) throws TException {
		_Fields setField = _Fields.findByThriftId(fieldID);
		if (setField != null) {
			switch (setField) {
				case TYPED_PAYLOAD:
					TypedPayload typedPayload = new TypedPayload();
					typedPayload.read(iprot);
					return typedPayload;
				case SIGNED_ENVELOPE:
					SignedEnvelope signedEnvelope = new SignedEnvelope();
					signedEnvelope.read(iprot);
					return signedEnvelope;
				case PK_ENCRYPTED_ENVELOPE:
					PKEncryptedEnvelope pkEncryptedEnvelope = new PKEncryptedEnvelope();
					pkEncryptedEnvelope.read(iprot);
					return pkEncryptedEnvelope;
				case SYMMETRIC_ENCRYPTED_ENVELOPE:
					SymmetricEncryptedEnvelope symmetricEncryptedEnvelope = new SymmetricEncryptedEnvelope();
					symmetricEncryptedEnvelope.read(iprot);
					return symmetricEncryptedEnvelope;
				default:
					throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
			}
		}
		// With no type information there is nothing to skip by, so an unknown id ends the read
		// with TProtocolException, for example "Couldn't find a field with field id 9".
		throw new TProtocolException("Couldn't find a field with field id " + ((int) fieldID));
	}

	/**
	 * Writes the same struct body as the standard scheme; the tuple framing around it, including
	 * the field id, comes from the base class.
	 */
	protected void tupleSchemeWriteValue(TProtocol oprot) throws TException {
		switch (this.setField_) {
			case TYPED_PAYLOAD:
				((TypedPayload) this.value_).write(oprot);
				return;
			case SIGNED_ENVELOPE:
				((SignedEnvelope) this.value_).write(oprot);
				return;
			case PK_ENCRYPTED_ENVELOPE:
				((PKEncryptedEnvelope) this.value_).write(oprot);
				return;
			case SYMMETRIC_ENCRYPTED_ENVELOPE:
				((SymmetricEncryptedEnvelope) this.value_).write(oprot);
				return;
			default:
				throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
		}
	}
}
