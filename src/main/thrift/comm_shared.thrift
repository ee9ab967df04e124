namespace java org.selsator.schemas.comm.shared

include "wire.thrift"
include "properties.thrift"
include "identity.thrift"
include "existing_comm_shared.thrift"

struct SharedSessionDescriptor {
  1: binary sessionId,
  2: identity.IdentityReference adminIdentityRef,
  3: i32 version,
  4: binary contentKey,
  5: i64 createdAt,
  6: list<properties.Property> properties,
  7: list<existing_comm_shared.SharedSessionParticipantInfo> participants
}

struct SharedSessionMessage {
  1: existing_comm_shared.SharedSessionMessageMetadata metadata,
  2: list<existing_comm_shared.SharedSessionMessageMetadata> previousMessageMetadata,
  3: wire.TypedPayload payload
}

struct LocalSharedSessionMessage {
  1: existing_comm_shared.SharedSessionMessageMetadata messageReference,
  2: i64 fetchScheduledAt,
  3: optional SharedSessionMessage message,
  4: optional i64 fetchedAt,
  5: optional i64 consumedAt,
  6: optional i64 ackedAt,
  7: optional binary sourcePrevInMessageId,
  8: optional binary sourceSyncFromId
}

struct LocalSharedSessionPreviousData {
  1: i32 descriptorVersion,
  2: binary contentKey
}

enum LocalSharedSessionRecentPeerType {
  SYNC = 1
}

struct LocalSharedSessionRecentPeer {
  1: LocalSharedSessionRecentPeerType type,
  2: i64 time,
  3: binary id
}
