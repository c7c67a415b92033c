// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-common), which no reachable registry serves.
// Only the members the app calls. No Kakao service is rebuilt here.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    /** Nothing to set up: there is no Kakao server to talk to (see UserApiClient). */
    fun init(context: Context, appKey: String) {
    }
}
