/*
 * Holds one timed image cue: a start time parsed by Vibration.parseTime and an image name.
 */
package com.melveto.audio

class Image {
    var start: Long = 0        // 이미지를 넣어줄 시간
    var href: String? = null        // 이미지패키지에 들어있는 이미지이름

    fun setStart(start: String?) {
        this.start = Vibration.parseTime(start)
    }

    /**
     * Two cues are equal when their start times match and their hrefs are equal or both null.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Image) {
            if (start == other.start) {
                if (href == null && other.href == null) return true
                else if (href != null && href == other.href) return true
            }
        }
        return false
    }

    /**
     * Hashes the same text toString builds, so equal cues hash alike.
     */
    override fun hashCode(): Int {
        return ("start=" + start + ",href=" + href).hashCode()
    }

    override fun toString(): String {
        return "start=" + start + ",href=" + href
    }
}
