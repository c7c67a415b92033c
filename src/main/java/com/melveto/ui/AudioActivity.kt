/*
 * Runs the audiobook player screen: it takes the player that BookPlayer already holds, shows its
 * title, position, cover or timed images and subtitles, and sends user actions (play, pause, seek,
 * volume, previous and next track) to it. The player reports progress through setIndicator, which
 * posts onto postHandler to move the seek bar, which in turn updates the clock, image and
 * subtitle. Previous and next tracks are looked up through MyLibraryManager and then either opened
 * at once on a background AsyncTask or downloaded first through BookFileDownload, whose
 * DownloadProgress callback opens them when the download stops. While isPending is set, a track
 * change is in progress and most controls and shutdown return early. Reading position is written
 * to the local library on stop, shutdown, errors and track changes.
 */
package com.melveto.ui

import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.melveto.audio.AudioPlayer
import com.melveto.audio.Img
import com.melveto.audio.Subtitle
import com.melveto.audio.Vibration
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityAudioBinding
import com.melveto.epubreader.ContentNotLoadingException
import com.melveto.epubreader.DrmException
import com.melveto.epubreader.ExpireException
import com.melveto.hyoyeon.job.BookFileDownload
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.SplitNum
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.sunny.Content
import com.melveto.util.CallbackIndicator
import com.melveto.widget.SafeAlertDialog
import com.melveto.widget.WidgetProvider

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.sql.SQLException
import java.util.Date

import kotlin.math.roundToInt

class AudioActivity : AppCompatActivity(), CallbackIndicator {

    /** view  */
    private lateinit var binding: ActivityAudioBinding

    /** main intent  */
    private var book: DownloadDTO? = null
    /**
     * Optional serial and series entries read from the launching intent; when a series is set it
     * decides the previous and next track lookup before the serial does, and each field is
     * replaced once a new track opens.
     */
    private var serial: SerialSplitDTO? = null
    private var series: SeriesDTO? = null

    /** base logic  */
    private var audioPlayer: AudioPlayer? = null
    /**
     * Library database access, used for last-read records, track lookups and progress updates.
     */
    private lateinit var mylibraryManager: MyLibraryManager
    /**
     * Downloader for tracks that are not yet on the device; it reports to a DownloadProgress
     * instance, which opens the waiting track when the download stops.
     */
    private lateinit var bfd: BookFileDownload

    // for touch screen and key button
    private lateinit var am: AudioManager
    /**
     * Last remembered music stream volume; the volume-on button restores this value, and muting
     * saves the current level here first.
     */
    private var volume = 0
    /**
     * Time in milliseconds of the last volume interaction; 0 means no VolumeLayoutChange timer is
     * running, so the next interaction starts one instead of only refreshing the time.
     */
    private var lastVolumeTouched: Long = 0
    /**
     * True while the volume panel is shown in place of the menu row.
     */
    private var isVolumeMenu = false
    /**
     * What the user asked for, play (true) or pause, as opposed to the player's current state;
     * setIndicator only updates the screen while it is true, and seeking resumes playback only if
     * it is set.
     */
    private var playBtnClicked = false
    private lateinit var pref: Preference
    /**
     * Set for one second after the previous button is pressed, so that a second press inside that
     * window moves to the previous track instead of rewinding.
     */
    private var prevBtnPressedOnce = false
    /**
     * Set by shutdown so that onDestroy does not run shutdown a second time.
     */
    private var isGeneralFinish = false

    /** main data  */
    private var title: String? = null
    /**
     * Track length in milliseconds, used as the seek bar maximum and as the divisor for read
     * progress.
     */
    private var duration: Long = 0
    /**
     * Index into the image list where the next scan in img starts; reset to 0 whenever the
     * position can move backwards.
     */
    private var endImg = 0
    /**
     * Index into the subtitle list where the next scan in subtitle starts, handled like endImg.
     */
    private var endSubtitle = 0
    /**
     * Subtitle text currently shown, kept so the text view is only rewritten when the text
     * changes.
     */
    private var subtitleStr: String? = null
    /**
     * Href of the timed image now shown; null means the cover image is shown.
     */
    private var image: String? = null
    private var img: Img? = null
    private var subtitle: Subtitle? = null
    /**
     * Subtitle mode, which hides the seek bar and play bar and shows the subtitle text instead.
     */
    private var isShowSubtitle = false
    /**
     * True only when the player has both a subtitle list and a vibration object; it enables the
     * subtitle and vibration buttons.
     */
    private var isRealGenre = false
    private var enableVibration = false
    private var playAll = false
    private var isViewCoverImage = false

    /** for headset broadcast  */
    private var headSetReceiver: BroadcastReceiver? = null

    /** for duration tts play member variables  */
    private lateinit var postHandler: Handler
    /**
     * Receives the play, backward and forward actions registered in registerTTSNotiPlayer.
     */
    private lateinit var notificationPlayerReceiver: NotificationPlayerReceiver

    /** for image member variables  */
    private lateinit var matrix: Matrix
    /**
     * Fit-to-zone scale worked out by initImage for the current image.
     */
    private var firstScale = 1.0f
    /**
     * Becomes true on the first window focus, when the image zone has its size; before that
     * drawImage only stores the href.
     */
    private var initImageDone = false
    /**
     * True only while the user drags the volume bar, so that progress set by code does not also
     * call setStreamVolume.
     */
    private var isMoveVolume = false
    /**
     * Series track queued for download; DownloadProgress.notifyStop opens it once the download
     * stops and the entry reports it as downloaded.
     */
    private var willBeOpeningSeries: SeriesDTO? = null
    /**
     * Serial track queued for download, opened in the same way as willBeOpeningSeries.
     */
    private var willBeOpeningSerial: SerialSplitDTO? = null
    /**
     * Title of the file being downloaded, shown in the download panel and put in front of download
     * error messages.
     */
    private var downloadTitle: String? = null
    /**
     * True from the start of a track change until the new track opens or an error dialog is
     * posted; while set, controls, shutdown and drawing return early.
     */
    private var isPending = false

    /**
     * Order matters here: the receivers and managers are set up first, then preferences and
     * volume, then initAudio, which can throw. On any failure errorStop shows the error dialog and
     * the method returns before the matrix and the controls are set up. Otherwise the UI is bound,
     * and playBtnClicked starts from the player's real state, so a screen reopened while audio is
     * already playing keeps updating.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        am = getSystemService(AUDIO_SERVICE) as AudioManager
        headSetReceiver = HeadSetBroadCastReceiver()
        if (BookPlayer.hasAndroid13()) {
            registerReceiver(headSetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG), RECEIVER_EXPORTED)
        } else {
            registerReceiver(headSetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        }
        notificationPlayerReceiver = NotificationPlayerReceiver()
        registerTTSNotiPlayer()

        mylibraryManager = BookPlayer.getInstance().myLibraryManager!!
        pref = BookPlayer.getInstance().preference!!
        postHandler = Handler()
        // The DownloadProgress callback is bound once here; every later download started through
        // bfd reports to it.
        bfd = BookFileDownload(DownloadProgress())

        loadPreference()
        initVolumeControl()
        try {
            initAudio(intent)
            uploadViewHistory()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            errorStop(ex)
            return
        }
        matrix = Matrix()

        findUIControl()
        initLayout()

        // Starts true when the player was already playing at launch, for example when the screen
        // is reopened during playback.
        playBtnClicked = audioPlayer!!.isPlaying
    }

    /**
     * Saves the position and refreshes the home screen widget each time the screen is hidden;
     * failures are only printed so that stopping still goes on.
     */
    override fun onStop() {
        try {
            saveLastRead()
            WidgetProvider.refreshWidgetList(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onStop()
    }

    /**
     * The cover is drawn on the first focus because initImage needs the measured width and height
     * of the image zone, and those are only known after layout.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!initImageDone) {
            initImageDone = true
            drawCoverImage()
        }
    }

    /**
     * Back closes through shutdown. Volume keys change the music stream by one step with no flags,
     * so no system volume UI appears; the bar is synced and the in-screen volume panel is shown.
     * Returning true consumes the key so the system does not handle it as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (am != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                shutdown()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                binding.audioVolume.volumeBar.progress = volume
                volumeKeyClickProcess()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                binding.audioVolume.volumeBar.progress = volume
                volumeKeyClickProcess()
                return true
            }
        }
        return false
    }

    /**
     * Key release keeps the level (ADJUST_SAME) and only refreshes the bar and the panel timer, so
     * a held key does not add an extra step.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (am != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0)
                binding.audioVolume.volumeBar.progress = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                volumeKeyClickProcess()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0)
                volumeKeyClickProcess()
                return true
            }
        }
        return false
    }

    /**
     * shutdown runs here only when the activity did not already close through it. The headset
     * receiver is unregistered inside shutdown, or here if it is still registered, and the
     * notification receiver is unregistered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isGeneralFinish)
            shutdown()
        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver)
            headSetReceiver = null
        }
        unregisterReceiver(notificationPlayerReceiver)
    }

    /**
     * 청취 히스토리 서버에 저장
     */
    private fun uploadViewHistory() {
        // Only a book opened from an intent is reported, and only for service types other than 3,
        // 4, 5 and 11.
        if (book == null)
            return
        val serviceType = book!!.service_type
        if (serviceType != 3 && serviceType != 4 && serviceType != 5 && serviceType != 11)
            BookPlayer.sendViewHistory(book, serial)
    }

    /**
     * A stored playOnce of 1 turns on playAll, so the next track starts automatically when one
     * ends.
     */
    private fun loadPreference() {
        playAll = pref.playOnce == 1
        enableVibration = pref.isEnableVibration
        isViewCoverImage = pref.isAudioViewCoverImage
    }

    /**
     * Reads the book, serial and series extras, which may be absent, and takes the player that
     * BookPlayer already opened. A missing player is raised as an IOException so that onCreate
     * shows the error dialog and closes.
     */
    @Throws(IOException::class)
    private fun initAudio(intent: Intent?) {
        if (intent != null) {
            book = intent.getParcelableExtra("book")
            serial = intent.getParcelableExtra("serial")
            series = intent.getParcelableExtra("series")
        }
        audioPlayer = BookPlayer.getInstance().audioPlayer
        if (audioPlayer == null) throw IOException(getString(R.string.not_enough_memory))
        initImgSubtitle()
    }

    /**
     * Routes the hardware volume keys to the music stream while this screen is shown, and
     * remembers the current level for the volume-on button.
     */
    private fun initVolumeControl() {
        volumeControlStream = AudioManager.STREAM_MUSIC
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Called at startup and after each track change. The image and subtitle cursors go back to 0
     * and image to null, so the first scan starts at the list head and the cover is shown.
     * isPending is cleared here, which lets drawing and controls work again after a track loads.
     */
    private fun initImgSubtitle() {
        endImg = 0
        endSubtitle = 0
        isPending = false
        image = null
        title = audioPlayer!!.title
        duration = audioPlayer!!.getDuration()
        img = audioPlayer!!.img
        subtitle = audioPlayer!!.subtitle
        isRealGenre = subtitle != null && audioPlayer!!.vib != null
    }

    // UI
    private fun findUIControl() {
        // Wires every control to its handler and sets the volume bar range; it needs am and
        // volume, so it runs after initVolumeControl.
        binding.audioTop.backBtn.setOnClickListener { shutdown() }
        binding.audioSeekbar.durationBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            /** for seekbar move  */
            private var start: Long = 0

            // Also called when setIndicator sets the progress, so the clock, image and subtitle
            // follow playback as well as dragging. The scans only move forward from their cursors,
            // so dragging back below start resets both cursors. Example: start 60000, drag to
            // 30000, so both cursors become 0 and start becomes 30000.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val prog = progress.toLong()
                setPlayTime(prog)
                if (start > prog) {
                    endImg = 0
                    endSubtitle = 0
                    start = prog
                }
                img(prog)
                subtitle(prog)
            }

            // Playback pauses during the drag; playBtnClicked is left unchanged so that
            // onStopTrackingTouch can resume.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                start = seekBar.progress.toLong()
                endImg = 0
                endSubtitle = 0
                if (audioPlayer != null) audioPlayer!!.pause()
            }

            // A drop at or past the end is pulled back one second, for example 300000 on a 300000
            // ms track seeks to 299000. Playback resumes only if the user had been playing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                var progress = seekBar.progress.toLong()
                if (audioPlayer != null && progress >= audioPlayer!!.getDuration()) progress = audioPlayer!!.getDuration() - 1000
                onSeek(progress)
                if (playBtnClicked) play()
            }
        })
        binding.audioPlaybar.prevTrackBtn.setOnClickListener { prevPoint() }
        binding.audioPlaybar.playBtn.setOnClickListener { onPlayBtnClicked() }
        binding.audioPlaybar.nextTrackBtn.setOnClickListener { nextTrack() }
        binding.imageView1.setOnClickListener { onCoverImageClicked() }
        binding.audioMenu.volumeBtn.setOnClickListener { onVolumeBtnClicked() }
        binding.audioMenu.playOnceBtn.setOnClickListener { onPlayAllBtnClicked() }
        binding.audioMenu.reviewBtn.setOnClickListener { onReviewBtnClicked() }
        binding.audioMenu.subtitleBtn.setOnClickListener { onSubtitleBtnClicked() }
        binding.audioMenu.vibrateBtn.setOnClickListener { onVibrateBtnClicked() }
        binding.audioVolume.volumeOn.setOnClickListener { onVolumeOnBtnClicked() }
        binding.audioVolume.volumeOff.setOnClickListener { onVolumeOffBtnClicked() }
        binding.audioVolume.volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The stream volume is only changed while the user drags, because the key and mute
            // handlers also set this bar's progress.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                if (isMoveVolume && am != null) {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0)
                    lastVolumeTouched = System.currentTimeMillis()
                }
            }

            // Starts the auto-hide timer only when none is running (lastVolumeTouched is 0);
            // otherwise refreshing the time extends the running one.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isMoveVolume = true
                if (lastVolumeTouched == 0L) {
                    lastVolumeTouched = System.currentTimeMillis()
                    VolumeLayoutChange().execute()
                } else lastVolumeTouched = System.currentTimeMillis()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isMoveVolume = false
            }
        })
        // The bar's maximum equals the stream's maximum index, so progress maps one to one onto
        // volume steps.
        binding.audioVolume.volumeBar.max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        binding.audioVolume.volumeBar.progress = volume
        binding.download.cancelBtn.setOnClickListener { onClickedDownloadCancelBtn() }
    }

    /**
     * layout 셋팅
     */
    private fun initLayout() {
        // Attaches this activity as the player's progress callback and sets the seek bar to the
        // track length and current position, both in milliseconds. Then all the buttons and
        // layouts are synced to the current flags; it runs again after each track change.
        if (audioPlayer != null) {
            audioPlayer!!.setContext(this)
            audioPlayer!!.setCallbackIndicator(this)
            binding.audioSeekbar.durationTime.text = Vibration.makeMinuteTime(duration)
            binding.audioSeekbar.durationBar.max = duration.toInt()
            setPlayTime(audioPlayer!!.getCurrPos())
            binding.audioSeekbar.durationBar.progress = audioPlayer!!.getCurrPos().toInt()
        }
        binding.audioTop.bookTitle.text = title
        checkCoverImageLayout()
        checkPlayBtn()
        checkPlayAllBtn()
        checkSubtitleBtn()
        checkSubtitleLayout()
        checkVibrateBtn()
    }

    /**
     * Used when the screen cannot start. It saves the position, closes the opened book, and writes
     * the stack trace into a buffer shown in a dialog that cannot be cancelled. The dialog is
     * posted to postHandler, and confirming it leads to errorClose.
     */
    private fun errorStop(t: Throwable?) {
        try {
            saveLastRead()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        BookPlayer.getInstance().closeOpenedBook()
        val bs = ByteArrayOutputStream(200)
        val ps = PrintStream(bs)
        t?.printStackTrace(ps)
        postHandler.post {
            val dialog = SafeAlertDialog(this@AudioActivity)
            dialog.setTitle(getString(R.string.app_error_raise))
            try { dialog.setMessage(bs.toString("utf-8")) } catch (e: UnsupportedEncodingException) {}
            dialog.setCancelable(false)
            dialog.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> errorClose() }
            dialog.show()
        }
    }

    /**
     * Detaches the callback first so the player stops calling setIndicator, then saves, closes the
     * audio and finishes. isGeneralFinish stays false, so onDestroy still runs shutdown
     * afterwards.
     */
    private fun errorClose() {
        if (audioPlayer != null) audioPlayer!!.setCallbackIndicator(null)
        BookPlayer.getInstance().saveLastRead(book, serial, series)
        BookPlayer.getInstance().closeOpenedAudio()
        finish()
    }

    /**
     * Clears isPending so the screen reacts again, then shows the full stack trace; confirming
     * still ends in errorClose and closes the screen.
     */
    private fun errorAndContinue(t: Throwable) {
        isPending = false
        val bs = ByteArrayOutputStream(200)
        val ps = PrintStream(bs)
        t.printStackTrace(ps)
        postHandler.post {
            val dialog = SafeAlertDialog(this@AudioActivity)
            dialog.setTitle(R.string.app_error_raise)
            try { dialog.setMessage(bs.toString("utf-8")) } catch (e: UnsupportedEncodingException) {}
            dialog.setCancelable(false)
            dialog.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> errorClose() }
            dialog.show()
        }
    }

    /**
     * Same dialog as the Throwable overload but with a prepared message; used for download errors
     * and known load failures.
     */
    private fun errorAndContinue(msg: String?) {
        isPending = false
        postHandler.post {
            val dialog = SafeAlertDialog(this@AudioActivity)
            dialog.setTitle(R.string.app_error_raise)
            dialog.setMessage(msg)
            dialog.setCancelable(false)
            dialog.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> errorClose() }
            dialog.show()
        }
    }

    /**
     * Ignored while a track change is pending. The headset receiver is unregistered and set to
     * null so that onDestroy does not unregister it a second time, which Android would reject with
     * an exception. Save failures are only printed, so closing always goes on.
     */
    private fun shutdown() {
        if (isPending) return
        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver)
            headSetReceiver = null
        }
        try {
            saveLastRead()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // detach from book manager
        BookPlayer.getInstance().closeOpenedAudio()
        audioPlayer = null
        isGeneralFinish = true
        finish()
    }

    /**
     * Unlike shutdown, it leaves the audio opened in BookPlayer open and saves through BookPlayer
     * instead of the local saveLastRead.
     */
    private fun closeActivity() {
        if (isPending) return
        if (audioPlayer != null) audioPlayer!!.setCallbackIndicator(null)
        BookPlayer.getInstance().saveLastRead(book, serial, series)
        finish()
    }

    /**
     * Does nothing when there is no player or it has no current content.
     */
    @Throws(SQLException::class)
    private fun saveLastRead() {
        if (audioPlayer != null) {
            val content = audioPlayer!!.currentContent
            if (content != null) saveLastRead(content)
        }
    }

    /**
     * Looks up the record by book number, split number and file type; it inserts a new one if none
     * exists and otherwise updates it. In both cases the position, time and content name are
     * replaced and the record is flagged not uploaded and not deleted, so the following
     * uploadReadInfo call picks it up. Last, the title's last-read time and progress are updated.
     */
    @Throws(SQLException::class)
    private fun saveLastRead(content: Content) {
        val book_num = audioPlayer!!.bookNum
        val split_num = audioPlayer!!.splitNum
        val file_type = audioPlayer!!.fileType
        var readInfo = mylibraryManager.getLastReadInfo(book_num, split_num, file_type)
        val currentDate = BookPlayer.dateString(Date())
        if (readInfo == null) {
            readInfo = ReadInfoDTO()
            readInfo.book_num = book_num
            readInfo.split_num = split_num
            readInfo.file_type = file_type
            readInfo.content = content.name
            readInfo.mark_position = audioPlayer!!.getCurrPos()
            readInfo.mark_time = currentDate
            readInfo.isUploaded = false
            readInfo.isDeleted = false
            mylibraryManager.insertLastReadInfo(readInfo)
        } else {
            readInfo.content = content.name
            readInfo.mark_position = audioPlayer!!.getCurrPos()
            readInfo.mark_time = currentDate
            readInfo.isUploaded = false
            readInfo.isDeleted = false
            mylibraryManager.updateLastRead(readInfo)
        }
        BookPlayer.uploadReadInfo(book, readInfo.id)
        saveCurrentBookLastReadTime(currentDate, findBookmarkProgress())
    }

    /**
     * get read_progress
     */
    private fun findBookmarkProgress(): String {
        // Percent of the track played, rounded to a whole number but returned in float form:
        // position 90000 of 360000 gives 25.0, returned as "25.0".
        val read_progress = audioPlayer!!.getCurrPos().toFloat() / duration * 100
        return read_progress.roundToInt().toFloat().toString() + ""
    }

    /**
     * save last read info to title info
     */
    private fun saveCurrentBookLastReadTime(time: String, read_progress: String) {
        // A serial takes priority over a series. In those two cases the book only gets its time
        // while the serial or series gets the progress; only a plain book stores its own
        // read_progress.
        if (book != null) {
            book!!.last_read_time = time
            if (serial != null) {
                serial!!.last_read_time = time
                serial!!.read_progress = read_progress
                mylibraryManager.updateSerialLastReadTimeAndReadProgress(serial!!)
                mylibraryManager.updateDownloadLastReadTimeAndReadProgress(book!!)
            } else if (series != null) {
                series!!.last_read_time = time
                series!!.read_progress = read_progress
                mylibraryManager.updateSeriesLastReadTimeAndReadProgress(series!!)
                mylibraryManager.updateDownloadLastReadTimeAndReadProgress(book!!)
            } else if (book != null) {
                book!!.last_read_time = time
                book!!.read_progress = read_progress
                mylibraryManager.updateDownloadLastReadTimeAndReadProgress(book!!)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setPlayTime(curr: Long) {
        binding.audioSeekbar.playTime.text = Vibration.makeMinuteTime(curr)
    }

    /**
     * Scales the image to fit the zone, keeping its proportions, and centres it. Example: zone
     * 1080x1600, image 600x800, so the ratios are 1.8 and 2.0 and the scale is 1.8. The scaled
     * image is 1080x1440, so transX is 0 and transY is 160/2 = 80. Negative offsets are clamped to
     * 0.
     */
    private fun initImage(bd: BitmapDrawable) {
        val screenWidth = binding.imageZone.width
        val screenHeight = binding.imageZone.height
        val imageWidth = bd.intrinsicWidth
        val imageHeight = bd.intrinsicHeight
        firstScale =
            Math.min(screenWidth.toFloat() / imageWidth.toFloat(), screenHeight.toFloat() / imageHeight.toFloat())
        val lp = RelativeLayout.LayoutParams(screenWidth, screenHeight)
        binding.imageView1.layoutParams = lp
        var transX = screenWidth - imageWidth * firstScale
        var transY = screenHeight - imageHeight * firstScale
        transX = (transX.toInt() / 2).toFloat()
        transY = (transY.toInt() / 2).toFloat()
        if (transX < 0) transX = 0f
        if (transY < 0) transY = 0f
        matrix.setScale(firstScale, firstScale, 0f, 0f)
        matrix.postTranslate(transX, transY)
        binding.imageView1.imageMatrix = matrix
    }

    /**
     * Walks the image list forward from endImg while entries start at or before curr, keeping the
     * last match and moving endImg to it. Example: starts 0, 30000 and 90000 with curr 45000 pick
     * index 1. If nothing matched from the head and a timed image is shown, it falls back to the
     * cover; a new href is drawn only when it differs from the one shown.
     */
    private fun img(curr: Long) {
        var nowImg: String? = null
        if (img != null) {
            val list = img!!.list
            val size = list.size
            var b = endImg
            while (b < size) {
                val titem = list[b]
                if (titem.start > curr) break
                nowImg = titem.href
                endImg = b
                b++
            }
        }
        if (endImg == 0 && nowImg == null && image != null)
            drawImage(null)
        else if (nowImg != null && nowImg != image)
            drawImage(nowImg)
    }

    /**
     * image 셋팅
     */
    private fun drawImage(pathname: String?) {
        // The href is always stored; drawing waits for the first window focus, which then draws
        // the stored image.
        image = pathname
        if (initImageDone) drawCoverImage()
    }

    /**
     * 커버 이미지 draw
     */
    private fun drawCoverImage() {
        // Skipped while a track change is pending. With cover view on, the timed image is drawn if
        // one is set and the book cover otherwise. The decode size limits grow with screen density
        // (at most 1.5, at most 2.0, above), and any failure is only printed. With cover view off,
        // a fixed logo is shown centred.
        if (isPending) return
        if (isViewCoverImage) {
            if (audioPlayer == null) return
            try {
                var imgStream: InputStream? = null
                if (image != null) imgStream = audioPlayer!!.getImage(image!!)
                else imgStream = audioPlayer!!.coverImage
                if (imgStream != null) {
                    binding.imageView1.scaleType = ImageView.ScaleType.MATRIX
                    // density 가 낮은 스크린의 경우 메모리 줄이기 위해 bitmapDrawable 의 inSampleSize 를 이용해야 함
                    var bd: BitmapDrawable? = null
                    val density = BookPlayer.getDensity()
                    if (density <= 1.5f)
                        bd = BitmapDrawable(resources, decodeBitmap(imgStream, AppEnvironment.AUDIO_IMG_SIZE_WIDTH, AppEnvironment.AUDIO_IMG_SIZE_HEIGHT))
                    else if (density <= 2.0f)
                        bd = BitmapDrawable(resources, decodeBitmap(imgStream, AppEnvironment.AUDIO_IMG_SIZE_WIDTH_HD, AppEnvironment.AUDIO_IMG_SIZE_HEIGHT_HD))
                    else
                        bd = BitmapDrawable(resources, decodeBitmap(imgStream, AppEnvironment.AUDIO_IMG_SIZE_WIDTH_FHD, AppEnvironment.AUDIO_IMG_SIZE_HEIGHT_FHD))
                    initImage(bd)
                    binding.imageView1.setImageDrawable(bd)
                    imgStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            binding.imageView1.scaleType = ImageView.ScaleType.CENTER
            binding.imageView1.setImageResource(R.drawable.audio_melveto_logo)
        }
    }

    /**
     * Searches forward from endSubtitle for the entry whose start to end range holds curr, both
     * ends included, and only rewrites the view when the text changes. If no entry from the cursor
     * onward matches, the cursor returns to 0 and the text is cleared, so the next call searches
     * the whole list again.
     */
    private fun subtitle(curr: Long) {
        if (subtitle != null) {
            val list = subtitle!!.list
            val size = list.size
            for (b in endSubtitle..<size) {
                val item = list[b]
                if (item.start <= curr && curr <= item.end) {
                    endSubtitle = b
                    if (subtitleStr == null || subtitleStr != item.subtitle) {
                        subtitleStr = item.subtitle
                        binding.subtitleTv.text = subtitleStr
                    }
                    return
                }
            }
            endSubtitle = 0
            subtitleStr = null
            binding.subtitleTv.text = ""
        }
    }

    /**
     * The hint text is hidden while the cover is shown and visible over the logo.
     */
    private fun checkCoverImageLayout() {
        if (isViewCoverImage) {
            binding.touchViewText.visibility = View.INVISIBLE
            binding.touchViewText.text = getString(R.string.touchNoImage)
        } else {
            binding.touchViewText.text = getString(R.string.touchImage)
            binding.touchViewText.visibility = View.VISIBLE
        }
    }

    /**
     * Ignored while pending. A player that reached the end is rewound first, so pressing play
     * restarts the track from its beginning.
     */
    private fun play() {
        if (isPending) return
        playBtnClicked = true
        if (audioPlayer != null) {
            if (audioPlayer!!.isFinishedPlaying) audioPlayer!!.rewind()
            audioPlayer!!.play()
        }
        checkPlayBtn()
    }

    /**
     * Clearing playBtnClicked also stops setIndicator from updating the screen.
     */
    private fun pause() {
        if (isPending) return
        playBtnClicked = false
        if (audioPlayer != null) audioPlayer!!.pause()
        checkPlayBtn()
    }

    /**
     * The icon follows the player's real state, and is left alone in subtitle mode because the
     * play bar is hidden then.
     */
    private fun checkPlayBtn() {
        if (isPending) return
        if (!isShowSubtitle && audioPlayer != null) {
            if (audioPlayer!!.isPlaying)
                binding.audioPlaybar.playBtn.setImageResource(R.drawable.audio_pause)
            else
                binding.audioPlaybar.playBtn.setImageResource(R.drawable.audio_play)
        }
    }

    /**
     * The menu row and the volume panel use the same place; exactly one of them is visible.
     */
    private fun checkVolumeZone() {
        if (isVolumeMenu) {
            binding.audioMenu.menuLayout.visibility = View.GONE
            binding.audioVolume.volumeLayout.visibility = View.VISIBLE
        } else {
            binding.audioMenu.menuLayout.visibility = View.VISIBLE
            binding.audioVolume.volumeLayout.visibility = View.GONE
        }
    }

    /**
     * Shared by the volume keys: it starts or extends the auto-hide timer and swaps in the volume
     * panel if it is not already shown.
     */
    private fun volumeKeyClickProcess() {
        if (lastVolumeTouched == 0L) {
            lastVolumeTouched = System.currentTimeMillis()
            VolumeLayoutChange().execute()
        } else lastVolumeTouched = System.currentTimeMillis()
        if (!isVolumeMenu) {
            isVolumeMenu = true
            // 볼륨 레이아웃 변경
            checkVolumeZone()
        }
    }

    /**
     * Subtitle mode gives the screen to the subtitle text, hiding the seek bar, divider and play
     * bar.
     */
    private fun checkSubtitleLayout() {
        if (isShowSubtitle) {
            binding.subtitleTv.visibility = View.VISIBLE
            binding.audioSeekbar.seekBarLayout.visibility = View.GONE
            binding.deviderLayout.visibility = View.GONE
            binding.audioPlaybar.playBarLayout.visibility = View.GONE
        } else {
            binding.subtitleTv.visibility = View.GONE
            binding.audioSeekbar.seekBarLayout.visibility = View.VISIBLE
            binding.deviderLayout.visibility = View.VISIBLE
            binding.audioPlaybar.playBarLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Without both subtitle and vibration data the button is greyed out, and onSubtitleBtnClicked
     * shows a not-supported toast instead.
     */
    private fun checkSubtitleBtn() {
        if (isRealGenre) {
            binding.audioMenu.subtitleBtnTv.setTextColor(Color.BLACK)
            if (isShowSubtitle) binding.audioMenu.subtitleBtn.setImageResource(R.drawable.audio_cc_on)
            else binding.audioMenu.subtitleBtn.setImageResource(R.drawable.audio_cc)
        } else {
            binding.audioMenu.subtitleBtn.setImageResource(R.drawable.audio_cc_disable)
            binding.audioMenu.subtitleBtnTv.setTextColor(Color.LTGRAY)
        }
    }

    /**
     * Greyed out and labelled off when the track lacks the needed data, whatever the stored
     * preference is.
     */
    private fun checkVibrateBtn() {
        if (isRealGenre) {
            binding.audioMenu.vibrateTv.setTextColor(Color.BLACK)
            if (enableVibration) {
                binding.audioMenu.vibrateBtn.setImageResource(R.drawable.audio_vibrate_on)
                binding.audioMenu.vibrateTv.text = getString(R.string.vibration_on)
            } else {
                binding.audioMenu.vibrateBtn.setImageResource(R.drawable.audio_vibrate_off)
                binding.audioMenu.vibrateTv.text = getString(R.string.vibration_off)
            }
        } else {
            binding.audioMenu.vibrateBtn.setImageResource(R.drawable.audio_vibrate_disable)
            binding.audioMenu.vibrateTv.text = getString(R.string.vibration_off)
            binding.audioMenu.vibrateTv.setTextColor(Color.LTGRAY)
        }
    }

    /**
     * Label and icon follow playAll, which the player end check in setIndicator reads.
     */
    private fun checkPlayAllBtn() {
        if (playAll) {
            binding.audioMenu.playOnceBtn.setImageResource(R.drawable.audio_play_all)
            binding.audioMenu.playOnceTv.text = getString(R.string.allplay_once)
        } else {
            binding.audioMenu.playOnceBtn.setImageResource(R.drawable.audio_play_1)
            binding.audioMenu.playOnceTv.text = getString(R.string.thisplay_once)
        }
    }

    /**
     * A second press within one second goes to prevTrack. A first press rewinds to the start and
     * resets the image and subtitle to position 0, resuming playback if the user was playing. The
     * flag is set before the isPending check, so a quick second press during a pending change
     * reaches prevTrack, which also returns early.
     */
    private fun prevPoint() {
        if (prevBtnPressedOnce) {
            prevTrack()
            return
        }
        prevBtnPressedOnce = true
        val activity = this@AudioActivity
        Handler().postDelayed({ activity.prevBtnPressedOnce = false }, 1000)
        if (isPending) return
        if (audioPlayer != null) audioPlayer!!.rewind()
        endImg = 0
        endSubtitle = 0
        binding.audioSeekbar.durationBar.progress = 0
        img(0)
        subtitle(0)
        if (playBtnClicked) play()
    }

    /**
     * Saves and pauses, then asks for the previous series track, or the previous serial track when
     * there is no series. isPending is set before loading or downloading starts, so the return
     * after the toast leaves the screen usable. A track not yet on the device is queued for
     * download and opened later by DownloadProgress; any exception goes to errorAndContinue.
     */
    private fun prevTrack() {
        if (isPending) return
        try {
            saveLastRead()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        willBeOpeningSeries = null
        pause()
        try {
            if (series != null) {
                val prev = findPrevSeriesTrack()
                if (prev == null) {
                    BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
                    return
                }
                isPending = true
                if (!prev.isDownloaded) {
                    willBeOpeningSeries = prev
                    bfd.addDownloadSeries(prev)
                } else LoadSeries().execute(prev)
            } else if (serial != null) {
                val prev = findPrevSerialTrack()
                if (prev == null) {
                    BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
                    return
                }
                isPending = true
                if (!prev.isDownloaded) {
                    willBeOpeningSerial = prev
                    bfd.addDownloadSerial(prev)
                } else LoadSerial().execute(prev)
            } else {
                BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
            }
        } catch (e: Throwable) {
            errorAndContinue(e)
        }
    }

    /**
     * go to next track
     */
    private fun nextTrack() {
        // Same flow as prevTrack in the forward direction. Both waiting targets are cleared first
        // so that a finished download cannot open an older choice. When no next track exists,
        // playBtnClicked stays false, so playback does not restart at the end.
        if (isPending) return
        try {
            saveLastRead()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        willBeOpeningSeries = null
        willBeOpeningSerial = null
        pause()
        try {
            if (series != null) {
                val next = findNextSeriesTrack()
                if (next == null) {
                    playBtnClicked = false
                    BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
                    return
                }
                isPending = true
                if (!next.isDownloaded) {
                    willBeOpeningSeries = next
                    // A series entry queued for download has its download_time cleared first.
                    next.download_time = null
                    bfd.addDownloadSeries(next)
                } else LoadSeries().execute(next)
            } else if (serial != null) {
                val next = findNextSerialTrack()
                if (next == null) {
                    playBtnClicked = false
                    BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
                    return
                }
                isPending = true
                if (!next.isDownloaded) {
                    willBeOpeningSerial = next
                    bfd.addDownloadSerial(next)
                } else LoadSerial().execute(next)
            } else {
                playBtnClicked = false
                BookPlayer.showToast(this@AudioActivity, getString(R.string.no_more_audio), Toast.LENGTH_SHORT)
            }
        } catch (e: Throwable) {
            errorAndContinue(e)
        }
    }

    /**
     * Service type 8 lets the library find the previous split. Types 9 and 11 step series_count
     * down by one, return null below 0, and look the entry up by the split number
     * SplitNum.splitNum gives for that count. Other service types yield null, and a missing book
     * record throws, which prevTrack catches.
     */
    @Throws(SQLiteException::class)
    private fun findPrevSeriesTrack(): SeriesDTO? {
        var match: SeriesDTO? = null
        if (series != null) {
            val book = mylibraryManager.getBook(series!!.download_id)!!
            when (book.service_type) {
                8 -> match = mylibraryManager
                    .findSeriesPrevSplit(
                        series!!.download_id,
                        series!!.book_num,
                        series!!.split_num,
                        series!!.file_type,
                        series!!.series_count
                    )
                9, 11 -> {
                    val prev = series!!.series_count - 1
                    if (prev < 0) return null
                    val prev_split_num = SplitNum.splitNum(prev)
                    match = mylibraryManager
                        .findSeries(
                            series!!.download_id,
                            series!!.book_num,
                            prev_split_num,
                            "D"
                        )
                }
            }
        }
        return match
    }

    /**
     * Mirrors findPrevSeriesTrack with series_count plus one and no upper bound check here; a
     * missing entry comes back from findSeries as the result.
     */
    @Throws(SQLiteException::class)
    private fun findNextSeriesTrack(): SeriesDTO? {
        var match: SeriesDTO? = null
        if (series != null) {
            val book = mylibraryManager.getBook(series!!.download_id)!!
            when (book.service_type) {
                8 -> match = mylibraryManager
                    .findSeriesNextSplit(
                        series!!.download_id,
                        series!!.book_num,
                        series!!.split_num,
                        series!!.file_type,
                        series!!.series_count
                    )
                9, 11 -> {
                    val next_split_num = SplitNum.splitNum(series!!.series_count + 1)
                    match = mylibraryManager
                        .findSeries(
                            series!!.download_id,
                            series!!.book_num,
                            next_split_num,
                            "D"
                        )
                }
            }
        }
        return match
    }

    /**
     * The previous serial episode is the one whose serialcount is one lower, for the same download
     * and file type.
     */
    @Throws(SQLiteException::class)
    private fun findPrevSerialTrack(): SerialSplitDTO? {
        var match: SerialSplitDTO? = null
        if (serial != null) {
            val download_id = serial!!.download_id
            val prev = serial!!.serialcount - 1
            val file_type = serial!!.file_type
            match = mylibraryManager.findSerialBySerialCount(download_id, prev, file_type!!)
        }
        return match
    }

    /**
     * The next serial episode is the one whose serialcount is one higher.
     */
    @Throws(SQLiteException::class)
    private fun findNextSerialTrack(): SerialSplitDTO? {
        var match: SerialSplitDTO? = null
        if (serial != null) {
            val download_id = serial!!.download_id
            val next = serial!!.serialcount + 1
            val file_type = serial!!.file_type
            match = mylibraryManager.findSerialBySerialCount(download_id, next, file_type!!)
        }
        return match
    }

    /**
     * Runs on the LoadSeries background thread. It saves and closes the current audio before
     * building the new player from the entry's book and split numbers and the book's series
     * number, which onReviewBtnClicked later reads back. The new player is registered in
     * BookPlayer, and series is replaced only after open returns, so on failure the previous entry
     * is still used for the next lookups.
     */
    @Throws(SQLiteException::class, DrmException::class, IOException::class, ContentNotLoadingException::class)
    private fun openAudioSeries(opening: SeriesDTO) {
        BookPlayer.getInstance().saveLastRead(book, serial, series)
        BookPlayer.getInstance().closeOpenedAudio()
        val series_book_num = opening.book_num
        val series_split_num = opening.split_num
        val file_type = opening.file_type
        val series_num = book!!.series_num
        val file_name = opening.file_name
        val player = AudioPlayer(
            file_name,
            series_book_num!!,
            series_split_num!!,
            file_type!!,
            series_num
        )
        this.audioPlayer = player
        player.enableVibration(pref.isEnableVibration)
        player.title = opening.split_name
        player.author = book!!.author
        val key = pref.device_key!!
        player.open(key, 0)
        BookPlayer.getInstance().audioPlayer = player
        this.series = opening
    }

    /**
     * Like openAudioSeries, but the book number comes from the book, not the entry, and no series
     * number is given; serial is replaced only after open returns.
     */
    @Throws(SQLiteException::class, DrmException::class, IOException::class, ContentNotLoadingException::class)
    private fun openAudioSerial(opening: SerialSplitDTO) {
        BookPlayer.getInstance().saveLastRead(book, serial, series)
        BookPlayer.getInstance().closeOpenedAudio()
        val serial_book_num = book!!.book_num
        val serial_split_num = opening.split_num
        val file_type = opening.file_type
        val file_name = opening.file_name
        val player = AudioPlayer(
            file_name,
            serial_book_num!!,
            serial_split_num!!,
            file_type!!,
            null
        )
        this.audioPlayer = player
        player.enableVibration(pref.isEnableVibration)
        player.title = opening.name
        player.author = book!!.author
        val key = pref.device_key!!
        player.open(key, 0)
        BookPlayer.getInstance().audioPlayer = player
        this.serial = opening
    }

    /**
     * Player progress callback. Ignored unless the user asked for playback, and all view work is
     * posted to postHandler, which was created on the main thread in onCreate. When curr reaches
     * max or the player reports it has finished, the next track starts if playAll is set and
     * playback pauses otherwise. It always returns true.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        if (playBtnClicked) {
            postHandler.post {
                binding.audioSeekbar.durationBar.progress = curr.toInt()
                img(curr)
                subtitle(curr)
                if (max == curr || (audioPlayer != null && audioPlayer!!.isFinishedPlaying)) {
                    if (playAll) nextTrack()
                    else pause()
                }
            }
        }
        return true
    }

    /**
     * Ignored while a track change is pending.
     */
    private fun onSeek(progress: Long) {
        if (isPending) return
        if (audioPlayer != null) audioPlayer!!.seek(progress)
    }

    /**
     * Gatekeeper before every play from the play button. If the phone state permission is denied
     * (-1) and the user has not chosen to listen without it, it either asks the system again
     * (request 1) or shows a dialog offering app settings or listening anyway. Listening anyway
     * sets a global flag so it does not ask again. In every other case it plays.
     */
    private fun checkReadPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this@AudioActivity, READ_PHONE_STATE) == -1
            && !BookPlayer.askReadPhoneStatePermission
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this@AudioActivity, READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this@AudioActivity, arrayOf(READ_PHONE_STATE), 1)
            } else {
                val dialog = SafeAlertDialog(this@AudioActivity)
                dialog.setMessage(getString(R.string.require_read_phone_state_permission))
                dialog.setCancelable(false)
                dialog.setNegativeButton(getString(R.string.just_listen)) { _, _ ->
                    BookPlayer.askReadPhoneStatePermission = true
                    play()
                }
                dialog.setPositiveButton(getString(R.string.re_setting_permission)) { _, _ -> moveApplicationSetting() }
                dialog.show()
            }
        } else play()
    }

    /**
     * Opens this app's system settings page; the result comes back as request 7.
     */
    private fun moveApplicationSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, 7)
    }

    /**
     * The permission is checked again after the system prompt, so playback starts once it is
     * granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> checkReadPhoneStatePermission()
        }
    }

    /**
     * Returning from the settings page (request 7) checks the permission again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            7 -> checkReadPhoneStatePermission()
        }
    }

    /** Listener  */
    /**
     * Play button onClick Listener
     */
    private fun onPlayBtnClicked() {
        // The play button toggles based on what the user last asked for, not on the player's
        // state; starting goes through the permission check.
        if (playBtnClicked) pause()
        else checkReadPhoneStatePermission()
    }

    /**
     * subtile button onClick Listener
     */
    private fun onSubtitleBtnClicked() {
        // Toggling is allowed only for tracks with both subtitle and vibration data.
        if (isRealGenre) {
            isShowSubtitle = !isShowSubtitle
            checkSubtitleLayout()
            checkSubtitleBtn()
        } else
            BookPlayer.showToast(this, getString(R.string.dont_support_feature), Toast.LENGTH_SHORT)
    }

    /**
     * 커버 이미지 뷰어 클릭 관련 Listener
     */
    private fun onCoverImageClicked() {
        // The choice is saved to preferences so it holds for later tracks and sessions; ignored
        // while pending.
        if (isPending) return
        isViewCoverImage = !isViewCoverImage
        pref.isAudioViewCoverImage = isViewCoverImage
        pref.save()
        checkCoverImageLayout()
        drawCoverImage()
    }

    /**
     * Always shows the panel and starts a new auto-hide timer, whether or not one is running.
     */
    private fun onVolumeBtnClicked() {
        isVolumeMenu = true
        lastVolumeTouched = System.currentTimeMillis()
        VolumeLayoutChange().execute()
        // 볼륨 레이아웃 변경
        checkVolumeZone()
    }

    /**
     * Saved as playOnce, 1 for play all and 0 for one track, the value loadPreference reads.
     */
    private fun onPlayAllBtnClicked() {
        playAll = !playAll
        pref.playOnce = if (playAll) 1 else 0
        pref.save()
        checkPlayAllBtn()
    }

    /**
     * Passes one identifier to the review screen: the series number if the player has a non-empty
     * one, otherwise the book number as serial_num when it begins with "se" or "sf", or as
     * book_num otherwise. Without a player it opens with no extra.
     */
    private fun onReviewBtnClicked() {
        val intent = Intent(this@AudioActivity, ReviewActivity::class.java)
        if (audioPlayer != null) {
            val series_num = audioPlayer!!.seriesNum
            if (series_num != null && series_num.isNotEmpty()) intent.putExtra("series_num", audioPlayer!!.seriesNum)
            else if (audioPlayer!!.bookNum.startsWith("se") || audioPlayer!!.bookNum.startsWith("sf")) intent.putExtra("serial_num", audioPlayer!!.bookNum)
            else intent.putExtra("book_num", audioPlayer!!.bookNum)
        }
        startActivity(intent)
    }

    /**
     * The player is told right away so the change applies to the running track, and the choice is
     * saved.
     */
    private fun onVibrateBtnClicked() {
        if (isRealGenre) {
            enableVibration = !enableVibration
            pref.isEnableVibration = enableVibration
            pref.save()
            if (audioPlayer != null) audioPlayer!!.enableVibration(enableVibration)
            checkVibrateBtn()
        } else BookPlayer.showToast(this, getString(R.string.dont_support_feature), Toast.LENGTH_SHORT)
    }

    /**
     * Restores the level remembered before muting and keeps the volume panel open by extending its
     * timer.
     */
    private fun onVolumeOnBtnClicked() {
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        binding.audioVolume.volumeBar.progress = volume
        if (lastVolumeTouched == 0L) {
            lastVolumeTouched = System.currentTimeMillis()
            VolumeLayoutChange().execute()
        } else lastVolumeTouched = System.currentTimeMillis()
    }

    /**
     * The current level is only saved when it is not 0, so pressing mute twice does not overwrite
     * the level to restore with 0.
     */
    private fun onVolumeOffBtnClicked() {
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            binding.audioVolume.volumeBar.progress = 0
        }
        if (lastVolumeTouched == 0L) {
            lastVolumeTouched = System.currentTimeMillis()
            VolumeLayoutChange().execute()
        } else lastVolumeTouched = System.currentTimeMillis()
    }

    /**
     * Stops the downloader; what then reaches DownloadProgress depends on BookFileDownload.
     */
    private fun onClickedDownloadCancelBtn() {
        bfd.shutdown()
    }

    /* inner class */ // HeadSet BroadCastReceiver
    private inner class HeadSetBroadCastReceiver : BroadcastReceiver() {
        /**
         * Whether the user was playing when the headset was last unplugged, so that plugging it
         * back in resumes only in that case.
         */
        private var isBeforeState = false
        /**
         * The sticky broadcast delivered at registration is skipped so that the current headset
         * state does not pause playback. State 0 (unplugged) saves the play intent and pauses;
         * state 1 (plugged) resumes only if playback was on before.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (isInitialStickyBroadcast) return
            if (Intent.ACTION_HEADSET_PLUG == intent.action && intent.hasExtra("state")) {
                if (0 == intent.getIntExtra("state", 0)) {
                    isBeforeState = playBtnClicked
                    pause()
                } else if (1 == intent.getIntExtra("state", 0)) if (isBeforeState) play()
            }
        }
    }

    /**
     * 백그라운드 종료중에 노티피케이션 음성 재생 제어를 위한 Receiver 클래스
     */
    inner class NotificationPlayerReceiver : BroadcastReceiver() {
        /**
         * Play toggles on playBtnClicked, backward behaves like the previous button (including the
         * double-press rule), and forward moves to the next track; other or empty actions are
         * ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && !action.isEmpty()) {
                when (action) {
                    "AUDIO_NOTIFICATION_PLAY" -> if (playBtnClicked) pause()
                    else play()
                    "AUDIO_NOTIFICATION_BACKWARD" -> prevPoint()
                    "AUDIO_NOTIFICATION_FORWARD" -> nextTrack()
                    else -> {}
                }
            }
        }
    }

    /** download progress */
    private inner class DownloadProgress : ProgressReceive {
        /**
         * Errors collected during one download run; notifyStop reports them and clears the list.
         */
        private val exceptionList = ArrayList<Throwable>()
        /**
         * All view changes are posted because these callbacks may come from the downloader's
         * thread.
         */
        override fun notifyStart() {
            postHandler.post {
                binding.download.downloadLayout.visibility = View.VISIBLE
                binding.download.downloadText.text = getString(R.string.download_bookfile_progress)
                binding.download.titleText.text = ""
                binding.download.progressBar.max = 100
            }
        }

        /**
         * The title is kept in the activity field so notifyEnd and error messages can use it.
         */
        override fun notifyBegin(title: String?) {
            downloadTitle = title
            postHandler.post { binding.download.titleText.text = downloadTitle }
        }

        /**
         * Converts bytes to a 0 to 100 percent: max 2000000 and val 500000 give 25.
         */
        override fun progress(max: Long, `val`: Long) {
            val progress = (100.0f * `val`.toFloat() / max.toFloat()).toInt()
            postHandler.post {
                binding.download.progressBar.progress = progress
                binding.download.progressText.text = progress.toString() + "%"
            }
        }

        override fun notifyEnd() {
            postHandler.post {
                val titleText = "$downloadTitle ${getString(R.string.finish)}"
                binding.download.titleText.text = titleText
            }
        }

        /**
         * A DeviceCountException replaces all earlier errors so that it is the only message shown,
         * and the method returns false. Any other error is wrapped with the download title and the
         * method returns true.
         */
        override fun raiseException(t: Throwable?): Boolean {
            if (t is DeviceCountException) {
                exceptionList.clear()
                exceptionList.add(t)
                return false
            } else {
                exceptionList.add(Exception(downloadTitle + " " + t?.message))
                return true
            }
        }

        /**
         * With no errors, it opens the waiting series track if it is now downloaded, then the
         * serial track; if neither can open, it clears isPending. With errors, each message goes
         * on its own line after a newline, for example "\nA x\nB y", and is shown through
         * errorAndContinue.
         */
        override fun notifyStop() {
            postHandler.post { binding.download.downloadLayout.visibility = View.GONE }
            if (exceptionList.isEmpty()) {
                if (willBeOpeningSeries != null && willBeOpeningSeries!!.isDownloaded) {
                    LoadSeries().execute(willBeOpeningSeries)
                    exceptionList.clear()
                    return
                }
                if (willBeOpeningSerial != null && willBeOpeningSerial!!.isDownloaded) LoadSerial().execute(willBeOpeningSerial)
                else isPending = false
            } else {
                var errorMsg = ""
                var i = 0
                while ( i < exceptionList.size) {
                    errorMsg += "\n" + exceptionList[i].message
                    i++
                }
                errorAndContinue(errorMsg)
            }
            exceptionList.clear()
        }
    }

    /**
     * Auto-hide timer for the volume panel. Each run sleeps INTERVAL ms off the main thread and
     * then checks the last touch on the main thread.
     */
    private inner class VolumeLayoutChange : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            try { Thread.sleep(INTERVAL.toLong()) } catch (ignored: Throwable) {}
            return null
        }

        /**
         * The panel hides only after INTERVAL ms with no touch; otherwise the next timer is
         * chained. Example: touches at 0 and 1500 ms; at about 2000, 1500+2000 is still later, so
         * it waits again; at about 4000 it hides and lastVolumeTouched goes back to 0.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (lastVolumeTouched + INTERVAL < System.currentTimeMillis()) {
                lastVolumeTouched = 0
                isVolumeMenu = false
                checkVolumeZone()
            } else VolumeLayoutChange().execute()
        }
    }

    //Open Series
    private inner class LoadSeries : AsyncTask<SeriesDTO?, Void?, Throwable?>() {
        /**
         * The open runs in the background and any exception is returned rather than thrown, so
         * onPostExecute can handle it on the main thread.
         */
        override fun doInBackground(vararg params: SeriesDTO?): Throwable? {
            try { openAudioSeries(params[0]!!) }
            catch (ex: Exception) { return ex }
            return null
        }

        /**
         * On success, the waiting target is cleared and the screen rebuilt for the new player,
         * then playback starts. Expiry, DRM, SQLite and loading failures show only their message;
         * any other failure shows the full stack trace.
         */
        override fun onPostExecute(result: Throwable?) {
            if (result == null) {
                willBeOpeningSeries = null
                initImgSubtitle()
                initLayout()
                play()
            } else if (result is ExpireException) errorAndContinue(result.message)
            else if (result is DrmException) errorAndContinue(result.message)
            else if (result is SQLiteException || result is ContentNotLoadingException) errorAndContinue(result.message)
            else errorAndContinue(result)
        }
    }

    //Open Serial
    private inner class LoadSerial : AsyncTask<SerialSplitDTO?, Void?, Throwable?>() {
        /**
         * Serial version of LoadSeries; it returns any exception for onPostExecute.
         */
        override fun doInBackground(vararg params: SerialSplitDTO?): Throwable? {
            try { openAudioSerial(params[0]!!) }
            catch (ex: Exception) { return ex }
            return null
        }

        /**
         * Handles success and failure the same way as LoadSeries, clearing willBeOpeningSerial
         * instead.
         */
        override fun onPostExecute(result: Throwable?) {
            if (result == null) {
                willBeOpeningSerial = null
                initImgSubtitle()
                initLayout()
                play()
            } else if (result is ExpireException) errorAndContinue(result.message)
            else if (result is DrmException) errorAndContinue(result.message)
            else if (result is SQLiteException || result is ContentNotLoadingException) errorAndContinue(result.message)
            else errorAndContinue(result)
        }
    }

    private fun registerTTSNotiPlayer() {
        // These three action strings must match what NotificationPlayerReceiver switches on.
        val filter = IntentFilter().apply {
            addAction("AUDIO_NOTIFICATION_PLAY")
            addAction("AUDIO_NOTIFICATION_BACKWARD")
            addAction("AUDIO_NOTIFICATION_FORWARD")
        }
        // RECEIVER_NOT_EXPORTED is passed only from Android 13 on, because older platforms lack
        // that overload.
        if (BookPlayer.hasAndroid13())
            registerReceiver(notificationPlayerReceiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(notificationPlayerReceiver, filter)
    }

    companion object {
        /**
         * Milliseconds the volume panel stays up after the last touch, and the sleep of each
         * VolumeLayoutChange run.
         */
        private const val INTERVAL = 2000

        /**
         * Two-pass decode. The first pass only reads the image size into options; the stream is
         * marked before it and reset after it so the second pass reads from the start again with
         * the chosen inSampleSize. The result can be null if decoding fails.
         */
        fun decodeBitmap(imageStream: InputStream, reqWidth: Int, reqHeight: Int): Bitmap? {
            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            try {
                imageStream.mark(imageStream.available())
                BitmapFactory.decodeStream(imageStream, null, options)
                imageStream.reset()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeStream(imageStream, null, options)
        }

        /**
         * Finds the power of two by which the image must be shrunk so that both sides fit within
         * the limits. Example: 2400x3200 against 600x800 goes 1, then 2 (1200x1600, still too
         * big), then 4 (600x800), so it returns 4. Images already within the limits keep 1.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }
    }
}
