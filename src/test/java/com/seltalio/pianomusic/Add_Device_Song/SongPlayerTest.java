/*
 * Robolectric tests for the device-song controls on the piano and drum set screens, and for the
 * picker's menu. pickAndPlay adds two audio rows to the media store and opens Add_Song_Activity
 * from the song button. It picks the one music row, passes the picker's result back to the screen,
 * and then plays, pauses and stops the song, following the plays button's icon at each step.
 * sliderToggles hides and shows the control panel. The last test checks the picker's share, store
 * and up actions against AppConstants.
 */
package com.seltalio.pianomusic.Add_Device_Song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltalio.pianomusic.AppConstants;
import com.seltalio.pianomusic.Piano_Keyboard_Activity;
import com.seltalio.pianomusic.R;
import com.seltalio.pianomusic.drumset.DrumSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongPlayerTest {
    /**
     * Inserts a row into the test media store; IS_MUSIC 0 or 1 decides whether the picker lists
     * it, as the count of 1 below shows.
     */
    private static void addSong(String title, String fileName, int isMusic) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        song.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    /**
     * The resource id the play button's drawable was made from is what tells the play icon from
     * the pause icon.
     */
    private static int icon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.plays)).getDrawable()).getCreatedFromResId();
    }

    /** Picks the song on a screen's controls and plays, pauses and stops it. */
    private static void pickAndPlay(Activity screen) {
        // The ringtone row has IS_MUSIC 0 and must be left out, so only My song reaches the list.
        addSong("Ringtone", "ring.mp3", 0);
        addSong("My song", "song.mp3", 1);

        // With no song picked yet, play does nothing but show this toast.
        screen.findViewById(R.id.plays).performClick();
        assertEquals("Song not ready or selected!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_song).performClick();
        // The song button starts the picker for a result, and the picker is built from that same
        // intent so its result can be returned below.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Add_Song_Activity.class.getName(), pick.getComponent().getClassName());
        Add_Song_Activity picker = Robolectric.buildActivity(Add_Song_Activity.class, pick).setup().get();
        ListView songs = (ListView) picker.findViewById(R.id.song_list_view);
        assertEquals(1, songs.getAdapter().getCount());
        Song song = (Song) songs.getAdapter().getItem(0);
        assertEquals("My song", song.title);
        assertTrue(song.path.contains("/Music/song"));
        // Registers the path as lasting 60 s and preparing with no delay, so the shadow
        // MediaPlayer can prepare and play it after the pick.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(songs).performItemClick(0);
        // Tapping a row closes the picker and returns the song's path in the song_uri extra.
        assertTrue(picker.isFinishing());
        assertEquals(song.path, shadowOf(picker).getResultIntent().getStringExtra("song_uri"));
        // Passes the picker's result to the screen as if the picker had returned. The idle then
        // runs any work the screen posted to the main thread.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The first click plays and shows the pause icon, the second pauses and shows play again.
        screen.findViewById(R.id.plays).performClick();
        assertEquals(R.drawable.ic_pauses, icon(screen));
        screen.findViewById(R.id.plays).performClick();
        assertEquals(R.drawable.ic_play, icon(screen));
        // This third click resumes, so the song button below meets a song that is playing.
        screen.findViewById(R.id.plays).performClick();
        // While the song plays, the song button stops it instead of opening the picker.
        screen.findViewById(R.id.iv_song).performClick();
        assertEquals(R.drawable.ic_play, icon(screen));
        // Stopping starts no activity, so the queue of started-for-result intents is empty.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        // A stopped song is not started again until it is picked anew.
        screen.findViewById(R.id.plays).performClick();
        assertEquals(R.drawable.ic_play, icon(screen));
    }

    /**
     * The slider hides the panel with INVISIBLE, so it keeps its space, and a second click makes
     * it visible again.
     */
    private static void sliderToggles(Activity screen) {
        View controls = screen.findViewById(R.id.play_controls);
        screen.findViewById(R.id.controls_slider).performClick();
        assertEquals(View.INVISIBLE, controls.getVisibility());
        screen.findViewById(R.id.controls_slider).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void pianoPicksPlaysPausesAndStopsADeviceSong() {
        Piano_Keyboard_Activity piano = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        pickAndPlay(piano);
        sliderToggles(piano);
    }

    @Test
    public void drumSetPicksPlaysPausesAndStopsADeviceSong() {
        DrumSetActivity drums = Robolectric.setupActivity(DrumSetActivity.class);
        pickAndPlay(drums);
        sliderToggles(drums);
    }

    @Test
    public void pickerMenuSharesOpensStorePagesAndGoesBack() {
        // Built without an intent, so the picker starts with no song query of its own.
        ActivityController<Add_Song_Activity> controller = Robolectric.buildActivity(Add_Song_Activity.class).setup();
        Add_Song_Activity picker = controller.get();
        // Checks that the action bar shows the up arrow, whose click arrives as android.R.id.home
        // below.
        assertTrue((picker.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Menu items are fed straight to onOptionsItemSelected. Each started intent is then taken
        // from the shadow's queue in order.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent share = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the message directly followed by the store URL; the message's own
        // trailing ": " separates them.
        assertEquals(AppConstants.shareMessage + AppConstants.appStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
        assertEquals(Uri.parse(AppConstants.developerUrl), shadowOf(picker).getNextStartedActivity().getData());
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
        assertEquals(Uri.parse(AppConstants.appStoreUrl), shadowOf(picker).getNextStartedActivity().getData());
        // The share and store actions leave the picker open; only the home item finishes it.
        assertFalse(picker.isFinishing());
        picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(picker.isFinishing());
    }
}
