package com.seltalio.pianomusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.seltalio.pianomusic.entity.AutoPlayNote;
import com.seltalio.pianomusic.entity.PianoKey;
import com.seltalio.pianomusic.listener.AutoPlayListener;
import com.seltalio.pianomusic.listener.LoadAudioListener;
import com.seltalio.pianomusic.listener.PianoListener;

import java.util.ArrayList;

/**
 * A full 88-key keyboard, A0 to C8, wider than the screen: black keys lie over the white ones,
 * each key plays its own sound (raw/piano_key_01 for A0 to piano_key_88 for C8), and scroll moves
 * the visible part from the left end (0) to the right end (100).
 */
public class PianoView extends View {
    // Two octaves of white keys are visible at a time.
    private static final int VISIBLE_WHITE_KEYS = 14;
    // For each semitone of an octave from C: whether the key is black, and its number among the
    // octave's keys of that colour.
    private static final boolean[] IS_BLACK = {false, true, false, true, false, false, true,
            false, true, false, true, false};
    private static final int[] NUMBER = {0, 0, 1, 1, 2, 3, 2, 4, 3, 5, 4, 6};

    // Every key from A0 to C8, then the keys of each colour.
    private final ArrayList<PianoKey> keys = new ArrayList<>();
    private final ArrayList<PianoKey> whiteKeys = new ArrayList<>();
    private final ArrayList<PianoKey> blackKeys = new ArrayList<>();
    // The key under each finger, by pointer id.
    private final SparseArray<PianoKey> fingers = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private int whiteKeyWidth = 0;
    private int maxStream = 1;
    private int loadedCount = 0;
    SoundPool soundPool;
    private PianoListener pianoListener;
    private AutoPlayListener autoPlayListener;
    private LoadAudioListener loadAudioListener;

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int index = 1; index <= 88; index++) {
            // A0, key 1, is semitone 9 (A) of octave 0; C8, key 88, is semitone 0 of octave 8.
            int semitone = (index + 8) % 12;
            PianoKey.KeyColor color = IS_BLACK[semitone] ? PianoKey.KeyColor.BLACK : PianoKey.KeyColor.WHITE;
            PianoKey key = new PianoKey(color, (index + 8) / 12, NUMBER[semitone], index);
            keys.add(key);
            (IS_BLACK[semitone] ? blackKeys : whiteKeys).add(key);
        }
    }

    public void setSoundPollMaxStream(int maxStream) {
        this.maxStream = maxStream;
    }

    public void setPianoListener(PianoListener pianoListener) {
        this.pianoListener = pianoListener;
    }

    public void setAutoPlayListener(AutoPlayListener autoPlayListener) {
        this.autoPlayListener = autoPlayListener;
    }

    public void setLoadAudioListener(LoadAudioListener loadAudioListener) {
        this.loadAudioListener = loadAudioListener;
    }

    public int getLayoutWidth() {
        return getWidth();
    }

    public int getPianoWidth() {
        return whiteKeys.size() * whiteKeyWidth;
    }

    /**
     * Moves the keyboard so that 0 shows its left end and 100 its right end.
     */
    public void scroll(int progress) {
        scrollTo((getPianoWidth() - getLayoutWidth()) * progress / 100, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        whiteKeyWidth = w / VISIBLE_WHITE_KEYS;
        int whites = 0;
        for (PianoKey key : keys) {
            if (key.color == PianoKey.KeyColor.WHITE) {
                key.area.set(whites * whiteKeyWidth, 0, (whites + 1) * whiteKeyWidth, h);
                whites++;
            } else {
                // A black key is centred on the edge between the white keys beside it.
                int half = whiteKeyWidth * 3 / 10;
                key.area.set(whites * whiteKeyWidth - half, 0, whites * whiteKeyWidth + half, h * 6 / 10);
            }
        }
        if (pianoListener != null) {
            pianoListener.onPianoInitFinish();
        }
        if (soundPool == null) {
            loadAudio();
        }
    }

    private void loadAudio() {
        if (loadAudioListener != null) {
            loadAudioListener.onLoadAudioStart();
        }
        soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (loadAudioListener == null) {
                    return;
                }
                if (status != 0) {
                    loadAudioListener.onLoadAudioError(new Exception("Sound " + sampleId + " failed to load"));
                    return;
                }
                loadedCount++;
                loadAudioListener.onLoadAudioProgress(loadedCount * getLayoutWidth() / keys.size());
                if (loadedCount == keys.size()) {
                    loadAudioListener.onLoadAudioFinish();
                }
            }
        });
        try {
            for (PianoKey key : keys) {
                int resId = getResources().getIdentifier("piano_key_" + (key.index < 10 ? "0" : "") + key.index,
                        "raw", getContext().getPackageName());
                key.soundId = soundPool.load(getContext(), resId, 1);
            }
        } catch (Exception e) {
            if (loadAudioListener != null) {
                loadAudioListener.onLoadAudioError(e);
            }
        }
    }

    /**
     * The key at a point of the whole keyboard; black keys lie over the white ones.
     */
    private PianoKey keyAt(int x, int y) {
        for (PianoKey key : blackKeys) {
            if (key.area.contains(x, y)) {
                return key;
            }
        }
        for (PianoKey key : whiteKeys) {
            if (key.area.contains(x, y)) {
                return key;
            }
        }
        return null;
    }

    private void keyDown(PianoKey key) {
        key.pressed = true;
        if (soundPool != null) {
            soundPool.play(key.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
        if (pianoListener != null) {
            pianoListener.onPianoClick(key.color, PianoKey.KeyAction.DOWN, key.octave, key.number);
        }
        invalidate();
    }

    private void keyUp(PianoKey key) {
        key.pressed = false;
        if (pianoListener != null) {
            pianoListener.onPianoClick(key.color, PianoKey.KeyAction.UP, key.octave, key.number);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < fingers.size(); i++) {
                keyUp(fingers.valueAt(i));
            }
            fingers.clear();
            return true;
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            int id = event.getPointerId(event.getActionIndex());
            if (fingers.get(id) != null) {
                keyUp(fingers.get(id));
                fingers.remove(id);
            }
            return true;
        }
        // Down presses the key under the new finger; a move follows every finger onto the key
        // it slides to.
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (action != MotionEvent.ACTION_MOVE && i != event.getActionIndex()) {
                continue;
            }
            int id = event.getPointerId(i);
            PianoKey key = keyAt((int) event.getX(i) + getScrollX(), (int) event.getY(i));
            PianoKey old = fingers.get(id);
            if (key != old) {
                if (old != null) {
                    keyUp(old);
                }
                fingers.remove(id);
                if (key != null) {
                    keyDown(key);
                    fingers.put(id, key);
                }
            }
        }
        return true;
    }

    /**
     * Plays the notes in order, each key pressed and sounding for its note's time.
     */
    public void autoPlay(final ArrayList<AutoPlayNote> notes) {
        handler.removeCallbacksAndMessages(null);
        if (autoPlayListener != null) {
            autoPlayListener.onAutoPlayStart();
        }
        playNote(notes, 0);
    }

    private void playNote(final ArrayList<AutoPlayNote> notes, final int position) {
        if (position == notes.size()) {
            if (autoPlayListener != null) {
                autoPlayListener.onAutoPlayEnd();
            }
            return;
        }
        final AutoPlayNote note = notes.get(position);
        final PianoKey key = findKey(note);
        if (key != null) {
            keyDown(key);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (key != null) {
                    keyUp(key);
                }
                playNote(notes, position + 1);
            }
        }, note.millis);
    }

    private PianoKey findKey(AutoPlayNote note) {
        for (PianoKey key : note.color == PianoKey.KeyColor.WHITE ? whiteKeys : blackKeys) {
            if (key.octave == note.octave && key.number == note.number) {
                return key;
            }
        }
        return null;
    }

    /**
     * Stops auto play and frees the sounds.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PianoKey key : whiteKeys) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(key.pressed ? Color.LTGRAY : Color.WHITE);
            canvas.drawRect(key.area, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(key.area, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (PianoKey key : blackKeys) {
            paint.setColor(key.pressed ? Color.GRAY : Color.BLACK);
            canvas.drawRect(key.area, paint);
        }
    }
}
