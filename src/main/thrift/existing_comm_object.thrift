// Declarations only (not generated): the hand-held classes of org.selsator.schemas.comm.object.
namespace java org.selsator.schemas.comm.object

struct SharedObjectReference {}
struct SharedObjectUnsubscribedMessage {}
