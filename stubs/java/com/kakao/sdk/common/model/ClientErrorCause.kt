// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-common), which no reachable registry serves.
package com.kakao.sdk.common.model

/** Causes of an error raised on the client side. */
enum class ClientErrorCause {
    /** The user cancelled the sign-in. */
    Cancelled,
    /** The service needed (KakaoTalk, the Kakao server) is not there. */
    NotSupported
}
