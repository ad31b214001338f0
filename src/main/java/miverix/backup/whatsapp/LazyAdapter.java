/*
 * Feeds a ListView from message maps keyed by MainActivity's KEY_ constants, showing sender, text
 * and time per row, plus a downsampled thumbnail when the path names an image file that exists.
 * Two lists work together: data is the list the view reads, and allData is a snapshot that
 * filter() rebuilds data from. A caller that refills data must call notifyDataSetChanged() so the
 * snapshot follows. filter() calls the base class's version instead, so a filtered view never
 * becomes the new snapshot.
 */
package miverix.backup.whatsapp;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
    /**
     * The caller's own list, not a copy: filter() clears and refills it in place, so the caller's
     * list shows the filtered rows too.
     */
    private ArrayList<HashMap<String, String>> data;
    private ArrayList<HashMap<String, String>> allData;
    private LayoutInflater inflater;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        data = d;
        // A separate copy, because filter() clears data; without it the first filter would lose
        // every row it drops.
        allData = new ArrayList<HashMap<String, String>>(d);
        inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A non-null convertView is a recycled row, so every field, the thumbnail's visibility
        // included, is set on each call; otherwise an old row's picture would show.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row, parent, false);

        TextView title = vi.findViewById(R.id.title); // sender
        TextView artist = vi.findViewById(R.id.artist); // message
        TextView duration = vi.findViewById(R.id.duration); // time
        ImageView thumb_image = vi.findViewById(R.id.thumb);

        HashMap<String, String> message = data.get(position);
        title.setText(message.get(MainActivity.KEY_TITLE));
        artist.setText(message.get(MainActivity.KEY_MESSAGE));
        duration.setText(message.get(MainActivity.KEY_TIME));
        String path = message.get(MainActivity.KEY_PATH);
        String type = getMimeType(path);
        // The type comes only from the path's extension; a path whose extension maps to no image
        // type, or whose file is gone, hides the thumbnail.
        if (type != null && type.startsWith("image/") && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 takes every fourth pixel each way, so a 4000×3000 photo decodes
            // as 1000×750, a sixteenth of the memory.
            options.inSampleSize = 4;
            thumb_image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            thumb_image.setVisibility(View.VISIBLE);
        } else {
            thumb_image.setVisibility(View.GONE);
        }
        return vi;
    }

    // keeps the messages whose file contains the text ("nomedia", "IMG-", "VID-", "AUD-"); "" keeps all
    public void filter(String text) {
        data.clear();
        for (HashMap<String, String> message : allData) {
            // A plain substring test on the path; contains("") is true for every path, so an empty
            // text restores all rows.
            if (message.get(MainActivity.KEY_PATH).contains(text)) {
                data.add(message);
            }
        }
        // Calls the base class directly: the override would copy the filtered rows into allData.
        // For example, filter("IMG-") followed by filter("") would then bring back only the
        // images.
        super.notifyDataSetChanged();
    }

    // the list was filled anew (a refresh): filters start from what it holds now
    @Override
    public void notifyDataSetChanged() {
        // Takes what data holds now as the full set that later filters start from.
        allData = new ArrayList<HashMap<String, String>>(data);
        super.notifyDataSetChanged();
    }

    public static String getMimeType(String url) {
        // The extension is lowercased before lookup, so ".JPG" maps like ".jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
