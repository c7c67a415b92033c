/*
 * Routes the app's launch intents, on every start. It first checks Google Play services and stores
 * the result on the shared BookPlayer instance. If the services are missing, the user can resolve
 * the problem, and the preference still allows them, a dialog asks the user what to do. Otherwise
 * selectIntent passes the incoming data URI or extras to BookShelfActivity, InitActivity or
 * ExtraShortcutActivity. This activity then finishes, so it never stays on screen itself.
 */
package com.melveto.ui

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.hyoyeon.job.IntentFilter
import com.melveto.widget.SafeAlertDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class IntentActivity : AppCompatActivity() {
	/**
	 * Status code from isGooglePlayServicesAvailable; ConnectionResult.SUCCESS means the services
	 * can be used, and any other value names the reason they can't.
	 */
	private var connectGPS = 0
	
	override fun onStart() {
		super.onStart()
		val gettingGPS = GoogleApiAvailability.getInstance()
		
		connectGPS = gettingGPS.isGooglePlayServicesAvailable(this)
		// Published as a boolean on the singleton so other screens can read availability without
		// querying the services again.
		BookPlayer.getInstance().isGooglePlayServiceAvailable = connectGPS == ConnectionResult.SUCCESS
		
		// Assumes the preference object is already loaded; a null here throws.
		val preference = BookPlayer.getInstance().preference!!
		// All three must hold to show the dialog: for a resolvable status with the preference on,
		// the user is asked, but with the preference off routing goes straight on.
		if (connectGPS != ConnectionResult.SUCCESS && gettingGPS.isUserResolvableError(connectGPS)
			&& preference.isUseGooglePlaySerivce) {
			SafeAlertDialog(this)
				.setTitle("Google Play 서비스 필요")
				.setMessage(getString(R.string.app_name) + "은 Google Play 서비스 기능이 필요 합니다.\nGoogle Play 서비스 기능을 사용하시겠습니까?")
				.setPositiveButton("예") { _, _ ->
					gettingGPS.getErrorDialog(this, connectGPS, PLAY_SERVICES_RESOLUTION_REQUEST)!!.show()
				}
				.setNegativeButton("아니요") { _, _ ->
				preference.isUseGooglePlaySerivce = false
				// Persisting false means later starts skip the dialog and route at once.
				preference.save()
				selectIntent()
				}.show()
		} else {
			selectIntent()
		}
	}
	
	/**
	 * Chooses the next screen from the launch intent's data URI or, when there is none, from its
	 * extras.
	 */
	private fun selectIntent() {
		var intent: Intent?
		
		if (getIntent() != null && getIntent().data != null) {
			// The parse result picks the branch below, and the parser's shortcut value is used
			// only for shortcut creation.
			val intentFilter = IntentFilter(getIntent().data)
			
			// DO_CREATE_SHORTCUT adds a shortcut, DO_KCP opens the book shelf
			when (intentFilter.parse()) {
				IntentFilter.DO_CREATE_SHORTCUT -> createShortcut(intentFilter.shortcut)
				IntentFilter.DO_KCP -> {
					intent = Intent(this, BookShelfActivity::class.java)
					// The original URI is passed on unchanged, so the next screen parses it again.
					intent.data = getIntent().data
					startActivity(intent)
				}
				else -> {
					intent = Intent(this, InitActivity::class.java)
					intent.data = getIntent().data
					startActivity(intent)
				}
			}
		} else {
			intent = Intent(this, InitActivity::class.java)
			// "move" is checked first, so it wins when both "move" and "shortcutTarget" are
			// present.
			if (getIntent().hasExtra("move")) {
				try {
					// The extra is URL-encoded into the url query parameter, so "a b&c" becomes
					// "a+b%26c" and can't split the query. If encoding throws, InitActivity starts
					// with no data.
					intent.data = Uri.parse("bookcubeshelf://move?url=" + URLEncoder.encode(getIntent().getStringExtra("move"), "utf-8"))
				} catch (e: UnsupportedEncodingException) {
					e.printStackTrace()
				}
			} else if (getIntent().hasExtra("shortcutTarget")) {
				intent = Intent(this, ExtraShortcutActivity::class.java)
				// Defaults to 0 when the extra is absent.
				intent.putExtra("shortcutTarget", getIntent().getIntExtra("shortcutTarget", 0))
				intent.putExtra("shortcutBookNum", getIntent().getStringExtra("shortcutBookNum"))
				intent.putExtra("shortcutSeriesNum", getIntent().getStringExtra("shortcutSeriesNum"))
				intent.putExtra("shortcutExpireCode", getIntent().getStringExtra("shortcutExpireCode"))
				intent.putExtra("shortcutBookObject", getIntent().getStringExtra("shortcutBookObject"))
			}
			startActivity(intent)
		}
		finish()
	}
	
	private fun createShortcut(shortcut: String?) {
		when (shortcut) {
			// Only SHORTCUT_MELVETO adds a shortcut. Any other value just finishes.
			SHORTCUT_MELVETO -> addMelvetoShortcut()
		}
		finish()
	}
	
	/**
	 * Sends the launcher's INSTALL_SHORTCUT broadcast. It carries a label, an icon resource and an
	 * ACTION_VIEW intent that opens a web page, and the "duplicate" flag asks the launcher not to
	 * add a second copy.
	 */
	private fun addMelvetoShortcut() {
		var shortcutIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ebookstore.example/mRoute.asp?site=ebookstore"))
		val intent = Intent()
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "전자책서점")
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(applicationContext, R.drawable.melveto))
		intent.putExtra("duplicate", false)
		intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
		applicationContext.sendBroadcast(intent)
	}
	
	companion object {
		const val SHORTCUT_MELVETO = "melveto"
		private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
	}
}
