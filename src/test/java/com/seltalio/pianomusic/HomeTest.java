/*
 * Robolectric navigation tests. They check that the launcher intent resolves to Splash_Activity,
 * that each home button starts the instrument at its position, and that back on the piano starts
 * the home screen and finishes the piano.
 */
package com.seltalio.pianomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.seltalio.pianomusic.flute.FluteActivity;
import com.seltalio.pianomusic.xylophone.XylophoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWhoseButtonsStartEachInstrument() {
        // Limiting the intent to this package means only this app's launcher entry in the manifest
        // can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.seltalio.pianomusic");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Splash_Activity.class.getName(), info.activityInfo.name);

        Splash_Activity home = Robolectric.setupActivity(Splash_Activity.class);
        // The content frame's first child is the column that setContentView installed; its
        // children are the buttons in the order they were added.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {Piano_Keyboard_Activity.class, DrumSetActivity.class,
                XylophoneActivity.class, FluteActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // getNextStartedActivity takes each intent off the queue, so every click is checked
            // against the intent it started.
            buttons.getChildAt(i).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnThePianoReturnsHome() {
        Piano_Keyboard_Activity piano = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        // Back does not just close the piano: it starts the home screen explicitly and then
        // finishes.
        piano.onBackPressed();
        assertEquals(Splash_Activity.class.getName(),
                shadowOf(piano).getNextStartedActivity().getComponent().getClassName());
        assertTrue(piano.isFinishing());
    }
}
