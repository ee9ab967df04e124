package org.selsator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.thrift.TBase;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.crypto.lib.AEAD;
import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.crypto.lib.HKDF;
import org.selsator.crypto.lib.SecureRandomUtils;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.local.LocalStorageInterfaceFactory;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.ZipUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Account operations: creating an identity, attaching its storage, backup and restore.
 */
public abstract class AccountUtils {
    private static final Logger log = LoggerFactory.getLogger(AccountUtils.class);

    /** The private storage profile, kept in the identity's secret storage. */
    static final String PRIVATE_STORAGE_PROFILE = "storage/privateStorageProfile";

    // Backup: salt(32) | AEAD(zip) under a key derived from the password and the salt. The zip
    // holds the id, the caller's local state and every file of the identity's folder.
    private static final int BACKUP_SALT_LENGTH = 32;
    private static final byte[] BACKUP_KDF_INFO = "backup".getBytes(StandardCharsets.UTF_8);
    private static final String BACKUP_ID = "id";
    private static final String BACKUP_LOCAL_STATE = "localState";
    private static final String BACKUP_FILES = "files/";

    public static <T extends TBase> ApplicationDataStore<T> getApplicationDataStore(String localRootPath, Class<T> type, String name) {
        return new ApplicationDataStore<>(localRootPath, type, name);
    }

    /**
     * New keys, sealed with the secret-storage key in the identity's own folder.
     */
    public static InstanceContainerBase createNewIdentity(String localRootPath, byte[] secretStorageKey) {
        IdentityCryptoService identityCryptoService = IdentityCryptoService.generateNewKeys();
        byte[] id = identityCryptoService.getOwnId();
        LocalStorageInterface storage = LocalStorageInterfaceFactory.getLocalStorageInterface(localRootPath, id);
        identityCryptoService.saveIdentityKeys(new SecretStorageService(storage, secretStorageKey));
        return new InstanceContainerBase(localRootPath, id, secretStorageKey);
    }

    /**
     * Tests the profile with a write, read and delete, then keeps it for the container to load.
     * Returns null when the test fails.
     */
    public static PrivateStorageProfile attachPrivateStorageProfile(InstanceContainerBase container, PrivateStorageProfile profile) {
        if (profile == null || !RemoteWriteService.testPrivateStorageProfile(profile, RemoteStorageFactory.getRemoteStorageClient()))
            return null;
        container.secretStorageService.write(PRIVATE_STORAGE_PROFILE, ThriftUtils.serialize(profile));
        return profile;
    }

    public static void backup(InstanceContainerBase container, OutputStream out, byte[] password32, byte[] localStateBytes) {
        try {
            ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
                ZipUtils.addToZip(BACKUP_ID, container.getOwnId(), zip);
                if (localStateBytes != null)
                    ZipUtils.addToZip(BACKUP_LOCAL_STATE, localStateBytes, zip);
                for (String name : container.localStorage.listAllFiles()) {
                    byte[] data = container.localStorage.read(name);
                    if (data != null)
                        ZipUtils.addToZip(BACKUP_FILES + name, data, zip);
                }
            }
            byte[] salt = SecureRandomUtils.generateRandomBytes(BACKUP_SALT_LENGTH);
            out.write(BinaryUtils.concat(salt, AEAD.encrypt(backupKey(password32, salt), zipBytes.toByteArray(), salt)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the identity's files back under localRootPath. Returns (id, local state bytes or
     * null), or null for a wrong password or damaged data.
     */
    public static Pair<byte[], byte[]> restore(String localRootPath, InputStream in, byte[] password32) {
        try {
            byte[] backup = IOUtils.toByteArray(in);
            if (backup.length <= BACKUP_SALT_LENGTH)
                return null;
            byte[] salt = Arrays.copyOf(backup, BACKUP_SALT_LENGTH);
            byte[] zipBytes = AEAD.decrypt(backupKey(password32, salt),
                    Arrays.copyOfRange(backup, BACKUP_SALT_LENGTH, backup.length), salt);
            if (zipBytes == null)
                return null;
            byte[] id = null;
            byte[] localState = null;
            LocalStorageInterface storage = null;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    byte[] data = IOUtils.toByteArray(zip);
                    if (entry.getName().equals(BACKUP_ID)) {
                        id = data;
                        storage = LocalStorageInterfaceFactory.getLocalStorageInterface(localRootPath, id);
                    } else if (entry.getName().equals(BACKUP_LOCAL_STATE)) {
                        localState = data;
                    } else if (storage != null && entry.getName().startsWith(BACKUP_FILES)) {
                        storage.write(entry.getName().substring(BACKUP_FILES.length()), data);
                    }
                }
            }
            if (id == null)
                return null;
            return Pair.of(id, localState);
        } catch (IOException e) {
            log.debug("Failed to restore backup: " + e.getMessage());
            return null;
        }
    }

    /** 64 bytes, so that both the AES and the HMAC half of the AEAD key come from the password. */
    private static byte[] backupKey(byte[] password32, byte[] salt) {
        byte[][] blocks = HKDF.computeKdf(salt, password32, BACKUP_KDF_INFO, 2, null);
        return BinaryUtils.concat(blocks[0], blocks[1]);
    }
}
