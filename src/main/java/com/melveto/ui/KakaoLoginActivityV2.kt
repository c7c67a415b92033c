/*
 * Signs the user in with the Kakao SDK and returns the account id to the activity that started
 * this one. When the Kakao Talk app can log in, it is tried first; otherwise, or when that attempt
 * fails other than by user cancel, Kakao account login runs. A successful login fetches the user
 * profile. The result carries the id and the url extra received at launch.
 */
package com.melveto.ui

import android.content.Intent
import android.os.Bundle
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityKakaologinV2Binding
import com.melveto.widget.SafeAlertDialog
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.UserApiClient
import androidx.appcompat.app.AppCompatActivity

class KakaoLoginActivityV2: AppCompatActivity() {
	private lateinit var binding: ActivityKakaologinV2Binding
	/**
	 * Read once in onCreate and echoed back unchanged in the result; it stays null if the launch
	 * intent had no "url" extra.
	 */
	private var successResponseUrl: String? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityKakaologinV2Binding.inflate(layoutInflater).apply {
			setContentView(root)
		}
		intent?.let {
			successResponseUrl = it.getStringExtra("url")
		}
		
		binding.kakaoLoginButton.setOnClickListener {
			// 카카오톡이 설치되어 있으면 카카오톡으로 로그인, 아니면 카카오계정으로 로그인
			if (UserApiClient.instance.isKakaoTalkLoginAvailable(this)) {
				UserApiClient.instance.loginWithKakaoTalk(this) { token, error ->
					if (error != null) {
						// 카카오톡으로 로그인 실패
						if (error is ClientError && error.reason == ClientErrorCause.Cancelled) {
							// A user cancel in Kakao Talk leaves this screen open with no alert,
							// so the button can be pressed again.
							return@loginWithKakaoTalk
						}
						
						loginWithKakaoAccount()
					} else if (token != null) {
						getUserInfo()
					}
				}
			} else {
				loginWithKakaoAccount()
			}
		}
	}
	
	internal fun loginWithKakaoAccount() {
		// Prompt.LOGIN asks the SDK to show the login screen even when a session exists.
		UserApiClient.instance.loginWithKakaoAccount(this, prompts = listOf(Prompt.LOGIN)) { token, error ->
			if (error != null) {
				showAlert(error.toString())
			} else if (token != null) {
				getUserInfo()
			}
		}
	}
	
	internal fun getUserInfo() {
		UserApiClient.instance.me { user, error ->
			if (error != null) {
				showAlert(error.toString())
			} else {
				val intent = Intent()
				// If the profile's user is null, user?.id is null and toString() yields the text
				// "null".
				intent.putExtra("kakao_id", user?.id.toString())
				intent.putExtra("url", successResponseUrl)
				setResult(BookPlayer.RESULT_KAKAOLOGIN, intent)
				finish()
			}
		}
	}
	
	/**
	 * Because the dialog can't be cancelled, confirm is the only way out. It finishes without
	 * setResult, so the caller receives the default canceled result.
	 */
	private fun showAlert(message: String) {
		SafeAlertDialog(this)
			.setMessage(getString(R.string.kakao_login_fail) + "\n" + message)
			.setCancelable(false)
			.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ ->
				finish()
			}.show()
	}
}
