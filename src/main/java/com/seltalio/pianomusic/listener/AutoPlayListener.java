/*
 * Callbacks fired when an auto-played melody starts and when it ends.
 */
package com.seltalio.pianomusic.listener;

public interface AutoPlayListener {
    void onAutoPlayStart();

    void onAutoPlayEnd();
}
