namespace java eu.pelnemex.conversations.cweb.schemas

struct LocalState {
  1: binary id,
  2: binary secretStorageKey,
  3: bool privateStorageProfileFromEmbedded,
  4: optional binary storageProfileInviteAdminIdentityReference    // a serialized IdentityReference
}
