// Declarations only (not generated): the hand-held classes of org.selsator.schemas.crypto.
namespace java org.selsator.schemas.crypto

struct X3DHInitialMessage {}
struct DoubleRatchetMessage {}
