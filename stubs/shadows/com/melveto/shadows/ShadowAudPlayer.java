// Stands in for the native audio engine behind com.melveto.audio.AudPlayer (the ffmpeg-based
// libraries AudPlayer loads, with Drm2; not in the tree). A plain audio book (.paud) is read as an
// audio file the JDK reads (WAV, AU, AIFF): its real duration, and its sound decoded to the PCM
// format AudPlayer asked for, handed back through insertFrame at the pace of the clock, so play,
// pause, seek and the position follow real time. A file that is missing or not audio does not
// open and reports ffmpeg's error code. The DRM format (.baud with a certificate) stays behind its
// check: it never opens. A book's subtitles, vibrations and timed images are RIFF chunks of the
// file beside the sound (the JDK skips them): "sbtl" lines "start<TAB>end<TAB>text", "vibr" lines
// "start<TAB>end<TAB>level", "imgs" lines "start<TAB>href" (times as Vibration.parseTime reads
// them, UTF-8), and one "file" chunk per image, its href, a NUL, then its bytes. A file without
// them has none (null), and no book has a cover image.
package com.melveto.shadows;

import com.melveto.audio.AudPlayer;
import com.melveto.audio.Image;
import com.melveto.audio.Img;
import com.melveto.audio.Subtitle;
import com.melveto.audio.SubtitleItem;
import com.melveto.audio.Vib;
import com.melveto.audio.Vibration;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AudPlayer.class)
public class ShadowAudPlayer {
    /** ffmpeg's AVERROR_EOF: the end of the stream (AudPlayer waits on this code). */
    private static final int AVERROR_EOF = -541478725;
    /** ffmpeg's AVERROR_INVALIDDATA: the file is not audio it can read. */
    private static final int AVERROR_INVALIDDATA = -1094995529;
    /** ffmpeg's AVERROR(ENOENT): there is no such file. */
    private static final int AVERROR_ENOENT = -2;
    /** The length of one decoded frame, in milliseconds. */
    private static final long FRAME_MS = 100;

    private static final AtomicLong handles = new AtomicLong();

    @RealObject private AudPlayer player;

    private AudioFormat target;
    private File file;
    private long duration;
    private int errorCode;
    private AudioInputStream stream;
    private long position;

    /** The output format: AudioFormat.CHANNEL_OUT_STEREO (12) is two channels, anything else one. */
    @Implementation
    protected long newHandle(int sampleRate, int channels, int sampleFormat, int minSampleSize) {
        target = new AudioFormat(sampleRate, 16, channels == 12 ? 2 : 1, true, false);
        return handles.incrementAndGet();
    }

    @Implementation
    protected int getErrorCode(long handle) {
        return errorCode;
    }

    @Implementation
    protected void closeHandle(long handle) {
        synchronized (player) {
            closeStream();
        }
    }

    /** A plain audio file: opens when it exists and the JDK reads it as audio. */
    @Implementation
    protected boolean openFile(long handle, String path) {
        File f = new File(path);
        if (!f.isFile()) {
            errorCode = AVERROR_ENOENT;
            return false;
        }
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
            duration = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException | IOException e) {
            errorCode = AVERROR_INVALIDDATA;
            return false;
        }
        file = f;
        errorCode = 0;
        readChunks(f);
        return true;
    }

    /** The book's own chunks by name, and its images by href. */
    private final Map<String, byte[]> chunks = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private void readChunks(File f) {
        chunks.clear();
        images.clear();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                return;
            }
            in.skipBytes(8); // the RIFF size and "WAVE"
            while (true) {
                in.readFully(id);
                byte[] data = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(data);
                if (data.length % 2 == 1) {
                    in.skipBytes(1);
                }
                String name = new String(id, StandardCharsets.US_ASCII);
                if (name.equals("file")) {
                    int nul = 0;
                    while (nul < data.length && data[nul] != 0) nul++;
                    byte[] bytes = new byte[Math.max(0, data.length - nul - 1)];
                    System.arraycopy(data, Math.min(data.length, nul + 1), bytes, 0, bytes.length);
                    images.put(new String(data, 0, nul, StandardCharsets.UTF_8), bytes);
                } else {
                    chunks.put(name, data);
                }
            }
        } catch (IOException e) {
            // the end of the file: every chunk has been read
        }
    }

    /** The tab-separated lines of a chunk, or null when the book has no such chunk. */
    private List<String[]> rows(String chunk) {
        byte[] data = chunks.get(chunk);
        if (data == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    @Implementation
    protected Subtitle parseSubtitle(long handle) {
        List<String[]> rows = rows("sbtl");
        if (rows == null) {
            return null;
        }
        Subtitle subtitle = new Subtitle();
        for (String[] row : rows) {
            SubtitleItem item = new SubtitleItem();
            item.setStart(row[0]);
            item.setEnd(row[1]);
            item.setSubtitle(row[2]);
            subtitle.add(item);
        }
        return subtitle;
    }

    @Implementation
    protected Vib parseVib(long handle) {
        List<String[]> rows = rows("vibr");
        if (rows == null) {
            return null;
        }
        Vib vib = new Vib();
        for (String[] row : rows) {
            Vibration item = new Vibration();
            item.setStart(row[0]);
            item.setEnd(row[1]);
            item.setLevel(Integer.parseInt(row[2].trim()));
            vib.add(item);
        }
        return vib;
    }

    @Implementation
    protected Img parseImg(long handle) {
        List<String[]> rows = rows("imgs");
        if (rows == null) {
            return null;
        }
        Img img = new Img();
        for (String[] row : rows) {
            Image item = new Image();
            item.setStart(row[0]);
            item.setHref(row[1]);
            img.add(item);
        }
        return img;
    }

    @Implementation
    protected byte[] getCoverImage(long handle) {
        return null;
    }

    @Implementation
    protected byte[] getImage(long handle, String href) {
        return images.get(href);
    }

    /** An audio book with a certificate (DRM): the licence check is not available, so it never opens. */
    @Implementation
    protected boolean openFile(long handle, String certPath, String filePath, String deviceKey) {
        return false;
    }

    @Implementation
    protected boolean openAudio(long handle) {
        return startAt(0);
    }

    @Implementation
    protected long getDuration(long handle) {
        return duration;
    }

    @Implementation
    protected void rewind(long handle) {
        startAt(0);
    }

    @Implementation
    protected boolean seek(long handle, long pos) {
        return startAt(pos);
    }

    /**
     * Decodes the next frame once its time has passed on the clock and hands it to insertFrame
     * with its end time; while paused the frame stays where it is. At the end: AVERROR_EOF. The
     * wait for the clock frees the player's lock, which AudPlayer holds around this call.
     */
    @Implementation
    protected int decodeAudio(long handle) {
        if (stream == null) {
            return AVERROR_EOF;
        }
        synchronized (player) {
            long end = System.currentTimeMillis() + FRAME_MS;
            try {
                for (long left = FRAME_MS; left > 0; left = end - System.currentTimeMillis()) {
                    player.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
            if (stream == null || !player.isPlaying()) {
                return 0;
            }
            int frameSize = target.getFrameSize();
            byte[] frame = new byte[(int) (target.getFrameRate() * FRAME_MS / 1000) * frameSize];
            int read;
            try {
                read = stream.readNBytes(frame, 0, frame.length);
            } catch (IOException e) {
                return AVERROR_INVALIDDATA;
            }
            read -= read % frameSize;
            if (read <= 0 || position >= duration) {
                return AVERROR_EOF;
            }
            position = Math.min(duration, position + read * 1000L / ((long) target.getFrameRate() * frameSize));
            if (read < frame.length) {
                position = duration;
                byte[] last = new byte[read];
                System.arraycopy(frame, 0, last, 0, read);
                frame = last;
            }
            player.insertFrame(frame, position);
            return 0;
        }
    }

    /** (Re)opens the decoded stream at pos milliseconds (AudPlayer's lock guards the stream). */
    private boolean startAt(long pos) {
        synchronized (player) {
            closeStream();
            if (file == null) {
                return false;
            }
            try {
                stream = AudioSystem.getAudioInputStream(target, AudioSystem.getAudioInputStream(file));
                long left = pos * (long) target.getFrameRate() / 1000 * target.getFrameSize();
                while (left > 0) {
                    long skipped = stream.skip(left);
                    if (skipped <= 0) {
                        break;
                    }
                    left -= skipped;
                }
                position = Math.min(pos, duration);
                return true;
            } catch (UnsupportedAudioFileException | IOException | IllegalArgumentException e) {
                errorCode = AVERROR_INVALIDDATA;
                stream = null;
                return false;
            }
        }
    }

    private void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing is left to release
            }
            stream = null;
        }
    }
}
