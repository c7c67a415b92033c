// Stands in for the native audio engine behind com.melveto.audio.AudPlayer (the ffmpeg-based
// libraries AudPlayer loads, with Drm2; not in the tree). A plain audio book (.paud) is read as an
// audio file the JDK reads (WAV, AU, AIFF): its real duration, and its sound decoded to the PCM
// format AudPlayer asked for, handed back through insertFrame at the pace of the clock, so play,
// pause, seek and the position follow real time. A file that is missing or not audio does not
// open and reports ffmpeg's error code. The DRM format (.baud with a certificate) stays behind its
// check: it never opens. A plain audio file carries no subtitles, vibrations, images or cover.
package com.melveto.shadows;

import com.melveto.audio.AudPlayer;

import java.io.File;
import java.io.IOException;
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
        return true;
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
     * with its end time; while paused the frame stays where it is. At the end: AVERROR_EOF.
     */
    @Implementation
    protected int decodeAudio(long handle) {
        if (stream == null) {
            return AVERROR_EOF;
        }
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        synchronized (player) {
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
