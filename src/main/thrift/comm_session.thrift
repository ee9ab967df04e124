namespace java org.selsator.schemas.comm.session

include "existing_crypto.thrift"
include "existing_comm_session.thrift"

struct CommSessionSeed {
  1: binary sessionId,
  2: i64 generatedAt,
  3: existing_crypto.X3DHInitialMessage x3dhInitialMessage,
  4: existing_crypto.DoubleRatchetMessage initialDoubleRatchetMessage
}

// Kept with the published seed, locally only.
struct CommSessionSeedLocalMetadata {
  1: binary destId,
  2: binary sessionId,
  3: i64 createdAt
}

struct LocalCommSessionMessage {
  1: i64 createdAt,
  2: existing_comm_session.CommSessionMessage message,
  3: optional i64 ackedAt,
  4: optional i64 consumedAt
}

struct LocalCommSessionOutstandingMessage {
  1: i32 serial,
  2: binary name,
  3: i64 deleteAt            // 0: not scheduled
}
