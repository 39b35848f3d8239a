/*
 * Robolectric test of the exit activity's two buttons: yes finishes it without starting anything,
 * while no finishes it and starts MainActivity showing the start page.
 */
package com.bribenor.videocrop.ui;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void yesLeavesAndNoGoesBackToTheStartPage() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
        // Runs work posted by the first activity before the second is built.
        TestApp.idle();

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        // Starts the activity that exit asked for, as Android would.
        MainActivity main = TestApp.startNext(exit, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FirstPageFragment.class.getName()).isVisible());
    }
}
