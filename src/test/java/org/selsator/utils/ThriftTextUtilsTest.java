/*
 * Round-trips a private profile through its URL-safe string and a shareable text block. It checks
 * that the block is found inside surrounding pasted text, and that truncated or unwrapped input
 * gives null.
 */
package org.selsator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.StorageProfileUtils;

public class ThriftTextUtilsTest {

    @Test
    public void profileSurvivesShareableTextAndDamageGivesNull() {
        PrivateStorageProfile profile = StorageProfileUtils.parsePrivateStorageProfileHumanReadable(
                "s3!http://localhost:9000!us-east-1!bucket!some/prefix!readId!readSecret!writeId!writeSecret");
        assertNotNull(profile);

        // The block is built from the URL-safe string, and parsing must find it even with other
        // text before and after it.
        String text = ThriftTextUtils.formatShareableString(ThriftTextUtils.toUrlSafeString(profile), "StoneAgeInvite", 30);
        String parsed = ThriftTextUtils.parseShareableString("pasted:\n" + text + "\n");
        assertEquals(profile, ThriftTextUtils.fromUrlSafeString(parsed, PrivateStorageProfile.class));
        // Text after the closing line is not part of the block.
        assertEquals(parsed, ThriftTextUtils.parseShareableString(text + "\nthanks"));

        // Half of the URL-safe string does not decode to a profile, and the damage shows as null
        // rather than as an exception.
        assertNull(ThriftTextUtils.fromUrlSafeString(parsed.substring(0, parsed.length() / 2), PrivateStorageProfile.class));
        // The bare URL-safe string has no block around it, so it is not accepted as shareable
        // text.
        assertNull(ThriftTextUtils.parseShareableString(parsed));
    }
}
