/*
 * Runs a full-screen instrument screen with six note buttons, each playing a short clip preloaded
 * into a SoundPool on the music stream. A lock button pins the screen with lock task mode and
 * swaps its icon. While the screen is pinned, onKeyDown swallows key presses with a hint toast,
 * and onKeyLongPress passes long presses to the default handling. The pool is created in onCreate
 * and released in onDestroy, and a banner ad becomes visible once it loads.
 */
package com.seltalio.pianomusic.flute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltalio.pianomusic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FluteActivity extends Activity {
    /**
     * Each sound field holds -1 until onCreate stores the ID that SoundPool.load returns for its
     * clip.
     */
    int doSound = -1;
    int faSound = -1;
    int laSound = -1;
    private AdView adView;
    private ImageView doButton;
    private ImageView faButton;
    private ImageView laButton;
    private ImageView lockButton;
    int reSound = -1;
    private ImageView reButton;
    int solSound = -1;
    private ImageView solButton;
    int siSound = -1;
    private ImageView siButton;

    SoundPool soundPool;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flute);
        // Volume keys then adjust the music stream, the same stream the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most two streams play at once; starting a third note while two still sound makes the
        // pool stop one of them.
        this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        this.doButton = (ImageView) findViewById(R.id.img1);
        this.reButton = (ImageView) findViewById(R.id.img2);

        this.faButton = (ImageView) findViewById(R.id.img4);
        this.solButton = (ImageView) findViewById(R.id.img5);
        this.laButton = (ImageView) findViewById(R.id.img6);
        this.siButton = (ImageView) findViewById(R.id.img7);

        // load works in the background, so a tap before a clip has finished loading may play
        // nothing.
        this.doSound = this.soundPool.load(this, R.raw.doo, 1);
        this.reSound = this.soundPool.load(this, R.raw.re, 1);
        this.faSound = this.soundPool.load(this, R.raw.fa, 1);
        this.solSound = this.soundPool.load(this, R.raw.sol, 1);
        this.laSound = this.soundPool.load(this, R.raw.la, 1);
        this.siSound = this.soundPool.load(this, R.raw.si, 1);

        this.lockButton = (ImageView) findViewById(R.id.img_lock);
        Handler handler = new Handler(Looper.getMainLooper());
        this.lockButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // The icon shows the new state: lock after pinning, unlock after leaving lock task
                // mode.
                if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isInLockTaskMode()) {
                    stopLockTask();
                    lockButton.setImageResource(R.drawable.unlock);
                } else {
                    startLockTask();
                    lockButton.setImageResource(R.drawable.lock);
                }
            }
        });
        // Each note plays once (loop 0) at full left and right volume, with priority 0 and normal
        // rate 1.0.
        this.doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(doSound, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        this.reButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(reSound, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        this.faButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(faSound, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        this.solButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(solSound, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        this.laButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(laSound,1.f,1.f,0,0,1.f);
            }
        });
        this.siButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPool.play(siSound, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        this.adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        // Only a successful load makes the banner visible; a failed load leaves the visibility the
        // layout gives it.
        this.adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FluteActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded clips; the pool is not usable after this.
        this.soundPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside lock task mode, keys behave normally. While the screen is pinned, returning
        // false without calling super keeps short presses from the default handling, and the toast
        // points the user to a long press.
        if (!((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isInLockTaskMode()) {
            return super.onKeyDown(keyCode, event);
        }
        Toast.makeText(this, "Please Press Long To Unlock Screen", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Hands a long press to the superclass onKeyDown, skipping the lock check in the override
        // above.
        return super.onKeyDown(keyCode, event);
    }
}
