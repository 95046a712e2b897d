/*
 * Clicks six flute note images and checks that each played its own raw sound exactly once.
 */
package com.seltalio.pianomusic.flute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.seltalio.pianomusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class FluteActivityTest {

    @Test
    public void eachNotePlaysItsSound() {
        FluteActivity flute = Robolectric.setupActivity(FluteActivity.class);
        ShadowSoundPool sounds = shadowOf(flute.soundPool);
        int[][] notes = {{R.id.img1, R.raw.doo}, {R.id.img2, R.raw.re}, {R.id.img4, R.raw.fa},
                {R.id.img5, R.raw.sol}, {R.id.img6, R.raw.la}, {R.id.img7, R.raw.si}};
        for (int[] note : notes) {
            flute.findViewById(note[0]).performClick();
            // Playbacks are never cleared here, so the count of 1 also holds only if no other
            // note's click played this sound. Each sound appears in just one pair.
            assertEquals(1, sounds.getResourcePlaybacks(note[1]).size());
        }
    }
}
