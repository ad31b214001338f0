/*
 * Checks a normal start with one kept message. The list shows the entry, the ad banner is shown,
 * and the mini drawer is visible while the full drawer's items stay hidden until the pane opens.
 * It also checks that the app's folders and log file exist afterwards.
 */
package miverix.backup.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsDrawersAndListAndCreatesFolders() throws Exception {
        Screen.log("Ann: hello***time***1700000000000+++url+++nomedia---nextline---");
        MainActivity activity = Screen.start(true);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertNotNull(Screen.find(list, "Ann"));
        // The row text keeps the space that followed "Ann:" in the log.
        assertNotNull(Screen.find(list, " hello"));
        assertTrue(activity.findViewById(R.id.adView).isShown());

        View decor = activity.getWindow().getDecorView();
        // Child 0 of the pane is the side frame: its child 0 is the full drawer and its child 1
        // the mini drawer.
        ViewGroup drawers = (ViewGroup) Screen.pane(activity).getChildAt(0);
        assertTrue(drawers.getChildAt(1).isShown());
        // This heading is only in the full drawer, which stays gone until the pane opens.
        assertNull(Screen.find(decor, "Filter Deleted Messages"));
        Screen.pane(activity).openPane();
        Screen.settle(activity);
        assertNotNull(Screen.find(decor, "Filter Deleted Messages"));
        // A fully open pane hides the mini drawer.
        assertFalse(drawers.getChildAt(1).isShown());

        // Only messages.txt was written before the start, so the start itself creates the media
        // and Deleted folders.
        for (String made : new String[]{"Images", "Videos", "Audio", "Gifs", "Deleted", "messages.txt"}) {
            assertTrue(made, Screen.dir(made).exists());
        }
    }
}
