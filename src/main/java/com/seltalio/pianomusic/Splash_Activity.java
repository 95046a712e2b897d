/*
 * Builds the home screen in code as a vertical, centred column of buttons, one for each of the
 * piano, drum set, xylophone and flute. Each button starts its instrument's activity.
 */
package com.seltalio.pianomusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.seltalio.pianomusic.flute.FluteActivity;
import com.seltalio.pianomusic.xylophone.XylophoneActivity;

/**
 * The home screen: one button per instrument.
 */
public class Splash_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout home = new LinearLayout(this);
        home.setOrientation(LinearLayout.VERTICAL);
        home.setGravity(Gravity.CENTER);
        // The button order follows these calls, and HomeTest checks each button by its position.
        addInstrument(home, "Piano", Piano_Keyboard_Activity.class);
        addInstrument(home, "Drum set", DrumSetActivity.class);
        addInstrument(home, "Xylophone", XylophoneActivity.class);
        addInstrument(home, "Flute", FluteActivity.class);
        setContentView(home);
    }

    /**
     * screen is final so the anonymous click listener can capture it; each click starts a new
     * activity of that class from this screen.
     */
    private void addInstrument(LinearLayout home, String name, final Class<? extends Activity> screen) {
        Button button = new Button(this);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Activity.this, screen));
            }
        });
        home.addView(button);
    }
}
