/*
 * Robolectric tests for recording, the records list and WavWriter. A fake microphone source
 * returns 100 ramp samples per read. record() presses the record button twice, waits for the save
 * toast and returns the single WAV in PianoNew/input, which assertValidWav then parses field by
 * field. Other tests cover leaving a screen mid-take, listing and playing recordings, and opening
 * the records screen from each instrument. The last two tests call WavWriter's helpers directly.
 */
package com.seltalio.pianomusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.seltalio.pianomusic.xylophone.XylophoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * The same PianoNew/input folder that Piano_Records_Activity lists and the instrument screens
     * save into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "PianoNew/input");
    /**
     * Set from inside the source callback, which may run off the test thread, so volatile makes
     * the last value visible to the check in record().
     */
    private volatile AudioRecord microphone;
    // Set for a take's last read, which then outlasts the timer's one-second tick.
    private volatile boolean lastRead;

    @Before
    public void feedTheMicrophone() {
        // A slow microphone: each read gives 100 samples of a ramp, so a take stays small.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                microphone = audioRecord;
                sleep(lastRead ? 2000 : 10);
                // Sample i is i * 300, so the second sample of any take is 300 (checked at byte
                // 46), and each read adds 100 samples, or 200 bytes; the largest value, 99 * 300 =
                // 29700, still fits a short.
                for (int i = 0; i < 100; i++) {
                    audioData[offset + i] = (short) (i * 300);
                }
                // Reports that 100 samples were written, whatever size was requested.
                return 100;
            }
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of letting it continue early.
            throw new AssertionError(e);
        }
    }

    /** Waits, running the main thread's tasks, until the condition holds or 5 s have passed. */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each round idles the main looper first, so work posted to the main thread, such as timer
        // text and toasts, gets to run while the test waits.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // Checks once more after the last round, so the caller's assertion sees the final state.
        return condition.getAsBoolean();
    }

    /** Records through the screen's record button and returns the WAV it saved. */
    private File record(Activity screen, boolean waitForTimer) {
        TextView time = (TextView) screen.findViewById(R.id.rectime);
        // Keeps reads fast while the take is running; only the last read is slowed down.
        lastRead = false;
        screen.findViewById(R.id.record).performClick();
        assertEquals("Recording Started", ShadowToast.getTextOfLatestToast());
        if (waitForTimer) {
            // Waits until the timer text has reached 00:01, proving the timer ticked during the
            // take.
            assertTrue(waitFor(() -> "00:01".contentEquals(time.getText())));
        } else {
            // Without the timer, 100 ms of 10 ms reads is enough to put some samples in the take.
            sleep(100);
        }
        // From now on each read sleeps 2 s; the 100 ms pause lets the running 10 ms read end, so
        // the next read is a slow one when stop is clicked.
        lastRead = true;
        sleep(100);
        screen.findViewById(R.id.record).performClick();
        // The save is checked only once the WAV is written, and the microphone is let go.
        assertTrue(waitFor(() -> "File has been saved successfully".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one file means a new take left no older WAV behind in the folder.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The raw capture lives one level up, in PianoNew, and must be deleted once the WAV is
        // written.
        assertFalse(new File(folder.getParentFile(), "record_temp.raw").exists());
        // AudioRecord reports STATE_UNINITIALIZED after release, so this shows the microphone was
        // let go.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
        return saved[0];
    }

    private static void assertValidWav(File wav) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Everything after the fixed 44-byte header is sample data; five reads, for example, give
        // 1000 bytes and a 1044-byte file.
        int length = data.capacity() - 44;
        // Whole reads only: every read adds 200 bytes, so any other length means a partial or
        // missing read.
        assertTrue(length > 0 && length % 200 == 0);
        assertEquals("RIFF", new String(data.array(), 0, 4));
        // The RIFF size counts the 36 header bytes after this field plus the data, so 1000 data
        // bytes give 1036.
        assertEquals(36 + length, data.getInt(4));
        assertEquals("WAVEfmt ", new String(data.array(), 8, 8));
        assertEquals(16, data.getInt(16));
        assertEquals(1, data.getShort(20));
        assertEquals(1, data.getShort(22));
        assertEquals(8000, data.getInt(24));
        // The byte rate is 8000 samples a second times a 2-byte block, since 16 bits / 8 = 2 for
        // mono.
        assertEquals(16000, data.getInt(28));
        assertEquals(2, data.getShort(32));
        assertEquals(16, data.getShort(34));
        assertEquals("data", new String(data.array(), 36, 4));
        assertEquals(length, data.getInt(40));
        // Byte 46 is the second sample, right after the first sample at byte 44; the ramp makes it
        // 300.
        assertEquals(300, data.getShort(46));
    }

    @Test
    public void pianoRecordsAWavAndANewTakeReplacesIt() throws IOException {
        Piano_Keyboard_Activity piano = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        File first = record(piano, true);
        assertValidWav(first);
        // Moves the clock 2 s forward so the second take gets a different second-stamped name; the
        // first file's absence then shows it was deleted, not reused.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 2000);
        File second = record(piano, false);
        assertFalse(first.exists());
        assertValidWav(second);
    }

    @Test
    public void drumSetRecordsAWav() throws IOException {
        assertValidWav(record(Robolectric.setupActivity(DrumSetActivity.class), false));
    }

    @Test
    public void xylophoneRecordsAWav() throws IOException {
        assertValidWav(record(Robolectric.setupActivity(XylophoneActivity.class), false));
    }

    @Test
    public void leavingAScreenWhileRecordingEndsAndSavesTheTake() {
        for (Class<? extends Activity> screen : List.of(Piano_Keyboard_Activity.class, DrumSetActivity.class, XylophoneActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.get().findViewById(R.id.record).performClick();
            sleep(100);
            // Removes the take the previous screen saved on destroy, so the count below sees only
            // this screen's take.
            for (File file : folder.listFiles()) {
                file.delete();
            }
            // Clears the earlier save toast so the wait below can only pass on this screen's save.
            ShadowToast.reset();
            // Takes the screen through pause, stop and destroy while it is recording; the take
            // must be saved along the way.
            controller.pause().stop().destroy();
            assertTrue(waitFor(() -> "File has been saved successfully".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(1, folder.listFiles().length);
        }
    }

    @Test
    public void recordsScreenListsTheRecordingsAndPlaysTheTappedOne() throws IOException {
        folder.mkdirs();
        // b.wav is created before a.wav to check the sort, and notes.txt checks that only .wav
        // files are listed.
        for (String name : new String[]{"b.wav", "a.wav", "notes.txt"}) {
            new FileOutputStream(new File(folder, name)).close();
        }
        String path = new File(folder, "b.wav").getPath();
        // Only b.wav gets media info, because it is the only row tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, so the last one in the list is the one made by the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Piano_Records_Activity records = Robolectric.setupActivity(Piano_Records_Activity.class);
        ListView list = (ListView) ((ViewGroup) records.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.wav", list.getAdapter().getItem(0));
        // After sorting, position 1 is b.wav.
        shadowOf(list).performItemClick(1);
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    public void recordsScreenOpensFromPianoDrumSetAndXylophone() {
        Piano_Keyboard_Activity piano = Robolectric.setupActivity(Piano_Keyboard_Activity.class);
        // onmyfiles ignores its view argument here, so null is enough. It opens a dialog whose
        // positive button leads to the records screen.
        piano.onmyfiles(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Piano_Records_Activity.class.getName(),
                shadowOf(piano).getNextStartedActivity().getComponent().getClassName());
        for (Class<? extends Activity> screen : List.of(DrumSetActivity.class, XylophoneActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            // Runs tasks posted during setup before the records button is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.img_recod).performClick();
            assertEquals(Piano_Records_Activity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shortsBecomeLittleEndianBytesUpToTheCount() {
        // 0x0102 becomes 02 01, 0xFFFE becomes FE FF and 0x7F00 becomes 00 7F; with a count of 3
        // the last sample, 5, is never written.
        short[] samples = {0x0102, (short) 0xFFFE, 0x7F00, 5};
        assertArrayEquals(new byte[]{0x02, 0x01, (byte) 0xFE, (byte) 0xFF, 0x00, 0x7F},
                WavWriter.shortsToBytes(samples, 3));
        // A count of zero gives an empty array.
        assertEquals(0, WavWriter.shortsToBytes(samples, 0).length);
    }

    @Test
    public void wavCopiesEveryChunkIncludingAShortLastOne() throws IOException {
        File raw = File.createTempFile("take", ".raw");
        File wav = File.createTempFile("take", ".wav");
        // 1001 bytes in 64-byte chunks means 15 full reads (960 bytes) and a short last read of 41
        // bytes, which must still be copied.
        byte[] pcm = new byte[1001];
        for (int i = 0; i < pcm.length; i++) {
            // The byte pattern wraps every 256, so a lost, repeated or shifted chunk would break
            // the final array comparison.
            pcm[i] = (byte) i;
        }
        Files.write(raw.toPath(), pcm);
        WavWriter.copyToWav(raw.getPath(), wav.getPath(), 22050L, (byte) 16, 64);
        byte[] out = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes plus 1001 data bytes; the RIFF size below is 36 + 1001 = 1037.
        assertEquals(1045, out.length);
        assertEquals(1037, header.getInt(4));
        assertEquals(22050, header.getInt(24));
        // A 16-bit sample gives a block align of 2, so the byte rate is 22050 * 2 = 44100.
        assertEquals(44100, header.getInt(28));
        assertEquals(1001, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(out, 44, out.length));
    }
}
