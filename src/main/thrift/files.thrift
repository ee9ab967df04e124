namespace java org.selsator.schemas.files

include "existing_files.thrift"

struct FileReference {
  1: binary fromId,
  2: binary fileId,
  3: binary key              // the symmetric key of the file's content descriptor
}

struct FilePartDescriptor {
  1: binary fileName,
  2: i64 startOffset,
  3: i32 contentLength,
  4: binary contentHash,
  5: binary encryptionKey
}

struct FileContentDescriptor {
  1: existing_files.FileMetadata metadata,
  2: list<FilePartDescriptor> parts,
  3: optional binary inlineContent
}

struct EnqueuedDownload {
  1: binary fromId,
  2: binary fileId
}

struct DownloadQueueState {
  1: list<EnqueuedDownload> queue
}
