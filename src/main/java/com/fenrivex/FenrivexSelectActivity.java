/*
 * Lists the device's audio files and returns the one tapped to the caller. onCreate builds the
 * list screen in code, fills two parallel lists from the media store through loadAudio, and binds
 * the titles to the list. A tap looks up the path at the same position in the other list and turns
 * it into a file Uri for the result. If the query fails or finds nothing, the lists stay empty and
 * the empty-state text is shown instead.
 */
package com.fenrivex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Audio picker: lists the device's audio files from the media store. Tapping one finishes with
 * RESULT_OK and the file as the data Uri; leaving without a choice gives RESULT_CANCELED.
 */
public class FenrivexSelectActivity extends AppCompatActivity {
    /**
     * Display text, index-aligned with paths: loadAudio adds to both lists in the same loop
     * iteration, so position n in the list view always maps to paths.get(n).
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything can fail, so leaving by back or after an error still reports
        // RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);

        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("No audio files found");
        emptyView.setPadding(32, 32, 32, 32);
        root.addView(listView);
        root.addView(emptyView);
        // The list view hides itself and shows this text while its adapter holds no rows.
        listView.setEmptyView(emptyView);
        setContentView(root);

        // Runs before the adapter is created, so the adapter is bound to lists that are already
        // full and needs no change notification.
        loadAudio();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Returns a file Uri built from the stored path, not a media-store content Uri.
                data.setData(Uri.fromFile(new File(paths.get(position))));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Sorted by title in ascending order. Rows without a path are skipped; a missing or empty
     * title falls back to the file name, so "/Music/tone.mp3" with no title is listed as
     * "tone.mp3".
     */
    private void loadAudio() {
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor == null) {
                return;
            }
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                String title = cursor.getString(titleColumn);
                titles.add(title != null && !title.isEmpty() ? title : new File(path).getName());
                paths.add(path);
            }
        } catch (RuntimeException e) {
            // No media store access (e.g. permission refused): the list stays empty.
            e.printStackTrace();
        } finally {
            // Closed on every path, including the early return and the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
