// Stands in for the DioTTS speech engine behind com.cylazo.diotts.PowerTTS_Java (the library
// pttsM-melveto; not in the tree). Loading a voice succeeds when its folder exists. A sentence
// becomes a buffer of silence as long as the text would take to speak at the asked speed, handed
// back through PowerTTS_Java.JavaTTSCallBack in chunks at the pace of the clock (as fast as the
// audio output plays them), then an empty chunk with status 2 (the end of the sentence), as
// TTSPlayer.writeBuffer expects. It makes no sound.
package com.melveto.shadows;

import com.cylazo.diotts.PowerTTS_Java;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PowerTTS_Java.class)
public class ShadowPowerTTS_Java {
    /** How long one spoken character takes at speed 100, in milliseconds. */
    private static final int MS_PER_CHARACTER = 120;
    /** Samples per callback chunk: half a second at 16 kHz, what TTSPlayer pads shorter chunks to. */
    private static final int CHUNK = 8000;
    private static final Pattern SPEED = Pattern.compile("<speed=\"(\\d+)\">");
    private static final Pattern BRACKETS = Pattern.compile("\\([^)]*\\)|\\[[^\\]]*\\]|\\{[^}]*\\}");

    private boolean readBrackets = true;
    private volatile boolean stopped;

    @Implementation
    protected int PTTS_Initialize() {
        return 0;
    }

    @Implementation
    protected void PTTS_UnInitialize() {
    }

    /** 0 when the voice folder exists; -1 (no voice to load) otherwise. */
    @Implementation
    protected int PTTS_LoadEngine(int engineType, String engineDirPath, int cpuHz, int codingType) {
        return engineDirPath != null && new File(engineDirPath).isDirectory() ? 0 : -1;
    }

    @Implementation
    protected void PTTS_UnLoadEngine(int engineType) {
    }

    /** 0: text in brackets is left out; 1: it is read. */
    @Implementation
    protected int PTTS_SetReadingBracket(int onOff) {
        readBrackets = onOff != 0;
        return 0;
    }

    /** Ends the sentence being turned into sound: no further chunk is handed back. */
    @Implementation
    protected int PTTS_StopTTS() {
        stopped = true;
        return 0;
    }

    /**
     * Called by TTSPlayer as (sentence, speed tag such as {@code <speed="120">}, language,
     * speaker, sample rate). Hands back silence for the sentence's spoken characters, then the
     * end-of-sentence chunk.
     */
    @Implementation
    protected int PTTS_TextToBuffer(String text, String tag, int language, int speaker, int sampleRate) {
        stopped = false;
        String spoken = text == null ? "" : readBrackets ? text : BRACKETS.matcher(text).replaceAll("");
        String compact = spoken.replaceAll("\\s", "");
        int characters = compact.codePointCount(0, compact.length());
        int speed = 100;
        Matcher m = tag == null ? null : SPEED.matcher(tag);
        if (m != null && m.find()) {
            speed = Math.max(1, Integer.parseInt(m.group(1)));
        }
        long samples = (long) characters * MS_PER_CHARACTER * 100 / speed * sampleRate / 1000;
        int index = 0;
        for (long done = 0; done < samples && !stopped; done += CHUNK) {
            int size = (int) Math.min(CHUNK, samples - done);
            PowerTTS_Java.JavaTTSCallBack(size, new short[size], (short) 0, index++, 0);
            try {
                Thread.sleep(size * 1000L / sampleRate);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        if (!stopped) {
            PowerTTS_Java.JavaTTSCallBack(0, new short[0], (short) 2, index, 1);
        }
        return 0;
    }
}
