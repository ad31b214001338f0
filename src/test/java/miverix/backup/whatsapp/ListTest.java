/*
 * Checks the list of kept messages. Before each test, keptMessages writes two log entries: Ann's
 * text with "nomedia" and Bob's photo naming a file under Deleted. The tests check that rows show
 * newest first, that tapping a row opens a dialog for that message, that drawer filters narrow the
 * rows, and that the full drawer closes on selection and on back.
 */
package miverix.backup.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * The file is never created; the view intent is checked only for its URI and type.
     */
    File image = Screen.dir("Deleted/IMG-20261216-WA0001.jpg");

    @Before
    public void keptMessages() throws Exception {
        // Bob's entry has the later time, 1700000100000 against 1700000000000, so it sorts to row
        // 0.
        Screen.log("Ann: see you***time***1700000000000+++url+++nomedia---nextline---"
                + "Bob: \uD83D\uDCF7 Photo***time***1700000100000+++url+++IMG-20261216-WA0001.jpg---nextline---");
    }

    private AlertDialog tap(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.list);
        // The row index also serves as the id, as LazyAdapter's getItemId returns the position.
        list.performItemClick(list.getChildAt(row), row, row);
        Screen.settle(activity);
        return Screen.dialog();
    }

    @Test
    public void rowsNewestFirstAndTheirDialogs() {
        MainActivity activity = Screen.start(true);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getCount());

        AlertDialog text = tap(activity, 1);
        assertEquals("Ann", Screen.title(text));
        // The message text keeps the space that followed "Ann:" in the log.
        assertEquals(" see you", ((TextView) text.findViewById(android.R.id.message)).getText().toString());
        // The neutral button of a text message copies its text to the clipboard.
        Screen.press(activity, text, AlertDialog.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(" see you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AlertDialog media = tap(activity, 0);
        assertEquals("Bob", Screen.title(media));
        // For a media row the neutral button is "Open Media", which views the file under Deleted
        // with the type taken from its extension, ".jpg" giving "image/jpeg".
        assertEquals("Open Media", media.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        Screen.press(activity, media, AlertDialog.BUTTON_NEUTRAL);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(image), view.getData());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void drawerFiltersNarrowTheList() {
        MainActivity activity = Screen.start(true);
        ListView list = activity.findViewById(R.id.list);
        // Each drawer filter matches the paths: Images keeps Bob's "IMG-" file, Text Messages
        // keeps Ann's "nomedia", Videos matches neither and All restores both.
        Screen.click(activity, "Images");
        assertEquals(1, list.getCount());
        assertEquals("Bob", Screen.title(tap(activity, 0)));
        Screen.click(activity, "Text Messages");
        assertEquals(1, list.getCount());
        assertEquals("Ann", Screen.title(tap(activity, 0)));
        Screen.click(activity, "Videos");
        assertEquals(0, list.getCount());
        Screen.click(activity, "All");
        assertEquals(2, list.getCount());
    }

    @Test
    public void fullDrawerClosesOnSelectionAndOnBack() {
        MainActivity activity = Screen.start(true);
        Screen.click(activity, "Images");
        // Choosing a drawer item closes the full drawer.
        assertFalse(Screen.pane(activity).isOpen());
        Screen.pane(activity).openPane();
        Screen.settle(activity);
        assertTrue(Screen.pane(activity).isOpen());
        // With the pane open, back closes it instead of finishing the activity.
        activity.onBackPressed();
        Screen.settle(activity);
        assertFalse(Screen.pane(activity).isOpen());
        assertFalse(activity.isFinishing());
    }
}
