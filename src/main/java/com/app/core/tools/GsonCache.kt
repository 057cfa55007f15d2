/*
 * Supplies Gson instances and reified helpers for generic parsing; the holder's get builds a new
 * default Gson on each call, so getGson returns a new instance every time.
 */
package com.app.core.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonCache {

    @JvmField
    val gsonHolder = GsonHolder()

    class GsonHolder : ThreadLocal<Gson>() {
        override fun get(): Gson {
            return createGson()
        }

        private fun createGson(): Gson = Gson()
    }


    /**
     * The anonymous TypeToken subclass keeps full generic types such as List<String>.
     */
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type
    inline fun <reified T: Any> Gson.fromJson(jsonStr:String): T = fromJson<T>(jsonStr, genericType<T>())


    @JvmStatic
    fun getGson(): Gson {
        return gsonHolder.get()
    }

}
