/*
 * Plays both sides of a join: the wizard on the device and an admin identity built by
 * ContainerTestUtils, with its own storage on the shared s3proxy. Text goes from the wizard to the
 * admin and back again. The request shown on screen is decoded by the admin's host service and
 * answered with a profile under the admin's storage plus the admin's identity reference. That
 * answer is typed into the wizard, whose admin panel appears only once the admin's published
 * identity can be read, hence the polling. The test ends by checking the account, its storage and
 * the admin in its roster.
 */
package eu.pelnemex.conversations.ui;

import static eu.pelnemex.conversations.ui.Screen.find;
import static eu.pelnemex.conversations.ui.Screen.idle;
import static eu.pelnemex.conversations.ui.Screen.press;
import static eu.pelnemex.conversations.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cweb.messenger.R;

import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.cweb.JidUtils;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.Jid;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainer;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.ThriftTextUtils;

/**
 * A new user joins someone's storage: the wizard shows an invite request, the admin (an identity
 * built from the library's containers) answers it, and the pasted answer creates the account on
 * the admin's storage with the admin as a contact.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinSetupTest {

    @Test
    public void joinWithInviteFromAdmin() throws Exception {
        XmppConnectionService service = XmppConnectionService.getInstance(RuntimeEnvironment.getApplication());
        InstanceContainer admin = ContainerTestUtils.newIdentity(Files.createTempDirectory("admin").toFile()).container;
        // Gives the admin the nickname the wizard must later show on the invite page.
        admin.getIdentityService().updateProperties(
                Collections.singletonList(new Property("nickName", PropertyValue.str("Admin"))));

        Activity activity = Robolectric.buildActivity(CwebAccountSetupActivity.class).setup().get();
        idle();
        type(activity, R.id.nickname, "Carol");
        ((RadioGroup) find(activity, R.id.hosting_selector)).getChildAt(1).performClick();
        idle();
        press(activity, R.id.next_button);
        // With that option chosen, Next leads to a page whose text view shows the invite request.
        String requestText = ((TextView) find(activity, R.id.invite_request_text)).getText().toString();
        assertTrue(requestText, requestText.contains("StoneAgeInviteRequest"));

        // The admin answers the request with a sub-folder of its storage.
        StorageProfileRequest request = admin.getRemoteAdminHostService()
                .decodeStorageProfileRequest(ThriftTextUtils.fromUrlSafeString(ThriftTextUtils.parseShareableString(requestText)));
        assertEquals("Carol", request.getFromNickname());
        // The invitee's profile is the admin's own private profile with carol appended to its
        // paths.
        PrivateStorageProfile hosted = StorageProfileUtils.appendToPaths(admin.getPrivateStorageProfile(), "carol");
        // The response is generated from the decoded request, the sub-folder profile and the
        // admin's identity reference, then url-safe encoded and wrapped with the StoneAgeInvite
        // label and 30.
        String inviteText = ThriftTextUtils.formatShareableString(ThriftTextUtils.toUrlSafeString(admin.getRemoteAdminHostService()
                .generateStorageProfileResponse(request, hosted, admin.getIdentityService().getOwnIdentityReference())), "StoneAgeInvite", 30);

        // Moves from the request page to the page where the invite is pasted.
        press(activity, R.id.next_button);
        // Pasted again until the admin's identity is readable on its storage (it is published in
        // the background).
        assertNotNull(Screen.poll(() -> {
            // Each round sets the text again, giving the page another chance to read the admin's
            // identity; returning null keeps the poll going until the admin title is visible.
            type(activity, R.id.invite_apply_input, inviteText);
            return find(activity, R.id.invite_apply_admin_title).getVisibility() == View.VISIBLE ? true : null;
        }));
        assertEquals("Admin", ((TextView) find(activity, R.id.invite_apply_admin_name)).getText().toString());
        press(activity, R.id.next_button);
        // The final Next creates the account and closes the wizard.
        assertTrue(activity.isFinishing());

        assertEquals(1, service.getAccounts().size());
        Account account = service.getAccounts().get(0);
        assertEquals("Carol", account.getDisplayName());
        // The account's storage is marked as coming from an invite, and its public form must match
        // the sub-folder profile given to Carol.
        assertTrue(CwebService.getInstance().isPrivateStorageProfileFromInvite());
        assertEquals(StorageProfileUtils.toHumanReadableString(StorageProfileUtils.toPublicStorageProfile(hosted)),
                CwebService.getInstance().getPublicStorageProfileStr());
        // The admin's contact jid is built from the admin's own id with false as the second
        // argument.
        Jid adminJid = JidUtils.constructContactJid(admin.getOwnId(), false);
        // The contact may be added after the wizard closes, so the roster is polled until a
        // contact with that jid appears.
        assertNotNull(Screen.poll(() -> account.getRoster().getContacts().stream()
                .filter(c -> c.getJid().equals(adminJid)).findFirst().orElse(null)));
    }
}
