/*
 * Robolectric tests for the piano keyboard view inside the piano activity. Each test starts a
 * fresh activity, runs whatever setup posted to the main looper, and reads the PianoView and the
 * shadow of its sound pool. Key sounds are looked up by resource name, so key n maps to the raw
 * resource piano_key_nn. The tests cover which key a touch plays, scrolling by bar and arrows, the
 * timed melody, the loading overlay driven by load notifications, and the volume bar.
 */
package com.seltalio.pianomusic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.seltalio.pianomusic.Piano_Keyboard_Activity;
import com.seltalio.pianomusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PianoViewTest {
    private Piano_Keyboard_Activity activity;
    private PianoView piano;
    private ShadowSoundPool sounds;

    @Before
    public void openPiano() {
        activity = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        piano = (PianoView) activity.findViewById(R.id.pv);
        sounds = shadowOf(piano.soundPool);
    }

    /**
     * Key 5 becomes "piano_key_05" and key 88 becomes "piano_key_88"; getIdentifier returns 0 when
     * no such raw resource exists.
     */
    private int keySound(int key) {
        return activity.getResources().getIdentifier(String.format("piano_key_%02d", key), "raw",
                activity.getPackageName());
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now. It goes through
     * dispatchTouchEvent so the view's own touch handling runs.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchPlaysTheKeyUnderTheFingerBlackOverWhite() {
        // The tests treat the visible width as fourteen white keys, so a 1400 px view gives 100 px
        // per white key.
        int white = piano.getWidth() / 14;
        int height = piano.getHeight();
        // Low on the first key is A0; high on the edge of the first two whites is the black A#0.
        touch(MotionEvent.ACTION_DOWN, white / 2f, height * 0.9f);
        touch(MotionEvent.ACTION_UP, white / 2f, height * 0.9f);
        assertTrue(sounds.wasResourcePlayed(keySound(1)));
        assertFalse(sounds.wasResourcePlayed(keySound(2)));
        // x equal to one white width is the boundary between the first two white keys, and 30% of
        // the height is in the black-key band, so the black key wins over both whites.
        touch(MotionEvent.ACTION_DOWN, white, height * 0.3f);
        assertTrue(sounds.wasResourcePlayed(keySound(2)));
        // Sliding low onto the second white key plays B0; staying on it plays nothing more.
        sounds.clearPlayed();
        touch(MotionEvent.ACTION_MOVE, white * 1.5f, height * 0.9f);
        // A second move that stays inside the same key must not trigger its sound again.
        touch(MotionEvent.ACTION_MOVE, white * 1.6f, height * 0.9f);
        assertEquals(1, sounds.getResourcePlaybacks(keySound(3)).size());
        // Scrolled to the right end, the last key on screen is C8.
        ((SeekBar) activity.findViewById(R.id.sb)).setProgress(100);
        touch(MotionEvent.ACTION_DOWN, piano.getWidth() - 1, height * 0.9f);
        assertTrue(sounds.wasResourcePlayed(keySound(88)));
    }

    @Test
    public void barAndArrowsScrollWithinTheKeyboard() {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb);
        View left = activity.findViewById(R.id.iv_left_arrow);
        View right = activity.findViewById(R.id.iv_right_arrow);
        // One arrow step, in bar percent, is the visible width's share of the whole keyboard. With
        // 14 of 52 white keys visible, that is 14*100/52 = 26 after integer division.
        int step = piano.getLayoutWidth() * 100 / piano.getPianoWidth();
        // The full keyboard is 52 white keys wide.
        assertEquals(52 * (piano.getWidth() / 14), piano.getPianoWidth());

        right.performClick();
        assertEquals(step, bar.getProgress());
        // Scroll is the bar's percentage of the scrollable range; with step 26 it is (pianoWidth -
        // width) * 26 / 100.
        assertEquals((piano.getPianoWidth() - piano.getWidth()) * step / 100, piano.getScrollX());
        left.performClick();
        // Two left clicks from one step must stop at 0 rather than go negative.
        left.performClick();
        assertEquals(0, bar.getProgress());
        assertEquals(0, piano.getScrollX());
        // Ten steps of 26 would reach 260, so progress must clamp at 100 and scroll at its
        // maximum.
        for (int i = 0; i < 10; i++) {
            right.performClick();
        }
        assertEquals(100, bar.getProgress());
        assertEquals(piano.getPianoWidth() - piano.getWidth(), piano.getScrollX());
    }

    @Test
    public void musicButtonPlaysTheMelodyInOrder() {
        // C C G G A A G: keys 40, 47 and 49 at 500 ms, the closing G at 1000 ms.
        int[] keys = {40, 40, 47, 47, 49, 49, 47};
        // The first note sounds at once on the click, before any looper time passes, as the first
        // loop check shows.
        activity.findViewById(R.id.iv_music).performClick();
        assertTrue(activity.isPlaying);
        for (int key : keys) {
            assertTrue(sounds.wasResourcePlayed(keySound(key)));
            sounds.clearPlayed();
            // Advancing the looper by 500 ms releases the next note's posted playback before the
            // next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Thirty seconds is long enough to run every remaining posted step, after which the
        // activity reports that playback has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(activity.isPlaying);
    }

    @Test
    public void loadingOverlayHidesWhenEveryKeyHasLoaded() {
        View loading = activity.findViewById(R.id.Loading);
        // Keys 1 to 87 load successfully, yet the overlay stays up; it only hides once all 88 have
        // loaded.
        for (int key = 1; key < 88; key++) {
            sounds.notifyResourceLoaded(keySound(key), true);
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        sounds.notifyResourceLoaded(keySound(88), true);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void loadingOverlayHidesWithAMessageWhenASoundFails() {
        // A single failed load, with nothing else loaded, is enough to hide the overlay and show
        // the error toast.
        sounds.notifyResourceLoaded(keySound(5), false);
        assertEquals(View.GONE, activity.findViewById(R.id.Loading).getVisibility());
        assertEquals("loading Piano Music Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) activity.findViewById(R.id.seekBar1);
        // SeekBar.setProgress calls the change listener with fromUser false, so this passes only
        // if the listener sets the volume regardless of who moved the bar.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
