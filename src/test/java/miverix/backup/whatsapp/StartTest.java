package miverix.backup.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DeletedMessageKeeper");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "messages.txt"))) {
            w.write("Ann: hello***time***1700000000000+++url+++nomedia---nextline---");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new File(dir, "Images").isDirectory());
    }
}
