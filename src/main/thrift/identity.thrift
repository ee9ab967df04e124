namespace java org.selsator.schemas.identity

include "properties.thrift"
include "storage.thrift"
include "existing_identity.thrift"

struct IdentityReference {
  1: binary id,
  2: storage.PublicStorageProfile storageProfile
}

struct IdentityProfile {
  1: list<properties.Property> properties
}

struct LocalIdentityDescriptorState {
  1: existing_identity.IdentityDescriptor descriptor,
  2: i64 signedAt,
  3: optional i64 validUntil
}
