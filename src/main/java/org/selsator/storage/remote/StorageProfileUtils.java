/*
 * Static entry points that look up the backend handler for a profile through
 * RemoteStorageContainer and delegate each operation to that handler's converter. Parsing text has
 * no profile to look up a handler with, so it tries every registered handler in turn.
 */
package org.selsator.storage.remote;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.utils.Utils;

public abstract class StorageProfileUtils {
  public static PrivateStorageProfile appendToPaths(PrivateStorageProfile storageProfile, String relPath) {
    // The path function appends relPath to the old prefix through Utils.appendPath.
    return RemoteStorageContainer.getHandler(storageProfile).getConverter().modifyPaths(storageProfile, (oldPathPrefix) -> Utils.appendPath(oldPathPrefix, relPath));
  }

  static String getLocalPathPrefix(PublicStorageProfile publicStorageProfile) {
    return RemoteStorageContainer.getHandler(publicStorageProfile).getConverter().getUniquePathPrefix(publicStorageProfile);
  }

  public static boolean isLocationEqual(PublicStorageProfile me, PublicStorageProfile other) {
    RemoteStorageHandler handler = RemoteStorageContainer.getHandler(me);
    // Profiles served by different handlers are never equal, and this check keeps a converter from
    // comparing a profile of a type it does not handle.
    if (handler != RemoteStorageContainer.getHandler(other)) {
      return false;
    }
    return handler.getConverter().isLocationEqual(me, other);
  }

  public static PrivateStorageProfile parsePrivateStorageProfileHumanReadable(String str) {
    // The first converter that returns a non-null profile wins; null means no handler accepted the
    // string.
    for (RemoteStorageHandler handler : RemoteStorageContainer.getHandlers()) {
      PrivateStorageProfile profile = handler.getConverter().parsePrivateStorageProfileHumanReadable(str);
      if (profile != null) {
        return profile;
      }
    }
    return null;
  }

  public static String toHumanReadableString(PublicStorageProfile profile) {
    return RemoteStorageContainer.getHandler(profile).getConverter().toHumanReadableString(profile);
  }

  public static PublicStorageProfile toPublicStorageProfile(PrivateStorageProfile profile) {
    return RemoteStorageContainer.getHandler(profile).getConverter().toPublicStorageProfile(profile);
  }
}
