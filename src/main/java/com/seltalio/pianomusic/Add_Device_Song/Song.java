/*
 * Holds one music entry's file path and title for the song picker.
 */
package com.seltalio.pianomusic.Add_Device_Song;

public class Song {
    public String path;
    public String title;
}
