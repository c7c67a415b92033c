// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-common), which no reachable registry serves.
package com.kakao.sdk.common.model

/** An error raised on the client side, with its cause. */
class ClientError(val reason: ClientErrorCause, val msg: String? = reason.toString()) : RuntimeException(msg) {
    override fun toString(): String = "ClientError(reason=$reason, msg=$msg)"
}
