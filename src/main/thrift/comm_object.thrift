namespace java org.selsator.schemas.comm.object

include "wire.thrift"
include "existing_comm_object.thrift"

enum SharedObjectDeliveryType {
  DELIVER_ALL = 1,
  DELIVER_LAST = 2
}

struct SharedObject {
  1: binary fromId,
  2: binary objectId,
  3: SharedObjectDeliveryType type,
  4: i64 pollInterval,
  5: i64 createdAt,
  6: wire.TypedPayload payload
}

struct SharedObjectSubscriberInfo {
  1: binary id
}

struct SharedObjectSyncMessage {
  1: optional existing_comm_object.SharedObjectReference reference,
  2: optional existing_comm_object.SharedObjectUnsubscribedMessage unsubscribedMessage
}
