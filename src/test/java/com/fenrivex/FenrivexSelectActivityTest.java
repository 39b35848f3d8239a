/*
 * Tests the audio picker FenrivexSelectActivity. Its layout root holds the list at child 0 and a
 * message text at child 1. With an empty store the message must be visible and state that no audio
 * was found. The test then adds one track and a row with a title but no path, and blanks every
 * title. A second picker must show a single entry, named from the track's file name.
 */
package com.fenrivex;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribenor.videocrop.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FenrivexSelectActivityTest {

    private static ViewGroup root(FenrivexSelectActivity picker) {
        // The first child of android.R.id.content is the root of the activity's own layout.
        return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void emptyStoreSaysSoAndRowsWithoutTitleOrPathAreNamedOrSkipped() {
        TestMedia.install();
        ViewGroup empty = root(Robolectric.setupActivity(FenrivexSelectActivity.class));
        assertEquals(View.VISIBLE, empty.getChildAt(1).getVisibility());
        assertEquals("No audio files found", ((TextView) empty.getChildAt(1)).getText().toString());

        TestMedia.audio(RuntimeEnvironment.getApplication(), "beat", 1);
        ContentValues noPath = new ContentValues();
        noPath.put(MediaStore.MediaColumns.TITLE, "lost");
        // This row has a title but no path, and the picker must leave it out.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "");
        // A null selection updates every row, so each title becomes empty and any name shown has
        // to come from the path.
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, null, null);

        // A fresh activity queries the store again and picks up the rows added after the first
        // one.
        ListView list = (ListView) root(Robolectric.setupActivity(FenrivexSelectActivity.class)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // The title is empty, so the entry is named after the file, and the row without a path is
        // skipped, leaving one entry.
        assertEquals("beat.mp3", list.getAdapter().getItem(0));
    }
}
