/*
 * Clicks each of the fifteen drum pads and checks, through the sound pool's shadow, that the click
 * played the pad's own raw sound exactly once.
 */
package com.seltalio.pianomusic.drumset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.seltalio.pianomusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class DrumSetActivityTest {

    @Test
    public void eachPadPlaysItsSound() {
        DrumSetActivity drums = Robolectric.setupActivity(DrumSetActivity.class);
        ShadowSoundPool sounds = shadowOf(drums.soundPool);
        // Each row is a view id and the raw sound it should play; crash1, ride, bell and bass are
        // each shared by two pads.
        int[][] pads = {{R.id.crash_left, R.raw.crash1}, {R.id.hihat_open, R.raw.hihat_open},
                {R.id.crash_right, R.raw.crash1}, {R.id.ride_left, R.raw.ride}, {R.id.bell_left, R.raw.bell},
                {R.id.tom_left, R.raw.tom1}, {R.id.tom_center, R.raw.tom2}, {R.id.tom_right, R.raw.tom3},
                {R.id.bell_right, R.raw.bell}, {R.id.ride_right, R.raw.ride}, {R.id.block, R.raw.block},
                {R.id.bass_left, R.raw.bass}, {R.id.snare, R.raw.snare}, {R.id.bass_reght, R.raw.bass},
                {R.id.tambourine, R.raw.tambourine}};
        for (int[] pad : pads) {
            // Because some sounds are shared, the playback record is cleared before each click.
            // Otherwise the second pad with the same sound would show two playbacks.
            sounds.clearPlayed();
            drums.findViewById(pad[0]).performClick();
            assertTrue(sounds.wasResourcePlayed(pad[1]));
            assertEquals(1, sounds.getResourcePlaybacks(pad[1]).size());
        }
    }
}
