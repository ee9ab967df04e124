namespace java org.selsator.schemas.storage

include "existing_wire.thrift"
include "existing_storage.thrift"

struct S3Credentials {
  1: string accessKeyId,
  2: string secretAccessKey
}

struct PublicS3StorageProfile {
  1: string host,
  2: string region,
  3: string bucket,
  4: string pathPrefix,
  5: S3Credentials readCredentials    // may be null
}

struct PrivateS3StorageProfile {
  1: PublicS3StorageProfile publicS3StorageProfile,
  2: S3Credentials credentials
}

struct PublicStorageProfile {
  1: optional PublicS3StorageProfile publicS3StorageProfile
}

struct PrivateStorageProfile {
  1: optional PrivateS3StorageProfile privateS3StorageProfile
}

struct PrivateBroadcastConfig {
}

struct InboundDataRecord {
  1: existing_storage.RemoteSyncStatus fetchStatus,
  2: optional binary data,
  3: optional i32 dataSize
}

struct OutboundDataRecord {
  1: existing_storage.RemoteSyncStatus uploadStatus,
  2: bool deleted,
  3: i32 dataSize,
  4: bool deleteDataAfterUpload,
  5: optional binary data,
  6: optional i64 deleteAt,
  7: optional LocalMetadataEnvelope localMetadataEnvelope,
  8: optional existing_storage.RemoteSyncStatus deletionStatus
}

// Kept locally with an outbound record, never uploaded.
struct LocalMetadataEnvelope {
  1: optional existing_wire.TypedPayloadMetadata payloadMetadata,
  2: optional binary customMetadata
}
