/*
 * Robolectric tests for the xylophone screen, observing sound through the MediaPlayers it creates.
 * Setup gives every media source a duration and registers a create listener, so each new player is
 * appended to played and counts as one note sounded. The activity is fully set up, its looper
 * idled and window focus delivered before the teclas2 key strip is read. One test slides across
 * the 13 keys; the other opens the menu and drives its share, more and off buttons.
 */
package com.seltalio.pianomusic.xylophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seltalio.pianomusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XylophoneActivityTest {
    /**
     * Filled by the create listener in creation order; sound(i) reads the raw resource of the i-th
     * player.
     */
    private final List<ShadowMediaPlayer> played = new ArrayList<>();
    private XylophoneActivity xylophone;
    private View keys;

    @Before
    public void openXylophone() {
        // MediaInfo(300, 0) gives every data source a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        ActivityController<XylophoneActivity> controller = Robolectric.buildActivity(XylophoneActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus is delivered after setup and idling, as on a device, before any touch is sent.
        controller.windowFocusChanged(true);
        xylophone = controller.get();
        keys = xylophone.findViewById(R.id.teclas2);
    }

    /**
     * Every touch is 10 px from the top, so only x decides which key is hit.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private int sound(int player) {
        return played.get(player).getSourceResId();
    }

    @Test
    public void tapAndSlidePlayEachKeyOnceUntilTheFingerLifts() {
        // The strip is treated as 13 equal keys: at 1300 px wide each key is 100 px, so x 50 is
        // the first key.
        float key = keys.getWidth() / 13f;
        touch(MotionEvent.ACTION_DOWN, key * 0.5f);
        // Moving inside the first key creates no new player, so only one has been made.
        touch(MotionEvent.ACTION_MOVE, key * 0.7f);
        assertEquals(1, played.size());
        assertEquals(R.raw.audio_01, sound(0));
        assertTrue(played.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // For keys 2 to 13, the move at 0.2 of a key width enters the key and creates one player.
        // The move at 0.8 stays on it, giving 13 players in all.
        for (int i = 1; i < 13; i++) {
            touch(MotionEvent.ACTION_MOVE, key * (i + 0.2f));
            touch(MotionEvent.ACTION_MOVE, key * (i + 0.8f));
        }
        assertEquals(13, played.size());
        assertEquals(R.raw.audio_13, sound(12));
        // The last key sounds again only after the finger lifts.
        touch(MotionEvent.ACTION_DOWN, key * 12.5f);
        assertEquals(13, played.size());
        // Lifting the finger clears the last key, so the next down on it sounds again as player
        // 14.
        touch(MotionEvent.ACTION_UP, key * 12.5f);
        touch(MotionEvent.ACTION_DOWN, key * 12.5f);
        assertEquals(14, played.size());
        assertEquals(R.raw.audio_13, sound(13));
    }

    /**
     * The menu button toggles, so the same helper both opens and closes the menu. The one-second
     * idle lets posted or timed work finish before visibility is read.
     */
    private void openMenu() {
        xylophone.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuOpensClosesSharesShowsMoreAndTurnsOff() {
        int[] buttons = {R.id.comparte, R.id.mas, R.id.apagar};
        openMenu();
        for (int button : buttons) {
            assertEquals(View.VISIBLE, xylophone.findViewById(button).getVisibility());
        }
        openMenu();
        for (int button : buttons) {
            assertEquals(View.INVISIBLE, xylophone.findViewById(button).getVisibility());
        }

        openMenu();
        xylophone.findViewById(R.id.comparte).performClick();
        // Sharing goes through a chooser that wraps the share intent in EXTRA_INTENT; its text
        // must end with the app's package id query.
        Intent chooser = shadowOf(xylophone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.seltalio.pianomusic"));

        openMenu();
        xylophone.findViewById(R.id.mas).performClick();
        // The view intent is only started after looper time passes, hence the idle before reading
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_VIEW, shadowOf(xylophone).getNextStartedActivity().getAction());

        xylophone.findViewById(R.id.apagar).performClick();
        // After the off button and a second of looper time, the activity must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(xylophone.isFinishing());
    }
}
