/*
 * Page-turn effects, each with a Korean display label and an integer code. intOf maps a code back
 * to its effect, and any unknown code falls back to NONE.
 */
package com.melveto.bookplayer

enum class NextPageEffect(private val value: String, val code: Int) {
    NONE("효과없음", 0), SPLASH_APPEAR("서서히 나타남", 1), SLIDE("슬라이드", 2);

    fun value(): String {
        return this.value
    }

    companion object {
        fun intOf(value: Int): NextPageEffect {
            when (value) {
                1 -> return SPLASH_APPEAR
                2 -> return SLIDE
                else -> return NONE
            }
        }
    }
}
