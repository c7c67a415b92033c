// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-auth), which no reachable registry serves.
package com.kakao.sdk.auth.model

/** The token a sign-in gives. This stand-in never issues one (there is no Kakao server). */
class OAuthToken
