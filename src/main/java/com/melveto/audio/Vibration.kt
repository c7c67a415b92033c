/*
 * Vibration holds a time span in milliseconds plus an intensity level, with start and end filled
 * from time strings through parseTime. The companion converts "[[hh:]mm:]ss[.cc]" text to
 * milliseconds and formats milliseconds back as minutes and seconds. equals and hashCode both use
 * start, end and level, so equal instances hash alike.
 */
package com.melveto.audio

import java.util.Locale

class Vibration {
    var start = 0L
    var end = 0L
    var level = 0
    fun setStart(start: String) {
        this.start = parseTime(start)
    }

    fun setEnd(end: String) {
        this.end = parseTime(end)
    }

    override fun equals(other: Any?): Boolean {
        return (other is Vibration && start == other.start && end == other.end && level == other.level)
    }

    override fun hashCode(): Int {
        return "start=$start,end=$end,level=$level".hashCode()
    }

    override fun toString(): String {
        return "start=$start,end=$end,level=$level"
    }

    companion object {
        // Parses "[[hh:]mm:]ss[.cc]" into milliseconds; blank or malformed input yields 0.
        fun parseTime(time: String?): Long {
            if (time == null || time.isBlank()) {
                return 0L
            }
            return try {
                val split = time.split(":").toTypedArray()
                var pos = 0
                var sec = 0
                if (split.size == 3) {
                    sec += split[pos++].toInt() * 3600
                }
                if (split.size == 2 || split.size == 3) {
                    sec += split[pos++].toInt() * 60
                }
                // The fraction counts hundredths, so "01:02.50" gives 60 + 2 = 62 seconds, then 62
                // * 1000 + 50 * 10 = 62500 ms; ".5" adds 50 ms, not 500.
                val secSplit = split[pos].split(".").toTypedArray()
                if (secSplit.size > 1) {
                    sec += secSplit[0].toInt()
                    (sec * 1000 + secSplit[1].toInt() * 10).toLong()
                } else {
                    sec += split[pos].toInt()
                    (sec * 1000).toLong()
                }
            } catch (e: NumberFormatException) {
                0L
            }
        }

        fun makeMinuteTime(t: Long): String {
            val sec = t / 1000
            // Minutes above 99 get a three-digit field, so 6005000 ms, which is 6005 seconds,
            // becomes "100:05".
            val format =
                if ((sec / 60).toInt() > 99) String.format(Locale.KOREAN, "%03d:%02d", (sec / 60).toInt(), sec % 60)
                else String.format(Locale.KOREAN, "%02d:%02d", (sec / 60).toInt(), sec % 60)
            return format
        }
    }
}
