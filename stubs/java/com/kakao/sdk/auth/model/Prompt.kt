// Stands in for the Kakao SDK v2 (com.kakao.sdk:v2-auth), which no reachable registry serves.
package com.kakao.sdk.auth.model

/** Prompts for the Kakao Account login page. */
enum class Prompt {
    /** Show the login page even when a session exists. */
    LOGIN
}
