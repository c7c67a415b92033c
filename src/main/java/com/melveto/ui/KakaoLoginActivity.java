/*
 * Runs a Kakao account login and returns the Kakao user id to the calling activity. onCreate
 * registers the session callback, asks the SDK to log out any earlier session, and then either
 * shows the login button or, if the session opens implicitly, requests the user profile at once. A
 * successful profile finishes with result code 12 and the extras "kakao_id" and "url", where "url"
 * echoes the caller's own "url" extra. Failures show a non-cancellable alert that closes the
 * activity. The requested and responsed flags record whether the login button was shown and
 * whether the SDK consumed a login result.
 */
package com.melveto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melveto.bookplayer.R;
import com.melveto.widget.SafeAlertDialog;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.OptionalBoolean;
import com.kakao.util.exception.KakaoException;

public class KakaoLoginActivity extends AppCompatActivity {
    private ProgressBar progress_bar;
    /**
     * Set once the login button is shown. It makes openKakaoLogin run once, and it decides whether
     * a session failure falls back to the button or ends with an alert.
     */
    private boolean requested;
    /**
     * True after the SDK handles a login activity result; together with requested it controls
     * back-press handling.
     */
    private boolean responsed;
    private String successResponseUrl;

    private ISessionCallback sessionCallback = new ISessionCallback() {
        @Override
        public void onSessionOpened() {
            UserManagement.getInstance().me(v2ResponseCallback);
        }

        @Override
        public void onSessionOpenFailed(KakaoException e) {
            // A user cancel closes quietly; with no setResult call, the caller receives the
            // default cancelled result.
            if(e != null && e.getErrorType() == KakaoException.ErrorType.CANCELED_OPERATION){
                finish();
                return;
            }
            // A failure before the button has been shown falls back to manual login; a failure
            // after that ends with an alert.
            if(!requested) {
                openKakaoLogin();
            }
            else {
                showAlert(getString(R.string.kakao_login_fail)+"\n"+(e != null ? e.getMessage() : ""), true);
            }
        }
    };

    private MeV2ResponseCallback v2ResponseCallback = new MeV2ResponseCallback() {
        @Override
        public void onFailure(ErrorResult errorResult) {
            showAlert(getString(R.string.kakao_login_fail)+"\n"+errorResult.getErrorMessage(), true);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            showAlert(getString(R.string.kakao_login_fail)+"\n"+errorResult.getErrorMessage(), true);
        }

        @Override
        public void onSuccess(MeV2Response result) {
            // Only OptionalBoolean.FALSE counts as not signed up; any other value proceeds to
            // return the id.
            if ((result.hasSignedUp() == OptionalBoolean.FALSE)) {
                showAlert(getString(R.string.kakao_login_fail), true);
            } else {
                Intent data = new Intent();
                // The numeric id is turned into a String by concatenation, so the caller reads it
                // as a string extra.
                data.putExtra("kakao_id", ""+result.getId());
                data.putExtra("url", successResponseUrl);
                // Result code 12 is a custom value, distinct from RESULT_OK (-1) and
                // RESULT_CANCELED (0).
                setResult(12, data);
                finish();
            }
        }
    };

    private MeResponseCallback responseCallback = new MeResponseCallback() {
        @Override
        public void onSessionClosed(ErrorResult errorResult) {
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            showAlert(getString(R.string.kakao_login_fail), true);
        }
        @Override
        public void onSuccess(UserProfile result) {
            // A profile id of 0 is treated as a failed login.
            if ( result.getId()!= 0) {
                Intent data = new Intent();
                data.putExtra("kakao_id", ""+result.getId());
                data.putExtra("url", successResponseUrl);
                setResult(12, data);
                finish();
            }
            else {
                showAlert(getString(R.string.kakao_login_fail), true);
            }
        }

        @Override
        public void onNotSignedUp() {
            showAlert(getString(R.string.kakao_login_fail), true);
        }
    };

    private LogoutResponseCallback logoutCallback = new LogoutResponseCallback() {
        @Override
        public void onCompleteLogout() {

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakaologin);
        // This id comes from the Kakao friends library's R class, not the app's own R.
        progress_bar = (ProgressBar)findViewById(com.kakao.friends.R.id.progress_bar);
        requested = false;
        responsed = false;
        Intent intent = getIntent();
        if (intent != null ) {
            successResponseUrl = intent.getStringExtra("url");
        }


        // 카카오세션 콜백 등록
        Session.getCurrentSession().addCallback(sessionCallback);
        //session 지우기
        UserManagement.getInstance().requestLogout(logoutCallback);

        // 이미 로그인 상태면 바로 콜백 호출
        if (!Session.getCurrentSession().checkAndImplicitOpen()) {
            // The callback was registered above, so an implicit open can reach onSessionOpened.
            // When no cached session can open without UI, the login button is shown instead.
            openKakaoLogin();
        }
        else {
            UserManagement.getInstance().me(v2ResponseCallback);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only after the button has appeared and before a login result
        // arrives. In every other state the press is ignored, including while the progress bar
        // shows after a result.
        if (requested && !responsed) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When the SDK consumes its own login result, the spinner is shown while the session opens
        // and the profile request follows through the callbacks.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            progress_bar.setVisibility(View.VISIBLE);
            responsed = true;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The current session is shared, so the callback is removed here to stop it from calling
        // into a destroyed activity.
        Session.getCurrentSession().removeCallback(sessionCallback);
    }

    private void openKakaoLogin() {
        // requested is only reset in onCreate, so the button is revealed at most once per activity
        // instance.
        if (!requested) {
            requested = true;
            responsed = false;
            progress_bar.setVisibility(View.GONE);
            findViewById(R.id.login_button_activity).setVisibility(View.VISIBLE);
        }
    }

    private void showAlert(String msg, boolean finish) {
        // The dialog cannot be cancelled, so the user must press confirm. With finish true, that
        // press closes the activity without setting a result.
        new SafeAlertDialog(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(com.radaee.viewlib.R.string.confirm), (dialog, which) -> {
                    if ( finish ) {
                        finish();
                    }
                })
                .show();
    }
}
