/*
 * Walks one own-storage account through the wizard more than once: first as setup, then as the
 * page the wizard shows once the account exists. Each step launches a new activity with launch()
 * and drives its current page through Screen. The service and the shared s3proxy are kept across
 * launches. Each page's effect is checked on the account, on a second identity built straight from
 * the library, or on CwebService. The order matters: the account must exist before the later
 * launches, and Bob's invite must be answered before the hosted list can name him.
 */
package eu.pelnemex.conversations.ui;

import static eu.pelnemex.conversations.ui.Screen.find;
import static eu.pelnemex.conversations.ui.Screen.idle;
import static eu.pelnemex.conversations.ui.Screen.press;
import static eu.pelnemex.conversations.ui.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cweb.messenger.R;

import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.cweb.schemas.LocalState;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selsator.AccountUtils;
import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainerBase;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.storage.S3ProxyServer;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.ThriftTextUtils;

/**
 * A new user on own storage: the self-host page refuses a bad profile and creates the account from
 * a good one; then the update page of that account changes the nickname, answers an invite request
 * and lists the invitee among the hosted accounts, and the self-host button there moves the account
 * to another storage profile.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnStorageSetupTest {

    /**
     * Builds and starts the wizard activity, then drains the main looper so its first page is in
     * place before a test reads or presses anything.
     */
    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(CwebAccountSetupActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void selfHostThenUpdateNicknameAnswerInviteAndListHostedAccounts() throws Exception {
        S3ProxyServer s3 = S3ProxyServer.shared();
        XmppConnectionService service = XmppConnectionService.getInstance(RuntimeEnvironment.getApplication());

        Activity activity = launch();
        type(activity, R.id.nickname, "Alice");
        // Turns on self-hosting; the idle lets the page react before Next is pressed.
        find(activity, R.id.self_host_toggle).performClick();
        idle();
        press(activity, R.id.next_button);
        // After Next, the page that takes a storage profile ends the wizard, so the bar shows Done
        // rather than Next.
        assertTrue(Screen.text(activity), Screen.text(activity).contains("[button] Done"));

        // A text that is not a profile must put an error on the field and leave the wizard open
        // with no account.
        type(activity, R.id.new_storage_profile, "s3!not a profile");
        press(activity, R.id.next_button);
        TextView profileField = find(activity, R.id.new_storage_profile);
        // String.valueOf turns a null error into the text null, so a missing error fails the
        // comparison instead of throwing.
        assertEquals("Invalid storage profile", String.valueOf(profileField.getError()));
        assertFalse(activity.isFinishing());
        assertTrue(service.getAccounts().isEmpty());

        // A real private profile text under a fresh prefix on the shared server then succeeds and
        // creates the account.
        type(activity, R.id.new_storage_profile, s3.getPrivateProfileText(ContainerTestUtils.newPrefix()));
        press(activity, R.id.next_button);
        assertTrue(activity.isFinishing());
        List<Account> accounts = service.getAccounts();
        assertEquals(1, accounts.size());
        Account account = accounts.get(0);
        assertEquals("Alice", account.getDisplayName());
        assertTrue(account.isCwebAccount());

        // The update page: the nickname is saved when the field is left.
        activity = launch();
        TextView nickname = find(activity, R.id.nickname);
        assertEquals("Alice", nickname.getText().toString());
        type(activity, R.id.nickname, "Alice B");
        // Clearing focus, then idling, lets the save run before the display name is read.
        nickname.clearFocus();
        idle();
        assertEquals("Alice B", account.getDisplayName());

        // An invite request from someone else, answered with an invite for a sub-folder.
        String bobRoot = Files.createTempDirectory("bob").toString();
        // Bob is a bare identity with a new key and no profile attached here, enough to produce an
        // invite request.
        InstanceContainerBase bob = AccountUtils.createNewIdentity(bobRoot, SecretStorageService.generateKey());
        // The request is wrapped the way the wizard shows one: url-safe text labelled
        // StoneAgeInviteRequest, with 30 passed to formatShareableString.
        String requestText = ThriftTextUtils.formatShareableString(ThriftTextUtils.toUrlSafeString(
                bob.getRemoteAdminClientService().generateStorageProfileRequest("Bob")), "StoneAgeInviteRequest", 30);
        press(activity, R.id.new_invite_button);
        type(activity, R.id.invite_respond_input, requestText);
        // Typing the request fills in the requester's nickname from it.
        assertEquals("Bob", ((TextView) find(activity, R.id.invite_respond_from_nickname)).getText().toString());
        type(activity, R.id.invite_respond_subdir, "bob");
        // With the sub-folder bob, Next puts the invite text on the page.
        press(activity, R.id.next_button);
        String inviteText = ((TextView) find(activity, R.id.invite_respond_response_text)).getText().toString();
        assertTrue(inviteText, inviteText.contains("StoneAgeInvite"));
        // Bob decodes the invite with his remote identity fetcher; the poll repeats until the
        // decode yields a non-null response.
        StorageProfileResponse invite = ContainerTestUtils.poll(() -> bob.getRemoteAdminClientService()
                .decodeStorageProfileResponse(ThriftTextUtils.fromUrlSafeString(ThriftTextUtils.parseShareableString(inviteText)),
                        bob.getRemoteIdentityFetcher()));
        assertNotNull(invite);
        // The profile handed to Bob must name the bob sub-folder.
        assertTrue(invite.getPrivateStorageProfile().toString(), invite.getPrivateStorageProfile().toString().contains("bob"));
        press(activity, R.id.next_button);
        assertTrue(activity.isFinishing());

        activity = launch();
        // In a new launch, the hosted accounts list must name Bob now that his invite was
        // answered.
        press(activity, R.id.hosted_accounts_button);
        String hosted = Screen.text(activity);
        assertTrue(hosted, hosted.contains("Bob"));

        // The update page's self-host button: a new profile replaces the account's storage.
        String newPrefix = ContainerTestUtils.newPrefix();
        activity = launch();
        press(activity, R.id.self_host_button);
        type(activity, R.id.new_storage_profile, s3.getPrivateProfileText(newPrefix));
        press(activity, R.id.next_button);
        // If the wizard stays open, the screen text becomes the failure message.
        assertTrue(Screen.text(activity), activity.isFinishing());
        CwebService cweb = CwebService.getInstance();
        assertEquals(StorageProfileUtils.toHumanReadableString(StorageProfileUtils.toPublicStorageProfile(
                s3.getPrivateProfile(newPrefix))), cweb.getPublicStorageProfileStr());
        // getLocalState is read through reflection to check that the replacing profile is not
        // flagged as embedded.
        Method localState = CwebService.class.getDeclaredMethod("getLocalState");
        localState.setAccessible(true);
        assertFalse(((LocalState) localState.invoke(cweb)).isPrivateStorageProfileFromEmbedded());
    }
}
