package com.seltalio.pianomusic;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The files of one recording on external storage: the raw capture, kept in a temporary file, and
 * the WAV made from it, named after the time the session began.
 */
public class RecordingSession {
    private final String wavName = "Recording_"
            + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
    private String directory;
    private String tempFile;

    /**
     * The path of a subfolder of a folder on external storage.
     */
    public String getDirectory(String folder, String subfolder) {
        return new File(new File(Environment.getExternalStorageDirectory(), folder), subfolder).getPath();
    }

    /**
     * Makes the folder that the WAV file goes into.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
        new File(directory).mkdirs();
    }

    /**
     * The path of a file in a folder on external storage, kept as this session's raw file.
     */
    public String getFile(String folder, String name) {
        File parent = new File(Environment.getExternalStorageDirectory(), folder);
        parent.mkdirs();
        tempFile = new File(parent, name).getPath();
        return tempFile;
    }

    public String getTempFile() {
        return tempFile;
    }

    public String getOutputFile() {
        return new File(directory, wavName).getPath();
    }

    public void deleteFile(String path) {
        new File(path).delete();
    }

    public boolean fileExists(String path) {
        return new File(path).exists();
    }
}
