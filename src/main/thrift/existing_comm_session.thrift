// Declarations only (not generated): the hand-held classes of org.selsator.schemas.comm.session.
namespace java org.selsator.schemas.comm.session

struct CommSessionMessage {}
