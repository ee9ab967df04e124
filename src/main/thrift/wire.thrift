namespace java org.selsator.schemas.wire

include "existing_wire.thrift"

// The first byte of the text forms made by ThriftTextUtils.
enum CompressionType {
  NONE = 0,
  GZIP = 1,
  DEFLATE = 2
}

// A serialized payload with the metadata that tells its type.
struct TypedPayload {
  1: existing_wire.TypedPayloadMetadata metadata,
  2: binary payload
}

// What a signature covers: the metadata and the payload bytes.
struct SignedPayload {
  1: existing_wire.SignatureMetadata metadata,
  2: binary payload
}

struct SignedEnvelope {
  1: binary signature,
  2: binary signedPayload    // a serialized SignedPayload
}

struct SymmetricEncryptedEnvelope {
  1: binary payload          // AEAD output: iv + ciphertext + tag
}

struct CryptoEnvelope {
  1: existing_wire.CryptoEnvelopeContent content
}
