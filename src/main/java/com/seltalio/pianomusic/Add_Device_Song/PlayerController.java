/*
 * Drives a single MediaPlayer from three views of a host layout: a play/pause button, a song
 * button and a slider that shows or hides the playback controls. create builds the controller and
 * binds those views, and it must come first because every play-state method updates playButton. A
 * song path goes through loadSong, which resets the player and prepares it synchronously. The
 * ready flag then gates play, and the prepared, error and completion listeners keep that flag and
 * the button icon in step with the player. While nothing plays, the song button opens
 * Add_Song_Activity for a result.
 */
package com.seltalio.pianomusic.Add_Device_Song;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltalio.pianomusic.Piano_Keyboard_Activity;
import com.seltalio.pianomusic.R;

@SuppressLint({"WrongConstant", "ResourceType", "LongLogTag", "NewApi", "StaticFieldLeak", "ClickableViewAccessibility"})
public class PlayerController {
    public Activity activity;
    public View playControls;
    public boolean controlsVisible;
    public MediaPlayer player = new MediaPlayer();
    // True only between a finished prepare and a completion, error, stop or reset; play() refuses
    // to start while it is false.
    public boolean ready = false;
    private ImageView playButton;
    private ImageView controlsSlider;
    // Returning false makes MediaPlayer also call the completion listener after an error, which
    // repeats the same icon and flag reset.
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            playButton.setImageResource(R.drawable.ic_play);
            ready = false;
            return false;
        }
    };
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playButton.setImageResource(R.drawable.ic_play);
            ready = false;
        }
    };
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            ready = true;
        }
    };
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    };
    // A tap while a song plays stops it instead of opening the picker; after that stop, play
    // refuses until a song is prepared again.
    private View.OnClickListener songClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player.isPlaying()) {
                stop();
            } else {
                activity.startActivityForResult(new Intent(activity, Add_Song_Activity.class), 0);
                Piano_Keyboard_Activity.showInterstitial();
            }
        }
    };
    // Uses INVISIBLE, so the hidden controls keep their layout space.
    private View.OnClickListener sliderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (controlsVisible) {
                playControls.setVisibility(View.INVISIBLE);
                controlsVisible = false;
                return;
            }
            playControls.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }
    };

    private PlayerController(Activity activity) {
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        this.activity = activity;
    }

    public static PlayerController create(Activity activity, View view) {
        PlayerController playerController = new PlayerController(activity);
        playerController.bindViews(view);
        return playerController;
    }

    private void bindViews(View view) {
        playButton = (ImageView) view.findViewById(R.id.plays);
        playButton.setOnClickListener(playClickListener);
        controlsSlider = (ImageView) view.findViewById(R.id.controls_slider);
        controlsSlider.setOnClickListener(sliderClickListener);
        view.findViewById(R.id.iv_song).setOnClickListener(songClickListener);
        playControls = view.findViewById(R.id.play_controls);
        // Reads the starting state from the layout so the first slider tap flips what is actually
        // shown.
        controlsVisible = playControls.getVisibility() == View.VISIBLE;
    }

    // ready stays true, so a later play resumes from the paused position.
    public void pause() {
        player.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    // If setDataSource or prepare throws, the error is only printed. ready stays false from reset,
    // so play shows the not-ready toast.
    public void loadSong(String path) {
        reset();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stop is called only while playing; reset then returns the player to its idle state so a new
    // data source can be set.
    public void reset() {
        ready = false;
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
    }

    public void play() {
        if (ready) {
            player.start();
            playButton.setImageResource(R.drawable.ic_pauses);
            return;
        }
        Toast.makeText(activity, "Song not ready or selected!", Toast.LENGTH_SHORT).show();
    }

    public void stop() {
        // A stopped player needs a new prepare before it can start again.
        ready = false;
        player.stop();
        playButton.setImageResource(R.drawable.ic_play);
    }
}
