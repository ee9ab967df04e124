// Declarations only (not generated): the hand-held classes of org.selsator.schemas.files.
namespace java org.selsator.schemas.files

struct FileMetadata {}
