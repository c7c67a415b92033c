package com.melveto.mylibrary

/**
 * Sort direction
 */
enum class Asc(private val alias: String, private val code: Int) {
    /**
     * The codes 1 and 2 are what intOf maps back; code() and intOf must stay in step.
     */
    Asending("asc", 1), Descending("desc", 2);

    override fun toString(): String {
        return value()
    }

    fun value(): String {
        return alias
    }

    fun code(): Int {
        return code
    }

    companion object {
        /**
         * Int to enum type
         * @param s code
         * @return enum
         */
        fun intOf(s: Int): Asc {
            // Any unknown code falls back to Asending rather than failing.
            return when (s) {
                1 -> Asending
                2 -> Descending
                else -> Asending
            }
        }

        /**
         * String to enum type
         * @param s alias
         * @return enum
         */
        fun stringOf(s: String): Asc {
            // Matching is case-sensitive, so "ASC" or "Desc" fall back to Asending.
            return if (s == "asc") {
                Asending
            } else if (s == "desc") {
                Descending
            } else {
                Asending
            }
        }
    }
}
