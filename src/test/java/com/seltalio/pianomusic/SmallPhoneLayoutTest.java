/*
 * Layout checks on a 640dp by 360dp landscape screen, walking every visible view in the window
 * from the decor view down. The piano test also requires the sb seek bar to take at least half the
 * screen width. The flute test then switches to portrait, builds a fresh activity and checks that
 * six note images are 64 px tall there.
 */
package com.seltalio.pianomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seltalio.pianomusic.flute.FluteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A small phone, 640dp × 360dp, in each orientation a screen allows: every control wholly on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SmallPhoneLayoutTest {

    @Test
    public void pianoBarFitsAndItsScrollBarTakesAtLeastHalfTheWidth() {
        Piano_Keyboard_Activity piano = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        View screen = piano.getWindow().getDecorView();
        assertWhollyOnScreen(screen);
        // Doubling the bar width avoids integer division: on a 640 px wide screen the bar needs at
        // least 320 px.
        assertTrue(piano.findViewById(R.id.sb).getWidth() * 2 >= screen.getWidth());
    }

    @Test
    public void fluteNotesShowWholeSidewaysAndKeepTheirSizeUpright() {
        View screen = Robolectric.setupActivity(FluteActivity.class).getWindow().getDecorView();
        assertWhollyOnScreen(screen);

        // New qualifiers only apply to activities created afterwards, which is why a second
        // FluteActivity is set up here.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        Activity upright = Robolectric.setupActivity(FluteActivity.class);
        assertWhollyOnScreen(upright.getWindow().getDecorView());
        for (int note : new int[] {R.id.img1, R.id.img2, R.id.img4, R.id.img5, R.id.img6, R.id.img7}) {
            assertEquals(64, upright.findViewById(note).getHeight());
        }
    }

    /**
     * Views that are INVISIBLE or GONE are skipped along with their whole subtree. Every other
     * view must have positive size, a non-negative origin and its far edges within the root view.
     * For example, a view at x 600 and 50 px wide on a 640 px root fails because 650 > 640. The
     * failure message carries the view and its position.
     */
    private static void assertWhollyOnScreen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The root view is the window's decor view, so each bound is measured against the whole
        // window.
        View screen = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view + " at " + at[0] + "," + at[1];
        assertTrue(name, view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name, at[0] >= 0 && at[1] >= 0);
        assertTrue(name, at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertWhollyOnScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
