namespace java org.selsator.schemas.comm

enum SessionType {
  COMM_SESSION = 1,
  SHARED_SESSION = 2
}

struct SessionId {
  1: SessionType type,
  2: binary id
}
