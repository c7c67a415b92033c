/*
 * Runs the app's start screen. It first settles runtime permissions for the running Android
 * version, either through an in-layout panel that asks for one permission group at a time or by
 * going straight on. It then passes an optional lock-number screen and starts a background task.
 * That task prepares one-time local assets, does the network work, and acts on a launch data URI
 * by storing and downloading the requested book, series or serial. onPostExecute maps the returned
 * result code to the next screen, and every view update from the worker goes through postHandler.
 */
package com.melveto.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.DeviceCountException
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityInitBinding
import com.melveto.hyoyeon.job.B2CDownService
import com.melveto.hyoyeon.job.B2CWebService
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.hyoyeon.job.FindBookInfo
import com.melveto.hyoyeon.job.InitExtractFont
import com.melveto.hyoyeon.job.InitSampleDownload
import com.melveto.hyoyeon.job.IntentFilter
import com.melveto.hyoyeon.job.PreInit
import com.melveto.hyoyeon.job.RegisterGcmDevice
import com.melveto.hyoyeon.job.RegisterPmsDevice
import com.melveto.hyoyeon.job.SyncBookFileDownload
import com.melveto.hyoyeon.job.VersionCheck
import com.melveto.hyoyeon.manage.UpdateLendInfo
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.LendDTO
import com.melveto.mylibrary.dto.LibraryDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.tts.TTSPlayer
import com.melveto.util.CallbackIndicator
import com.melveto.widget.SafeAlertDialog
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

class InitActivity : AppCompatActivity(), BookFileDownloadCallback {
    /**
     * Created while the activity is constructed on the main thread, so with no Looper argument it
     * binds to the main looper. The worker code uses it to bring every text and dialog change back
     * onto the UI thread.
     */
    private val postHandler = Handler()

    private lateinit var binding: ActivityInitBinding
    private lateinit var myLibraryManager: MyLibraryManager

    /**
     * Destination saved when a pending update turns the result into MUST_UPDATE; the update
     * dialog's cancel button reads it to continue to the bookshelf or the viewer.
     */
    private var intentResult = 0
    /**
     * Result codes shared by doInBackground, intentService, onPostExecute and the update dialog.
     * They are instance properties, not constants, so they are only reachable through an instance.
     */
    val NONE = 0
    val BOOKSHELF = 1
    val OPEN_BOOK = 2
    val MOVE_URL = 3
    val MUST_UPDATE = 4
    val ORDER_URL = 5
    val DEVICE_COUNT_EXCEPTION = 6

    private var updateUrl: String? = null
    private var moveUrl: String? = null
    private var orderNum: String? = null
    /**
     * Callback key read from the launch URI in the DO_DOWN case and handed to webDown.
     */
    private var cb: String? = null
    /**
     * Last view_yn value read by webDown or noLoginWebDown, or the view value of the case 9
     * branch. A case-insensitive "Y" together with a non-null openBook makes intentService return
     * OPEN_BOOK. onCreate's local named view shadows this field.
     */
    private var view: String? = null
    /**
     * Taken in onCreate and compared at the end of the background task to keep the start screen up
     * for at least 500 ms.
     */
    private var startTimeMillis: Long = 0
    /**
     * Title shown by BookImageDownloadReceive for the image download it is currently reporting.
     */
    private var downloadTitle: String? = null
    /**
     * Book, series and serial split passed to LoadActivity. The download helpers set them on the
     * worker thread, and onPostExecute or the update dialog reads them on the main thread
     * afterwards.
     */
    private var openBook: DownloadDTO? = null
    private var openSeries: SeriesDTO? = null
    private var openSerial: SerialSplitDTO? = null
    /**
     * 0 until init runs, then 1; onBackPressed only closes the screen while it is 0.
     */
    private var state = 0
    /**
     * DeviceCountException caught by the background task, forwarded to BookShelfActivity as an
     * extra.
     */
    private var exception: DeviceCountException? = null

    // 앱 권한
    private var storagePermissionAllowed = false
    private var phoneStatePermissionAllowed = false
    private var notificationPermissionAllowed = false
    /**
     * Set once checkAllPermissions finds a permission worth asking for, and it is not reset
     * afterwards. checkPermissionResult uses it to choose between the result dialog and going
     * straight to init.
     */
    private var showRequestPermission = false

    /**
     * Read during construction; the non-null assertion throws if the application object has no
     * preference yet.
     */
    private val pref = BookPlayer.instance.preference!!

    // Android 9 이하 : 스토리지, 전화(단말기정보) 권한
    private val permissionsTo28 = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    // Android 10 ~ 12 : 전화(단말기정보) 권한
    private val permissions29To32 = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE
    )

    // Android 13 (API 33) 이상 : 전화(단말기정보), 알림 권한
    private val permissions33 = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.POST_NOTIFICATIONS
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInitBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Hides the status bar and lays the content out under it. The sticky immersive flag lets
        // the bars reappear briefly on a swipe and then hide again.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        myLibraryManager = BookPlayer.instance.myLibraryManager!!

        startTimeMillis = System.currentTimeMillis()

        intentResult = NONE
        updateUrl = null

        // The panel's button starts the request chain at step 0; each later step is reached from
        // onRequestPermissionsResult.
        binding.permissionCheck.permissionProcessBtn.setOnClickListener {
            binding.permissionCheck.permissionCheckLayout.visibility = View.GONE
            permissionProcess(0)
        }

        state = 0

        // Constructs a NotificationController for the push and for the TTS channel resource pairs.
        // The two calls differ only in their last argument, and the instances are not kept.
        NotificationController(
            this,
            getString(R.string.notification_channel_id_push),
            getString(R.string.notification_channel_name_push),
            true
        )
        NotificationController(
            this,
            getString(R.string.notification_channel_id_tts),
            getString(R.string.notification_channel_name_tts),
            false
        )

        // Picks the permission set for the running API level, testing the newest range first, so
        // exactly one of the three arrays is checked.
        if (BookPlayer.hasAndroid13()) {
            checkAllPermissions(permissions33)
        } else if (BookPlayer.hasAndroid10()) {
            checkAllPermissions(permissions29To32)
        } else {
            checkAllPermissions(permissionsTo28)
        }
    }

    /**
     * super is not called, so back is ignored once init has set state to 1 and the startup work is
     * running.
     */
    override fun onBackPressed() {
        if (state == 0) {
            finish() // 종료
        }
    }

    /**
     * Stops at the first permission that is not granted and either would show a system rationale
     * or is met on the very first check. Example on API 33 after a later launch: phone state
     * granted, notifications denied with no rationale. Nothing qualifies, so no panel appears and
     * checkPermissionResult goes on to init.
     */
    private fun checkAllPermissions(permissions: Array<String>) {
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // 최초 권한 체크일 경우 바로 permission 요청
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) || pref.isFirstPermissionCheck) {
                    showRequestPermission = true
                    break
                }
            }
        }

        if (showRequestPermission) { // 권한 요청 팝업
            showPermissionPopup()
        } else {
            checkPermissionResult()
        }
    }

    /**
     * Refreshes only the flags that matter for the running API level. The others keep their false
     * default, so on API 29 to 32 both the storage and the notification flags stay false.
     */
    private fun setPermissionState() {
        phoneStatePermissionAllowed = ContextCompat.checkSelfPermission(this@InitActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

        if (BookPlayer.hasAndroid13()) {
            notificationPermissionAllowed = ContextCompat.checkSelfPermission(this@InitActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else if (!BookPlayer.hasAndroid10()) {
            storagePermissionAllowed = ContextCompat.checkSelfPermission(this@InitActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this@InitActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * order is the step to resume from. Each call requests at most one permission group and
     * returns, and the result callback calls back with order 1 to skip the step already handled.
     * Example on API 33 at the first check: order 0 asks for phone state, and its callback calls
     * permissionProcess(1). That call skips phone, asks for notifications, and their callback ends
     * in checkPermissionResult.
     */
    private fun permissionProcess(order: Int) {
        setPermissionState()

        if (BookPlayer.hasAndroid13()) {
            // A permission is requested only when the system would show a rationale or this is the
            // first check; one denied without a rationale is skipped without asking.
            if (order == 0 && !phoneStatePermissionAllowed) { // 전화(단말기 정보) 권한
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || pref.isFirstPermissionCheck) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.READ_PHONE_STATE), PHONE_STATE_REQUEST_CODE)
                    return
                }
            }
            if (order <= 1 && !notificationPermissionAllowed) { // 알림 권한
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) || pref.isFirstPermissionCheck) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_REQUEST_CODE)
                    return
                }
            }
            checkPermissionResult()
        } else if (BookPlayer.hasAndroid10()) {
            if (order == 0 && !phoneStatePermissionAllowed) { // 전화(단말기 정보) 권한
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || pref.isFirstPermissionCheck) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.READ_PHONE_STATE), PHONE_STATE_REQUEST_CODE)
                    return
                }
            }
            checkPermissionResult()
        } else {
            if (order == 0 && !storagePermissionAllowed) { // 스토리지 권한
                // Below API 29 both storage permissions must show a rationale for a later request,
                // unless it is still the first check.
                if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) || pref.isFirstPermissionCheck)
                {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), STORAGE_REQUEST_CODE
                    )
                    return
                }
            }
            if (order <= 1 && !phoneStatePermissionAllowed) { // 전화(단말기 정보) 권한
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || pref.isFirstPermissionCheck) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.READ_PHONE_STATE), PHONE_STATE_REQUEST_CODE
                    )
                    return
                }
            }
            checkPermissionResult()
        }
    }

    /**
     * Routes by request code to the next step of the chain. The first-check flag is cleared and
     * saved only at the final request of each API range, so the earlier step's
     * permissionProcess(1) still sees it set. Grant results are not inspected here;
     * setPermissionState re-reads the real state afterwards.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (BookPlayer.hasAndroid13()) {
            if (requestCode ==  PHONE_STATE_REQUEST_CODE) { // 전화(단말기 정보) 권한
                permissionProcess(1)
            } else if (requestCode == NOTIFICATION_REQUEST_CODE) { // 알림 권한
                if (pref.isFirstPermissionCheck) {
                    pref.isFirstPermissionCheck = false
                    pref.save()
                }
                checkPermissionResult()
            }
        } else if (BookPlayer.hasAndroid10()) {
            if (requestCode ==  PHONE_STATE_REQUEST_CODE) { // 전화(단말기 정보) 권한
                if (pref.isFirstPermissionCheck) {
                    pref.isFirstPermissionCheck = false
                    pref.save()
                }
                checkPermissionResult()
            }
        } else {
            if (requestCode ==  STORAGE_REQUEST_CODE) { // 스토리지 권한
                permissionProcess(1)
            } else if (requestCode == PHONE_STATE_REQUEST_CODE) { // 전화(단말기 정보) 권한
                if (pref.isFirstPermissionCheck) {
                    pref.isFirstPermissionCheck = false
                    pref.save()
                }
                checkPermissionResult()
            }
        }
    }

    /**
     * The flags are re-read first, so the result dialog reflects what the user actually granted.
     */
    private fun checkPermissionResult() {
        setPermissionState()

        if (showRequestPermission) { // 앱 필수 권한 체크 결과별 팝업
            showPermissionResultPopup()
        } else { // 다음 로직 실행(팝업은 띄우지 않음)
            init()
        }
    }

    /**
     * Hides panel rows by API range: rows 1 and 2 stay visible only below API 29, and rows 4 and 5
     * only from API 33. Row 3 is never hidden here. The panel itself is dismissed only by its
     * button.
     */
    @SuppressLint("InflateParams")
    private fun showPermissionPopup() {
        if (BookPlayer.hasAndroid13()) {
            binding.permissionCheck.notificationLayout1.visibility = View.GONE
            binding.permissionCheck.notificationLayout2.visibility = View.GONE
        } else if (BookPlayer.hasAndroid10()) {
            binding.permissionCheck.notificationLayout1.visibility = View.GONE
            binding.permissionCheck.notificationLayout2.visibility = View.GONE
            binding.permissionCheck.notificationLayout4.visibility = View.GONE
            binding.permissionCheck.notificationLayout5.visibility = View.GONE
        } else {
            binding.permissionCheck.notificationLayout4.visibility = View.GONE
            binding.permissionCheck.notificationLayout5.visibility = View.GONE
        }

        binding.permissionCheck.permissionCheckLayout.visibility = View.VISIBLE
    }

    // 권한 설정 결과 팝업
    private fun showPermissionResultPopup() {
        // Receives the three flags as last refreshed; flags that do not apply to the running API
        // level are still false.
        val permissionResultDialog = PermissionResultDialog(this)
        permissionResultDialog.showPopup(storagePermissionAllowed, phoneStatePermissionAllowed, notificationPermissionAllowed)
    }

    /**
     * Called from the background task, which matters because Tasks.await blocks and must not run
     * on the main thread. Registration goes to both services only when the push token changed or
     * the stored versionInt differs. Any failure is printed and startup continues.
     */
    private fun checkRegistrationInfo() {
        try {
            // The single-element array is a mutable flag that the token check can write to.
            val updated = BooleanArray(1)
            updated[0] = false

            try {
                // Bounded, so a token request that never completes cannot hold up the start.
                val instanceIdResult = Tasks.await(FirebaseInstanceId.getInstance().instanceId, 10, TimeUnit.SECONDS)
                val newToken = instanceIdResult.token
                if (newToken != pref.gcmToken) {
                    updated[0] = true
                    // The new token is saved before the register calls below run.
                    pref.gcmToken = newToken
                    pref.save()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A stored versionInt other than VERSION_INT forces device re-registration. This is the same
            // value passed to VersionCheck.
            if (pref.versionInt != BookPlayer.VERSION_INT) {
                updated[0] = true
            }

            if (updated[0]) {
                RegisterPmsDevice.register(pref)
                RegisterGcmDevice.register(pref)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry point after the permission flow. With the bookshelf lock on, LockNumberActivity is
     * started for a result, and initialize waits for RESULT_LOCK_PASS_SUCCESS in onActivityResult.
     */
    fun init() {
        state = 1

        if (pref.lockBookshelfApp) {
            val intent = Intent(this@InitActivity, LockNumberActivity::class.java)
            intent.putExtra("callerActivity", BookPlayer.ACTIVITY_REQUEST_INIT_PASS_ACTION)
            startActivityForResult(intent, BookPlayer.ACTIVITY_REQUEST)
        } else {
            initialize()
        }
    }

    /**
     * Starts the startup AsyncTask, which holds the activity, as the lint suppression accepts.
     * doInBackground returns a result code, onProgressUpdate shows the published messages, and
     * onPostExecute navigates.
     */
    @SuppressLint("StaticFieldLeak")
    private fun initialize() {
        object : AsyncTask<ProgressReceive?, String?, Int>() {
            override fun doInBackground(vararg params: ProgressReceive?): Int {
                var result = NONE

                try {
                    PreInit().doProcess()

                    // Re-reads the preference inside the worker; this local shadows the pref
                    // field.
                    val pref = BookPlayer.instance.preference!!

                    // Font and TTS setup run once per install, and each flag is saved only after
                    // its work finishes. The TTS flag is set only when the copy reports success,
                    // so a failed copy is tried again on the next start.
                    if (!pref.isInstalledFont) {
                        publishProgress("폰트 파일 조정중입니다.")
                        InitExtractFont().doProcess()
                        pref.isInstalledFont = true
                        pref.save()
                    }

                    if (!pref.isInstallTTSVoice) {
                        publishProgress("TTS voice 파일 복사 중입니다.")
                        if (TTSPlayer.ttsVoiceCopyAll(this@InitActivity)) {
                            pref.isInstallTTSVoice = true
                            pref.save()
                        }
                    }

                    // Everything that needs the server is skipped offline, so the sample, the
                    // registration and the version check wait for a later start.
                    if (BookPlayer.instance.isConnectedNetwork()) {
                        if (!pref.isDownloadFreeBook) {
                            publishProgress("무료 전자책 다운로드 중입니다.")
                            try {
                                // The free-book download gets the image receiver passed to execute
                                // as params[0]; any failure is swallowed so startup continues.
                                val freeBook = InitSampleDownload()
                                freeBook.doProcess(params[0])
                            } catch (ignored: Throwable) {

                            }
                        }

                        if (BookPlayer.instance.isGooglePlayServiceAvailable) {
                            checkRegistrationInfo()
                        }

                        try {
                            val versionCheck = VersionCheck(BookPlayer.VERSION_INT)
                            val checkUrl = versionCheck.checkVersion(true)
                            // A non-empty URL from the version check marks a required update; it
                            // is kept in updateUrl for the MUST_UPDATE path.
                            if (!checkUrl.isNullOrEmpty()) {
                                updateUrl = checkUrl
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    result = BOOKSHELF

                    // An incoming data URI replaces the default bookshelf result with whatever
                    // intentService decides; its exceptions fall into the catches below.
                    if (intent != null && intent.getData() != null) {
                        result = intentService()
                    }

                    val endTimeMillis = System.currentTimeMillis()
                    val diffTimeMillis = endTimeMillis - startTimeMillis

                    // Keeps the screen up at least 500 ms from onCreate. If the work took 120 ms,
                    // the thread sleeps 380 ms; at 500 ms or more it does not sleep.
                    if (diffTimeMillis < 500) {
                        try {
                            Thread.sleep(500 - diffTimeMillis)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }

                    // A pending update only overrides BOOKSHELF and OPEN_BOOK; MOVE_URL and the
                    // other results go on without the prompt. The displaced result is stored so
                    // the cancel button can resume it.
                    if (updateUrl != null && (result == BOOKSHELF || result == OPEN_BOOK)) {
                        intentResult = result
                        result = MUST_UPDATE
                    }
                } catch (e: DeviceCountException) {
                    result = DEVICE_COUNT_EXCEPTION
                    exception = e
                } catch (t: Throwable) {
                    // errorStop posts a dialog whose OK closes the activity. NONE makes
                    // onPostExecute start nothing unless the welcome page is still pending.
                    errorStop(t)
                    result = NONE
                }
                return result
            }

            override fun onProgressUpdate(vararg values: String?) {
                // Runs on the main thread; each publishProgress call passes one message.
                binding.initMessage.text = values[0]
            }

            override fun onPostExecute(result: Int) {
                // An unseen welcome page takes precedence over every result, including MUST_UPDATE
                // and errors. Its outcome comes back through onActivityResult while this activity
                // stays open.
                if (!pref.isCheckedWelcomePage) {
                    val intent = Intent(this@InitActivity, WelcomeActivity::class.java)
                    startActivityForResult(intent, BookPlayer.ACTIVITY_REQUEST)
                } else if (result == BOOKSHELF) {
                    val intent = Intent(this@InitActivity, BookShelfActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (result == OPEN_BOOK) {
                    val intent = Intent(this@InitActivity, LoadActivity::class.java)
                    intent.putExtra("book", openBook)

                    // The series extra wins over the serial one, so at most one of them is
                    // attached.
                    if (openSeries != null) {
                        intent.putExtra("series", openSeries)
                    } else if (openSerial != null) {
                        intent.putExtra("serial", openSerial)
                    }

                    startActivity(intent)
                    finish()
                } else if (result == MOVE_URL) {
                    val intent = Intent(this@InitActivity, BookShelfActivity::class.java)
                    // The target URL is handed to the bookshelf as an extra rather than opened
                    // here.
                    intent.putExtra("url", moveUrl)
                    startActivity(intent)
                    finish()
                } else if (result == ORDER_URL) {
                } else if (result == MUST_UPDATE) {
                    updateAlert()
                } else if (result == DEVICE_COUNT_EXCEPTION) {
                    val intent = Intent(this@InitActivity, BookShelfActivity::class.java)
                    intent.putExtra("exception", exception)
                    startActivity(intent)
                    finish()
                }
            }
        }.execute(BookImageDownloadReceive())
    }

    /**
     * Posted through the handler, so the dialog is built after onPostExecute returns. Confirm
     * opens updateUrl, which is non-null on this path, with ACTION_VIEW and closes the app. If no
     * activity can take the link, an error alert appears whose OK also closes. Cancel resumes the
     * saved intentResult, which is BOOKSHELF or OPEN_BOOK whenever this dialog is reached.
     */
    @SuppressLint("RestrictedApi")
    private fun updateAlert() {
        postHandler.post(Runnable {
            val updateAlertDialog = SafeAlertDialog(this@InitActivity)
            updateAlertDialog.setTitle(getString(R.string.dialog_app_update))
                .setMessage(getString(R.string.dialog_request_app_update))
                .setPositiveButton(
                    getString(com.radaee.viewlib.R.string.confirm),
                    DialogInterface.OnClickListener { dialog, which ->
                        val updatePageUri = Uri.parse(updateUrl)
                        val i = Intent(Intent.ACTION_VIEW, updatePageUri)

                        try {
                            startActivity(i)
                            finish() // 업데이트 시 App 종료
                        } catch (t: Throwable) {
                            val updateTitle = getString(R.string.dialog_app_update)
                            val errorMsg = getString(R.string.dialog_error_app_update)
                            showAlert(updateTitle, errorMsg)
                        }
                    }
                )
                .setNegativeButton(
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        // 다음에 업데이트 클릭
                        if (intentResult == BOOKSHELF) {
                            startActivity(
                                Intent(
                                    this@InitActivity,
                                    BookShelfActivity::class.java
                                )
                            )
                            finish()
                        } else if (intentResult == OPEN_BOOK) {
                            val intent = Intent(this@InitActivity, LoadActivity::class.java)
                            intent.putExtra("book", openBook)
                            if (openSeries != null) {
                                intent.putExtra("series", openSeries)
                            } else if (openSerial != null) {
                                intent.putExtra("serial", openSerial)
                            }
                            startActivity(intent)
                            finish()
                        }
                    }
                ).show()
        })
    }

    /**
     * Does nothing once the activity is finishing; otherwise the posted dialog's only button
     * closes the activity.
     */
    @SuppressLint("RestrictedApi")
    private fun showAlert(title: String, msg: String) {
        // 화면전환이 된 경우..
        if (isFinishing) {
            return
        }

        postHandler.post(Runnable {
            val alertDialog = SafeAlertDialog(this@InitActivity)
            alertDialog
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("확인") { dialog, which -> finish() }.show()
        })
    }

    /**
     * Captures the stack trace into an in-memory buffer, 200 bytes at first and grown as needed,
     * so it can be shown as the dialog message. Every Java platform supports UTF-8, so the
     * encoding catch only satisfies the checked exception. Called from the worker, so the dialog
     * is posted to the main thread.
     */
    private fun errorStop(t: Throwable) {
        val byteOutputStream = ByteArrayOutputStream(200)
        val printStream = PrintStream(byteOutputStream)
        t.printStackTrace(printStream)

        postHandler.post(Runnable {
            val alertDialog = SafeAlertDialog(this@InitActivity)
            alertDialog.setTitle("App 에러 발생")

            try {
                alertDialog.setMessage(byteOutputStream.toString("utf-8"))
            } catch (ignore: UnsupportedEncodingException) {
            }

            alertDialog.setPositiveButton("확인") { dialog, which -> finish() }.show()
        })
    }

    /**
     * Runs on the worker thread. Parses the launch URI with the app's own IntentFilter class and
     * acts on the service it names; any case that does not return falls through to BOOKSHELF.
     * Exceptions propagate to doInBackground, where DeviceCountException gets its own result.
     */
    @Throws(Exception::class)
    private fun intentService(): Int {
        val data = getIntent().data
        val intentFilter = IntentFilter(data)
        val service = intentFilter.parse()

        when (service) {
            IntentFilter.DO_PUT_PREVIEW -> {
                downloadPreview(intentFilter.book_num)
                return OPEN_BOOK
            }

            IntentFilter.DO_B2B -> {
                val b2b = intentFilter.findB2b()
                if (b2b != null) {
                    // An empty or "0" error code counts as success; any other code ends in
                    // BOOKSHELF.
                    if (b2b.errorCode.isNullOrEmpty() || "0" == b2b.errorCode) {
                        val series = b2b.series
                        if (!series.isNullOrEmpty()) {
                            val lends = b2b.lends
                            val downloadDTO = b2b.downloadDTO
                            val myLibraryManager = BookPlayer.instance.myLibraryManager!!
                            var existBook: DownloadDTO? = null
                            val foundBook = myLibraryManager.findBook(downloadDTO!!.book_num, downloadDTO.split_num, downloadDTO.file_type)
                            // A stored copy owned by a different user_num is deleted and treated
                            // as absent; only a copy owned by the same user is reused.
                            if (foundBook != null && downloadDTO.user_num != foundBook.user_num) {
                                // 다른 사용자의 책은 삭제
                                val ids = ArrayList<Long>()
                                ids.add(foundBook.id)
                                myLibraryManager.deleteBookList(ids)
                            } else {
                                existBook = foundBook
                            }

                            // The lend package is stored before the viewer decision, so it is kept
                            // even when isOpenViewer is false and the result stays BOOKSHELF.
                            pubLendPackage(b2b.library, series, lends)

                            if (b2b.isOpenViewer) {
                                val existSeries = myLibraryManager.findSeries(downloadDTO.book_num, downloadDTO.split_num, downloadDTO.file_type)
                                // Reuses the stored copy only when its series already has a
                                // download_time. Otherwise the whole series list is downloaded,
                                // and downloadB2bBook sets openBook and openSeries from its first
                                // entry.
                                if (existBook != null) {
                                    if (!existSeries!!.download_time.isNullOrEmpty()) {
                                        openBook = existBook
                                        openSeries = myLibraryManager.findSeries(downloadDTO.book_num, downloadDTO.split_num, downloadDTO.file_type)
                                        checkB2bLendInfoIntent(openBook, openSeries)
                                    } else {
                                        downloadB2bBook(series)
                                    }
                                } else {
                                    downloadB2bBook(series)
                                }
                                return OPEN_BOOK
                            }
                        } else if (b2b.downloadDTO != null) {
                            val books = ArrayList<DownloadDTO>()
                            books.add(b2b.downloadDTO!!)

                            pubMyLibraryLend(b2b.library, b2b.downloadDTO, b2b.lend)

                            if (b2b.isOpenViewer) {
                                val myLibraryManager = BookPlayer.instance.myLibraryManager!!
                                val existBook = myLibraryManager.findBook(books[0].book_num, books[0].split_num, books[0].file_type)
                                // With no stored copy, existBook?.download_time is null and counts
                                // as empty, so the book is downloaded. A stored copy that has a
                                // download_time is opened as is after the lend check.
                                if (!existBook?.download_time.isNullOrEmpty()) {
                                    openBook = existBook
                                    checkB2bLendInfoIntent(existBook, null)
                                } else {
                                    downloadB2bBook(books)
                                }
                                return OPEN_BOOK
                            }
                        }
                    }
                }
            }

            IntentFilter.DO_PUT_PRELISTEN -> {
                downloadPreListen(intentFilter.book_num)
                return OPEN_BOOK
            }

            IntentFilter.DO_MOVE -> {
                val move = intentFilter.move
                if (!move.isNullOrEmpty()) {
                    moveUrl = move
                    return MOVE_URL
                }
            }

            IntentFilter.DO_DOWN -> {
                cb = intentFilter.cb
                if (!cb.isNullOrEmpty()) {
                    webDown(cb!!)
                    // webDown sets both openBook and view, so this holds only when it chose an
                    // entry marked viewable and resolved it to a book.
                    if (openBook != null && ("Y".equals(view, ignoreCase = true))) {
                        return OPEN_BOOK
                    }
                }
            }

            // Reads order_num and stores and downloads through webOrder when one is present, then
            // takes view straight from the URI. As in DO_DOWN, OPEN_BOOK needs both a chosen book
            // and a view of "Y".
            9 -> {
                orderNum = intentFilter.order_num

                if (!orderNum.isNullOrEmpty()) {
                    webOrder(orderNum!!, intentFilter.serial_num)
                }

                view = intentFilter.view

                if (openBook != null && ("Y".equals(this.view, ignoreCase = true))) {
                    return OPEN_BOOK
                }
            }

            else -> {}
        }

        return BOOKSHELF
    }

    /**
     * Builds the target DTO by hand and lets FindBookInfo fill in the rest. An IOException there
     * is ignored, so the download is attempted with whatever fields were set, and the title may be
     * null. The completion text is posted after SyncBookFileDownload.doProcess returns.
     */
    @Throws(Exception::class)
    private fun downloadPreview(book_num: String?) {
        openBook = DownloadDTO()

        // Fixed request values: service_type 4, split "00" and an empty file_type. The device key
        // is stored as user_num.
        openBook!!.service_type = 4
        openBook!!.user_num = BookPlayer.instance.preference!!.device_key
        openBook!!.book_num = book_num
        openBook!!.split_num = "00"
        openBook!!.file_type = ""

        val info = FindBookInfo()
        try {
            info.findBookInfo(openBook!!.book_num!!, openBook!!)
        } catch (e: IOException) {
        }
        val title = openBook!!.title

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        val start = SyncBookFileDownload()
        start.doProcess(openBook!!, this@InitActivity, DownloadCallback(title))

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * Same sequence as downloadPreview; the only difference is file_type "D".
     */
    @Throws(Exception::class)
    private fun downloadPreListen(book_num: String?) {
        openBook = DownloadDTO()

        openBook!!.service_type = 4
        openBook!!.user_num = BookPlayer.instance.preference!!.device_key
        openBook!!.book_num = book_num
        openBook!!.split_num = "00"
        openBook!!.file_type = "D"

        val info = FindBookInfo()
        try {
            info.findBookInfo(openBook!!.book_num!!, openBook!!)
        } catch (e: IOException) {
        }
        val title = openBook!!.title

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        val start = SyncBookFileDownload()
        start.doProcess(openBook!!, this@InitActivity, DownloadCallback(title))

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * All three arguments must be non-null. A null one throws at the assertion, and
     * doInBackground's Throwable catch then shows the error dialog. Covers are fetched only when
     * the manager returns a stored book.
     */
    @Throws(Exception::class)
    private fun pubMyLibraryLend(library: LibraryDTO?, download: DownloadDTO?, lend: LendDTO?) {
        val myLibraryManager = BookPlayer.instance.myLibraryManager!!

        val downBook = myLibraryManager.pubMyLibraryLend(library!!, download!!, lend!!)
        if (downBook != null) {
            val books = ArrayList<DownloadDTO>()
            books.add(downBook)
            val task = BookImgDownload(books)
            task.doProcess(BookImageDownloadReceive())
        }
    }

    /**
     * Runs only online, and only for service_type 3 or 11 books whose lend record has a lendinfo
     * path and a license path other than the empty string; a null license path passes. The refresh
     * runs on its own thread, and the caller waits for it only when the book is already expired.
     * Without a series, id 0 is passed.
     */
    private fun checkB2bLendInfoIntent(book: DownloadDTO?, series: SeriesDTO?) {
        if (BookPlayer.instance.isConnectedNetwork()) {
            if (book != null && (book.service_type == 3 || book.service_type == 11)) {
                val xlend = myLibraryManager.findLend(book.id)
                if (xlend != null && (xlend.lendinfo_path != null) && ("" != xlend.license_path)) {
                    val task = UpdateLendInfo(book.id, series?.id ?: 0L)
                    val updateBookThread = Thread(task, "UpdateLendInfo")
                    updateBookThread.start()
                    if (book.isExpire) {
                        try {
                            updateBookThread.join()
                        } catch (e: InterruptedException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * The first DTO sets openBook and the progress title, and its doB2BProcess return becomes
     * openSeries. The rest are downloaded in order under the same title. An empty list throws at
     * dtos[0]; both callers pass at least one entry.
     */
    @Throws(Exception::class)
    private fun downloadB2bBook(dtos: ArrayList<DownloadDTO>) {
        openBook = dtos[0]
        val title = openBook!!.title

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        val start = SyncBookFileDownload()
        val size = dtos.size

        for (i in 0..<size) {
            if (i == 0) {
                openSeries =
                    start.doB2BProcess(dtos[0], DownloadCallback(title))
            } else {
                start.doB2BProcess(dtos[i], DownloadCallback(title))
            }
        }

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * Stores the lend package for the library and fetches covers for every book the manager
     * returns; library must be non-null.
     */
    @Throws(Exception::class)
    private fun pubLendPackage(library: LibraryDTO?, downloads: ArrayList<DownloadDTO>, lends: ArrayList<LendDTO>) {
        val myLibraryManager = BookPlayer.instance.myLibraryManager!!

        val books = myLibraryManager.putLend(library!!, downloads, lends)
        val task = BookImgDownload(books)
        task.doProcess(BookImageDownloadReceive())
    }

    /**
     * Without a serial_num the order is a book list: the books are stored, their covers fetched,
     * and only the first one downloaded. With a serial_num, the serial is stored and one split is
     * chosen to download. Download failures are rethrown as IOException carrying only the message.
     */
    @Throws(IOException::class)
    private fun webOrder(order_num: String, serial_num: String?) {
        val b2c = B2CWebService(order_num, serial_num)
        b2c.process()

        val myLibraryManager = BookPlayer.instance.myLibraryManager!!

        if (serial_num.isNullOrEmpty()) {
            val books = b2c.list

            if (!books.isNullOrEmpty()) {
                val downloads = myLibraryManager.putMyLibraryBook(books, null)
                if (!downloads.isNullOrEmpty()) {
                    val task = BookImgDownload(downloads)
                    task.doProcess(BookImageDownloadReceive())
                }
                try {
                    downloadB2cBook(books[0])
                } catch (e: Exception) {
                    throw IOException(e.message)
                }
            }
        } else {
            val serial = b2c.serial
            val serialSplits = b2c.seriallist
            if (serial != null && !serialSplits.isNullOrEmpty()) {
                val seDownloads: ArrayList<DownloadDTO>
                var seList: ArrayList<SerialSplitDTO>? = null

                seList = myLibraryManager.putMyLibrarySerial(serial, serialSplits)
                if (!seList.isNullOrEmpty()) {
                    var lastSe: SerialSplitDTO? = null

                    // Picks the first split in server order that is marked isView and also exists
                    // in the stored list, and takes the stored object. Example: server splits A,
                    // not viewable, then B, viewable, with stored list A, B. A matches but is
                    // skipped; B matches and is viewable, so lastSe is the stored B and both loops
                    // stop.
                    for (i in serialSplits.indices) {
                        for (j in seList.indices) {
                            if (serialSplits[i].split_num == seList[j].split_num) {
                                if (serialSplits[i].isView) {
                                    lastSe = seList[j]
                                    break
                                }
                            }
                        }
                        if (lastSe != null) {
                            break
                        }
                    }

                    // The first stored split's download_id loads the book record used for the
                    // cover fetch and the download.
                    val download_id = seList[0].download_id
                    val downBook = BookPlayer.instance.myLibraryManager!!.getBook(download_id)

                    seDownloads = ArrayList()
                    seDownloads.add(downBook!!)
                    val task = BookImgDownload(seDownloads)
                    task.doProcess(BookImageDownloadReceive())

                    try {
                        downloadB2cSerial(downBook, lastSe)
                    } catch (e: Exception) {
                        throw IOException(e.message)
                    }
                }
            }
        }
    }

    /**
     * Resolves the library record for a book the server reported, preferring the series' own book
     * record when a series is found. I-books are looked up by expire_code, file_code and
     * file_type, others by book_num, split_num and file_type. Returns without setting openBook
     * when nothing is stored.
     */
    @Throws(Exception::class)
    private fun downloadB2cBook(book: DownloadDTO) {
        val myLibraryManager = BookPlayer.instance.myLibraryManager!!

        var serviceBook: DownloadDTO? = null

        if (BookPlayer.isIBook(book)) {
            serviceBook = myLibraryManager.findBookI(book.expire_code, book.file_code, book.file_type)
            openSeries = myLibraryManager.findSeriesI(book.expire_code, book.file_code, book.file_type)
            if (openSeries != null) {
                serviceBook = myLibraryManager.getBook(openSeries!!.download_id)
            }

            if (serviceBook == null) return
        } else {
            serviceBook = myLibraryManager.findBook(book.book_num, book.split_num, book.file_type)

            if (serviceBook == null) {
                if (!(book.series_num).isNullOrEmpty()) {
                    openSeries = myLibraryManager.findSeries(book.book_num, book.split_num, book.file_type)
                    if (openSeries != null) {
                        serviceBook = myLibraryManager.getBook(openSeries!!.download_id)
                    }
                }

                if (serviceBook == null) return
            } else {
                if (!(book.series_num).isNullOrEmpty()) {
                    openSeries = myLibraryManager.findSeries(book.book_num, book.split_num, book.file_type)
                }
            }
        }

        openBook = serviceBook

        // A series title takes precedence for the progress text.
        val title = if (openSeries == null) openBook!!.title else openSeries!!.title

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        val start = SyncBookFileDownload()

        // A target whose file_name and download_time are both set is not downloaded again; the
        // method then returns before posting the completion text.
        if (openSeries == null) {
            if ((openBook!!.file_name != null) && (openBook!!.download_time != null)) {
                return
            }

            start.doProcess(openBook!!, this@InitActivity, DownloadCallback(title))
        } else {
            if ((openSeries!!.file_name != null) && (openSeries!!.download_time != null)) {
                return
            }

            start.doProcess(openBook!!, openSeries!!, this@InitActivity, DownloadCallback(title))
        }

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * Both arguments are required. The progress title joins the book title and the split name with
     * a space, so a book "Tales" with split "Part 2" shows "Tales Part 2".
     */
    @Throws(Exception::class)
    private fun downloadB2cSerial(book: DownloadDTO?, se: SerialSplitDTO?) {
        val start = SyncBookFileDownload()

        openBook = book
        openSerial = se

        val title = book!!.title + " " + openSerial!!.name

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        start.doProcess(openBook!!, openSerial!!, this@InitActivity, DownloadCallback(title))

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * A user_num of "free" is handled without storing anything in the library. Otherwise books and
     * serials are stored and their covers fetched, then one entry with view_yn Y is chosen, books
     * before serials. DeviceCountException is rethrown unchanged so doInBackground can map it to
     * its own result; other failures become IOException.
     */
    @Throws(IOException::class, JSONException::class, DeviceCountException::class)
    private fun webDown(cb: String) {
        val b2c = B2CDownService(cb)
        b2c.process()

        if ("free" == b2c.user_num) {
            noLoginWebDown(b2c)
            return
        }

        var serviceBook: DownloadDTO? = null

        val myLibraryManager = BookPlayer.instance.myLibraryManager!!
        val bookArray = b2c.bookJSONArray
        val serialJsonArray = b2c.serialJSONArray

        val books = myLibraryManager.putMyLibraryBook(bookArray)
        if (!books.isNullOrEmpty()) {
            val task = BookImgDownload(books)
            task.doProcess(BookImageDownloadReceive())
        }

        var tmpSplitNum: String? = null
        var tmpFileType: String? = null
        val bookLength = bookArray.length()

        for (i in 0..<bookLength) {
            val jBook = bookArray.getJSONObject(i)

            // view keeps the last view_yn read, so with books [N, N] it ends as N and no book is
            // chosen. The first Y stops the scan and becomes serviceBook.
            if (jBook.has("view_yn")) {
                view = jBook.getString("view_yn")
                if ("Y".equals(view, ignoreCase = true)) {
                    jBook.getString("book_num")
                    tmpSplitNum = jBook.getString("split_num")
                    tmpFileType = jBook.getString("file_type")
                    serviceBook = MyLibraryManager.makeDownloadBook(jBook)
                    break
                }
            }
        }

        var tmpSerialNum: String? = null
        // The list from the book step is emptied and reused for the serial books, so the book
        // covers are not fetched a second time.
        books!!.clear()

        val seDownloads = myLibraryManager.putMyLibrarySerial(serialJsonArray)
        if (!seDownloads.isNullOrEmpty()) {
            for (i in seDownloads.indices) {
                val download_id = seDownloads[i].download_id
                val serialBook = BookPlayer.instance.myLibraryManager!!.getBook(download_id)
                books.add(serialBook!!)
            }
        }

        if (books.isNotEmpty()) {
            val task = BookImgDownload(books)
            task.doProcess(BookImageDownloadReceive())
        }

        val serialLength = serialJsonArray.length()

        for (i in 0..<serialLength) {
            val jSerial = serialJsonArray.getJSONObject(i)

            if (serviceBook == null && jSerial.has("view_yn")) {
                // view is overwritten by every view_yn read, here only while no book was chosen.
                // Its final value is what intentService tests for OPEN_BOOK.
                view = jSerial.getString("view_yn")
                if ("Y".equals(view, ignoreCase = true)) {
                    tmpSerialNum = jSerial.getString("serial_num")
                    tmpSplitNum = jSerial.getString("split_num")
                    tmpFileType = jSerial.getString("file_type")
                    break
                }
            }
        }

        // A chosen book wins, and a serial is used only when no book was marked viewable. The
        // serial's book record is found by its serial_num, and the split by book id, split_num and
        // file_type.
        if (serviceBook != null) {
            try {
                downloadB2cBook(serviceBook)
            } catch (e: DeviceCountException) {
                throw e
            } catch (e: Exception) {
                throw IOException(e.message)
            }
        } else if (tmpSerialNum != null) {
            try {
                val _book = myLibraryManager.findBook(tmpSerialNum)

                val book_id = _book!!.id
                val _serial =
                    myLibraryManager.findSerial(book_id, tmpSplitNum!!, tmpFileType!!)

                downloadB2cSerial(_book, _serial)
            } catch (e: DeviceCountException) {
                throw e
            } catch (e: Exception) {
                throw IOException(e.message)
            }
        }
    }

    /**
     * For users who are not logged in, entries become DTOs straight from the JSON without being
     * stored. A viewable serial replaces a chosen book, and the serial path is taken whenever one
     * was found. Example: a viewable book plus a viewable serial ends in downloadB2cSerial with
     * the serial's DTOs.
     */
    @Throws(IOException::class, JSONException::class)
    private fun noLoginWebDown(b2c: B2CDownService) {
        var tmpBook: DownloadDTO? = null
        var tmpSerial: SerialSplitDTO? = null

        val bookArray = b2c.bookJSONArray
        val serialJsonArray = b2c.serialJSONArray

        val bookLength = bookArray.length()

        for (i in 0..<bookLength) {
            val jBook = bookArray.getJSONObject(i)

            if (jBook.has("view_yn")) {
                view = jBook.getString("view_yn")
                if ("Y".equals(view, ignoreCase = true)) {
                    tmpBook = MyLibraryManager.makeDownloadBook(jBook)
                    break
                }
            }
        }

        val serialLength = serialJsonArray.length()

        for (i in 0..<serialLength) {
            val jSerial = serialJsonArray.getJSONObject(i)

            // Once a book was chosen, only a viewable serial replaces view.
            if (jSerial.has("view_yn") && (tmpBook == null || "Y".equals(jSerial.getString("view_yn"), ignoreCase = true))) {
                view = jSerial.getString("view_yn")
                if ("Y".equals(view, ignoreCase = true)) {
                    tmpBook = MyLibraryManager.makeDownloadSerial(jSerial)
                    tmpSerial = MyLibraryManager.makeSerialSplit(jSerial)
                    break
                }
            }
        }

        try {
            if (tmpSerial != null) {
                downloadB2cSerial(tmpBook, tmpSerial)
            } else if (tmpBook != null) {
                downloadNoLoginBook(tmpBook)
            }
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    /**
     * With a series_num, a SeriesDTO is derived from the book and the book's service_type becomes
     * 8 before the download; otherwise openSeries is left as it was. As in downloadB2cBook, an
     * already downloaded target returns before the completion text.
     */
    @Throws(Exception::class)
    private fun downloadNoLoginBook(book: DownloadDTO?) {
        openBook = book

        if (!(book!!.series_num).isNullOrEmpty()) {
            openSeries = SeriesDTO()
            MyLibraryManager.convertDownloadDTO2SeriesDTO(book, openSeries!!)
            book.service_type = 8
        }

        val title = book.title

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title

            binding.initMessage.text = downloadMsg
        })

        val start = SyncBookFileDownload()

        if (openSeries == null) {
            if ((openBook!!.file_name != null) && (openBook!!.download_time != null)) {
                return
            }

            start.doProcess(openBook!!, this@InitActivity, DownloadCallback(title))
        } else {
            if ((openSeries!!.file_name != null) && (openSeries!!.download_time != null)) {
                return
            }

            start.doProcess(openBook!!, openSeries!!, this@InitActivity, DownloadCallback(title))
        }

        postHandler.post(Runnable {
            val downloadMsg =
                getString(R.string.download_bookfile_progress) + "\n" + title + " 완료"

            binding.initMessage.text = downloadMsg
        })
    }

    /**
     * ACTIVITY_REQUEST is shared by the lock screen and the welcome page. A passed lock restarts
     * the startup task; any other result code leaves the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BookPlayer.ACTIVITY_REQUEST) {
            when (resultCode) {
                RESULT_OK -> {
                    val intent = Intent(this@InitActivity, BookShelfActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                BookPlayer.RESULT_CLOSE_APP -> {
                    finish()
                }

                BookPlayer.RESULT_LOCK_PASS_SUCCESS -> {
                    initialize()
                }
            }
        }
    }

    /**
     * Persists an expiry only when the server sent one. A null DTO makes the safe call yield null,
     * which counts as empty and is skipped. The three overloads differ only in the DTO type.
     */
    override fun onReceivedDownloadInfo(dto: DownloadDTO?) {
        if (!dto?.expire_date.isNullOrEmpty()) {
            myLibraryManager.updateExpireDate(dto)
        }
    }

    override fun onReceivedDownloadInfo(seriesDTO: SeriesDTO?) {
        if (!seriesDTO?.expire_date.isNullOrEmpty()) {
            myLibraryManager.updateExpireDate(seriesDTO)
        }
    }

    override fun onReceivedDownloadInfo(seDTO: SerialSplitDTO?) {
        if (!seDTO?.expire_date.isNullOrEmpty()) {
            myLibraryManager.updateExpireDate(seDTO)
        }
    }

    /**
     * The callbacks arrive off the main thread and post their UI updates. downloadTitle is shared,
     * so the most recent notifyBegin sets the title used by the later progress and error messages.
     */
    private inner class BookImageDownloadReceive : ProgressReceive {
        override fun notifyBegin(title: String?) {
            downloadTitle = title

            postHandler.post(Runnable {
                val progressMsg =
                    getString(R.string.download_bookimg_progress) + "\n" + title

                binding.initMessage.text = progressMsg
            })
        }

        override fun notifyStart() {
        }

        /**
         * Example: position 512 of max 2048 gives 25.0, shown as 25%. With max 0 the float
         * division gives NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
         */
        override fun progress(max: Long, position: Long) {
            val percent = 100.0f * position / max
            val percentInt = percent.toInt()

            postHandler.post(Runnable {
                val progressMsg =
                    getString(R.string.download_bookimg_progress) + "\n" + downloadTitle + "(" + percentInt + "%) 진행중"

                binding.initMessage.text = progressMsg
            })
        }

        override fun notifyEnd() {
            // The title is captured now, unlike progress and raiseException, which read
            // downloadTitle when the posted block runs. A following notifyBegin therefore cannot
            // rename the entry that just finished.
            val endedTitle = downloadTitle
            postHandler.post(Runnable {
                val progressMsg =
                    getString(R.string.download_bookimg_progress) + "\n" + endedTitle + " 완료"

                binding.initMessage.text = progressMsg
            })
        }

        override fun notifyStop() {
        }

        /**
         * Shows the error in the status text and returns true.
         */
        override fun raiseException(t: Throwable?): Boolean {
            postHandler.post(Runnable {
                val progressMsg =
                    getString(R.string.download_bookimg_progress) + "\n" + downloadTitle + " 에러 발생"

                binding.initMessage.text = progressMsg
            })

            return true
        }
    }

    /**
     * One instance per file download, carrying its own title instead of the shared downloadTitle.
     * It returns true for every update.
     */
    private inner class DownloadCallback(private val title: String?) : CallbackIndicator {
        override fun setIndicator(max: Long, curr: Long): Boolean {
            // Same percentage arithmetic as the image receiver's progress, including the max 0
            // case.
            val percent = 100.0f * curr / max
            val percentInt = percent.toInt()

            postHandler.post(Runnable {
                val downloadMsg =
                    getString(R.string.download_bookfile_progress) + "\n" + this.title + "(" + percentInt + "%) 진행중"

                binding.initMessage.text = downloadMsg
            })

            return true
        }
    }

    /**
     * Distinct request codes let onRequestPermissionsResult tell which step of the chain finished.
     */
    companion object {
        private const val STORAGE_REQUEST_CODE = 0
        private const val PHONE_STATE_REQUEST_CODE = 1
        private const val NOTIFICATION_REQUEST_CODE = 2
    }
}
