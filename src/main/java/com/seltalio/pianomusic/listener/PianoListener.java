/*
 * Callbacks fired when the keyboard finishes layout and when a key goes down or up.
 */
package com.seltalio.pianomusic.listener;

import com.seltalio.pianomusic.entity.PianoKey;

public interface PianoListener {
    void onPianoInitFinish();

    void onPianoClick(PianoKey.KeyColor color, PianoKey.KeyAction action, int octave, int number);
}
