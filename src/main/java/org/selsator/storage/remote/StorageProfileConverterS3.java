/*
 * Implements the profile conversions for S3, where a public profile holds host, region, bucket,
 * path prefix and optional read credentials, and the private variant adds separate credentials.
 * Most methods first check for the nested S3 part and return null without it, so a caller can try
 * several converters. The text form is '!'-separated: seven fields for a public profile and nine
 * for a private one. Parsing the private form reuses the public parser, then reads the two extra
 * fields.
 */
package org.selsator.storage.remote;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.selsator.schemas.storage.PrivateS3StorageProfile;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicS3StorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.storage.S3Credentials;

public class StorageProfileConverterS3 implements StorageProfileConverter {
  @Override
  public String getUniquePathPrefix(PublicStorageProfile publicStorageProfile) {
    PublicS3StorageProfile profile = publicStorageProfile.getPublicS3StorageProfile();
    if (profile == null) {
      return null;
    }
    // Joins host, bucket and path prefix with '-' and leaves the region out, so host "h", bucket
    // "b" and prefix "p" give "h-b-p"; string concatenation renders a null part as "null".
    return profile.getHost() + "-" + profile.getBucket() + "-" + profile.getPathPrefix();
  }

  @Override
  public boolean isLocationEqual(PublicStorageProfile one, PublicStorageProfile other) {
    // Compares copies with their read credentials unset, so read credentials play no part in the
    // equals comparison.
    PublicS3StorageProfile clonedOne = new PublicS3StorageProfile(one.getPublicS3StorageProfile());
    clonedOne.unsetReadCredentials();
    PublicS3StorageProfile clonedOther = new PublicS3StorageProfile(other.getPublicS3StorageProfile());
    clonedOther.unsetReadCredentials();
    return clonedOne.equals(clonedOther);
  }

  @Override
  public boolean isOwnType(PrivateStorageProfile profile) {
    return profile.getPrivateS3StorageProfile() != null;
  }

  @Override
  public boolean isOwnType(PublicStorageProfile profile) {
    return profile.getPublicS3StorageProfile() != null;
  }

  @Override
  public PrivateStorageProfile modifyPaths(PrivateStorageProfile profile, Function<String, String> modFnc) {
    if (!isOwnType(profile)) {
      return null;
    }
    PrivateStorageProfile clone = new PrivateStorageProfile(profile);
    // The new prefix is set on the nested public profile reached through the copy, and the copy is
    // returned.
    PublicS3StorageProfile publicS3StorageProfile = clone.getPrivateS3StorageProfile().getPublicS3StorageProfile();
    publicS3StorageProfile.setPathPrefix(modFnc.apply(publicS3StorageProfile.getPathPrefix()));
    return clone;
  }

  @Override
  public PrivateStorageProfile parsePrivateStorageProfileHumanReadable(String profileStr) {
    PublicStorageProfile profile = parsePublicStorageProfileHumanReadable(profileStr);
    if (profile == null || !isOwnType(profile)) {
      return null;
    }
    // Splitting again keeps empty fields, so the private form needs exactly nine: the seven public
    // fields, then the private access key id and secret in fields 7 and 8.
    String[] parts = StringUtils.splitPreserveAllTokens(profileStr, '!');
    if (parts.length != 9) {
      return null;
    }
    S3Credentials credentials = new S3Credentials(parts[7], parts[8]);
    PrivateS3StorageProfile privateS3StorageProfile = new PrivateS3StorageProfile(profile.getPublicS3StorageProfile(), credentials);
    PrivateStorageProfile privateStorageProfile = new PrivateStorageProfile();
    privateStorageProfile.setPrivateS3StorageProfile(privateS3StorageProfile);
    return privateStorageProfile;
  }

  public PublicStorageProfile parsePublicStorageProfileHumanReadable(String profileStr) {
    PublicStorageProfile profile = new PublicStorageProfile();
    // splitPreserveAllTokens keeps empty fields, so "s3!h!!b!p!!" yields seven parts with empty
    // region and credentials; more than seven are accepted, which lets the nine-field private form
    // pass here.
    String[] parts = StringUtils.splitPreserveAllTokens(profileStr, '!');
    if (parts.length < 7) {
      return null;
    }
    if (!parts[0].equals("s3")) {
      return null;
    }
    String host = parts[1];
    S3Credentials credentials = null;
    // Read credentials are set only when both key fields are non-blank, so the empty fields
    // written for absent credentials read back as null.
    if (!StringUtils.isAnyBlank(parts[5], parts[6])) {
      credentials = new S3Credentials(parts[5], parts[6]);
    }
    // Fields 2 to 4 follow the host in the same order that toHumanReadableString writes region,
    // bucket and path prefix.
    profile.setPublicS3StorageProfile(new PublicS3StorageProfile(host, parts[2], parts[3], parts[4], credentials));
    return profile;
  }

  @Override
  public String toHumanReadableString(PublicStorageProfile profile) {
    PublicS3StorageProfile profileS3 = profile.getPublicS3StorageProfile();
    if (profileS3 == null) {
      return null;
    }
    S3Credentials credentials = profileS3.getReadCredentials();
    // Writes the seven-field public form: missing read credentials become two empty fields, and
    // private credentials are not written.
    return "s3!" + profileS3.getHost() + "!" + profileS3.getRegion() + "!" +
            profileS3.getBucket() + "!" + profileS3.getPathPrefix() + "!" + (credentials != null ?
            credentials.getAccessKeyId() : "") + "!" + (credentials != null ? credentials.getSecretAccessKey() : "");
  }

  @Override
  public PublicStorageProfile toPublicStorageProfile(PrivateStorageProfile profile) {
    if (!isOwnType(profile)) {
      return null;
    }
    PublicStorageProfile publicStorageProfile = new PublicStorageProfile();
    // Only the nested public S3 part is carried over, so the private credentials are dropped.
    publicStorageProfile.setPublicS3StorageProfile(profile.getPrivateS3StorageProfile().getPublicS3StorageProfile());
    return publicStorageProfile;
  }
}
