package com.melveto.mylibrary

object SplitNum {
    /**
     * Two-character split number; from 100 on the tens become a letter (100 => A0)
     */
    fun splitNum(sn: Int): String {
        // E.g. 7 gives "07", 42 gives "42", 100 gives "A0" and 123 gives "C3"; letters reach 'Z'
        // at 359.
        return if (sn / 10 < 1) {
            "0$sn"
        } else if (sn / 10 < 10) {
            sn.toString() + ""
        } else {
            (65 + sn / 10 - 10).toChar().toString() + sn % 10
        }
    }

    /**
     * splitNum.toInt()
     *
     * @param splitNum
     * @return number, or 0 if it can't be parsed
     */
    fun toInt(splitNum: String?): Int {
        var result = 0
        try {
            if (splitNum != null) {
                if (splitNum.length > 1) {
                    val isAlphabet = splitNum[0]
                    // '[' is the character after 'Z', so only an uppercase first letter is
                    // decoded: "C3" gives (2 * 10) + 100 + 3 = 123.
                    result = if ('A' <= isAlphabet && isAlphabet < '[') {
                        val front = splitNum[0]
                        (front - 'A') * 10 + 100 + splitNum.substring(1).toInt()
                    } else {
                        splitNum.toInt()
                    }
                } else {
                    // A single character is read as a digit; a lone letter throws and leaves 0.
                    result = splitNum.toInt()
                }
            }
        } catch (e: Exception) {
            // unparsable input stays 0
        }
        return result
    }
}
