/*
 * Lists the .wav files in the recordings folder, sorted by name, as a full-screen list, and plays
 * the tapped one. A single MediaPlayer field holds the current playback: each tap releases the old
 * player before making a new one, and destroying the screen releases it too, so at most one
 * recording sounds at a time.
 */
package com.seltalio.pianomusic;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved recordings by name; tapping one plays it.
 */
public class Piano_Records_Activity extends Activity {
    /**
     * Null until the first tap and after stopPlayer; otherwise the player made for the last tapped
     * file, even if preparing it failed.
     */
    private MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDirectory only builds the path and does not create the folder, so on first launch the
        // folder may not exist yet.
        final File folder = new File(new RecordingSession().getDirectory("PianoNew", "input"));
        final ArrayList<String> names = new ArrayList<>();
        // File.list gives null when the folder is missing or cannot be read; the check then leaves
        // the list empty instead of failing.
        String[] files = folder.list();
        if (files != null) {
            for (String name : files) {
                if (name.endsWith(".wav")) {
                    names.add(name);
                }
            }
        }
        // RecordingSession names takes Recording_yyyyMMdd_HHmmss.wav, so sorting by name puts the
        // oldest take first.
        Collections.sort(names);
        ListView recordList = new ListView(this);
        recordList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows the same names list, so a row's position picks the matching
                // file in the folder.
                play(new File(folder, names.get(position)).getPath());
            }
        });
        setContentView(recordList);
    }

    private void play(String path) {
        // Releasing first keeps a second tap from leaving the earlier player running with nothing
        // pointing at it.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready; a missing or unreadable file raises
            // IOException, which only shows the toast.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to play this recording", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing on destroy stops playback and frees the player when the screen goes away.
        stopPlayer();
    }
}
