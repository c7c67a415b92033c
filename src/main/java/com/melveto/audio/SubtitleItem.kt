/*
 * Holds one timed subtitle with start and end times parsed by Vibration.parseTime.
 */
package com.melveto.audio

class SubtitleItem {
    var start: Long = 0        // 자막을 넣어줄 시간
    var end: Long = 0            // 자막을 끝낼 시간
    var subtitle: String? = null        // 자막텍스트

    fun setStart(start: String?) {
        this.start = Vibration.parseTime(start)
    }

    fun setEnd(end: String?) {
        this.end = Vibration.parseTime(end)
    }

    /**
     * Start, end and text must match, and text must be non-null. Two items with null text are
     * never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SubtitleItem) {
            if (start == other.start && end == other.end) {
                if (subtitle != null && subtitle == other.subtitle) return true
            }
        }
        return false
    }

    /**
     * Hashes the same text toString builds, so equal items hash alike.
     */
    override fun hashCode(): Int {
        return ("start=" + start + ",end=" + end + ",subtitle=" + subtitle).hashCode()
    }

    override fun toString(): String {
        return "start=" + start + ",end=" + end + ",subtitle=" + subtitle
    }
}
