/*
 * Converts lists of remote file name strings into RemoteFileDescriptor values, either alone or
 * paired with an owner fingerprint. The output order matches the input order.
 */
package org.selsator.storage.remote;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public abstract class RemoteStorageUtils {
    public static List<RemoteFileDescriptor> convertToDescriptors(List<String> fileNames) {
        List<RemoteFileDescriptor> descriptors = new ArrayList<>();
        for (String name : fileNames) {
            descriptors.add(RemoteFileDescriptor.from(name));
        }

        return descriptors;
    }

    /**
     * Every pair holds the same fingerprint array reference, not a copy, so later changes to that
     * array show up in all of the pairs.
     */
    public static List<Pair<byte[], RemoteFileDescriptor>> convertToDescriptors(byte[] ownerIdentityFingerprint, List<String> fileNames) {
        List<Pair<byte[], RemoteFileDescriptor>> descriptors = new ArrayList<>();
        for (String name : fileNames) {
            descriptors.add(Pair.of(ownerIdentityFingerprint, RemoteFileDescriptor.from(name)));
        }

        return descriptors;
    }
}
