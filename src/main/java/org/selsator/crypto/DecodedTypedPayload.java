package org.selsator.crypto;

import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.schemas.wire.TypedPayload;

/**
 * The payload found at the end of a crypto envelope, with the metadata of the signature that
 * covered it, or null when no signed layer was crossed.
 */
public class DecodedTypedPayload {
    private final TypedPayload payload;
    private final SignatureMetadata signatureMetadata;

    public DecodedTypedPayload(TypedPayload payload, SignatureMetadata signatureMetadata) {
        this.payload = payload;
        this.signatureMetadata = signatureMetadata;
    }

    public TypedPayload getPayload() {
        return payload;
    }

    public SignatureMetadata getSignatureMetadata() {
        return signatureMetadata;
    }
}
