// Declarations only (not generated): the hand-held classes of org.selsator.schemas.storage.
namespace java org.selsator.schemas.storage

struct RemoteSyncStatus {}
