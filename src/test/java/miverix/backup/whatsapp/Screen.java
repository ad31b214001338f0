/*
 * Drives MainActivity for the tests as a user would. It writes the app's log under the app's
 * folder on external storage, starts the activity in a chosen first-run state, finds views by
 * their shown text and clicks them, opening the full drawer when an item is only there. Every
 * action ends with settle, so posted work and pane slides finish before the caller checks
 * anything.
 */
package miverix.backup.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

// drives MainActivity as a user would: writes its log, starts it, clicks what shows
class Screen {
    /**
     * The secure setting that lists the listener components with notification access.
     */
    static final String ACCESS = "enabled_notification_listeners";

    static File dir(String name) {
        // Every path lies under DeletedMessageKeeper on external storage, and dir("") is that
        // folder itself.
        return new File(Environment.getExternalStorageDirectory(), "DeletedMessageKeeper/" + name);
    }

    static void log(String entries) throws IOException {
        dir("").mkdirs();
        // Opened in append mode, so repeated calls add entries; each entry ends with
        // "---nextline---", so several can be passed in one string.
        try (FileWriter writer = new FileWriter(dir("messages.txt"), true)) {
            writer.write(entries);
        }
    }

    // notification access stays as a test set it, off unless it did
    static MainActivity start(boolean firstRunDone) {
        // Sets an empty value only when the setting is unset, so a value a test put there earlier
        // survives later starts.
        if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), ACCESS) == null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), ACCESS, "");
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("miverix.backup.whatsapp", Context.MODE_PRIVATE)
                .edit().putBoolean("firsttime", !firstRunDone).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    static SlidingPaneLayout pane(MainActivity activity) {
        // The list's grandparent is the SlidingPaneLayout that the Crossfader's build puts in,
        // because the content sits in a frame inside the pane.
        return (SlidingPaneLayout) activity.findViewById(R.id.list).getParent().getParent();
    }

    // lets the main looper, layout and a sliding pane's slide run to their end
    static void settle(MainActivity activity) {
        // 50 rounds of 20 ms give one second of looper time, and each computeScroll call moves the
        // pane's slide one step further.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pane(activity).computeScroll();
        }
    }

    static void press(MainActivity activity, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle(activity);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // AppCompat's dialog title view holds the title text.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    // a swipe across the onboarding pages: to the left (negative) goes on
    static void swipe(MainActivity activity, float distance) {
        View page = ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        // A down at x 150 and an up 50 ms later at 150 plus the distance: -100 ends at x 50, which
        // is a swipe to the left.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150 + distance, 100, 0));
        settle(activity);
    }

    // clicks the view that shows the text, in the full drawer where it isn't shown otherwise
    static void click(MainActivity activity, String text) {
        // Only shown views are searched. A closed pane keeps the full drawer gone, so its items
        // turn up only after openPane.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            pane(activity).openPane();
            settle(activity);
            view = find(activity.getWindow().getDecorView(), text);
        }
        // Climbs from the matched TextView to the first clickable ancestor, such as a drawer row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(activity);
    }

    static View find(View view, String text) {
        // contentEquals compares against any CharSequence. The search is depth first, so the first
        // match in child order wins.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
