/*
 * Checks the capture path from a messenger notification to the kept log. Each test posts through
 * the real NotificationService, lets the main looper deliver the broadcast to the activity started
 * in startApp, and then reads messages.txt. The expected entries have the form sender, ": text",
 * "***time***" with the post time, "+++url+++" with the media name or "nomedia", then
 * "---nextline---". Tests cover a deleted inbox line, a deleted single message, media rescue into
 * Deleted, handling each notice once after recreation, and the start of the listener.
 */
package miverix.backup.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    MainActivity activity;

    @Before
    public void startApp() {
        // True marks the first run as done, so the activity opens on the list rather than the
        // onboarding pages.
        activity = Screen.start(true);
    }

    // the messenger posts a notification, which the app's listener hands on
    private void post(String title, String text, String summary, CharSequence... lines) {
        Notification notification = new Notification();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.extras.putCharSequence(Notification.EXTRA_SUMMARY_TEXT, summary);
        // With no lines the notification looks like a single message, and the listener then sets
        // singleMSG to true.
        if (lines.length > 0) {
            notification.extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, lines);
        }
        // The package "com.whatsapp" passes the listener's filter; the post time 1700000000000 is
        // what the expected log entries carry after "***time***".
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification("com.whatsapp",
                "com.whatsapp", 1, null, 0, 0, notification, Process.myUserHandle(), null, 1700000000000L));
        // The local broadcast reaches the activity through the main looper, so settle has to run
        // it before anything is checked.
        Screen.settle(activity);
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(Screen.dir("messages.txt").toPath()));
    }

    @Test
    public void keepsTheDeletedLineAndTellsOfIt() throws Exception {
        post("Ann (2 messages)", "2 new messages", null, "A", "B");
        post("Ann (2 messages)", "2 new messages", null, "A", "This message was deleted");
        // Only the line that turned into the deleted notice is kept, B, under the sender "Ann"
        // without the title's count suffix.
        assertEquals("Ann: B***time***1700000000000+++url+++nomedia---nextline---", log());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts a notice of its own that names the sender whose message was deleted.
        Notification told = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ann has Deleted the Message!!!", told.extras.getString(Notification.EXTRA_TITLE));

        // The list is reread from the log, and the row text keeps the space that followed "Ann:".
        Screen.click(activity, "Refresh");
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertTrue(Screen.find(list, " B") != null);
    }

    @Test
    public void keepsTheDeletedLineWhenFewerLinesFollow() throws Exception {
        post("Ann (3 messages)", "3 new messages", null, "A", "B", "C");
        // The earlier notification had three lines and the later one only two, yet B at the
        // deleted position is still found.
        post("Ann (2 messages)", "2 new messages", null, "A", "This message was deleted");
        assertEquals("Ann: B***time***1700000000000+++url+++nomedia---nextline---", log());
    }

    // screens of earlier tests stay, so count how many take a notice before and after recreation
    private long handlers() {
        // The log is cleared so that the count covers only this one post.
        ShadowLog.clear();
        post("Bob", "hi", "1 new message");
        // Each screen that handles the notice logs "4" under tag "test1", so the count equals the
        // number of live handlers.
        return ShadowLog.getLogsForTag("test1").stream().filter(entry -> entry.msg.equals("4")).count();
    }

    @Test
    public void aRecreatedScreenHandlesEachNoticeOnce() {
        // Adds another activity; after recreate the count must not grow, which would happen if the
        // old instance still took notices.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        long before = handlers();
        controller.recreate();
        assertEquals(before, handlers());
    }

    @Test
    public void keepsADeletedSingleMessage() throws Exception {
        post("Bob", "hi", "1 new message");
        post("Bob", "This message was deleted", "1 new message");
        assertEquals("Bob: hi***time***1700000000000+++url+++nomedia---nextline---", log());
    }

    @Test
    public void rescuesTheMediaOfADeletedMessage() throws Exception {
        // Runs AsyncTasks inline, so the media copy has finished before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Today's date in the name makes it look like a file received today; the older name is
        // already in Images and must not be rescued.
        String name = "IMG-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-WA0001.jpg";
        File images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        try (FileOutputStream photo = new FileOutputStream(new File(images, name))) {
            photo.write(new byte[]{1, 2, 3});
        }
        String older = "IMG-20200101-WA0009.jpg";
        Screen.dir("Images").mkdirs();
        Screen.dir("Images/" + older).createNewFile();
        post("Ann", "\uD83D\uDCF7 Photo", null, "\uD83D\uDCF7 Photo");
        // The first post copies the photo into Images only, not into Deleted.
        assertTrue(Screen.dir("Images/" + name).isFile());
        assertFalse(Screen.dir("Deleted/" + name).exists());

        // The source file is removed, so the three bytes found in Deleted can only come from the
        // copy in Images.
        new File(images, name).delete();
        post("Ann", "This message was deleted", null, "This message was deleted");
        assertEquals(3, Screen.dir("Deleted/" + name).length());
        assertFalse(Screen.dir("Deleted/" + older).exists());
        // The log entry for the deleted message names the rescued file after "+++url+++".
        assertTrue(log().endsWith("+++url+++" + name + "---nextline---"));
    }

    @Test
    public void keepAliveBroadcastStartsTheListener() {
        // Starting the activity in startApp is enough for the listener service to be started.
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
