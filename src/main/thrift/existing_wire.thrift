// Declarations only (not generated): the hand-held classes of org.selsator.schemas.wire, so that
// the generated files can name them.
namespace java org.selsator.schemas.wire

enum PayloadType {}
struct TypedPayloadMetadata {}
struct SignatureMetadata {}
struct PKEncryptedEnvelope {}
union CryptoEnvelopeContent {}
