/*
 * Holds any object under a random UUID key so it can be handed over by key. Each key can be read
 * once, because reading removes the entry, and a null or empty key returns null.
 */
package com.melveto.bookplayer

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object IntentDataHolder {
    private val holder: MutableMap<String, Any> = ConcurrentHashMap()

    fun setDataHolder(data: Any): String {
        val key = UUID.randomUUID().toString()
        holder[key] = data
        return key
    }

    fun getDataHolder(key: String?): Any? {
        if (key.isNullOrEmpty())
            return null
        val data = holder.get(key)
        holder.remove(key)
        return data
    }
}
