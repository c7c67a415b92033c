/*
 * Builds the settings screen from one view binding and reads and writes its options through the
 * shared Preference held by BookPlayer. onCreate wires the rows once, while onResume redraws the
 * login and lock rows, because the login web page and LockNumberActivity change those preferences
 * while this screen is hidden. Most handlers write a preference and call save at once; the library
 * id is written only in finish. Results from the lock, free sample and import screens come back
 * through onActivityResult, told apart by their request codes.
 */
package com.melveto.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityAppSettingBinding
import com.melveto.hyoyeon.job.VersionCheck
import com.melveto.widget.SafeAlertDialog

/**
 * The app settings, opened by the shelf's footer: login, app lock, the shelf's options, read-info
 * sync, notifications, free samples, the library id, the version, terms, privacy and file import.
 */
class AppSettingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAppSettingBinding
    /**
     * Taken from the BookPlayer singleton; the !! makes onCreate throw if the application holds no
     * Preference yet.
     */
    private lateinit var pref: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = BookPlayer.getInstance().preference!!
        binding = ActivityAppSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.appSettingBackBtn.setOnClickListener { finish() }
        initLogin()
        initLock()
        initBookshelf()
        initViewer()
        initNotification()
        binding.appsettingSample.appsetFreeBookDown.setOnClickListener {
            startActivityForResult(Intent(this, FreeSampleActivity::class.java), REQUEST_FREE_SAMPLE)
        }
        // The field shows the stored id; edits stay in the view only until finish copies them
        // back.
        binding.appsettingLibraryB2bid.appsetIdentityNum.setText(pref.b2bmid)
        binding.appsettingProgramInfo.appsetCurrentVersion.text = BookPlayer.VERSION
        binding.appsettingProgramInfo.appsetAppUpdate.setOnClickListener { checkVersion() }
        binding.appsettingAccessTerms.appsetAccessTerms.setOnClickListener {
            startActivity(Intent(this, AccessTermsActivity::class.java))
        }
        binding.appsettingPrivacyPolicy.appsetPrivacyPolicy.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
        binding.appsetImportFile.setOnClickListener {
            startActivityForResult(Intent(this, UserFileInputActivity::class.java), REQUEST_IMPORT_FILE)
        }
    }

    override fun onResume() {
        super.onResume()
        displayLoginAndLock()
    }

    /** The login page and the lock screen change what these rows show. */
    private fun displayLoginAndLock() {
        // A null or empty id both count as logged out, and logout below stores the empty string.
        val loggedIn = !pref.loginId.isNullOrEmpty()
        val login = binding.appsettingLogin
        login.appsetLoginTitle.text = if (loggedIn) pref.loginId else "로그인"
        login.appsetLoginLogout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        login.mydeviceMngBtn.visibility = if (loggedIn) View.VISIBLE else View.GONE
        val lock = binding.appsettingAppLock
        // The lock title and the change-password row both follow lockBookshelfApp, so the change
        // button shows only while a lock is set.
        lock.lockTitle.text = if (pref.lockBookshelfApp) "앱 잠금 해제" else "앱 잠금"
        lock.appsetMelvetoLockPassUpdate.visibility = if (pref.lockBookshelfApp) View.VISIBLE else View.GONE
    }

    override fun finish() {
        // The library id is kept as the screen closes; a changed one registers the device again
        // (Preference.b2bmid).
        pref.b2bmid = binding.appsettingLibraryB2bid.appsetIdentityNum.text.toString()
        // The back row calls finish, and so does onActivityResult, so each way out through finish
        // stores the id before the activity closes.
        pref.save()
        super.finish()
    }

    private fun initLogin() {
        val login = binding.appsettingLogin
        login.appsetLogin.setOnClickListener {
            val intent = Intent(this, LoginWebViewActivity::class.java)
            // LoginWebViewActivity takes its start page from the url extra.
            intent.putExtra("url", AppEnvironment.LOGIN_TO_MELVETO)
            startActivity(intent)
        }
        login.appsetLoginLogout.setOnClickListener {
            // Logout clears both the login id and the member number, then redraws at once, because
            // onResume does not run while this screen stays in front.
            pref.loginId = ""
            pref.memberNum = ""
            pref.save()
            displayLoginAndLock()
        }
        // The device page as MoveMyDeviceManageConfirm opens it.
        login.mydeviceMngBtn.setOnClickListener {
            val intent = Intent(this, MyDeviceManageActivity::class.java)
            var url = MelvetoURLUtil.appendMemberNum("https://www.ebookshop.example/mRoute.asp?page_type=device")
            // The device key is sent without dashes: the regex removes every '-', so a key such as
            // 12-ab-3 becomes 12ab3; the !! throws if no key is stored.
            url = MelvetoURLUtil.appendParameter(url, "device_key", pref.device_key!!.replace(Regex("-"), ""))
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    private fun initLock() {
        binding.appsettingAppLock.appsetMelvetoLock.setOnClickListener {
            val intent = Intent(this, LockNumberActivity::class.java)
            // Turning the lock off goes through the password screen with a result, since only
            // RESULT_LOCK_PASS_RELEASE_SUCCESS in onActivityResult clears lockBookshelfApp;
            // turning it on needs no result, as onResume redraws the row from the preference.
            if (pref.lockBookshelfApp) {
                intent.putExtra("callerActivity", BookPlayer.ACTIVITY_REQUEST_RELEASE_PASS_ACTION)
                startActivityForResult(intent, BookPlayer.ACTIVITY_REQUEST_RELEASE_PASS_ACTION)
            } else {
                startActivity(intent)
            }
        }
        binding.appsettingAppLock.appsetMelvetoLockPassUpdate.setOnClickListener {
            // The callerActivity extra tells LockNumberActivity which flow to run; the password
            // change is started without waiting for a result.
            startActivity(Intent(this, LockNumberActivity::class.java).putExtra("callerActivity", BookPlayer.ACTIVITY_REQUEST_UPDATE_PASS_ACTION))
        }
    }

    private fun initBookshelf() {
        val shelf = binding.appsettingBookshelf
        // initMainPage 1 to 5, as InitMainSelectActivity numbers the pages.
        initSpinner(shelf.appsetMainSelectSpinner, R.array.app_setting_main_page_array, pref.initMainPage - 1) {
            // The spinner index is 0-based and the stored page is 1-based: picking the third entry
            // (index 2) stores 3.
            pref.initMainPage = it + 1
        }
        // The theme is stored 1-based as well, so a stored 1 selects entry 0.
        initSpinner(shelf.appsetThemeSpinner, R.array.app_setting_theme_array, pref.bookshelfTheme - 1) {
            pref.bookshelfTheme = it + 1
        }
        // Only a device with an SD card has a second place for the book files.
        val env = BookPlayer.getInstance().appEnvironment!!
        // With no SD card data directory the row is hidden and downloadPathCheck keeps whatever
        // value it had.
        if (env.extSdCardDataDir == null) {
            shelf.appsetDownPath.visibility = View.GONE
        } else {
            // Here the stored value is the spinner index itself, and index 1 stands for the SD
            // card paths.
            initSpinner(shelf.appsetDownPathSpinner, R.array.app_setting_down_path_array, pref.downloadPathCheck) {
                pref.downloadPathCheck = it
                // Both location preferences switch together; any index other than 1 maps back to
                // the default paths.
                pref.bookFileDownloadLocation = if (it == 1) env.sdCardBookshelfPath else env.defaultBookshelfPath
                pref.bookFileDownloadLocationI = if (it == 1) env.sdCardBookshelfPathI else env.defaultBookshelfPathI
            }
        }
        // The switch is set before its listener is attached, so the initial value is not written
        // back or saved again.
        shelf.readBookYnSwitch.isChecked = pref.isReadBookYn
        shelf.readBookYnSwitch.setOnCheckedChangeListener { _, isChecked ->
            pref.isReadBookYn = isChecked
            pref.save()
        }
        shelf.appsetCacheRemove.setOnClickListener {
            // clearCache(true) on a throwaway WebView clears the app's shared WebView cache, disk
            // files included; the loop then deletes everything under the app's cache directory,
            // and the ?. skips it when listFiles returns null.
            WebView(this).clearCache(true)
            cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            BookPlayer.showToast(this, "캐시를 삭제했습니다.", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Fills a spinner from a string-array resource and, on each pick, passes the index to select
     * and then saves. setSelection runs before the listener is attached, but a Spinner can still
     * report that first position once it is laid out, so select and save may run once with the
     * stored value when the screen opens.
     */
    private fun initSpinner(spinner: Spinner, array: Int, position: Int, select: (Int) -> Unit) {
        val adapter = ArrayAdapter.createFromResource(this, array, R.layout.appsetting_spinner_textview)
        adapter.setDropDownViewResource(R.layout.appsetting_spinner_dropdown_textview)
        spinner.adapter = adapter
        spinner.setSelection(position)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                select(position)
                pref.save()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun initViewer() {
        val sync = binding.appsettingViewer.userSyncSwitch
        sync.isChecked = pref.isUseSyncReadInfo
        sync.setOnCheckedChangeListener { _, isChecked ->
            pref.isUseSyncReadInfo = isChecked
            pref.save()
            val management = BookPlayer.getInstance().management!!
            // Turning sync on starts the shared management job at once and turning it off stops
            // it, so the switch takes effect without a restart.
            if (isChecked) management.runManagement() else management.stopManagement()
        }
    }

    /**
     * Each flag registers the device again when it changes (Preference); the on/off button sets
     * both.
     */
    private fun initNotification() {
        val noti = binding.appsettingReceiveNotification
        noti.storePushNotiSwitch.isChecked = pref.isReceiveMelvetoNotification
        noti.libraryPushNotiSwitch.isChecked = pref.isReceiveLibraryNotification
        // Runs after the switches are set and before their listeners exist, so the group's look
        // matches the stored flags without writing them.
        displayNotification()
        noti.storePushNotiSwitch.setOnCheckedChangeListener { _, isChecked ->
            pref.isReceiveMelvetoNotification = isChecked
            pref.save()
            displayNotification()
        }
        noti.libraryPushNotiSwitch.setOnCheckedChangeListener { _, isChecked ->
            pref.isReceiveLibraryNotification = isChecked
            pref.save()
            displayNotification()
        }
        noti.notiOnOffBtn.setOnClickListener {
            // The button's selected state means at least one notification is on: pressing it while
            // selected turns both off, otherwise both on. The switches' own listeners then store
            // each flag and redraw, and setChecked calls them only for a switch whose state really
            // changes.
            val on = !noti.notiOnOffBtn.isSelected
            noti.storePushNotiSwitch.isChecked = on
            noti.libraryPushNotiSwitch.isChecked = on
        }
    }

    private fun displayNotification() {
        val noti = binding.appsettingReceiveNotification
        // The group counts as on while either flag is on; for example store off and library on
        // still shows the detail rows and a selected button.
        val on = pref.isReceiveMelvetoNotification || pref.isReceiveLibraryNotification
        noti.notiOnOffBtn.isSelected = on
        noti.appsetNotiLayout.visibility = if (on) View.VISIBLE else View.GONE
    }

    private fun checkVersion() {
        // The check runs on a plain thread and comes back with runOnUiThread, because toasts and
        // dialogs must be shown from the UI thread.
        Thread {
            var failed = false
            // Three outcomes: an exception sets failed, a null or empty url means the installed
            // version is current, and any other string is the update link opened by the dialog.
            val url = try {
                VersionCheck(BookPlayer.VERSION_INT).checkVersion(false)
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                null
            }
            runOnUiThread {
                if (failed) {
                    BookPlayer.showToast(this, "버전 정보를 확인하지 못했습니다.", Toast.LENGTH_SHORT)
                } else if (url.isNullOrEmpty()) {
                    BookPlayer.showToast(this, "최신 버전입니다.", Toast.LENGTH_SHORT)
                } else {
                    SafeAlertDialog(this)
                        .setTitle(getString(R.string.dialog_app_update))
                        .setMessage(getString(R.string.dialog_request_app_update))
                        .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                            try {
                                // The link opens in whichever app handles it; a missing handler or
                                // a bad url is caught and shown as a toast instead of ending the
                                // dialog callback with an exception.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } catch (t: Throwable) {
                                BookPlayer.showToast(this, getString(R.string.dialog_error_app_update), Toast.LENGTH_SHORT)
                            }
                        }
                        .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                        .show()
                }
            }
        }.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful release from the lock screen is the only path that clears lockBookshelfApp;
        // onResume then redraws the lock row.
        if (requestCode == BookPlayer.ACTIVITY_REQUEST_RELEASE_PASS_ACTION
            && resultCode == BookPlayer.RESULT_LOCK_PASS_RELEASE_SUCCESS
        ) {
            pref.lockBookshelfApp = false
            pref.save()
            BookPlayer.showToast(this, getString(R.string.dialog_complete_lock_password_cancel), Toast.LENGTH_SHORT)
        } else if (requestCode == REQUEST_FREE_SAMPLE && resultCode == BookPlayer.RESULT_FREE_SAMPLE_ALREADY_DOWNLOAD) {
            BookPlayer.showToast(this, "새로 받을 ${getString(R.string.free_sample_book)}이 없습니다.", Toast.LENGTH_SHORT)
        } else if (resultCode == 3 && (requestCode == REQUEST_FREE_SAMPLE || requestCode == REQUEST_IMPORT_FILE)) {
            // Back to the shelf, which lists its books again when it shows.
            finish()
        }
    }

    companion object {
        /**
         * These request codes share onActivityResult with
         * BookPlayer.ACTIVITY_REQUEST_RELEASE_PASS_ACTION, so they must differ from it to keep the
         * branches apart.
         */
        private const val REQUEST_FREE_SAMPLE = 8
        private const val REQUEST_IMPORT_FILE = 9
    }
}
