/*
 * Starts the app the way a launcher would: it finds the launcher activity through the package
 * manager, creates it under Robolectric, and lets pending work finish. The rendered screen text is
 * printed and then checked for the first-run setup fields.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.cweb.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches the manifest's launcher activity in a fresh data folder and prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null if the manifest declares no launcher activity; the assert below turns that
        // into a clear failure.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through its start-up lifecycle before Screen.idle lets queued
        // work finish.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Screen.idle();

        String screen = Screen.text(activity);
        System.out.println("\n=== " + launcher.getSimpleName() + " (data folder " + context.getFilesDir() + ") ===\n"
                + screen + "\n===\n");

        EditText nickname = Screen.find(activity, R.id.nickname);
        RadioGroup hosting = Screen.find(activity, R.id.hosting_selector);
        assertNotNull(nickname);
        // Requires exactly two hosting choices, plus the restore-backup control and a "Next"
        // button reported as off in the screen text.
        assertEquals(2, hosting.getChildCount());
        assertNotNull(Screen.find(activity, R.id.cweb_restore_backup));
        assertTrue(screen, screen.contains("[button, off] Next"));
    }
}
