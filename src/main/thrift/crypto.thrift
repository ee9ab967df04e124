namespace java org.selsator.schemas.crypto

struct X3DHPreKeyBundle {
  1: binary preKey,
  2: binary signature,
  3: optional binary idPublicKey
}

struct DoubleRatchetSkippedMessageKey {
  1: binary headerKeyRemote,
  2: i32 messageSerialRemote,
  3: binary messageKeyRemote
}
