/*
 * Checks MainActivity's one-off jobs through Screen: the first-run onboarding pages, the
 * notification access prompt, the drawer items (Delete All, Provide Permission, Rate App, Tell
 * Your Friends, Help/Not Working, Exit, Refresh) and the double back press. Each test starts its
 * own activity. prefs opens the same preferences file the activity reads, so a test can preset or
 * check "firsttime" and "version".
 */
package miverix.backup.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The action of the system screen for notification listener access; tests compare the next
     * started activity's action with it.
     */
    static final String ACCESS_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("miverix.backup.whatsapp", Context.MODE_PRIVATE);

    /**
     * getNextStartedActivity takes the oldest intent not yet taken, so each call uses up one
     * start; there must have been one.
     */
    private String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    private void assertAskedForStorage(MainActivity activity) {
        // Only the latest permission request is compared, and it must ask for storage alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void firstRunOnboarding() {
        // Passing false leaves firsttime true, which shows the onboarding pages.
        MainActivity activity = Screen.start(false);
        ViewGroup pages = activity.findViewById(R.id.fragment_container);
        assertNotNull(Screen.find(pages, activity.getString(R.string.splash_1_heading)));
        // The first swipe forward starts nothing; the second opens the access settings, and a
        // swipe back (positive distance) shows the second heading again.
        Screen.swipe(activity, -100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screen.swipe(activity, -100);
        assertEquals(ACCESS_SETTINGS, started(activity));
        Screen.swipe(activity, 100);
        assertNotNull(Screen.find(pages, activity.getString(R.string.splash_2_heading)));
        Screen.swipe(activity, -100);
        Screen.swipe(activity, -100);
        // firsttime stays true while pages remain; only the swipe off the last page asks for
        // storage, removes the pages and stores false.
        assertTrue(prefs.getBoolean("firsttime", true));
        Screen.swipe(activity, -100);
        assertAskedForStorage(activity);
        assertEquals(0, pages.getChildCount());
        assertFalse(prefs.getBoolean("firsttime", true));
    }

    @Test
    public void promptsForNotificationAccess() {
        MainActivity activity = Screen.start(true);
        // Screen.start set the access setting to empty, so the app asks for notification access.
        assertEquals("Need Permission!", Screen.title(Screen.dialog()));
        Screen.press(activity, Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(ACCESS_SETTINGS, started(activity));

        // Listing the app's listener component counts as granted access.
        Settings.Secure.putString(activity.getContentResolver(), Screen.ACCESS,
                "miverix.backup.whatsapp/miverix.backup.whatsapp.NotificationService");
        // Clearing the latest dialog lets a null prove that the next start showed none.
        ShadowDialog.reset();
        Screen.start(true);
        assertNull(ShadowDialog.getLatestDialog());

        // A stored version of 1 brings the prompt back even though access is listed, and that
        // start stores version 2.
        prefs.edit().putInt("version", 1).commit();
        Screen.start(true);
        assertEquals("Need Permission!", Screen.title(Screen.dialog()));
        assertEquals(2, prefs.getInt("version", 0));
    }

    @Test
    public void deleteAllAsksThenEmptiesWhatWasKept() throws Exception {
        Screen.log("Ann: hi***time***1700000000000+++url+++nomedia---nextline---");
        MainActivity activity = Screen.start(true);
        // Created after the start, so the Deleted folder already exists.
        Screen.dir("Deleted/IMG-1.jpg").createNewFile();
        Screen.click(activity, "Delete All");
        assertEquals("Delete?", Screen.title(Screen.dialog()));
        // The negative button leaves every file as it was.
        Screen.press(activity, Screen.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Screen.dir("Deleted/IMG-1.jpg").exists());
        Screen.click(activity, "Delete All");
        Screen.press(activity, Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button empties Deleted and truncates messages.txt to zero bytes, while
        // media folders such as Images remain.
        assertEquals(0, Screen.dir("Deleted").list().length);
        assertEquals(0, Screen.dir("messages.txt").length());
        assertTrue(Screen.dir("Images").isDirectory());
    }

    @Test
    public void providePermission() {
        MainActivity activity = Screen.start(true);
        Screen.click(activity, "Provide Permission");
        assertAskedForStorage(activity);
        assertEquals(ACCESS_SETTINGS, started(activity));
        // Images is removed, so only a granted result can bring it back.
        Screen.dir("Images").delete();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied result creates nothing; the granted result after it creates Images.
        activity.onRequestPermissionsResult(12, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Screen.dir("Images").exists());
        activity.onRequestPermissionsResult(12, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Screen.dir("Images").isDirectory());
    }

    @Test
    public void rateAndTellYourFriends() {
        MainActivity activity = Screen.start(true);
        Screen.click(activity, "Rate App");
        // Rate App opens a market link carrying the app's package id.
        assertEquals("market://details?id=miverix.backup.whatsapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        Screen.click(activity, "Tell Your Friends");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.share_url)));
    }

    @Test
    public void helpShowsTroubleshootingAndThreePages() {
        MainActivity activity = Screen.start(true);
        Screen.click(activity, "Help/Not Working");
        assertEquals("Troubleshoot", Screen.title(Screen.dialog()));
        ViewGroup pages = activity.findViewById(R.id.fragment_container);
        // Help shows the troubleshooting dialog and the onboarding pages opened at the problem
        // text.
        assertNotNull(Screen.find(pages, activity.getString(R.string.splash_2_problem)));
        Screen.swipe(activity, -100);
        // The first swipe opens the access settings; two more swipes run off the last page and
        // remove the pages.
        assertEquals(ACCESS_SETTINGS, started(activity));
        Screen.swipe(activity, -100);
        Screen.swipe(activity, -100);
        assertEquals(0, pages.getChildCount());
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsCloses() {
        MainActivity activity = Screen.start(true);
        activity.onBackPressed();
        assertEquals("Press again to close " + activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again;
        // the third press comes right after it and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishes() {
        MainActivity activity = Screen.start(true);
        Screen.click(activity, "Exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshRereadsTheLogAndAsks() throws Exception {
        Screen.log("Ann: hi***time***1700000000000+++url+++nomedia---nextline---");
        MainActivity activity = Screen.start(true);
        // Written after the start, so only Refresh can bring Bob's entry into the list.
        Screen.log("Bob: yo***time***1700000100000+++url+++nomedia---nextline---");
        ShadowDialog.reset();
        Screen.click(activity, "Refresh");
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertNotNull(Screen.find(list, "Bob"));
        // Refresh also asks again for notification access and storage.
        assertEquals("Need Permission!", Screen.title(Screen.dialog()));
        assertAskedForStorage(activity);
        // Filtering and then choosing All still gives two rows, so the refreshed rows became the
        // adapter's full set.
        Screen.click(activity, "Text Messages");
        Screen.click(activity, "All");
        assertEquals(2, list.getCount());
    }
}
