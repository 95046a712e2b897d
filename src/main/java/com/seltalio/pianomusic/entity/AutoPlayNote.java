package com.seltalio.pianomusic.entity;

/**
 * One note of an auto-played melody: the key, given as in PianoKey, and how long it sounds.
 */
public class AutoPlayNote {
    public final PianoKey.KeyColor color;
    public final int octave;
    public final int number;
    public final long millis;

    public AutoPlayNote(PianoKey.KeyColor color, int octave, int number, long millis) {
        this.color = color;
        this.octave = octave;
        this.number = number;
        this.millis = millis;
    }
}
