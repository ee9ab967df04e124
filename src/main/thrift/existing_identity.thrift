// Declarations only (not generated): the hand-held classes of org.selsator.schemas.identity.
namespace java org.selsator.schemas.identity

struct IdentityDescriptor {}
