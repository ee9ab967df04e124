/*
 * Runs two identities end to end through upload, share and download, and reads remote storage
 * directly to check what the upload services leave there. setUp gives A and B fresh containers in
 * separate temporary folders and introduces them, so each knows the other's storage profile.
 * Uploads go through A's FileUploadService and are awaited by polling the upload state. Downloads
 * go through B's FileDownloadService and are awaited by polling until completedAt or abortedAt is
 * set. Remote objects are named from an id and a suffix: "-fcd" for the content descriptor and
 * "-fp" for a part.
 */
package org.selsator.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainer;
import org.selsator.communication.TestScheduling;
import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.files.FileContentDescriptor;
import org.selsator.schemas.files.FileMetadata;
import org.selsator.schemas.files.FilePartDescriptor;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.remote.RemoteFileDescriptor;
import org.selsator.storage.remote.RemoteStorageClient;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.utils.Utils;

/**
 * Two identities on one s3proxy: A uploads and shares, B downloads.
 */
public class FileTransferTest {
    /**
     * Part size in bytes passed to every upload. For example, 2 * PART_SIZE + 500 = 2500 bytes
     * gives parts of 1000, 1000 and 500 bytes.
     */
    private static final int PART_SIZE = 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InstanceContainer a;
    private InstanceContainer b;

    @Before
    public void setUp() throws Exception {
        a = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        b = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        // Must run before any test, since a download reads A's descriptor from A's storage.
        TestScheduling.introduce(a, b);
    }

    /**
     * Reads and writes objects directly, bypassing the container services.
     */
    private static RemoteStorageClient client() {
        return RemoteStorageFactory.getRemoteStorageClient();
    }

    /** Writes random bytes to a new local file and uploads it; returns once every piece is remote. */
    private LocalUploadedFileInfo upload(byte[] content, boolean inline) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        // The triple holds the uploaded file info, the metadata and an error, which is null on
        // success.
        Triple<LocalUploadedFileInfo, FileMetadata, FileUploadService.UploadError> result =
                a.getFileUploadService().upload(file.getPath(), file.getName(), new ArrayList<>(), PART_SIZE, inline);
        assertNull(result.getRight());
        assertEquals(content.length, result.getMiddle().getSize());
        byte[] fileId = result.getLeft().getFileReference().getFileId();
        // Waits until the upload state records completedAt, so callers can read the remote pieces
        // right away.
        assertNotNull(ContainerTestUtils.poll(() -> a.getFileUploadService().getUploadState(fileId).completedAt));
        return result.getLeft();
    }

    /**
     * Maps an id and a suffix to the remote object name used in storage.
     */
    private static RemoteFileDescriptor remoteName(byte[] id, String suffix) {
        return RemoteFileDescriptor.from(NameConversionUtils.toString(id, suffix));
    }

    /** The parts as A's remote descriptor lists them, read and decrypted as a receiver would. */
    private List<FilePartDescriptor> remoteParts(FileReference reference) throws Exception {
        // The descriptor is read from A's public profile and opened with the reference's key and
        // Common.ASSOCIATED_DATA. The crypto context is empty and no signer is fetched. It is then
        // unwrapped as a FileContentDescriptor under "FileService".
        byte[] data = client().get(a.getPublicStorageProfile(), remoteName(reference.getFileId(), "-fcd"));
        return TypedPayloadUtils.unwrap(CryptoHelper.decodeCryptoEnvelope(data, CryptoEnvelopeDecodingParams.create()
                        .setSymmetricDecryptionKey(reference.getKey()).setSymmetricAssociatedData(Common.ASSOCIATED_DATA),
                CryptoContext.create()).getData().getPayload(), FileContentDescriptor.class, "FileService").getLeft().getParts();
    }

    private FileDownloadService.DownloadState awaitDownloadEnd(byte[] fileId) throws InterruptedException {
        // Callers assert that the result is not null.
        return ContainerTestUtils.poll(() -> {
            FileDownloadService.DownloadState state = b.getFileDownloadService().getDownloadState(a.getOwnId(), fileId);
            // The state is null until B has registered the download. Either end marker stops the
            // wait, so a failed download is returned instead of being waited on.
            return state != null && (state.completedAt != null || state.abortedAt != null) ? state : null;
        });
    }

    @Test
    public void sharedFilesOfSeveralPartsAndInlinedAreDownloadedWithEqualBytes() throws Exception {
        // 2500 bytes makes three parts of 1000, 1000 and 500 bytes, as asserted below.
        byte[] large = Utils.generateRandomBytes(2 * PART_SIZE + 500);
        byte[] small = Utils.generateRandomBytes(300);
        LocalUploadedFileInfo largeInfo = upload(large, false);
        // 300 bytes is uploaded inline, and its descriptor lists a single part.
        LocalUploadedFileInfo smallInfo = upload(small, true);
        assertEquals(3, remoteParts(largeInfo.getFileReference()).size());
        assertEquals(1, remoteParts(smallInfo.getFileReference()).size());
        // The inlined part has no "-fp" object of its own in storage, so the read returns null.
        assertNull(client().get(a.getPublicStorageProfile(),
                remoteName(remoteParts(smallInfo.getFileReference()).get(0).getFileName(), "-fp")));

        // A comm session with B must exist before share can send references into it.
        assertTrue(a.getCommSessionService().establishSessionWith(b.getOwnId()));
        for (LocalUploadedFileInfo info : new LocalUploadedFileInfo[]{largeInfo, smallInfo})
            assertTrue(a.getFileUploadService().share(info.getFileReference().getFileId(), TestScheduling.commSession(b.getOwnId())));
        // B's scheduler starts and syncs the session with A, so B's periodic reads pick up the
        // shared references.
        TestScheduling.start(b).sync(TestScheduling.commSession(a.getOwnId()));

        for (Pair<LocalUploadedFileInfo, byte[]> file : List.of(Pair.of(largeInfo, large), Pair.of(smallInfo, small))) {
            byte[] fileId = file.getLeft().getFileReference().getFileId();
            // The length in the file name keeps the two downloads apart: 2500 and 300 bytes.
            String path = new File(folder.getRoot(), "download-" + file.getRight().length).getPath();
            // The reference arrives with B's next read of the session.
            FileMetadata metadata = ContainerTestUtils.poll(() -> (FileMetadata) b.getFileDownloadService()
                    .startDownload(a.getOwnId(), fileId, path).getLeft());
            assertNotNull(metadata);
            assertEquals(file.getRight().length, metadata.getSize());
            FileDownloadService.DownloadState state = awaitDownloadEnd(fileId);
            assertNotNull(state);
            assertNotNull(state.completedAt);
            assertArrayEquals(file.getRight(), Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void partChangedOnServerAbortsTheDownload() throws Exception {
        // 2000 bytes makes exactly two parts, so index 1 is the second part.
        LocalUploadedFileInfo info = upload(Utils.generateRandomBytes(2 * PART_SIZE), false);
        RemoteFileDescriptor part = remoteName(remoteParts(info.getFileReference()).get(1).getFileName(), "-fp");
        byte[] data = client().get(a.getPublicStorageProfile(), part);
        // Flips the last byte of the stored part and writes it back under the same name, through
        // the private profile.
        data[data.length - 1] ^= 1;
        client().put(a.getPrivateStorageProfile(), part, data);

        String path = new File(folder.getRoot(), "download").getPath();
        // The download starts straight from the reference, without a session. A null right side
        // means it started, and the altered part only shows up while the parts are read.
        assertNull(b.getFileDownloadService().startDownload(info.getFileReference(), path).getRight());
        FileDownloadService.DownloadState state = awaitDownloadEnd(info.getFileReference().getFileId());
        assertNotNull(state);
        assertNotNull(state.abortedAt);
        // An aborted download never also records completion.
        assertNull(state.completedAt);
    }

    @Test
    public void deleteRemovesDescriptorAndPartsRemotely() throws Exception {
        LocalUploadedFileInfo info = upload(Utils.generateRandomBytes(2 * PART_SIZE), false);
        byte[] fileId = info.getFileReference().getFileId();
        // Names are collected before delete, because listing the parts needs the descriptor that
        // delete removes.
        List<RemoteFileDescriptor> names = new ArrayList<>();
        names.add(remoteName(fileId, "-fcd"));
        for (FilePartDescriptor part : remoteParts(info.getFileReference()))
            names.add(remoteName(part.getFileName(), "-fp"));

        // The false argument is passed as it stands.
        assertTrue(a.getFileUploadService().delete(fileId, false));
        assertFalse(a.getFileUploadService().list().stream().anyMatch(id -> Arrays.equals(id, fileId)));
        // Each remote object is polled until a read returns null. An exception counts as not yet
        // gone, so a failed read keeps the poll going instead of failing the test.
        for (RemoteFileDescriptor name : names)
            assertNotNull(name.getName(), ContainerTestUtils.poll(() -> {
                try {
                    return client().get(a.getPublicStorageProfile(), name) == null ? true : null;
                } catch (Exception e) {
                    return null;
                }
            }));
    }
}
