namespace java org.selsator.schemas.local

include "keys.thrift"

// The identity's own keys, kept locally.
struct IdentityKeys {
  1: binary id,
  2: keys.KeyPair rsaKey,
  3: keys.KeyPair ecKey
}
