package com.seltalio.pianomusic;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns recorded 16-bit samples into bytes and wraps a raw PCM file as a mono WAV file.
 */
public class WavWriter {

    /**
     * The first count samples as little-endian bytes, two per sample.
     */
    public static byte[] shortsToBytes(short[] samples, int count) {
        byte[] bytes = new byte[Math.max(count, 0) * 2];
        for (int i = 0; i < count; i++) {
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    /**
     * Writes the 44-byte header of a mono PCM WAV for the raw file's length, then copies the raw
     * data after it in chunks of bufferSize bytes.
     */
    public static void copyToWav(String rawPath, String wavPath, long sampleRate, byte bitsPerSample, int bufferSize) {
        try (FileInputStream in = new FileInputStream(rawPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            long dataLength = in.getChannel().size();
            int blockAlign = bitsPerSample / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
            header.putInt((int) sampleRate).putInt((int) (sampleRate * blockAlign));
            header.putShort((short) blockAlign).putShort(bitsPerSample);
            header.put("data".getBytes()).putInt((int) dataLength);
            out.write(header.array());
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
