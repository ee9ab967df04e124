/*
 * Tests the crypto layer with identities generated fresh in each test, so no keys or state carry
 * over between tests. The first test runs an X3DH handshake, checks that both sides derive the
 * same secret, and seeds two Double Ratchet states from it to exchange messages out of order. The
 * next two tests decode signed, symmetrically encrypted envelopes, once intact and once altered.
 * The last checks that a wrapped payload unwraps only under its own service name. The helpers
 * build a descriptor from an identity's public keys and a fetcher that always returns that
 * descriptor, so a test chooses which keys a signature check sees.
 */
package org.selsator.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;
import org.selsator.crypto.lib.DoubleRatchet;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.crypto.lib.ECUtils;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.crypto.X3DHInitialMessage;
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.utils.ThriftUtils;

public class CryptoHelperTest {

    /**
     * The same associated data is passed to both sides of every encrypt and decrypt pair in these
     * tests.
     */
    private static final byte[] AD = "test-ad".getBytes(StandardCharsets.UTF_8);

    /**
     * Only the id and the RSA and EC public keys are set; no properties or other fields.
     */
    private static IdentityDescriptor descriptor(IdentityCryptoService ics) {
        IdentityDescriptor d = new IdentityDescriptor();
        d.setId(ByteBuffer.wrap(ics.getOwnId()));
        d.rsaPublicKey = ics.getRSAPublicKey();
        d.setEcPublicKey(ics.getECPublicKey());
        return d;
    }

    /**
     * Both fetch methods ignore the id or reference they are asked for and return d, stamped with
     * the current time. The signature test relies on this to hand out the wrong identity's keys.
     */
    private static RemoteIdentityFetcher fetcherOf(IdentityDescriptor d) {
        return new RemoteIdentityFetcher() {
            @Override
            public LocalIdentityDescriptorState fetch(byte[] id) {
                return new LocalIdentityDescriptorState(d, System.currentTimeMillis());
            }

            @Override
            public LocalIdentityDescriptorState fetch(IdentityReference reference) {
                // A lookup by reference goes through the lookup by id, so it too ends up returning
                // d.
                return fetch(reference.getId());
            }
        };
    }

    /**
     * Builds a profile with one nickName property and wraps it under the given service. Two calls
     * with equal arguments give equal payloads, which the equality check on the decoded payload
     * relies on.
     */
    private static TypedPayload profilePayload(String service) {
        IdentityProfile profile = new IdentityProfile(
                Collections.singletonList(new Property("nickName", PropertyValue.str("alice"))));
        return TypedPayloadUtils.wrap(profile, service, null, null);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void x3dhAgreesAndDoubleRatchetExchangesMessagesOutOfOrder() {
        IdentityCryptoService alice = IdentityCryptoService.generateNewKeys();
        IdentityCryptoService bob = IdentityCryptoService.generateNewKeys();
        // Bob's pre-key pair. Its public half goes into the bundle, and its private half is needed
        // again when bob processes the initial message and when his ratchet state is set up.
        ECKeyPair bobPreKey = ECUtils.generateKeyPair();
        X3DHPreKeyBundle bundle = CryptoThriftUtils.toThrift(bob.generateX3DHPreKeyBundle(bobPreKey.publicKey));

        // The pair holds alice's derived shared secret on the left and, on the right, the initial
        // message that bob receives.
        Pair<byte[], X3DHInitialMessage> initial = new CryptoHelper(alice).createX3DHInitialMessage(descriptor(bob), bundle);
        assertNotNull(initial);
        byte[] bobSecret = new CryptoHelper(bob).processX3DHInitialMessage(descriptor(alice), bobPreKey, initial.getRight());
        // Both sides must hold identical secret bytes for the two ratchet states below to
        // interoperate.
        assertArrayEquals(initial.getLeft(), bobSecret);

        // Alice starts as the first party with only bob's public pre-key from the bundle. Bob
        // starts as the second party with the full pre-key pair.
        DoubleRatchet.State a = DoubleRatchet.initStateFirst(
                DoubleRatchet.generateInitialSharedSecrets(initial.getLeft()), bundle.getPreKey());
        DoubleRatchet.State b = DoubleRatchet.initStateSecond(bobPreKey, DoubleRatchet.generateInitialSharedSecrets(bobSecret));
        // Three messages from the same chain in sending order, so m2 falls between m1 and m3.
        DoubleRatchet.Message m1 = DoubleRatchet.ratchetEncrypt(a, text("one"), AD);
        DoubleRatchet.Message m2 = DoubleRatchet.ratchetEncrypt(a, text("two"), AD);
        DoubleRatchet.Message m3 = DoubleRatchet.ratchetEncrypt(a, text("three"), AD);
        assertArrayEquals(text("one"), DoubleRatchet.ratchetDecrypt(b, m1, AD));
        // Decrypting m3 before m2 makes b keep a skipped message key for m2.
        assertArrayEquals(text("three"), DoubleRatchet.ratchetDecrypt(b, m3, AD));
        // The skipped key for m2 survives a round trip of the state through Thrift.
        b = CryptoThriftUtils.fromThrift(CryptoThriftUtils.toThrift(b));
        // Exactly one skipped key, the one for m2, is left after the round trip.
        assertEquals(1, b.skippedMessageKeys.size());
        assertArrayEquals(text("two"), DoubleRatchet.ratchetDecrypt(b, m2, AD));
        // A message more than 100 serials ahead is refused, and the chain still reads the next one.
        List<DoubleRatchet.Message> later = new ArrayList<>();
        // The 102 messages follow one another, so later.get(101) lies 101 messages past
        // later.get(0), the next one b expects.
        for (int i = 0; i < 102; i++)
            later.add(DoubleRatchet.ratchetEncrypt(a, text("later"), AD));
        // A refused message gives null rather than an exception.
        assertNull(DoubleRatchet.ratchetDecrypt(b, later.get(101), AD));
        // The refusal left b's receiving chain unmoved, so the expected next message still
        // decrypts.
        assertArrayEquals(text("later"), DoubleRatchet.ratchetDecrypt(b, later.get(0), AD));
        // A reply from b decrypted by a turns the ratchet in the other direction.
        DoubleRatchet.Message reply = DoubleRatchet.ratchetEncrypt(b, text("reply"), AD);
        assertArrayEquals(text("reply"), DoubleRatchet.ratchetDecrypt(a, reply, AD));
    }

    @Test
    public void signedEncryptedEnvelopeDecodesWithSignatureMetadata() {
        IdentityCryptoService alice = IdentityCryptoService.generateNewKeys();
        CryptoHelper bob = new CryptoHelper(IdentityCryptoService.generateNewKeys());
        byte[] key = CryptoHelper.generateAEADKey();
        // Alice signs and encrypts with the shared key and AD. The null and 60000L arguments are
        // passed as they stand.
        byte[] data = ThriftUtils.serialize(new CryptoHelper(alice).signAndEncryptSymmetric(
                profilePayload("svc"), null, 60000L, key, AD));

        // Decoding uses the same key and AD. setFetchSignerIfNeeded lets the decoder get the
        // signer's keys through the fetcher, which returns alice's descriptor.
        Decoded<DecodedTypedPayload> decoded = CryptoHelper.decodeCryptoEnvelope(data,
                CryptoEnvelopeDecodingParams.create().setSymmetricDecryptionKey(key).setSymmetricAssociatedData(AD)
                        .setFetchSignerIfNeeded(true),
                CryptoContext.create().setCryptoHelper(bob).setRemoteIdentityFetcher(fetcherOf(descriptor(alice))));

        assertNull(decoded.getError());
        assertEquals(profilePayload("svc"), decoded.getData().getPayload());
        // The signature metadata names alice as the signer, not bob, who decoded the envelope.
        assertArrayEquals(alice.getOwnId(), decoded.getData().getSignatureMetadata().getSignerId());
    }

    @Test
    public void tamperedOrWronglyKeyedEnvelopeIsAnError() {
        IdentityCryptoService alice = IdentityCryptoService.generateNewKeys();
        CryptoHelper bob = new CryptoHelper(IdentityCryptoService.generateNewKeys());
        byte[] key = CryptoHelper.generateAEADKey();
        byte[] data = ThriftUtils.serialize(new CryptoHelper(alice).signAndEncryptSymmetric(
                profilePayload("svc"), null, 60000L, key, AD));
        CryptoContext context = CryptoContext.create().setCryptoHelper(bob)
                .setRemoteIdentityFetcher(fetcherOf(descriptor(alice)));

        // The envelope is cloned so that data stays unaltered for the two cases after it.
        byte[] tampered = data.clone();
        // Flips the low bit of the middle byte. The test asserts only that some error comes back,
        // not which one.
        tampered[tampered.length / 2] ^= 1;
        assertNotNull(CryptoHelper.decodeCryptoEnvelope(tampered, CryptoEnvelopeDecodingParams.create()
                .setSymmetricDecryptionKey(key).setSymmetricAssociatedData(AD).setFetchSignerIfNeeded(true), context).getError());
        // A freshly generated key cannot open the envelope, so decryption itself fails.
        assertEquals(Decoded.Error.SYMMETRIC_DECRYPTION, CryptoHelper.decodeCryptoEnvelope(data, CryptoEnvelopeDecodingParams.create()
                .setSymmetricDecryptionKey(CryptoHelper.generateAEADKey()).setSymmetricAssociatedData(AD)
                .setFetchSignerIfNeeded(true), context).getError());
        // Signed by alice, but the fetcher hands out another identity's keys.
        assertEquals(Decoded.Error.SIGNATURE_INVALID, CryptoHelper.decodeCryptoEnvelope(data, CryptoEnvelopeDecodingParams.create()
                .setSymmetricDecryptionKey(key).setSymmetricAssociatedData(AD).setFetchSignerIfNeeded(true),
                CryptoContext.create().setCryptoHelper(bob).setRemoteIdentityFetcher(
                        fetcherOf(descriptor(IdentityCryptoService.generateNewKeys())))).getError());
    }

    @Test
    public void wrappedPayloadUnwrapsOnlyForItsService() {
        // The payload goes through Thrift serialization and back, so unwrap works on a
        // deserialized value, not on the object that was built.
        TypedPayload payload = ThriftUtils.deserialize(ThriftUtils.serialize(profilePayload("svc")), TypedPayload.class);

        // The pair holds the value on the left and an error on the right. For the matching service
        // the right side is null.
        Pair<IdentityProfile, String> ok = TypedPayloadUtils.unwrap(payload, IdentityProfile.class, "svc");
        assertNull(ok.getRight());
        assertEquals(new IdentityProfile(
                Collections.singletonList(new Property("nickName", PropertyValue.str("alice")))), ok.getLeft());

        // Under another service name no value comes back, and the right side holds an error.
        Pair<IdentityProfile, String> wrong = TypedPayloadUtils.unwrap(payload, IdentityProfile.class, "other");
        assertNull(wrong.getLeft());
        assertNotNull(wrong.getRight());
    }
}
