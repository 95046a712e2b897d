package com.seltalio.pianomusic.entity;

import android.graphics.Rect;

/**
 * One key of the keyboard: its colour, octave and number within the octave (white 0..6 for
 * C D E F G A B, black 0..4 for C# D# F# G# A#), where it is drawn and which sound it plays.
 */
public class PianoKey {
    public enum KeyColor {WHITE, BLACK}

    public enum KeyAction {DOWN, UP}

    public final KeyColor color;
    public final int octave;
    public final int number;
    // Piano key number from 1 (A0) to 88 (C8); it names the key's sound, piano_key_NN.
    public final int index;
    public final Rect area = new Rect();
    public int soundId;
    public boolean pressed;

    public PianoKey(KeyColor color, int octave, int number, int index) {
        this.color = color;
        this.octave = octave;
        this.number = number;
        this.index = index;
    }
}
