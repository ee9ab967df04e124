/*
 * Declares the per-backend conversions for storage profiles: turning a private profile into a
 * public one, rendering and parsing a '!'-separated text form, comparing locations, building a
 * unique path prefix and rewriting path prefixes.
 */
package org.selsator.storage.remote;

import java.util.function.Function;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;

public interface StorageProfileConverter {
  String getUniquePathPrefix(PublicStorageProfile publicStorageProfile);
  boolean isLocationEqual(PublicStorageProfile one, PublicStorageProfile other);
  boolean isOwnType(PrivateStorageProfile profile);
  boolean isOwnType(PublicStorageProfile profile);
  PrivateStorageProfile modifyPaths(PrivateStorageProfile profile, Function<String, String> modFnc);
  PrivateStorageProfile parsePrivateStorageProfileHumanReadable(String s);
  String toHumanReadableString(PublicStorageProfile profile);
  PublicStorageProfile toPublicStorageProfile(PrivateStorageProfile profile);
}
