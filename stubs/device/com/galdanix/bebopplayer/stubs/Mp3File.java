/*
 * Part of the stand-in media store: what the phone's media scanner reads of an .mp3 file, the
 * title, artist and album of its ID3v2 tag and its duration, counted from its MPEG audio frames.
 */
package com.galdanix.bebopplayer.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Mp3File {

    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    String title;
    String artist;
    String album;
    long durationMs;

    Mp3File(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        int pos = 0;
        // Only an ID3v2 tag at the head of the file is read; an ID3v1 tag at its end, which
        // Android's media scanner also reads, is skipped here, so a file tagged only that way
        // keeps a null title, artist and album.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + syncSafe(data, 6);
            readFrames(data, data[3], Math.min(pos, data.length));
        }
        long samples = 0;
        int sampleRate = 0;
        while (pos + 4 <= data.length) {
            int header = bigEndian(data, pos);
            int version = (header >> 19) & 3;       // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int layer = (header >> 17) & 3;         // 1 Layer III
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int bitrate = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex] * 1000;
            sampleRate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samplesPerFrame = mpeg1 ? 1152 : 576;
            samples += samplesPerFrame;
            pos += samplesPerFrame / 8 * bitrate / sampleRate + ((header >> 9) & 1);
        }
        durationMs = sampleRate == 0 ? 0 : samples * 1000 / sampleRate;
    }

    private void readFrames(byte[] data, int version, int end) {
        int pos = 10;
        while (pos + 10 <= end && data[pos] != 0) {
            String id = new String(data, pos, 4, StandardCharsets.ISO_8859_1);
            int size = version >= 4 ? syncSafe(data, pos + 4) : bigEndian(data, pos + 4);
            if (size <= 0 || pos + 10 + size > end) {
                return;
            }
            String text = size > 1 ? text(data, pos + 10, size) : null;
            if (id.equals("TIT2")) {
                title = text;
            } else if (id.equals("TPE1")) {
                artist = text;
            } else if (id.equals("TALB")) {
                album = text;
            }
            pos += 10 + size;
        }
    }

    /** A text frame's body: an encoding byte, then the text. */
    private static String text(byte[] data, int start, int size) {
        Charset[] encodings = {StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16,
                StandardCharsets.UTF_16BE, StandardCharsets.UTF_8};
        int encoding = data[start];
        String text = new String(data, start + 1, size - 1, encodings[encoding < 0 || encoding > 3 ? 0 : encoding]);
        int nul = text.indexOf('\0');
        return nul >= 0 ? text.substring(0, nul) : text;
    }

    private static int syncSafe(byte[] data, int pos) {
        return (data[pos] & 0x7F) << 21 | (data[pos + 1] & 0x7F) << 14 | (data[pos + 2] & 0x7F) << 7 | (data[pos + 3] & 0x7F);
    }

    private static int bigEndian(byte[] data, int pos) {
        return (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF);
    }
}
