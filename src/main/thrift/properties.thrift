namespace java org.selsator.schemas.properties

include "wire.thrift"

union PropertyValue {
  1: string str,
  2: wire.TypedPayload typedPayload
}

// A property without a value, in an update, removes the key.
struct Property {
  1: string key,
  2: PropertyValue value
}
