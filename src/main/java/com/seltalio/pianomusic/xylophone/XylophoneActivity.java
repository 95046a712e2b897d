/*
 * Runs a 13-key xylophone screen. A touch on the key strip is mapped by its x position to a note
 * index, which plays a bundled sound and animates the matching key. The same activity also holds a
 * three-button drop-down menu, a screen-pinning toggle, a records shortcut that may show an
 * interstitial ad first, and a microphone recorder. The menu is animated by chained
 * CountDownTimers whose action name and remaining time are kept in fields, so onStop can cancel a
 * timer and onRestart can resume it. Recording hangs on the volatile recording flag: a RecordTask
 * streams 8000 Hz mono 16-bit PCM to a raw file and converts it to WAV, while a second thread
 * counts seconds and later reports on the UI thread, through the static handler, whether the
 * output file exists. onCreate must run first, because it sets the handler, the views and the ad
 * object that the other methods use.
 */
package com.seltalio.pianomusic.xylophone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.seltalio.pianomusic.Piano_Records_Activity;
import com.seltalio.pianomusic.R;
import com.seltalio.pianomusic.RecordingSession;
import com.seltalio.pianomusic.WavWriter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("WrongConstant")
public class XylophoneActivity extends AppCompatActivity {

    /**
     * Created in onCreate; loadAd, showAdOrRecords and the ad listener all read it, so none of
     * them may run before onCreate.
     */
    private InterstitialAd mInterstitialAd ;
    // Recording
    private volatile boolean recording = false;
    /**
     * Besides showing on/off, this button carries the loading animation from onPreExecute until
     * the success branch of the save report clears it.
     */
    private ImageView recordButton;
    private TextView recordTime;
    /**
     * Only the latest task is referenced here; starting a new take cancels the old one with
     * cancel(true) before replacing it.
     */
    private RecordTask recordTask = null;
    /**
     * Session of the latest take; its output file is deleted when the next take starts, and
     * checked for existence after this take ends.
     */
    private RecordingSession recordingSession = null;
    private Animation loading;

    /**
     * Bound to the main looper in onCreate and null until then, so runOnUI requires onCreate to
     * have run.
     */
    public static Handler handler ;
    /**
     * Lets the background timer thread change views, which Android allows only on the main thread.
     */
    public static void runOnUI(Runnable runnable){
        handler.post(runnable);
    }

    /**
     * Each take uses two threads: doInBackground captures audio, and the timer Runnable counts
     * seconds and then reports the save. Both stop when recording turns false or the task is
     * cancelled.
     */
    private class RecordTask extends AsyncTask<RecordingSession, Double, Void> {
        /**
         * Used both for the session directory and for the raw temp file, so both end up under the
         * same folder name.
         */
        final String folderName = "PianoNew";
        /**
         * Each new task starts with this field null; doInBackground sets it to the thread that
         * runs timer.
         */
        private Thread timerThread = null;
        private Runnable timer = new Runnable() {
            @Override
            public void run() {
                // Ticks once a second while a take runs; after the stop tap clears recording, the
                // loop ends within one more sleep.
                while (recording && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                        if(!isCancelled()){
                            // Counts whole seconds; after 125 ticks updateRecTime shows 02:05.
                            recordTimes++;
                            updateRecTime();

                        }else{
                            break;
                        }
                    } catch (InterruptedException e) {
                        // Re-setting the interrupt flag makes the while condition fail, so the
                        // loop exits instead of sleeping again.
                        Thread.currentThread().interrupt();
                    } catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
                // Reset so that the next take's display starts from zero.
                recordTimes=0;
                // Waits until doInBackground has written the WAV that the save below checks.
                try {
                    // On a cancelled task get() throws CancellationException, which is caught
                    // here; the isCancelled check below then skips the report.
                    RecordTask.this.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A task cancelled by a newer take posts nothing, so only the current take reports
                // a result.
                if(isCancelled()){
                    return;
                }else{
                    try{
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread: if a new take began before this
                                // runnable ran, recording is true and no message is shown.
                                if(!recording){
                                    if(recordingSession != null){
                                        try{
                                            // Success is judged only by whether the output file
                                            // exists once doInBackground has returned.
                                            boolean saved = recordingSession.fileExists(recordingSession.getOutputFile());
                                            if(saved){
                                                try{
                                                    // Clears the loading animation started in
                                                    // onPreExecute; this happens only on the success
                                                    // branch.
                                                    recordButton.clearAnimation();
                                                    Toast.makeText(XylophoneActivity.this, "File has been saved successfully", Toast.LENGTH_SHORT).show();

                                                }catch(Resources.NotFoundException e2){e2.printStackTrace();}
                                                catch(OutOfMemoryError e2){e2.printStackTrace();}
                                                catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                                                catch(ActivityNotFoundException e2){e2.printStackTrace();}
                                                catch(NullPointerException e3){e3.printStackTrace();}
                                                catch(StackOverflowError e4){e4.printStackTrace();}
                                            }else{
                                                try{
                                                    Toast.makeText(XylophoneActivity.this, "Errors where detected while saving.", Toast.LENGTH_SHORT).show();
                                                }catch(OutOfMemoryError e2){e2.printStackTrace();}
                                                catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                                                catch(ActivityNotFoundException e2){e2.printStackTrace();}
                                                catch(Resources.NotFoundException e2){e2.printStackTrace();}
                                                catch(NullPointerException e3){e3.printStackTrace();}
                                                catch(StackOverflowError e4){e4.printStackTrace();}
                                            }
                                        }catch(OutOfMemoryError e2){e2.printStackTrace();}
                                        catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                                        catch(ActivityNotFoundException e2){e2.printStackTrace();}
                                        catch(Resources.NotFoundException e2){e2.printStackTrace();}
                                        catch(NullPointerException e3){e3.printStackTrace();}
                                        catch(StackOverflowError e4){e4.printStackTrace();}
                                    }
                                }
                            }
                        });
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}

                }

            }
        };
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the animation and toast appear as
            // soon as execute is called.
            recordButton.startAnimation(loading);
            Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(RecordingSession... sessions) {
            try {
                // With no session passed, nothing is captured and the timer thread never starts,
                // so no time or save message is shown.
                if (sessions.length == 0)
                    return null;
                RecordingSession recorder = sessions[0];
                // The session's directory is set before any file is opened, so the temp file and
                // output file resolve under it.
                recorder.setDirectory(recorder.getDirectory(folderName, "input"));
                // The minimum buffer size for 8000 Hz mono 16-bit sets the AudioRecord buffer, the
                // read array length and the value given to copyToWav, so these settings must
                // change together.
                int minBuffer = AudioRecord.getMinBufferSize(8000,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // One array is reused for every read, so each pass overwrites the previous
                // samples.
                short[] s = new short[minBuffer];
                FileOutputStream output = null;
                // If the temp file cannot be opened, the take ends before the timer thread starts,
                // so neither elapsed time nor a save message appears.
                try {
                    output = new FileOutputStream(
                            recorder.getFile(folderName, "record_temp.raw"));

                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    return null;
                }
                // Capture uses the MIC source with the same rate, channel and encoding that
                // getMinBufferSize was asked about.
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer);
                if (timerThread != null) {
                    try{
                        recordTimes = 0;
                        timerThread.interrupt();
                        timerThread = null;
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
                // The timer starts before the initialisation check, so the seconds still count and
                // the stop tap still gets a report when the microphone could not be opened.
                timerThread = new Thread( timer );
                timerThread.start();
                // Without the microphone (no permission, or in use) the recorder is not
                // initialised and cannot start; the take ends here and the stop tap reports it.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                // Recording must start before the first read; the loop below blocks in read until
                // samples arrive.
                audioRecord.startRecording();
                // Ends when the stop tap clears recording or when a newer take cancels this task.
                while (recording && !isCancelled()) {
                    int read;
                    try{
                        // A read that throws is logged and retried through continue, without
                        // writing anything.
                        read = audioRecord.read(s, 0, minBuffer);
                    }catch(OutOfMemoryError e2){e2.printStackTrace(); continue;}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace(); continue;}
                    catch(ActivityNotFoundException e2){e2.printStackTrace(); continue;}
                    catch(Resources.NotFoundException e2){e2.printStackTrace(); continue;}
                    catch(NullPointerException e3){e3.printStackTrace(); continue;}
                    catch(StackOverflowError e4){e4.printStackTrace(); continue;}
                    // An invalid-operation result is skipped, so no bytes are written for that
                    // pass.
                    if (read == AudioRecord.ERROR_INVALID_OPERATION)
                        continue;

                    try {
                        // A failed write is only logged; the loop keeps reading, so that chunk is
                        // missing from the raw file.
                        output.write(WavWriter.shortsToBytes(s, read));
                    } catch (IOException e) {
                        try{
                            e.printStackTrace();
                        }catch(OutOfMemoryError e2){e2.printStackTrace();}
                        catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                        catch(ActivityNotFoundException e2){e2.printStackTrace();}
                        catch(Resources.NotFoundException e2){e2.printStackTrace();}
                        catch(NullPointerException e3){e3.printStackTrace();}
                        catch(StackOverflowError e4){e4.printStackTrace();}
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
                // Stopping and releasing the recorder and closing the stream come before the
                // conversion, so the raw file is complete when copyToWav reads it.
                audioRecord.stop();
                audioRecord.release();
                try {
                    output.close();
                } catch (IOException e) {
                    try{
                        e.printStackTrace();
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}

                }

                // The WAV header uses 8000 Hz and 16 bits to match the capture settings above;
                // change them together or playback speed and format will not match the data.
                WavWriter.copyToWav(recorder.getTempFile(), recorder.getOutputFile(), 8000L,
                        (byte) 16, minBuffer);
                // The raw temp file is removed once it has been converted, so only the WAV stays
                // on disk.
                recorder.deleteFile(recorder.getTempFile());
            }catch(OutOfMemoryError e2){e2.printStackTrace();}
            catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
            catch(ActivityNotFoundException e2){e2.printStackTrace();}
            catch(Resources.NotFoundException e2){e2.printStackTrace();}
            catch(NullPointerException e3){e3.printStackTrace();}
            catch(StackOverflowError e4){e4.printStackTrace();}
            // The outcome is the output file on disk, which the timer thread inspects after get()
            // returns, not this null result.
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            // Nothing extra happens here; the save report comes from the timer thread.
            super.onPostExecute(v);
        }
    }
    // Recording
    private MediaPlayer[] mpNotas = new MediaPlayer[13];
    /**
     * Opens the records screen, possibly after an interstitial ad, through showAdOrRecords.
     */
    ImageView recordsButton;

    /**
     * Index n is the sound for note n; this array must keep the same length and order as
     * idRecursos and mpNotas, and its 13 entries match the 13.0f divisor in onWindowFocusChanged.
     */
    private int[] recursos = new int[]{R.raw.audio_01, R.raw.audio_02, R.raw.audio_03,
            R.raw.audio_04, R.raw.audio_05, R.raw.audio_06, R.raw.audio_07,
            R.raw.audio_08, R.raw.audio_09, R.raw.audio_10, R.raw.audio_11,
            R.raw.audio_12, R.raw.audio_13};

    /**
     * View id of key n, animated when note n plays; the order must follow the left-to-right key
     * slots used by the touch mapping.
     */
    private int[] idRecursos = new int[]{R.id.t00, R.id.t01, R.id.t02, R.id.t03, R.id.t04,
            R.id.t05, R.id.t06, R.id.t07, R.id.t08, R.id.t09, R.id.t10, R.id.t11, R.id.t12};
    /**
     * The order matters: the menu listener maps index 0, 1 and 2 to its three actions, and the
     * drop and raise animations walk from the last index down to 0.
     */
    private int[] botonesMenu = new int[]{R.id.comparte, R.id.mas, R.id.apagar};

    // Menu state variables
    private CountDownTimer menuTimer;
    /**
     * Updated on every tick and set to 0 in onFinish; a nonzero value in onRestart means onStop
     * cut a timer short and it should be resumed.
     */
    private long remainingMillis;
    /**
     * The action of the last timer that ticked, replayed by onRestart together with
     * remainingMillis.
     */
    private String currentAction;

    /**
     * Step of the drop and raise timers; with three buttons their total is 100 + 3 * 100 = 400 ms.
     */
    private int espera = 100; //delay
    /**
     * Advanced and wrapped by closeMenu on every new note, and used once at the end of onCreate to
     * choose which button to hide.
     */
    private int menuPagina = 0; //pagina primera (de 0 a maximo de paginas)
    private int maxPagina = 1; // es maximo-1
    /**
     * 0 when closed and 1 when open; the menu button reads it to pick between the open and close
     * branches.
     */
    private int menuAbierto = 0; //0=menu cerrado, 1=menu abierto
    private int delayMenu = 100; //menu
    /**
     * 1000 is outside the note range 0..12, so the next touch always plays whatever key it lands
     * on.
     */
    private int ultimaNota = 1000;
    /**
     * Next menu button to animate, counted down from botonesMenu.length - 1 by each tick of a drop
     * or raise timer; once it is negative, further ticks do nothing.
     */
    private int IndMenu;


    /**
     * Requests a new ad only when none is loading or loaded, so calls from onCreate and onAdClosed
     * do not stack requests.
     */
    private void loadAd(){
        if(!mInterstitialAd.isLoading()&&!mInterstitialAd.isLoaded()) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /*
     *
     *
     *		ANIMACION BOTONES MENU
     *
     * */

    private void openRecords(){
        // A failure to start the records screen is only logged; the user sees no message.
        try{
            startActivity(new Intent(getApplicationContext(),Piano_Records_Activity.class));
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds a timer but does not start it; callers cancel the old menuTimer first and then start
     * the new one. The action string picks what onTick and onFinish do, and "abre_menu" and
     * "cierra_menu" chain into "cae_boton" and "sube_boton" when they finish.
     */
    private CountDownTimer CreaTimer(long total, long step, final String accion) {

        CountDownTimer timer = new CountDownTimer(total, step) {
            public void onTick(long millisUntilFinished) {
                // Saved on every tick, so onRestart can resume the same timer with the time that
                // was left.
                remainingMillis = millisUntilFinished; //guarde el valor cuando se cerro todo

                currentAction = accion;

                if (accion.equals("cae_boton")) {
                    // IndMenu para la animación botones cuando el menu esta abierto.
                    if (IndMenu >= 0) {
                        findViewById(botonesMenu[IndMenu]).setVisibility(View.VISIBLE);
                        findViewById(botonesMenu[IndMenu]).clearAnimation();
                        findViewById(botonesMenu[IndMenu]).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.botones_menu));

                        IndMenu = IndMenu - 1;
                    }
                }

                if (accion.equals("sube_boton")) {
                    // IndMenu para la animación botones cuando el menu esta cerrado.
                    if (IndMenu >= 0) {
                        // The raise animation hides the buttons in the same order as the drop,
                        // from the last index down to 0.
                        findViewById(botonesMenu[IndMenu]).setVisibility(View.INVISIBLE);
                        findViewById(botonesMenu[IndMenu]).clearAnimation();
                        findViewById(botonesMenu[IndMenu]).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.botones_menu_sube));
                        IndMenu = IndMenu - 1;
                    }
                }
            }

            public void onFinish() {
                // A timer that ran to the end is not resumed, so onRestart takes its force-close
                // branch instead.
                remainingMillis = 0L;
                if (accion.equals("abre_menu")) {
                    //cuando se abrio el menu, inicia la caida de los botones
                    cancelTimer(menuTimer);
                    // The chained drop timer restarts IndMenu at the last button.
                    IndMenu = botonesMenu.length - 1;
                    // With espera 100 and three buttons this gives a 400 ms timer with 100 ms
                    // ticks; IndMenu goes 2, 1, 0 and then -1.
                    menuTimer = CreaTimer(espera + (botonesMenu.length * espera), espera, "cae_boton");
                    menuTimer.start();
                }
                if (accion.equals("cierra_menu")) {
                    //cuando se cerro el menu, inicia la subida de los botones
                    cancelTimer(menuTimer);
                    IndMenu = botonesMenu.length - 1;
                    menuTimer = CreaTimer(espera + (botonesMenu.length * espera), espera, "sube_boton");
                    menuTimer.start();
                }
                if (accion.equals("compartir")) {
                    //compartir: nada que hacer al terminar
                }
                if (accion.equals("ayudar")) {
                    //ayudar: nada que hacer al terminar
                }
                // Opens a web page with ACTION_VIEW only after the delay, so the button's click
                // animation plays first.
                if (accion.equals("ver_mas")) {
                    //ir_web
                    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse("https://social.example/studio-page"));
                    startActivity(intent);

                }
                // The activity closes only once the delay has run out.
                if (accion.equals("apagar")) {
                    //salir
                    finish();

                }
                // Sets the final visibility of every button even if fewer ticks than buttons
                // arrived before the timer ended.
                if (accion.equals("cae_boton")) {
                    // al terminar la caida, todos los botones quedan visibles
                    for (int i = 0; i < botonesMenu.length; i++) {
                        findViewById(botonesMenu[i]).clearAnimation();
                        findViewById(botonesMenu[i]).setVisibility(View.VISIBLE);
                    }
                }

                if (accion.equals("sube_boton")) {
                    // al terminar la subida, se ocultan los botones.
                    for (int i = 0; i < botonesMenu.length; i++) {
                        findViewById(botonesMenu[i]).clearAnimation();
                        findViewById(botonesMenu[i]).setVisibility(View.INVISIBLE);
                    }
                }

            }
        };
        return timer;
    }

    /**
     * menuTimer is null until the first menu action, so each call site goes through this null
     * check.
     */
    private void cancelTimer(CountDownTimer timer) {
        if (timer != null)
            timer.cancel();
    }

    /*
     *
     *	TECLAS Y MUSICA
     *
     * */

    private void closeMenu(){
        // With maxPagina 1, menuPagina goes 0 to 1 on one note and back to 0 on the next.
        menuPagina++;
        if(menuPagina<0){menuPagina=maxPagina;}
        if(menuPagina>maxPagina){menuPagina=0;}

        // Only an open menu is closed, using the same steps as the close branch of the menu
        // button.
        if(menuAbierto==1){
            ImageView botonMenu = findViewById(R.id.menu) ;
            botonMenu.setImageResource(R.mipmap.flecha_abajo);
            botonMenu.setBackgroundResource(R.drawable.transparencia);

            findViewById(R.id.menu).clearAnimation();
            findViewById(R.id.menu)
                    .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onclic));

            cancelTimer(menuTimer);
            menuTimer = CreaTimer(delayMenu, delayMenu, "cierra_menu");
            menuTimer.start();
            menuAbierto = 0;
        }
    }

    private void playNote(int note){
        // The same note does not replay until ACTION_UP resets ultimaNota, so dragging inside one
        // key sounds it once, while moving to another key and back sounds it again.
        if(ultimaNota!=note){
            ultimaNota=note;
            // Releasing this key's earlier player before creating a new one keeps at most one
            // player per key, while other keys go on sounding.
            if(mpNotas[note]!=null){mpNotas[note].release();}
            mpNotas[note]=MediaPlayer.create(XylophoneActivity.this, recursos[note]);
            mpNotas[note].start();
            // Any new note also closes an open menu and advances menuPagina.
            closeMenu();
            findViewById(idRecursos[note]).clearAnimation();
            findViewById(idRecursos[note])
                    .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onclic2));
        }
    }

    /**
     * keyWidth is 0 until onWindowFocusChanged runs; until then only a touch at x = 0 matches a
     * key (note 0).
     */
    private float keysWidth, keyWidth, keysHeight;
    private LinearLayout keysLayout;


    private MediaPlayer currentPlayer = null ;
    private ImageView lockButton ;
    /**
     * Stops and releases currentPlayer if one is set; if stop throws, release is skipped and the
     * field keeps its value.
     */
    private void stopPlayer(){
        if(currentPlayer != null){
            try{
                currentPlayer.stop();
                currentPlayer.release();
                currentPlayer = null ;
            }catch(IllegalStateException e){
                e.printStackTrace();
            }catch(OutOfMemoryError e2){e2.printStackTrace();}
            catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
            catch(ActivityNotFoundException e2){e2.printStackTrace();}
            catch(Resources.NotFoundException e2){e2.printStackTrace();}
            catch(NullPointerException e3){e3.printStackTrace();}
            catch(StackOverflowError e4){e4.printStackTrace();}
        }
    }


    /**
     * Written by the timer thread and reset by the record tap on the UI thread; volatile so each
     * thread reads the latest value.
     */
    public volatile int recordTimes = 0;
    /**
     * Only posts the work; the text is built on the UI thread from whatever recordTimes holds when
     * the runnable runs.
     */
    public synchronized void updateRecTime(){
        runOnUI(new Runnable(){
            public void run(){
                // A tick posted just before the stop tap does not change the time shown after it.
                if(recording){
                    try{
                        // Example: 125 gives minutes 2 and seconds 125 - 120 = 5; 45 gives minutes
                        // 0 and seconds 45. Minutes are not capped, so 6000 gives 100:00.
                        int minutes = recordTimes / 60;
                        int seconds = recordTimes;
                        String temp = new String();
                        if(minutes>0){
                            try{
                                seconds = recordTimes - 60 * minutes;
                            }catch(OutOfMemoryError e2){e2.printStackTrace();}
                            catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                            catch(ActivityNotFoundException e2){e2.printStackTrace();}
                            catch(Resources.NotFoundException e2){e2.printStackTrace();}
                            catch(NullPointerException e3){e3.printStackTrace();}
                            catch(StackOverflowError e4){e4.printStackTrace();}
                        }
                        // Values under 10 get a leading zero, so 125 shows as 02:05.
                        temp = temp+((minutes) < 10 ? "0" : "") + (minutes)+":"+(seconds < 10 ? "0" : "")+(seconds);
                        recordTime.setText(temp);
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
            }
        });
    }
    private void showAdOrRecords(){
        // The ad is shown only when mInterstitialAd.isLoaded() holds. Otherwise the records screen opens
        // directly.
        if(mInterstitialAd!=null&&mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            openRecords();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_xylophone);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The key strip is sized for landscape; onWindowFocusChanged splits its width into 13
        // keys.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mInterstitialAd = new InterstitialAd(XylophoneActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // Once the ad is closed, the records screen opens and a new ad is requested, so the
        // records button reaches the records screen whether or not an ad was shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openRecords();
                loadAd();
            }
        });
        loadAd();
        recordButton = (ImageView)findViewById(R.id.record);
        recordTime = (TextView)findViewById(R.id.rectime);
        loading = AnimationUtils.loadAnimation(XylophoneActivity.this, R.anim.loading);
        // Must be set before any recording starts, because the timer thread posts its updates
        // through it.
        handler = new Handler(Looper.getMainLooper());

        lockButton = findViewById(R.id.img_lock);
        lockButton.setOnClickListener(new OnClickListener(){
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Lock task mode is read again on each tap: outside it, the tap pins the screen
                // and shows the lock icon; inside it, the tap unpins and shows the unlock icon.
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if(!am.isInLockTaskMode())
                {
                    startLockTask();
                    lockButton.setImageResource(R.drawable.lock);
                }
                else
                {
                    stopLockTask();
                    lockButton.setImageResource(R.drawable.unlock);
                }
            }});

        recordsButton = findViewById(R.id.img_recod);
        recordsButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                showAdOrRecords();

            }});
        keysLayout = (LinearLayout)findViewById(R.id.teclas2);
        // Returns true for every event, which Android needs in order to keep sending MOVE and UP
        // events to this view after DOWN.
        keysLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Get the touch coordinates
                int x = (int) event.getX();
                // Coordinates are truncated to int before they are compared with keyWidth
                // multiples.
                int y = (int) event.getY();

                // Handle the touch event
                switch (event.getAction()) {
                    // Note n covers keyWidth*n < x <= keyWidth*(n+1), and note 0 also takes x = 0.
                    // Example: a 1300 px strip gives keyWidth 100, so x = 250 or 300 plays note 2,
                    // x = 301 plays note 3, and x beyond 1300 plays nothing.
                    case MotionEvent.ACTION_DOWN:
                        // toca la tecla bajo el dedo

                            if((x >= 0) && (x <= keyWidth)){playNote(0); return true;}
                            if((keyWidth < x) && (x <= (keyWidth*2))){playNote(1); return true;}
                            if((keyWidth*2 < x) && (x <= (keyWidth*3))){playNote(2); return true;}
                            if((keyWidth*3 < x) && (x <= (keyWidth*4))){playNote(3); return true;}
                            if((keyWidth*4 < x) && (x <= (keyWidth*5))){playNote(4); return true;}
                            if((keyWidth*5 < x) && (x <= (keyWidth*6))){playNote(5); return true;}
                            if((keyWidth*6 < x) && (x <= (keyWidth*7))){playNote(6); return true;}
                            if((keyWidth*7 < x) && (x <= (keyWidth*8))){playNote(7); return true;}
                            if((keyWidth*8 < x) && (x <= (keyWidth*9))){playNote(8); return true;}
                            if((keyWidth*9 < x) && (x <= (keyWidth*10))){playNote(9); return true;}
                            if((keyWidth*10 < x) && (x <= (keyWidth*11))){playNote(10); return true;}
                            if((keyWidth*11 < x) && (x <= (keyWidth*12))){playNote(11); return true;}
                            if((keyWidth*12 < x) && (x <= (keyWidth*13))){playNote(12); return true;}

                        break;

                    // Moves use the same mapping, and the ultimaNota guard makes a slide play each
                    // key once as the finger enters it.
                    case MotionEvent.ACTION_MOVE:
                        // al deslizar, toca la tecla bajo el dedo

                            if((x >= 0) && (x <= keyWidth)){playNote(0); return true;}
                            if((keyWidth < x) && (x <= (keyWidth*2))){playNote(1); return true;}
                            if((keyWidth*2 < x) && (x <= (keyWidth*3))){playNote(2); return true;}
                            if((keyWidth*3 < x) && (x <= (keyWidth*4))){playNote(3); return true;}
                            if((keyWidth*4 < x) && (x <= (keyWidth*5))){playNote(4); return true;}
                            if((keyWidth*5 < x) && (x <= (keyWidth*6))){playNote(5); return true;}
                            if((keyWidth*6 < x) && (x <= (keyWidth*7))){playNote(6); return true;}
                            if((keyWidth*7 < x) && (x <= (keyWidth*8))){playNote(7); return true;}
                            if((keyWidth*8 < x) && (x <= (keyWidth*9))){playNote(8); return true;}
                            if((keyWidth*9 < x) && (x <= (keyWidth*10))){playNote(9); return true;}
                            if((keyWidth*10 < x) && (x <= (keyWidth*11))){playNote(10); return true;}
                            if((keyWidth*11 < x) && (x <= (keyWidth*12))){playNote(11); return true;}
                            if((keyWidth*12 < x) && (x <= (keyWidth*13))){playNote(12); return true;}

                        break;

                    case MotionEvent.ACTION_UP:
                        // permite repetir la misma nota en el siguiente toque
                        ultimaNota = 1000 ;
                        break;
                }

                return true;
            }
        });
        // Each tap toggles recording: the first branch stops the current take, and the code after
        // it starts a new one.
        recordButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                if(XylophoneActivity.this.recording){
                    try{
                        // Update the UI to reflect the state change
                        recordButton.setImageResource(R.drawable.off);
                        // Clearing this volatile flag is the only stop signal; both the capture
                        // loop and the timer loop see it and end by themselves.
                        recording = false ;
                        XylophoneActivity.this.recordTimes = 0;
                        // Returning here keeps the start steps below from running on a stop tap.
                        return;
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                    catch(IllegalArgumentException e6){e6.printStackTrace();}

                }
                // Update the UI to reflect the state change
                recording = true;
                XylophoneActivity.this.recordTimes = 0;
                recordButton.setImageResource(R.drawable.on);
                recordTime.setText("00:00");
                // Stops currentPlayer, if any, before capture begins.
                stopPlayer();
                if(recordingSession != null){
                    try{
                        // The previous take's output file is deleted before the new session
                        // replaces the reference to it.
                        XylophoneActivity.this.recordingSession.deleteFile(XylophoneActivity.this.recordingSession.getOutputFile());
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
                recordingSession = new RecordingSession();
                if(XylophoneActivity.this.recordTask != null){
                    try{
                        // cancel(true) interrupts the old task's thread, and its timer thread sees
                        // isCancelled and posts no report.
                        XylophoneActivity.this.recordTask.cancel(true);
                        XylophoneActivity.this.recordTask = null;
                    }catch(OutOfMemoryError e2){e2.printStackTrace();}
                    catch(ArrayIndexOutOfBoundsException e2){e2.printStackTrace();}
                    catch(ActivityNotFoundException e2){e2.printStackTrace();}
                    catch(Resources.NotFoundException e2){e2.printStackTrace();}
                    catch(NullPointerException e3){e3.printStackTrace();}
                    catch(StackOverflowError e4){e4.printStackTrace();}
                }
                // A new task is built for every take because an AsyncTask instance can execute
                // only once.
                XylophoneActivity.this.recordTask = new RecordTask();
                // records the audio in background
                XylophoneActivity.this.recordTask.execute(recordingSession);
            }
        });
        // The arrow starts pointing down, which matches menuAbierto 0.
        final ImageView botonMenu = findViewById(R.id.menu) ;
        botonMenu.setImageResource(R.mipmap.flecha_abajo);
        botonMenu.setBackgroundResource(R.drawable.transparencia);

        //BOTON MENU
        botonMenu.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Opening shows the up arrow and runs a 100 ms "abre_menu" timer whose onFinish
                // starts the button drop.
                if(menuAbierto==0){
                    botonMenu.setImageResource(R.mipmap.flecha_arriba);

                    findViewById(R.id.menu).clearAnimation();
                    findViewById(R.id.menu)
                            .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onclic));


                    cancelTimer(menuTimer);
                    menuTimer = CreaTimer(delayMenu, delayMenu, "abre_menu");
                    menuTimer.start();
                    menuAbierto = 1;
                }else{
                    // Closing restores the down arrow and runs a 100 ms "cierra_menu" timer whose
                    // onFinish starts the button raise.
                    ImageView botonMenu2 = (ImageView) findViewById(R.id.menu) ;
                    botonMenu2.setImageResource(R.mipmap.flecha_abajo);
                    botonMenu2.setBackgroundResource(R.drawable.transparencia);

                    findViewById(R.id.menu).clearAnimation();
                    findViewById(R.id.menu)
                            .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onclic));
                    cancelTimer(menuTimer);
                    menuTimer = CreaTimer(delayMenu, delayMenu, "cierra_menu");
                    menuTimer.start();
                    menuAbierto = 0;
                }

            }
        });

        //TOCAR BOTONES DEL MENU
        OnClickListener menuListener = new OnClickListener(){
            // One listener serves all three menu buttons and finds the tapped one by comparing
            // view ids.
            public void onClick(View v) {

                //COMPARTIR(0), VER MAS(1), APAGAR(2)
                // BUSCA QUE BOTON SE PULSO
                for(int i=0;i<botonesMenu.length;i++){
                    if(v.getId()==botonesMenu[i]){
                        findViewById(botonesMenu[i])
                                .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onclic));
                        // Cancelling first stops a drop or raise still in progress from changing
                        // visibility after this tap.
                        cancelTimer(menuTimer);
                        String accion="";

                        //ANIMACION ONCLIC BOTONES
                        if(i==0){
                            //COMPARTIR

                            for (int btn : botonesMenu)
                            {
                                // Share hides every menu button at once, without the raise
                                // animation, and marks the menu closed.
                                findViewById(btn).clearAnimation();
                                findViewById(btn).setVisibility(View.INVISIBLE);
                            }
                            menuAbierto = 0;

                            // Sends plain text with the app name as subject and a link built from
                            // this package name as body, through a chooser titled by R.string.via.
                            final String appPackageName = getPackageName();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            String texto_plano = getString(R.string.app_name);
                            String texto_prepublicitario = getString(R.string.comparte);
                            String texto_prompt = getString(R.string.via);
                            texto_prepublicitario = texto_prepublicitario+" https://play.google.com/store/apps/details?id=" + appPackageName;
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, texto_plano); // usado en el correo
                            sendIntent.putExtra(Intent.EXTRA_TEXT, texto_prepublicitario);
                            startActivity(Intent.createChooser(sendIntent,texto_prompt));

                            accion="compartir";
                        }else if (i==1) {
                            //VER MAS
                            accion="ver_mas";
                        }else if (i==2) {
                            //apagar
                            accion="apagar";
                        }

                        // Runs the chosen action after a 100 ms delay; accion is never empty here,
                        // because i is always 0, 1 or 2 when a button matches.
                        menuTimer = CreaTimer(delayMenu, delayMenu, accion);
                        menuTimer.start();

                        // Pushing i past the end stops the loop after the first match.
                        i = botonesMenu.length+2;
                    }
                }
            }
        };
        // Every menu button gets the same listener.
        for (int btn : botonesMenu) {
            findViewById(btn).setOnClickListener(menuListener);
        }

        // menuPagina is 0 here, so this hides only botonesMenu[0] at start.
        findViewById(botonesMenu[menuPagina]).setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In lock task mode key presses only show a toast and return false, so the default
        // handling in super.onKeyDown does not run.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(am.isInLockTaskMode())
        {
            Toast.makeText(this, "Please Press Long To Unlock Screen", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press passes the key to the default onKeyDown handling, which skips the lock-mode
        // check above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // A nonzero remainingMillis means onStop cut a timer short.
        if(remainingMillis != 0L) //evitar sumar millis cuando apenas abre la app
        {
            // Resumes with remainingMillis as both total and step, so there is one tick and then
            // onFinish. Example: cut off with 300 ms left in "cae_boton", it animates the button
            // at IndMenu once and then shows all buttons.
            menuTimer = CreaTimer(remainingMillis, remainingMillis, currentAction);
            menuTimer.start();
        }
        else
        {
            //fuerza el menu a cerrarse
            final ImageView botonMenu = findViewById(R.id.menu) ;
            // With no timer to resume, the menu is forced closed: the arrow points down, all
            // buttons are hidden and menuAbierto is reset.
            botonMenu.setImageResource(R.mipmap.flecha_abajo);
            botonMenu.setBackgroundResource(R.drawable.transparencia);

            for (int btn : botonesMenu)
            {
                findViewById(btn).setVisibility(View.INVISIBLE);
            }
            menuAbierto = 0;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases every note player; remainingMillis is left as it is so onRestart can resume the
        // menu timer.
        for(int i=0;i<mpNotas.length;i++){
            if(mpNotas[i]!=null)mpNotas[i].release();
        }
        // Stops the menu timer while hidden; onRestart may build a replacement from
        // remainingMillis and currentAction.
        cancelTimer(menuTimer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running ends, and is saved, when the screen goes.
        recording = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reads the laid-out size each time focus changes, whether gained or lost; before layout
        // the measured width is 0.
        keysWidth = keysLayout.getMeasuredWidth();
        keysHeight = keysLayout.getMeasuredHeight();
        // Splits the strip into 13 equal keys, one per entry of recursos; a width of 1300 px gives
        // keyWidth 100.
        keyWidth = keysWidth / 13.0f;
    }
}
