/*
 * Runs a landscape drum kit screen with fifteen image pads, each playing its own sample from a
 * SoundPool loaded in onCreate. A record toggle captures the microphone on an AsyncTask worker
 * while a separate timer thread counts seconds and posts the elapsed time to the main thread. The
 * stop tap clears the volatile recording flag, which ends both background loops, and the timer
 * thread then waits for the worker before reporting whether the output file exists. A lock button
 * toggles screen pinning, and a records button either shows an interstitial ad, opening the
 * records screen when it closes, or opens that screen at once. onCreate must run before anything
 * else, because it creates the handler, the sound pool and both ad objects that the other methods
 * use.
 */
package com.seltalio.pianomusic.drumset;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.seltalio.pianomusic.Add_Device_Song.PlayerController;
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

public class DrumSetActivity extends AppCompatActivity {
	/**
	 * Created in onCreate and released in onDestroy, so it is only valid between those two calls;
	 * every pad listener plays through it.
	 */
	SoundPool soundPool;
	ImageView crashLeftPad, hihatOpenPad, crashRightPad, rideLeftPad, bellLeftPad, tomLeftPad, tomCenterPad, tomRightPad, bellRightPad, rideRightPad,
	blockPad, bassLeftPad, snarePad, bassRightPad, tambourinePad, lockButton, recordImageButton;

		public static InterstitialAd interstitialAd;
		public static InterstitialAd secondInterstitialAd;
		private PlayerController songPlayerControls;
		/**
		 * Start at -1 until onCreate replaces each with the ID returned by SoundPool.load. Pads
		 * sharing a file, such as both bass pads, still hold separate IDs.
		 */
		int   crashLeftSound   = -1, rideRightSound = -1, blockSound = -1, bassLeftSound = -1, snareSound = -1, bassRightSound = -1,
				tambourineSound = -1, hihatOpenSound = -1, crashRightSound = -1, rideLeftSound = -1, bellLeftSound = -1, tomLeftSound = -1,
				tomCenterSound  = -1, tomRightSound   = -1, bellRightSound = -1;
		/**
		 * Static so the static helpers can post without an activity reference; it is null until
		 * onCreate assigns it, and posting before then throws.
		 */
		public static     Handler            mainHandler;
		private    MediaPlayer        mediaPlayer;
		private ImageView recordButton;
		private TextView recordTimeText;
		private Animation blinkAnimation;
		/**
		 * Volatile because the UI thread writes it while the capture loop and the timer thread
		 * read it; setting it false is the only signal that ends a take normally.
		 */
		private volatile   boolean                  recording   = false;
		private           RecordingTask       recordingTask;
		private           RecordingSession    recordingSession;
		/**
		 * Incremented once per second only by the timer thread, reset to zero by the record button
		 * and the task, and read on the main thread to format the display.
		 */
		public volatile   int                 recordSeconds = 0;
		@SuppressLint("WrongConstant")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Cleared before setup so a recreated activity never reuses a session or task from an
			// earlier take.
			mediaPlayer = null;
			recordingTask = null;
			recordingSession = null;
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_drumset);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// At most two pad sounds can overlap; a third hit while two are still sounding cuts
			// one of them off. Quality 0 is the default.
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			//recording button
			recordButton = findViewById(R.id.record);
			recordTimeText = findViewById(R.id.rectime);
			blinkAnimation = AnimationUtils.loadAnimation(DrumSetActivity.this, R.anim.loading);
			//pads
			crashLeftPad = findViewById(R.id.crash_left);
			hihatOpenPad = findViewById(R.id.hihat_open);
			crashRightPad = findViewById(R.id.crash_right);
			rideLeftPad = findViewById(R.id.ride_left);
			bellLeftPad = findViewById(R.id.bell_left);
			tomLeftPad = findViewById(R.id.tom_left);
			tomCenterPad = findViewById(R.id.tom_center);
			tomRightPad = findViewById(R.id.tom_right);
			bellRightPad = findViewById(R.id.bell_right);
			rideRightPad = findViewById(R.id.ride_right);
			blockPad = findViewById(R.id.block);
			bassLeftPad = findViewById(R.id.bass_left);
			snarePad = findViewById(R.id.snare);
			bassRightPad = findViewById(R.id.bass_reght);
			tambourinePad = findViewById(R.id.tambourine);

			//load sound into SoundPool
			crashLeftSound = soundPool.load(this, R.raw.crash1, 1);
			hihatOpenSound = soundPool.load(this, R.raw.hihat_open, 1);
			crashRightSound = soundPool.load(this, R.raw.crash1, 1);

			rideLeftSound = soundPool.load(this, R.raw.ride, 1);
			bellLeftSound = soundPool.load(this, R.raw.bell, 1);
			tomLeftSound = soundPool.load(this, R.raw.tom1, 1);
			tomCenterSound = soundPool.load(this, R.raw.tom2, 1);
			tomRightSound = soundPool.load(this, R.raw.tom3, 1);
			bellRightSound = soundPool.load(this, R.raw.bell, 1);
			rideRightSound = soundPool.load(this, R.raw.ride, 1);
			blockSound = soundPool.load(this, R.raw.block, 1);
			bassLeftSound = soundPool.load(this, R.raw.bass, 1);
			snareSound = soundPool.load(this, R.raw.snare, 1);
			bassRightSound = soundPool.load(this, R.raw.bass, 1);
			tambourineSound = soundPool.load(this, R.raw.tambourine, 1);
			// Bound to the main looper so that background threads can update views through
			// postToMainThread.
			mainHandler = new Handler(Looper.getMainLooper());
			//lock button
			lockButton = (ImageView) findViewById(R.id.img_lock);
			lockButton.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View view) {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

					// Toggles pinning on every tap and swaps the icon to match, so the icon always
					// reflects the state the system reports at tap time.
					if (!am.isInLockTaskMode()) {
						startLockTask();
						lockButton.setImageResource(R.drawable.lock);
					} else {
						stopLockTask();
						lockButton.setImageResource(R.drawable.unlock);
					}
				}
			});

			// records button
			recordImageButton = (ImageView) findViewById(R.id.img_recod);
			recordImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showRecordsAd();
				}
			});

			// Binds the song player controls to their view; onActivityResult later hands them a
			// chosen song.
			songPlayerControls = PlayerController.create(this, findViewById(R.id.song_player_controls));

			recordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Stop path: clearing the flag makes the capture loop and the timer leave
					// their loops, which produces the file and the saved toast. The return keeps a
					// stop tap from falling through into the start steps; it only falls through if
					// one of the caught exceptions is thrown first.
					if (recording) {
						try {
							recordButton.setImageResource(R.drawable.off);
							recordTimeText.setTextColor(getResources().getColor(
									R.color.gnt_white));
							recording = false;
							recordSeconds = 0;
							return;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}  catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}  catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}  catch (NullPointerException e) {
							e.printStackTrace();
						}  catch (StackOverflowError e) {
							e.printStackTrace();
						}  catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					//start recording
					recording = true;
					// The flag must be true before the task executes, because doInBackground and
					// the timer loop both exit at once if they see it false.
					recordSeconds = 0;

					 recordButton.setImageResource(R.drawable.on);
					recordTimeText.setTextColor(Color.parseColor("#bc0000"));
					recordTimeText.setText("00:00");
                    // Stops any MediaPlayer playback before capture begins.
                    stopMediaPlayer();
					// The previous session's output file is passed to deleteFile before the
					// session object is replaced; this is the last point at which it is still
					// reachable.
					if (recordingSession != null) {
						try {
							recordingSession.deleteFile(recordingSession.getOutputFile());
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}  catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}  catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}  catch (NullPointerException e) {
							e.printStackTrace();
						}  catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					recordingSession = new RecordingSession();
					if (recordingTask != null) {
						try {
							// cancel(true) interrupts the old worker, and its capture loop also
							// ends on isCancelled(), so an old take cannot keep writing once a new
							// one starts.
							recordingTask.cancel(true);
							recordingTask = null;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}  catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}  catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}  catch (NullPointerException e) {
							e.printStackTrace();
						}  catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					recordingTask = new  RecordingTask();
					// execute runs onPreExecute on the main thread first, starting the blink and
					// the toast, then runs doInBackground on a worker with the new session as
					// params[0].
					recordingTask.execute(recordingSession);


				}
			});

			//Apply OnClick Events To Pads
			crashLeftPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(crashLeftSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			hihatOpenPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(hihatOpenSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			crashRightPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(crashRightSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			rideLeftPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(rideLeftSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			bellLeftPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(bellLeftSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			tomLeftPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(tomLeftSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			tomCenterPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(tomCenterSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			tomRightPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(tomRightSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			bellRightPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(bellRightSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			rideRightPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(rideRightSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			blockPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(blockSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			bassLeftPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(bassLeftSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			snarePad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(snareSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			bassRightPad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(bassRightSound, 1f, 1f, 0, 0, 1.0f);
				}
			});
			tambourinePad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Play sound when pad clicked
					soundPool.play(tambourineSound, 1f, 1f, 0, 0, 1.0f);
				}
			});


// Create AdMob interstitial ads ad instance
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// The records screen opens only after the ad is dismissed; the reload follows,
					// so the next tap can show a fresh ad.
					openRecordsScreen();
					// Prepare the next interstitial ad
					loadInterstitialAd();
				}
			});
			loadInterstitialAd();
			secondInterstitialAd = new InterstitialAd(this);
			secondInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
			secondInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// The second ad's close has no follow-on action and only reloads it.
					doNothing();
					// Prepare the next interstitial ad
					loadSecondInterstitialAd();
				}
			});
			loadSecondInterstitialAd();
		}





	/**
	 * Requests a new ad only while none is loading or loaded, so it does not start a second
	 * request.
	 */
	private void loadInterstitialAd() {
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}


	/**
	 * Static, yet it reads secondInterstitialAd, so it needs onCreate to have created that ad
	 * first. The loading and loaded checks keep it from stacking requests.
	 */
	public static void loadSecondInterstitialAd() {
		if (!secondInterstitialAd.isLoading() && !secondInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			secondInterstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Any failure starting the activity is caught and printed, so the records button never crashes
	 * this screen.
	 */
	private void openRecordsScreen() {
		try {
			Intent intent = new Intent(getApplicationContext(), Piano_Records_Activity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * An explicit no-op used where the ad paths have nothing to do.
	 */
	public static void doNothing() {
		return;
	}


	/**
	 * Performs one take: the worker records into a raw temp file and converts it to WAV, while its
	 * own timer thread drives the on-screen clock and the final toast.
	 */
	private class RecordingTask extends AsyncTask<RecordingSession, Double, Void> {


		/**
		 * Folder name handed to the session both for its directory and for the raw temp file.
		 */
		final String folderName = "PianoNew";

		/**
		 * One timer thread per task; doInBackground interrupts any earlier one before starting a
		 * new one.
		 */
		private Thread timerThread = null;
		private Runnable timerRunnable = new Runnable() {
			@Override
			public void run() {
				// Ends when recording turns false, when the thread is interrupted, or when the
				// task is cancelled, checked after each one-second sleep.
				while (recording && !Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(1000);
						if (!isCancelled()) {
							// Each pass adds one second and posts a redraw, so after three passes
							// recordSeconds is 3 and the label reads 00:03.
							++recordSeconds;
							updateRecordTimer();
						} else
							break;
					} catch (InterruptedException e) {
						// Re-setting the interrupt flag makes the loop's isInterrupted check end
						// the loop instead of sleeping again.
						Thread.currentThread().interrupt();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}  catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}  catch (NullPointerException e) {
						e.printStackTrace();
					}  catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}

				// Reset here so the next take's clock starts from zero even if nothing else resets
				// it.
				recordSeconds = 0;
				// Waits until doInBackground has written the WAV that the save step checks.
				try {
					RecordingTask.this.get();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If the task was cancelled, get() above threw a CancellationException that was
				// caught, and no toast is shown for the abandoned take.
				if (!isCancelled()) {
					try {
						postToMainThread(new Runnable() {
							@Override
							public void run() {
								// Rechecked on the main thread: if a new take has started by the
								// time this runs, the flag is true again and the toast is skipped.
								if (!recording && recordingSession != null) {
									try {
										if (recordingSession
												.fileExists(recordingSession.getOutputFile())) {
											try {
												recordButton.clearAnimation();
												Toast.makeText(
														DrumSetActivity.this,
														"File has been saved successfully",
														Toast.LENGTH_SHORT).show();
											} catch (Resources.NotFoundException e) {
												e.printStackTrace();
											} catch (OutOfMemoryError e) {
												e.printStackTrace();
											} catch (ArrayIndexOutOfBoundsException e) {
												e.printStackTrace();
											}  catch (ActivityNotFoundException e) {
												e.printStackTrace();
											}  catch (NullPointerException e) {
												e.printStackTrace();
											}  catch (StackOverflowError e) {
												e.printStackTrace();
											}
										} else {
											try {
												Toast.makeText(DrumSetActivity.this,
														"Errors where detected while " +
																"saving.", Toast.LENGTH_SHORT)
														.show();
											} catch (OutOfMemoryError e) {
												e.printStackTrace();
											} catch (ArrayIndexOutOfBoundsException e) {
												e.printStackTrace();
											}  catch (ActivityNotFoundException e) {
												e.printStackTrace();
											} catch (Resources.NotFoundException e) {
												e.printStackTrace();
											}  catch (NullPointerException e) {
												e.printStackTrace();
											}  catch (StackOverflowError e) {
												e.printStackTrace();
											}
										}
									} catch (OutOfMemoryError e) {
										e.printStackTrace();
									} catch (ArrayIndexOutOfBoundsException e) {
										e.printStackTrace();
									}  catch (ActivityNotFoundException e) {
										e.printStackTrace();
									}  catch (Resources.NotFoundException e) {
										e.printStackTrace();
									}  catch (NullPointerException e) {
										e.printStackTrace();
									}  catch (StackOverflowError e) {
										e.printStackTrace();
									}
								}
							}
						});
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}  catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}  catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}  catch (NullPointerException e) {
						e.printStackTrace();
					}  catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
			}
		};

		@Override
		protected Void doInBackground(RecordingSession... params) {
			if (params.length == 0) {
				return null;
			}
			try {
				final RecordingSession recordingHandle = params[0];

					// The session's directory must be set before getFile, getTempFile and
					// getOutputFile are used below.
					recordingHandle.setDirectory(recordingHandle.getDirectory(folderName, "input"));

					//Creating reusable variables to use across function.
					int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
					// The buffer holds bufferSize shorts, and each read asks for up to that many
					// samples.
					short[] audioBuffer = new short[bufferSize];


					//Creating Output Stream for writing raw audio bytes to storage with .raw extension
					FileOutputStream fout = new FileOutputStream(
							recordingHandle.getFile(folderName, "record_temp.raw"));

					//Creating AudioRecord Instance
                    final AudioRecord recorderInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

					// Guards against a leftover timer from a repeated execute on this task;
					// interrupting it ends its loop.
					if (timerThread != null) {
						try {
							recordSeconds = 0;
							timerThread.interrupt();
							timerThread = null;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}  catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}  catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}  catch (NullPointerException e) {
							e.printStackTrace();
						}  catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					// Started before the recorder is checked, so the clock runs and the stop tap
					// is still reported even when capture cannot begin.
					timerThread = new Thread(timerRunnable);
					timerThread.start();

					// Without the microphone (no permission, or in use) the recorder is not
					// initialised and cannot start; the take ends here and the stop tap reports it.
					if (recorderInstance.getState() != AudioRecord.STATE_INITIALIZED) {
						recorderInstance.release();
						try {
							fout.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						return null;
					}
					recorderInstance.startRecording();

					// Runs until the stop tap clears the flag or cancel is called; each pass
					// blocks in read until the recorder fills the buffer.
					while (recording && !isCancelled()) {

						int result;
						try {
							// result is the count of shorts read or a negative error code, and it
							// is passed to shortsToBytes together with the buffer.
							result = recorderInstance.read(audioBuffer, 0, bufferSize);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							continue;
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
							continue;
						}  catch (ActivityNotFoundException e) {
							e.printStackTrace();
							continue;
						}  catch (Resources.NotFoundException e) {
							e.printStackTrace();
							continue;
						}  catch (NullPointerException e) {
							e.printStackTrace();
							continue;
						}  catch (StackOverflowError e) {
							e.printStackTrace();
							continue;
						}
						// A pass that returns ERROR_INVALID_OPERATION writes nothing, and the loop
						// reads again.
						if (result != AudioRecord.ERROR_INVALID_OPERATION) {
							try {
								fout.write(WavWriter.shortsToBytes(
										audioBuffer, result));
							} catch (IOException e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
							}  catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}  catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}  catch (NullPointerException e) {
								e.printStackTrace();
							}  catch (StackOverflowError e) {
								e.printStackTrace();
							}
						}

					}
                    // The recorder is stopped and released once capture ends.
                    recorderInstance.stop();
                    recorderInstance.release();

                    try {
						fout.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					try {
						// The rate 8000 and the 16-bit depth repeat the AudioRecord settings
						// above; if either setting changes, these arguments have to change with
						// it.
						WavWriter.copyToWav(recordingHandle.getTempFile(),
								recordingHandle.getOutputFile(), 8000,
								(byte) 16, bufferSize);

						// Runs only when copyToWav returns without throwing.
						recordingHandle.deleteFile(recordingHandle.getTempFile());

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}  catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}  catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}  catch (NullPointerException e) {
						e.printStackTrace();
					}  catch (StackOverflowError e) {
						e.printStackTrace();
					}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}  catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}  catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}  catch (NullPointerException e) {
				e.printStackTrace();
			}  catch (StackOverflowError e) {
				e.printStackTrace();
			}

			// With no progress or result types in use, onPostExecute receives null.
			return null;
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This blink is cleared only by the success toast step in the timer runnable.
			recordButton.startAnimation(blinkAnimation);
			 Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Does nothing while mediaPlayer is null; otherwise it stops and releases the player and nulls
	 * the field, so a second call is harmless.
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
			}  catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}  catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}  catch (NullPointerException e) {
				e.printStackTrace();
			}  catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs onCreate to have set mainHandler; the runnable runs later on the main looper, not at
	 * once.
	 */
	public static void postToMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Formats recordSeconds as mm:ss on the main thread and skips the update if recording has
	 * already stopped. For example, 125 seconds gives minute 2, secs 125 - 120 = 5, and the label
	 * reads 02:05.
	 */
	public synchronized void updateRecordTimer() {
		postToMainThread(new Runnable() {
			@Override
			public void run() {

				if (recording) {

					try {

						int minute = recordSeconds / 60;
						int secs = recordSeconds;


						// Below one minute, secs is just recordSeconds, so 42 seconds shows as
						// 00:42.
						if (minute > 0) {
							try {
								int secondminus =  minute * 60;
								secs = recordSeconds - secondminus;
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
							}  catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}  catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}  catch (NullPointerException e) {
								e.printStackTrace();
							}  catch (StackOverflowError e) {
								e.printStackTrace();
							}
						}

						// Pads minutes and seconds to two digits; minutes of 100 or more print
						// three digits.
						String minStr = ((minute < 10) ? "0" : "") + minute;
						String secStr = ((secs < 10) ? "0" : "") + secs;
						recordTimeText.setText(minStr + ":" + secStr);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}  catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}  catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}  catch (NullPointerException e) {
						e.printStackTrace();
					}  catch (StackOverflowError e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Shows the interstitial when one is loaded; otherwise opens the records screen at once, so the
	 * screen opens either way.
	 */
	private void showRecordsAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			openRecordsScreen();
		}
	}

	/**
	 * Static and null-checked, so calling it before the ad exists simply does nothing. It shows
	 * the ad only if one has finished loading.
	 */
	public static void showSecondAd() {
		if (secondInterstitialAd != null && secondInterstitialAd.isLoaded()) {
			secondInterstitialAd.show();
		} else {
			doNothing();
		}
	}


	// to disable keys
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if in lock mode, we disable hardware keys.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// While pinned, the method returns without calling super, so the activity's default key
		// handling does not run and only the toast appears.
		if (am.isInLockTaskMode()) {
			Toast.makeText(this, "Please Press Long To Unlock Screen", Toast.LENGTH_SHORT).show();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

		// A long press is passed to the superclass's onKeyDown with the same key and event.
		return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running ends, and is saved, when the screen goes.
        recording = false;
        // Released after the flag is cleared; pad taps after this point have no pool to play
        // through.
        soundPool.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with RESULT_OK is handled; the path string stored under song_uri is
        // passed to the player controls, and any other result goes straight to the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            String filePath = intent.getStringExtra("song_uri");

            songPlayerControls.loadSong(filePath);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }





}
