/*
 * Runs a landscape, full-screen piano screen: a PianoView plays the keys, a seek bar and two arrow
 * buttons scroll it, a button hands a built-in note list to its auto-play, and other controls set
 * the music stream volume, pin the screen with lock-task mode, open the drum screen and show
 * banner and interstitial ads. PianoView reports sound loading back through the listener methods,
 * which show and hide a spinning overlay. The record button starts a RecordTask whose
 * doInBackground reads the microphone into a raw file, while a separate monitor thread counts
 * seconds for the on-screen timer. Both loops stop when the shared volatile isRecording flag goes
 * false. After that the raw data is turned into a WAV file, and the monitor thread waits on the
 * task before posting a saved or failed message. The static uiHandler, created in onCreate, is how
 * the background threads reach the main thread, so postToUiThread must not run before onCreate.
 */
package com.seltalio.pianomusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.seltalio.pianomusic.Add_Device_Song.PlayerController;
import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.seltalio.pianomusic.entity.AutoPlayNote;
import com.seltalio.pianomusic.entity.PianoKey;
import com.seltalio.pianomusic.listener.AutoPlayListener;
import com.seltalio.pianomusic.listener.LoadAudioListener;
import com.seltalio.pianomusic.listener.PianoListener;
import com.seltalio.pianomusic.view.PianoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for piano key and auto-play events, audio loading, the scroll seek bar
 * and the arrow buttons, which is why onCreate registers this for each of them.
 */
@SuppressLint("WrongConstant")
public class Piano_Keyboard_Activity extends Activity implements PianoListener, AutoPlayListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, LoadAudioListener {
    Button drumButton;
    FrameLayout loadingLayout;
    ImageView lockImage;

    private AdView adView;
    /**
     * Main-thread handler created in onCreate; it is static so the recording threads can post
     * through postToUiThread without holding an activity reference.
     */
    public static Handler uiHandler;
    /**
     * Static so the static showInterstitial and loadInterstitial can reach it; it is created in
     * onCreate and reloaded after each close.
     */
    public static InterstitialAd interstitialAd;
    private PianoView pianoView;
    private SeekBar songSeekBar;
    private Button musicButton;
    private Button leftArrowButton;
    private Button rightArrowButton;
    /**
     * Seek-bar distance moved by one arrow tap, in hundredths of the whole piano width; 0 means
     * not yet worked out, and onClick retries the computation on every tap while it stays 0.
     */
    private int scrollStep = 0;
    private ImageView circleImage;
    private Animation loadingAnimation;
    /**
     * Notes for auto-play, built by initSongNotes during onCreate and handed to the piano view by
     * the music button.
     */
    private ArrayList<AutoPlayNote> songNotes = null;
    private TextView recordTimeText;
    private RecordTask recordTask = null;
    /**
     * Seconds of the current take; the monitor thread increments it and the timer update posted to
     * the main thread reads it, so it is volatile.
     */
    public volatile int recordSeconds = 0;
    /**
     * Session of the most recent take; starting a new take deletes this session's output file
     * before replacing it.
     */
    private RecordingSession currentRecorder = null;
    private ImageView recordButton;
    /**
     * Written on the main thread by the record button and onDestroy, and polled by both the
     * capture loop and the monitor loop, each of which ends once it reads false.
     */
    private volatile boolean isRecording = false;
    /**
     * Set false by stopMediaPlayer and onAutoPlayEnd and flipped by the music button.
     */
    public boolean isPlaying = false;
    private MediaPlayer mediaPlayer = null;
    private SeekBar volumeSeekBar = null;
    private AudioManager audioManager = null;
    /**
     * Player controls bound in onCreate; onActivityResult passes it the song location that comes
     * back.
     */
    private PlayerController songControls;

    /**
     * Builds a fresh 42-note list of white keys, all with 4 as the second argument and a third
     * argument between 0 and 5. The last argument is 500 for most notes and 1000 for every seventh
     * one (the 7th, 14th, 21st and so on up to the 42nd), so each seven-note group ends on the
     * longer value.
     */
    private void initSongNotes() {
        PianoKey.KeyColor color = PianoKey.KeyColor.WHITE;
        songNotes = new ArrayList<>();
        songNotes.add(new AutoPlayNote(color, 4, 0, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 0, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 5, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 5, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 1000L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 0, 1000L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 1000L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 1000L));
        songNotes.add(new AutoPlayNote(color, 4, 0, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 0, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 5, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 5, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 4, 1000L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 3, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 2, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 1, 500L));
        songNotes.add(new AutoPlayNote(color, 4, 0, 1000L));
    }

    /**
     * True only when the external storage state string equals MEDIA_MOUNTED, the state in which
     * storage is mounted with read and write access.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Stops and releases the player if there is one and clears the field, so a second call finds
     * null and does nothing; isPlaying is set false whether or not a player existed. The record
     * button calls this before each take.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            } catch (NotFoundException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        isPlaying = false;
    }

    /**
     * Queues the runnable on the main looper; uiHandler is only assigned in onCreate, so calls
     * must come after that.
     */
    public static void postToUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise nothing happens, and
     * reloading is left to onAdClosed and the load started in onCreate.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            doNothing();
        }
    }

    /**
     * Requests an ad only when none is loading and none is waiting to be shown, so repeated calls
     * from onCreate and onAdClosed do not stack up requests.
     */
    public static void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adrequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adrequest);
        }
    }


    public static void doNothing() {
    }

    /**
     * Converts dp to pixels with the ratio densityDpi / 160, 160 dpi being Android's baseline
     * density; for example at 480 dpi the factor is 3 and -12 dp becomes -36 px.
     */
    private float dpToPx(float dp) {
        return dp * (this.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    public void onPianoInitFinish() {
    }

    /**
     * Called by PianoView when its sounds start loading: starts the spinner's frame animation and
     * shows the loading overlay.
     */
    @Override
    public void onLoadAudioStart() {
        ((AnimationDrawable) circleImage.getDrawable()).start();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the spinner and hides the overlay as on success, then tells the user with a short
     * toast; the exception itself is neither logged nor shown.
     */
    @Override
    public void onLoadAudioError(Exception e) {
        ((AnimationDrawable) circleImage.getDrawable()).stop();
        loadingLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "loading Piano Music Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAutoPlayStart() {
    }

    @Override
    public void onPianoClick(PianoKey.KeyColor color, PianoKey.KeyAction action, int octave, int number) {
    }

    /**
     * Hides the overlay that onCreate showed before the listener was registered.
     */
    @Override
    public void onLoadAudioFinish() {
        ((AnimationDrawable) circleImage.getDrawable()).stop();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadAudioProgress(int progressInPixel) {
        Log.e("TAG", "progress:" + progressInPixel);
    }

    /**
     * Called by PianoView when auto-play finishes, and directly by the music button when it is
     * tapped during playback.
     */
    @Override
    public void onAutoPlayEnd() {
        isPlaying = false;
    }

    /**
     * Ties the seekBar1 slider to the music stream: its maximum is the stream's maximum volume and
     * it starts at the current volume, so each progress value is one volume step. Any exception
     * while wiring it is printed and the slider is left unconnected.
     */
    private void initVolumeControl() {
        try {
            volumeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekBar
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Applies every change, including ones set from code, straight to
                            // STREAM_MUSIC; flag 0 asks for no system volume panel or sound.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK carries a song location in the song_uri extra, which goes
        // to the player controls; every other result only reaches the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            songControls.loadSong(data.getStringExtra("song_uri"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The default back handling runs first, then the splash screen is opened and this activity
        // finished; errors while starting it are printed and ignored.
        super.onBackPressed();
        try {
            Intent intent1 = new Intent(getApplicationContext(),
                    Splash_Activity.class);
            startActivity(intent1);
            finish();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the two arrow buttons by moving the song seek bar, whose change listener then
     * scrolls the piano.
     */
    @Override
    public void onClick(View v) {
        // The step is the visible width as hundredths of the whole keyboard; for example a 1000 px
        // layout over a 4000 px piano gives 1000 * 100 / 4000 = 25. Integer division yields 0 when
        // the piano is more than 100 times wider, which leaves the step unknown.
        if (scrollStep == 0) {
            try {
                scrollStep = (pianoView.getLayoutWidth() * 100 /
                        pianoView.getPianoWidth());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            } catch (NotFoundException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        switch (v.getId()) {
            case R.id.iv_left_arrow:
                // Moves back one step; a result below 0, such as 10 - 25 = -15, leaves progress at
                // 0, and an unknown step also goes straight to 0.
                int progress = 0;
                if (scrollStep != 0) {
                    try {
                        int nextProgress = songSeekBar.getProgress() - scrollStep;
                        if (nextProgress >= 0) {
                            progress = nextProgress;
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                // Setting progress from code still fires onProgressChanged, and that callback is
                // what actually scrolls the piano.
                songSeekBar.setProgress(progress);
                break;
            case R.id.iv_right_arrow:
                // Without a known step jump to the end; on an error go back to the start
                int targetProgress = 100;
                if (scrollStep != 0) {
                    targetProgress = 0;
                    try {
                        // Moves forward one step, capped at 100; for example 90 + 25 = 115 becomes
                        // 100.
                        int nextProgress = songSeekBar.getProgress() + scrollStep;
                        targetProgress = nextProgress > 100 ? 100 : nextProgress;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                songSeekBar.setProgress(targetProgress);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and full-screen flag are set before setContentView, because Android
        // accepts window features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano);
        pianoView = (PianoView) findViewById(R.id.pv);
        pianoView.setSoundPollMaxStream(10);
        // Created before any recording can start, since the monitor thread posts every timer
        // update through it.
        uiHandler = new Handler(Looper.getMainLooper());

        songSeekBar = (SeekBar) findViewById(R.id.sb);
        // Negative thumb offset of 12dp
        songSeekBar.setThumbOffset((int) dpToPx(-12));

        leftArrowButton = (Button) findViewById(R.id.iv_left_arrow);
        rightArrowButton = (Button) findViewById(R.id.iv_right_arrow);

        musicButton = (Button) findViewById(R.id.iv_music);
        drumButton = (Button) findViewById(R.id.iv_pianodrum);
        loadingLayout = (FrameLayout) findViewById(R.id.Loading);
        recordButton = (ImageView) findViewById(R.id.record);

        // The overlay and spinner are shown before the load listener is registered, so the screen
        // is covered from the start until onLoadAudioFinish or onLoadAudioError hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        circleImage = (ImageView) findViewById(R.id.circle);
        ((AnimationDrawable) circleImage.getDrawable()).start();


        // Routes key, auto-play and audio-load events from the piano view into the listener
        // methods of this class.
        pianoView.setPianoListener(this);
        pianoView.setAutoPlayListener(this);
        pianoView.setLoadAudioListener(this);

        songSeekBar.setOnSeekBarChangeListener(this);
        rightArrowButton.setOnClickListener(this);
        leftArrowButton.setOnClickListener(this);

        // Animation played on the record button during a take; RecordTask.onPreExecute starts it
        // and the saved-file report clears it.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);

        try {
            initSongNotes();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        } catch (NotFoundException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (StackOverflowError e) {
            e.printStackTrace();
        }

        // Opens the drum screen and then asks for an interstitial, which appears only if one is
        // already loaded.
        drumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getApplicationContext(),
                        DrumSetActivity.class);
                startActivity(intent1);
                showInterstitial();

            }
        });

        // Binds the player controls to the song_player_controls view; onActivityResult later hands
        // it songs.
        songControls = PlayerController.create(this,
                findViewById(R.id.song_player_controls));

        lockImage = (ImageView) findViewById(R.id.img_lock);
        // Toggles lock-task mode (screen pinning) and swaps the icon to match; while it is on,
        // onKeyDown swallows key presses and shows a hint.
        lockImage.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (!am.isInLockTaskMode()) {

                    startLockTask();
                    lockImage.setImageResource(R.drawable.lock);
                } else {
                    stopLockTask();
                    lockImage.setImageResource(R.drawable.unlock);
                }

            }
        });

        // When not playing, hands the built-in notes to the piano view's auto-play; otherwise
        // calls onAutoPlayEnd. The flag is flipped after either branch.
        musicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    onAutoPlayEnd();
                } else {
                    pianoView.autoPlay(songNotes);
                }
                isPlaying = !isPlaying;
            }
        });

        initVolumeControl();

        recordTimeText = (TextView) findViewById(R.id.rectime);
        // Each tap either ends the running take or starts a new one, depending on isRecording.
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping only flips the shared flag and resets the button and timer colour; the
                // capture loop sees the flag, stops and writes the WAV, and the monitor thread
                // then posts the result.
                if (isRecording) {
                    try {
                        recordButton.setImageResource(R.drawable.off);

                        recordTimeText.setTextColor(getResources()
                                .getColor(R.color.gnt_white));
                        isRecording = false;
                        recordSeconds = 0;
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Starting a take: the flag and counter are reset first so the new task's loops
                // begin from zero, the timer turns red at 00:00, and any media playback is
                // stopped.
                isRecording = true;
                recordSeconds = 0;
                recordButton.setImageResource(R.drawable.on);

                recordTimeText.setTextColor(Color.parseColor("#bc0000"));
                recordTimeText.setText("00:00");
                stopMediaPlayer();
                // Deletes the previous take's output file before a new session replaces it, so
                // takes made on this screen do not accumulate.
                if (currentRecorder != null) {
                    try {
                        currentRecorder.deleteFile(currentRecorder.getOutputFile());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                currentRecorder = new RecordingSession();
                // An earlier task is cancelled with interruption allowed; its loops check
                // isCancelled, and its monitor thread then skips the saved-file report.
                if (recordTask != null) {
                    try {
                        recordTask.cancel(true);
                        recordTask = null;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                // An AsyncTask can be executed only once, so every take needs a new RecordTask.
                recordTask = new RecordTask();
                recordTask.execute(currentRecorder);
            }
        });

        // The banner becomes visible only after an ad loads; a failed load leaves it as the layout
        // set it.
        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        // The interstitial is created once here; after each close it is reloaded so the next
        // showInterstitial has one ready, and the first load starts right away.
        interstitialAd = new InterstitialAd(Piano_Keyboard_Activity.this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                doNothing();
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recording still running ends, and is saved, when the screen goes.
        isRecording = false;
        if (pianoView != null) {
            // Frees the piano view's resources once the screen is destroyed.
            pianoView.release();
        }
    }


    /**
     * While lock-task mode is on, every key press shows a hint and returns false without reaching
     * the default handling in super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am.isInLockTaskMode()) {
            Toast.makeText(this, "Please Press Long To Unlock Screen",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * A long press goes to the default key-down handling directly, bypassing the lock-task check
     * in onKeyDown.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Every change, whether from the user, the arrow buttons or other code, scrolls the piano to
     * that position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pianoView.scroll(progress);
    }

    @Override
    public void onResume() {
        // Landscape is applied again if the requested orientation has changed.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            } catch (NotFoundException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Its View parameter fits the signature Android uses for onClick handlers named in a layout;
     * errors while building the dialog are printed.
     */
    public void onmyfiles(View view) {
        try {
            showRecordingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes opens the recordings screen, finishes this one and asks for an interstitial; No only
     * closes the dialog.
     */
    public void showRecordingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("View Recording File");
        builder.setTitle("Perfect Piano Keyboard");
        builder.setIcon(R.mipmap.logo_pianokeyboards);

        builder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    Piano_Records_Activity.class);
                            startActivity(intent);
                            finish();
                            showInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the timer redraw to the main thread, since recordTimeText may only be changed there;
     * the monitor thread calls it once a second. synchronized covers only the posting, not the
     * posted work.
     */
    public synchronized void updateTimer() {
        Piano_Keyboard_Activity.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is drawn once the take has stopped, so a tick that arrives late cannot
                // change the text after the stop.
                if (!isRecording) {
                } else {
                    try {
                        // Formats recordSeconds as mm:ss; for example 125 gives minutes 2 and
                        // seconds 125 - 120 = 5, shown as 02:05. Past 99 minutes the minutes part
                        // grows to three digits.
                        int minutes = recordSeconds / 60;
                        int seconds = recordSeconds;
                        if (minutes > 0) {
                            try {
                                seconds = recordSeconds - 60 * minutes;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                            } catch (NotFoundException e) {
                                e.printStackTrace();

                            } catch (NullPointerException e) {
                                e.printStackTrace();

                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        recordTimeText.setText(((minutes < 10) ? "0" : "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One take: onPreExecute marks the button on the main thread, doInBackground captures and
     * converts audio on a worker thread, and monitorRunnable runs on its own thread for the timer
     * and the final report.
     */
    private class RecordTask extends AsyncTask<RecordingSession, Double, Void> {
        /**
         * Folder name handed to the session both for its input directory and for the raw temp
         * file.
         */
        final String folderName = "PianoNew";
        private Thread recordThread = null;
        // counts the recording seconds and reports the saved file once recording stops
        private Runnable monitorRunnable = new Runnable() {
            @Override
            public void run() {
                // Ticks once per second while recording; a cancelled task breaks out on its next
                // tick, and an interrupt re-sets the thread's flag so the loop condition ends it.
                while (isRecording && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                        if (!RecordTask.this.isCancelled()) {
                            recordSeconds++;
                            updateTimer();
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                recordSeconds = 0;
                // Waits until doInBackground has written the WAV that is checked below.
                try {
                    RecordTask.this.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cancelled take, one replaced by a newer tap, gets no report; get also throws
                // for it, and the catch above absorbs that.
                if (!RecordTask.this.isCancelled()) {
                    try {
                        Piano_Keyboard_Activity.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread: a newer take already running,
                                // or a missing session, suppresses the report. The presence of the
                                // output file is the only test of success.
                                if (!isRecording && currentRecorder != null) {
                                    try {
                                        if (currentRecorder.fileExists(currentRecorder.getOutputFile())) {
                                            try {
                                                recordButton.clearAnimation();
                                                Toast.makeText(Piano_Keyboard_Activity.this, "File has been saved successfully", Toast.LENGTH_SHORT).show();
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (StackOverflowError e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(Piano_Keyboard_Activity.this, "Errors where detected while saving.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();

                                    }
                                }
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        /**
         * Records mono 16-bit PCM at 8000 Hz from the microphone into a raw temp file until
         * isRecording turns false or the task is cancelled, then converts it to WAV. It returns
         * null in every case, so success is judged only by the monitor thread from the output
         * file.
         */
        @Override
        protected Void doInBackground(RecordingSession... arg0) {
            RecordingSession recorder;
            try {
                // Without a session there is nothing to record into.
                if (arg0.length == 0) {
                    return null;
                }
                // get directory objects
                recorder = arg0[0];
                recorder.setDirectory(recorder.getDirectory(folderName, "input"));
                // getMinBufferSize returns a size in bytes; used here as a count of shorts, it
                // gives a buffer twice that many bytes long, and each read asks for that many
                // samples.
                int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                short[] buffer = new short[bufferSize];

                FileOutputStream os;
                try {
                    // If the temp file cannot be opened the take ends here, before the monitor
                    // thread starts, so no timer ticks for it.
                    os = new FileOutputStream(recorder.getFile(folderName, "record_temp.raw"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (recordThread != null) {
                    try {
                        recordSeconds = 0;
                        recordThread.interrupt();
                        recordThread = null;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                // Started before capture begins, so the timer counts from the moment recording is
                // attempted.
                recordThread = new Thread(monitorRunnable);
                recordThread.start();
                // Without the microphone (no permission, or in use) the recorder is not
                // initialised and cannot start; the take ends here and the stop tap reports it.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                audioRecord.startRecording();
                        while (isRecording && !isCancelled()) {
                            try {
                                // read blocks until samples arrive and returns how many shorts it
                                // filled; an invalid-operation result is skipped so nothing is
                                // written for it.
                                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                                if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
                                    continue;
                                }
                                try {
                                    // Only the samples actually read are converted to bytes and
                                    // appended to the raw file.
                                    os.write(WavWriter.shortsToBytes(buffer, bufferReadResult));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();

                                } catch (NotFoundException e) {
                                    e.printStackTrace();

                                } catch (NullPointerException e) {
                                    e.printStackTrace();

                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                            } catch (NotFoundException e) {
                                e.printStackTrace();

                            } catch (NullPointerException e) {
                                e.printStackTrace();

                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        // The microphone is stopped and released before the stream is closed and
                        // the WAV is built, so it is freed as soon as the take ends.
                        audioRecord.stop();
                        audioRecord.release();
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The raw samples become the output WAV with the capture's rate and bit
                        // depth; this runs whether the loop ended by the flag or by cancellation,
                        // and deleteFile runs only after copyToWav returns.
                        WavWriter.copyToWav(recorder.getTempFile(), recorder.getOutputFile(), 8000L, (byte) 16, bufferSize);
                        recorder.deleteFile(recorder.getTempFile());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();

                    } catch (NotFoundException e) {
                        e.printStackTrace();

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the button animation and the toast
            // appear as the take begins.
            super.onPreExecute();
            recordButton.startAnimation(loadingAnimation);
            Toast.makeText(getApplicationContext(), "Recording Started",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
