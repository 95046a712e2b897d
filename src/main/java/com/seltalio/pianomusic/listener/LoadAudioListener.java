/*
 * Callbacks for sound loading: start, progress measured in pixels, finish and error.
 */
package com.seltalio.pianomusic.listener;

public interface LoadAudioListener {
    void onLoadAudioStart();

    void onLoadAudioProgress(int progressInPixel);

    void onLoadAudioFinish();

    void onLoadAudioError(Exception e);
}
