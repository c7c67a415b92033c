/*
 * Plays sentences through TTSPlayer and records what its TTSController hears, all under
 * Robolectric. The first test unpacks the voices with ttsVoiceCopyAll, then creates the engine,
 * and queues two sentences. It then waits on the test thread for a start entry and a finish entry
 * for each sentence, in order. The second test calls create without unpacking the voices first,
 * and expects a TTSException carrying the engine-load failure message.
 */
package com.melveto.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.melveto.epubreader.SentenceText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text-to-speech through TTSPlayer over the DioTTS engine, with the voices the app unpacks. */
@RunWith(RobolectricTestRunner.class)
public class TTSPlayerTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void aTextIsSpokenSentenceBySentenceToItsEnd() throws Exception {
    // The voices must be unpacked before create; the second test shows create throwing a
    // TTSException when this step is skipped.
    TTSPlayer.Companion.ttsVoiceCopyAll(app);
    TTSPlayer player = new TTSPlayer(app);
    player.create(app, 0, 1, 100);
    player.setSpeed(110); // before the first sentence: no track to stop yet
    // This list is synchronized because the Recorder appends to it from whatever thread reports
    // speech events, while the test thread reads its size and then compares it.
    List<String> heard = Collections.synchronizedList(new ArrayList<>());
    player.setController(new Recorder(heard));

    player.play(new SentenceText("첫 번째 문장입니다."), new Intent());
    player.play(new SentenceText("두 번째 문장입니다."), new Intent());
    // This polls up to 400 times at 50 ms, about 20 seconds. It stops once four entries exist: one
    // start and one finish for each of the two sentences. The assert below then also checks their
    // order.
    for (int i = 0; i < 400 && heard.size() < 4; i++) {
      Thread.sleep(50);
    }
    assertEquals(
        List.of("starting 첫 번째 문장입니다.", "finished 첫 번째 문장입니다.",
            "starting 두 번째 문장입니다.", "finished 두 번째 문장입니다."),
        heard);
    player.destroy();
  }

  @Test
  public void withoutTheUnpackedVoicesTheEngineDoesNotLoad() {
    TTSPlayer player = new TTSPlayer(app);
    try {
      player.create(app, 0, 1, 100);
      fail("the engine loaded without a voice");
    } catch (TTSException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("TTS Load Engine fail."));
    }
  }

  /**
   * The Recorder writes only start and finish events, as "starting <text>" and "finished <text>".
   * Every other callback is ignored, so a clean run leaves exactly the four expected entries.
   */
  private static final class Recorder implements TTSController {
    private final List<String> heard;

    Recorder(List<String> heard) {
      this.heard = heard;
    }

    @Override public void onSentenceStarting(SentenceText sentence) {
      heard.add("starting " + sentence.getText());
    }

    @Override public void onSentenceFinished(SentenceText sentence) {
      heard.add("finished " + sentence.getText());
    }

    @Override public void onSentencePaused(SentenceText sentence) {}
    @Override public void onSentenceResumed(SentenceText sentence) {}
    @Override public void onSentenceStopped() {}
    @Override public void onTimerStarted() {}
    @Override public void onTimerExpired() {}
    @Override public void onChangingConfig() {}
    @Override public void onChangedConfig() {}
  }
}
