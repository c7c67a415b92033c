/*
 * An exception that carries an optional member number and user id alongside its message. The
 * constructor that wraps another exception leaves both of them null.
 */
package com.melveto.bookplayer

import java.io.Serializable

class DeviceCountException : Exception, Serializable {

    private var memberNum: String? = null
    private var userId: String? = null

    constructor(e: Exception): super(e)

    constructor(msg: String?, memberNum: String?, userId: String?): super(msg){
        this.memberNum = memberNum
        this.userId = userId
    }

    fun memberNum(): String? {
        return memberNum
    }

    fun userId(): String? {
        return userId
    }

    companion object {
        private const val serialVersionUID = -3812016026937500737L
    }
}
