// Declarations only (not generated): the hand-held classes of org.selsator.schemas.comm.shared.
namespace java org.selsator.schemas.comm.shared

struct SharedSessionMessageMetadata {}
struct SharedSessionParticipantInfo {}
