namespace java org.selsator.schemas.keys

enum KeyType {
  RSA_2048 = 1,
  EC25519_256 = 2
}

struct PublicKey {
  1: KeyType type,
  2: binary publicKey
}

struct KeyPair {
  1: KeyType type,
  2: binary publicKey,
  3: binary privateKey
}
