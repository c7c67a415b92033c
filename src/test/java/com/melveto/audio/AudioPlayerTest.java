/*
 * Exercises audio book playback under Robolectric using a bundled tone lasting 1250 ms. copy
 * places the sound resource in the app's files directory. The file is then either handed to
 * LibraryBooks.load through load, to see which screen or error dialog results, or opened directly
 * with an AudioPlayer whose play, pause, getCurrPos and close calls are timed against the wall
 * clock. In these tests the directly built player gets setContext and open before play, and close
 * at the end. Every duration and position assertion compares against the tone's 1250 ms.
 */
package com.melveto.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.ui.AudioActivity;
import com.melveto.ui.LibraryBooks;
import com.melveto.ui.LoadActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An audio book (tone.paud: 1.25 s of sound) opened and played through the app's players. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void anAudioBookOpensWithItsRealDuration() throws Exception {
    // A non-null result is the Intent LoadActivity would start, meaning the book opened rather
    // than failing into a dialog.
    Intent next = load(copy("tone.paud", "tone.paud"));
    assertEquals(AudioActivity.class.getName(), next.getComponent().getClassName());
    // 1250 ms is the tone's 1.25 s, taken from the opened audio rather than from any field set on
    // the DownloadDTO.
    assertEquals(1250L, BookPlayer.getInstance().getAudioPlayer().getDuration());
  }

  @Test
  public void aFileThatIsNotAudioEndsInTheAudioErrorWithTheDecodersCode() throws Exception {
    File notAudio = new File(app.getFilesDir(), "not-audio.paud");
    // Plain text bytes under the audio extension, so opening gets as far as decoding and fails
    // there.
    Files.write(notAudio.toPath(), "not a sound".getBytes());
    // A null result means a dialog was shown instead of a player being started; its message is
    // read next.
    assertEquals(null, load(notAudio));
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertTrue(message.getText().toString().startsWith("오디오실행에 실패하였습니다."));
    // The code in parentheses is the decoder's own return value, carried into the message text.
    assertTrue(message.getText().toString().contains("(오류코드:-1094995529)"));
  }

  @Test
  public void playingFollowsTheClockPausesAndFinishesAtTheDuration() throws Exception {
    AudioPlayer audio = new AudioPlayer(copy("tone.paud", "tone.paud").getPath(), "100000010", "0", "D", null);
    audio.setContext(app);
    audio.open("device-key", 0);
    audio.play();
    // Half a second of play, then a pause; the extra 150 ms lets the player threads settle before
    // the position is read.
    Thread.sleep(500);
    audio.pause();
    Thread.sleep(150);
    long paused = audio.getCurrPos();
    // With about 500 ms played out of 1250, the position must lie strictly inside the track,
    // neither 0 nor the end.
    assertTrue("paused midway: " + paused, paused > 0 && paused < 1250);
    Thread.sleep(400);
    // Another 400 ms paused must leave the position unchanged, showing the clock stops while
    // paused.
    assertEquals(paused, audio.getCurrPos());

    long start = System.currentTimeMillis();
    audio.play();
    // Polls every 20 ms for at most 5 s, so a player that never finishes fails the assertion below
    // instead of hanging.
    while (!audio.isFinishedPlaying() && System.currentTimeMillis() - start < 5000) {
      Thread.sleep(20);
    }
    // The position stops exactly at the duration, not beyond it.
    assertEquals(1250L, audio.getCurrPos());
    // The resumed play must take at least the unplayed time less 150 ms of slack; paused at 500,
    // that is 1250 - 500 - 150 = 600 ms.
    assertTrue(System.currentTimeMillis() - start >= 1250 - paused - 150);
    audio.close();
  }

  @Test
  public void closingAPausedPlayerEndsItsThreads() throws Exception {
    AudioPlayer audio = new AudioPlayer(copy("tone.paud", "tone.paud").getPath(), "100000010", "0", "D", null);
    audio.setContext(app);
    audio.open("device-key", 0);
    // Snapshot of live threads before play, so only threads started by play are counted.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    audio.play();
    Thread.sleep(300);
    List<Thread> threads = Thread.getAllStackTraces().keySet().stream()
        .filter(t -> !before.contains(t) && t.getName().startsWith("AudPlayer ")).collect(Collectors.toList());
    assertEquals(2, threads.size());
    audio.pause();
    Thread.sleep(150);
    audio.close();
    // Each thread gets up to 3 s to end after close before liveness is checked.
    for (Thread t : threads) t.join(3000);
    assertFalse(threads.stream().anyMatch(Thread::isAlive));
  }

  /**
   * Copies a resource from /media/ on the classpath, replacing any earlier copy, so each test
   * starts from the same bytes.
   */
  private File copy(String resource, String name) throws Exception {
    File file = new File(app.getFilesDir(), name);
    try (InputStream in = getClass().getResourceAsStream("/media/" + resource)) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return file;
  }

  /** Runs LoadActivity on the book's file until it starts the player (returned) or shows a dialog (null). */
  private Intent load(File file) throws InterruptedException {
    DownloadDTO book = new DownloadDTO();
    book.setBook_num("100000010");
    book.setSplit_num("0");
    book.setFile_type("D");
    book.setTitle("Tone");
    book.setFile_name(file.getPath());
    return LibraryBooks.load(book);
  }
}
