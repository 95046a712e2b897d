/*
 * Robolectric tests that drive the instrument screens through their lock button and ad banner. For
 * each of four activities, clicking the img_lock image turns lock-task mode on. It also swaps the
 * image to the lock drawable and makes a short volume-up press return false with a toast; a second
 * click reverses all three. The second test idles the main looper so that the banner's posted load
 * failure runs, then expects the ad_view to be GONE on three screens.
 */
package com.seltalio.pianomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.seltalio.pianomusic.Add_Device_Song.Add_Song_Activity;
import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.seltalio.pianomusic.flute.FluteActivity;
import com.seltalio.pianomusic.xylophone.XylophoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @Test
    public void lockPinsTheScreenAndSwallowsShortKeyPresses() {
        for (Class<? extends Activity> screen : List.of(Piano_Keyboard_Activity.class,
                DrumSetActivity.class, XylophoneActivity.class, FluteActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ImageView lock = (ImageView) activity.findViewById(R.id.img_lock);
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
            // Setup may already have shown toasts, so clearing them here means the toast checked
            // below can only come from the key press.
            ShadowToast.reset();

            lock.performClick();
            assertTrue(manager.isInLockTaskMode());
            assertEquals(R.drawable.lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
            // While locked, onKeyDown must return false for a short press and tell the user to
            // long-press instead.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
            assertEquals("Please Press Long To Unlock Screen", ShadowToast.getTextOfLatestToast());

            // The same image toggles, so this second click is what leaves lock-task mode.
            lock.performClick();
            assertFalse(manager.isInLockTaskMode());
            assertEquals(R.drawable.unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
            // Clearing again makes the null check below prove the unlocked key press showed no
            // toast at all.
            ShadowToast.reset();
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key);
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bannersStayHiddenWithoutAnAd() {
        for (Class<? extends Activity> screen : List.of(Piano_Keyboard_Activity.class,
                FluteActivity.class, Add_Song_Activity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            // The AdView in the ads package answers loadAd by posting onAdFailedToLoad(3) to the
            // main looper, so the listener only runs once the looper idles; without this the check
            // would read the visibility from before the callback.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        }
    }
}
