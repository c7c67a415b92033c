// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-user), which no reachable registry serves.
package com.kakao.sdk.user.model

/** A Kakao user. This stand-in never makes one (there is no Kakao server). */
class User(val id: Long?)
