/*
 * Fetches and publishes avatar images for contacts, group conversations and the own profile
 * through the instance container's file services, then pushes the results into the XMPP service's
 * roster, database, avatar caches and UI. An incoming avatar is named after its source id and file
 * id, so a file already on disk is not fetched again. Otherwise a background thread downloads it
 * by polling, deletes the previous file and passes the new URI to a callback that updates the
 * contact or conversation. Publishing uploads the picked image, deletes the previously referenced
 * upload and stores the new file reference as a session or profile property.
 */
package eu.pelnemex.conversations.cweb;

import android.net.Uri;

import com.cweb.messenger.R;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.selsator.InstanceContainer;
import org.selsator.communication.SharedSessionService;
import org.selsator.files.FileDownloadService;
import org.selsator.files.FileUploadService;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvatarHelper {

    /**
     * Not final because setXmppConnectionService can replace it; background download threads read
     * this field when they run, so they use whichever instance is current at that moment.
     */
    private XmppConnectionService xmppConnectionService;
    private final Logger log;
    private final InstanceContainer instanceContainer;

    public AvatarHelper(InstanceContainer instanceContainer, XmppConnectionService xmppConnectionService) {
        this.xmppConnectionService = xmppConnectionService;
        this.log = LoggerFactory.getLogger(AvatarHelper.class);
        this.instanceContainer = instanceContainer;
    }

    /**
     * The local name joins the Base32 forms of both ids with an underscore, e.g. ids encoding to
     * "X" and "Y" give "X_Y". The callback runs on the new thread and only after a successful
     * download.
     */
    private void downloadAndUpdateAvatar(byte[] identitySourceId, String currentAvatarUri, FileReference fileReference, OnAvatarDownloaded downloaded) {
        byte[] fileReferenceId = fileReference.getFileId();
        String avatarFileName = org.selsator.utils.Utils.toBase32String(identitySourceId) + "_" + org.selsator.utils.Utils.toBase32String(fileReferenceId);

        // A substring match on the recorded URI is enough to skip, but only while that file still
        // exists; if it was removed from disk, it is downloaded again under the same name.
        if (currentAvatarUri != null && currentAvatarUri.contains(avatarFileName)) {
            // Only download if file does not exist already.
            File existingFile = new File(Uri.parse(currentAvatarUri).getPath());

            if (existingFile.isFile()) {
                return;
            }

        }

        // Not found: start new download.
        Threads.runAsNewThread(() -> {
            Uri newAvatarFileUri = xmppConnectionService.getFileBackend().getAvatarUri(avatarFileName);

            if (!downloadAvatarFile(fileReference, newAvatarFileUri)) {
                return;
            }

            if (currentAvatarUri != null) {
                // clean up old avatar files.
                String currentAvatarFilePath = Uri.parse(currentAvatarUri).getPath();
                // When the old and new paths are equal (a re-download after the file vanished),
                // the short-circuit skips deletion so the freshly downloaded file is kept.
                boolean deleted = newAvatarFileUri.getPath().equals(currentAvatarFilePath) || new File(currentAvatarFilePath).delete();

                if (!deleted) {
                    log.debug("Failed to delete avatar file " + currentAvatarUri);
                }
            }

            // Reached only on success; failed downloads return above without notifying anyone,
            // leaving the old photo URI in place.
            downloaded.onDownloadSuccess(newAvatarFileUri);
        });
    }

    /**
     * Blocks the calling thread: it registers the reference, starts the download to the
     * destination path, then checks the state every 2000 ms until it reports completion or abort
     * or is no longer present.
     */
    private boolean downloadAvatarFile(FileReference reference, Uri avatarDestination) {
        this.instanceContainer.getFileDownloadService().addSharedFileReference(reference);

        Pair<?, ?> result = this.instanceContainer.getFileDownloadService().startDownload(reference, avatarDestination.getPath());

        // A non-null right element of the pair means the download could not be started.
        if (result.getRight() != null) {
            log.debug("Failed to start avatar download: " + result.getRight());
            return false;
        }

        FileDownloadService.DownloadState state = null;

        // Poll until the download has completed or was aborted.
        while ((state = this.instanceContainer.getFileDownloadService().getDownloadState(reference)) != null
                && state.completedAt == null && state.abortedAt == null) {
            org.selsator.utils.Threads.sleepChecked(2000);
        }

        // A missing state counts as failure, as does an abort; only a set completedAt yields true.
        return state != null && state.completedAt != null;
    }

    /**
     * Builds the Base32 id, then the kind suffix, then the optional extension, e.g. id encoding
     * "X", kind "-profilePicture" and "/img/pic.jpg" give "X-profilePicture.jpg".
     */
    private String getAvatarFileName(byte[] id, String kind, Uri file) {

        String fileExt = getExtensionFromUri(file); // eg. jpg

        return org.selsator.utils.Utils.toBase32String(id) + kind + (fileExt != null ? "." + fileExt : "");
    }

    private static String getExtensionFromUri(Uri uri) {
        String uriPath = uri.getPath();
        // For "/img/pic.jpg" the last dot is at 8, so "jpg" is returned; a null path, no dot, or a
        // dot at index 0 yields null and the name gets no extension.
        int pos = (uriPath == null) ? -1 : uriPath.lastIndexOf('.');

        return (pos > 0) ? uriPath.substring(pos + 1) : null;
    }

    /**
     * Returns null if the upload reports an error. The old reference is deleted only after a
     * successful upload, so a failure leaves the current avatar published.
     */
    private LocalUploadedFileInfo publishAvatar(byte[] identitySourceId, String avatarKind, Uri avatar, FileReference currentReference) {
        String fileName = getAvatarFileName(identitySourceId, avatarKind, avatar);
        List<Property> props = Collections.singletonList(new Property("type", PropertyValue.str("avatar")));

        Triple<?, ?, ?> fileUploadResult = this.instanceContainer.getFileUploadService()
                .upload(avatar.getPath(), fileName, props,
                        100000, true);

        // The right element of the triple carries the upload error; the left carries the uploaded
        // file info.
        if ((FileUploadService.UploadError) fileUploadResult.getRight() != null) {
            return null;
        }

        if(currentReference != null) {
            this.instanceContainer.getFileUploadService().delete(currentReference.getFileId(), false);
        }

        return (LocalUploadedFileInfo) fileUploadResult.getLeft();
    }

    /**
     * Both the conversation's and the contact's cached avatars are cleared so either view
     * re-renders with the new photo, and the conversation is persisted before the roster sync and
     * UI refresh.
     */
    private void updateConferenceAvatar(Conversation conversation, Uri newAvatarUri) {
        Account account = conversation.getAccount();
        Contact contact = conversation.getContact();

        contact.setPhotoUri(newAvatarUri.toString());
        this.xmppConnectionService.databaseBackend.updateConversation(conversation);
        this.xmppConnectionService.syncRoster(account);
        this.xmppConnectionService.getAvatarService().clear(conversation);
        this.xmppConnectionService.getAvatarService().clear(contact);
        this.xmppConnectionService.updateConversationUi();
        this.xmppConnectionService.updateMucRosterUi();
    }

    /**
     * The conversation's contact photo decides whether the download is skipped and which old file
     * gets deleted.
     */
    void downloadAndUpdateConferenceAvatar(byte[] identitySourceId, Conversation conversation, FileReference fileReference) {
        Contact contact = conversation.getContact();
        downloadAndUpdateAvatar(identitySourceId, contact.getProfilePhoto(), fileReference, (Uri newAvatarUri) -> {
            updateConferenceAvatar(conversation, newAvatarUri);
        });
    }

    /**
     * Unlike the conference path, nothing is written to the conversation database here, and the
     * plain roster UI is refreshed as well.
     */
    void downloadAndUpdateContactAvatar(byte[] identitySourceId, Contact contact, FileReference fileReferenceItem) {
        downloadAndUpdateAvatar(identitySourceId, contact.getProfilePhoto(), fileReferenceItem, (Uri newAvatarUri) -> {
            contact.setPhotoUri(newAvatarUri.toString());
            this.xmppConnectionService.syncRoster(contact.getAccount());
            this.xmppConnectionService.getAvatarService().clear(contact);
            this.xmppConnectionService.updateConversationUi();
            this.xmppConnectionService.updateRosterUi();
            this.xmppConnectionService.updateMucRosterUi();
        });
    }

    /**
     * Only the session admin may publish: the own id must equal the session's admin id byte for
     * byte. The upload runs on the caller's thread, and the local contact is pointed at the picked
     * URI directly instead of a downloaded copy.
     */
    public void publishConferenceAvatar(Conversation conversation, Uri uri, OnAvatarPublication returnListener) {
        byte[] groupId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        SharedSessionService.SessionMetadata sessionMetadata = this.instanceContainer.getSharedSessionService().getSessionMetadata(groupId);

        if (!Arrays.equals(sessionMetadata.adminId, this.instanceContainer.getOwnId())) {
            returnListener.onAvatarPublicationFailed(R.string.error_publish_avatar_server_reject);
            return;
        }

        // The session's current profile picture reference is passed along so it is deleted once
        // the new upload succeeds.
        LocalUploadedFileInfo uploadInfo = publishAvatar(groupId, "-mucAvatar", uri, CwebService.getProfilePictureProperty(sessionMetadata.properties));
        if (uploadInfo == null) {
            returnListener.onAvatarPublicationFailed(R.string.error_publish_avatar_offline);
            return;
        }

        Property avatarProp = CwebService.createProfilePictureProperty(uploadInfo.getFileReference());
        this.instanceContainer.getSharedSessionService().updateProperties(groupId,
                Collections.singletonList(avatarProp));

        updateConferenceAvatar(conversation, uri);
        returnListener.onAvatarPublicationSucceeded();
    }

    /**
     * Same upload-then-property flow as the conference case, but with no admin check and no local
     * contact update.
     */
    public void publishProfileAvatar(Uri uri, OnAvatarPublication returnListener) {
        FileReference currentProfilePicture = CwebService.getProfilePictureProperty(this.instanceContainer.getIdentityProfilePostService()
                .getProfile().getProperties());
        LocalUploadedFileInfo uploadInfo = publishAvatar(this.instanceContainer.getOwnId(), "-profilePicture", uri, currentProfilePicture);
        if (uploadInfo == null) {
            returnListener.onAvatarPublicationFailed(R.string.error_publish_avatar_offline);
            return;
        }

        Property profilePictureProperty = CwebService.createProfilePictureProperty(uploadInfo.getFileReference());
        this.instanceContainer.getIdentityProfilePostService().updateProperties(Collections.singletonList(profilePictureProperty));
        returnListener.onAvatarPublicationSucceeded();
    }

    public void setXmppConnectionService(XmppConnectionService xmppConnectionService) {
        this.xmppConnectionService = xmppConnectionService;
    }

    /**
     * Receives the local URI of a freshly downloaded avatar.
     */
    interface OnAvatarDownloaded {

        void onDownloadSuccess(Uri newAvatarFileUri);

    }

}
