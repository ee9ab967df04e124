namespace java org.selsator.schemas.admin

include "identity.thrift"
include "keys.thrift"
include "storage.thrift"

struct StorageProfileRequest {
  1: binary id,
  2: string fromNickname,
  3: optional keys.PublicKey ecPublicKey,   // the requester's key: the id is derived from it
  4: optional binary signedRequest          // a serialized SignedEnvelope over this request without this field
}

struct StorageProfileResponse {
  1: identity.IdentityReference admin,
  2: storage.PrivateStorageProfile privateStorageProfile,
  3: optional binary signedResponse         // a serialized SignedEnvelope (by the admin) over this response without this field
}

struct LocalHostedProfile {
  1: StorageProfileRequest request,
  2: optional i64 firstSeenAt,
  3: optional storage.PublicStorageProfile storageProfile   // the hosted location handed out
}
