/*
 * Holds the associated data used when decrypting descriptors and parts, and the test for a single
 * inlined part.
 */
package org.selsator.files;

import org.selsator.schemas.files.FileContentDescriptor;

abstract class Common {
    static final byte[] ASSOCIATED_DATA = new byte[]{0x5d, 0x3b, 0x76};

    static boolean isInlined(FileContentDescriptor fcd) {
        return fcd.getParts().size() == 1 && fcd.isSetInlineContent();
    }
}
