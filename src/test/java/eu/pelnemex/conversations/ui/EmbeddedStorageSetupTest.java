/*
 * Drives the account wizard under Robolectric with resources that answer one extra string name: a
 * private storage profile text from the shared s3proxy under a fresh prefix. appShipping wraps the
 * application so that lookups of that name return the profile, and the wrapped context is handed
 * to XmppConnectionService.getInstance before the activity is built. The test reads the page,
 * types a nickname, presses Next, and checks the account and the public profile derived from the
 * private one. It then backs up through CwebService, clears that class's static instance field,
 * sets up a new service in a temporary folder, and compares the restored id with the account's.
 */
package eu.pelnemex.conversations.ui;

import static eu.pelnemex.conversations.ui.Screen.idle;
import static eu.pelnemex.conversations.ui.Screen.press;
import static eu.pelnemex.conversations.ui.Screen.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.cweb.messenger.R;

import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.cweb.JidUtils;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.selsator.ContainerTestUtils;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.storage.S3ProxyServer;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.ThriftTextUtils;

/**
 * A build that ships "private_storage_profile_base": the wizard is the single embedded-storage
 * page and the nickname alone creates the account. Then a backup of that account, restored in a
 * fresh folder, brings back the same id.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedStorageSetupTest {
    /**
     * The id that getIdentifier hands out for the embedded profile name and that getString
     * recognises; the two overrides must agree on it, or getString falls through to the real
     * resources.
     */
    private static final int EMBEDDED_PROFILE_ID = 0x7f0effff;

    /** The app as built with the embedded profile: its resources answer that one name. */
    private static Context appShipping(String profile) {
        Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // The subclass is built over the application's own assets, display metrics and
        // configuration, so every lookup other than the two overridden ones behaves as before.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Both the name and the type must match; the same name asked as any other type, or
                // any other string name, gets the normal lookup.
                return name.equals("private_storage_profile_base") && defType.equals("string")
                        ? EMBEDDED_PROFILE_ID : super.getIdentifier(name, defType, defPackage);
            }

            @Override
            public String getString(int id) {
                // Only the id returned above yields the profile text captured from the method
                // argument; any other id reads the real resources.
                return id == EMBEDDED_PROFILE_ID ? profile : super.getString(id);
            }
        };
        // The wrapper returns the patched resources and gives itself as its own application
        // context, so code that asks for getApplicationContext() still gets the patched resources
        // and not the real Application's.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    @Test
    public void embeddedStorageAccountThenBackupRestoredInFreshFolder() throws Exception {
        // A fresh prefix keeps this profile's storage apart from other tests using the same shared
        // server.
        String profile = S3ProxyServer.shared().getPrivateProfileText(ContainerTestUtils.newPrefix());
        // Built from the patched context before the wizard starts; the account list checked below
        // is read from this object.
        XmppConnectionService service = XmppConnectionService.getInstance(appShipping(profile));

        Activity activity = Robolectric.buildActivity(CwebAccountSetupActivity.class).setup().get();
        idle();
        String screen = Screen.text(activity);
        // In Screen.text's form this is a disabled Back followed by Done, with no line mentioning
        // Restore from backup.
        assertTrue(screen, screen.contains("[button, off] Back\n[button] Done") && !screen.contains("Restore from backup"));
        // Before the account exists, tapping the avatar does nothing.
        press(activity, R.id.account_image);
        // getNextStartedActivity returns null when the press started no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        type(activity, R.id.nickname, "Dave");
        press(activity, R.id.next_button);
        // Next on this page creates the account and closes the wizard at once, with no separate
        // storage step.
        assertTrue(activity.isFinishing());
        assertEquals(1, service.getAccounts().size());
        Account account = service.getAccounts().get(0);
        assertEquals("Dave", account.getDisplayName());
        // The expected text is derived from the same profile: parse the human-readable private
        // profile, reduce it to its public form, then print it back.
        assertEquals(StorageProfileUtils.toHumanReadableString(StorageProfileUtils.toPublicStorageProfile(
                StorageProfileUtils.parsePrivateStorageProfileHumanReadable(profile))),
                CwebService.getInstance().getPublicStorageProfileStr());

        CwebService cweb = CwebService.getInstance();
        // The same backup bytes are restored later, once with this password plus one character and
        // once with it unchanged.
        String password = cweb.generateBackupPassword();
        byte[] backup = cweb.createBackup(password);

        // A fresh install: a new service of the process, in a new data folder.
        Field instance = CwebService.class.getDeclaredField("instance");
        // Clears the static field named instance, so the getInstance() call below does not find
        // the service that made the backup in it.
        instance.setAccessible(true);
        instance.set(null, null);
        CwebService restored = CwebService.getInstance();
        // The new service's local state is placed in a new temporary directory, standing for the
        // data folder of a fresh install.
        restored.initLocalState(RuntimeEnvironment.getApplication(),
                Files.createTempDirectory("fresh").toString());
        // The wrong password is tried first, so the assertion after it also shows that a refused
        // restore leaves the same backup restorable.
        assertFalse(restored.restoreBackup(backup, password + "x"));
        assertTrue(restored.restoreBackup(backup, password));
        restored.loadOrCreateLocalIdentity();
        // The invite request text is unwrapped from its shareable form, then decoded from url-safe
        // text into a StorageProfileRequest, whose id must equal the cweb id taken from the first
        // account's jid.
        StorageProfileRequest request = ThriftTextUtils.fromUrlSafeString(
                ThriftTextUtils.parseShareableString(restored.getInviteRequestText("Dave")), StorageProfileRequest.class);
        assertArrayEquals(JidUtils.getCwebId(account.getJid()), request.getId());
    }
}
