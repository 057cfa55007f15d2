/*
 * Holds the string fields a sign-in channel returned and reads the common ones (picture, id, name,
 * token) through the key that each channel uses. Handlers fill it with chained put calls; each
 * getter picks its key from accountType when read, so one map answers per channel and a type
 * without a branch gives null.
 */
package com.selvinor.easy.login.info

import com.selvinor.easy.login.anno.AccountType

class AccountInfo(@AccountType val accountType: Int) {

    /**
     * Insertion order is kept; putting a key again overwrites its value in place.
     */
    private val dataMap = LinkedHashMap<String, String>()

    fun get(key: String): String? {
        return dataMap[key]
    }

    val headUrl: String?
        get() = when (accountType) {
            TYPE_QQ -> get("figureurl_qq_2")
            TYPE_FACEBOOK -> get("headUrl")
            TYPE_GOOGLE -> get("photoUrl")
            TYPE_WECHAT, TYPE_FAST -> get("")
            TYPE_TAPTAP -> get("avatar")
            else -> null
        }

    val id: String?
        get() = when (accountType) {
            TYPE_QQ, TYPE_WECHAT, TYPE_VIVO -> get("openId")
            TYPE_GOOGLE -> get("id")
            TYPE_FACEBOOK -> get("userId")
            TYPE_FAST -> get("")
            // Example: after put("ssoid", "123") on a TYPE_OPPO account, id returns "123".
            TYPE_OPPO -> get("ssoid")
            TYPE_TAPTAP -> get("openid")
            else -> null
        }

    val name: String?
        get() = when (accountType) {
            TYPE_QQ, TYPE_TAPTAP -> get("nickname")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("displayName")
            TYPE_FACEBOOK -> get("name")
            TYPE_FAST -> get("")
            TYPE_OPPO, TYPE_VIVO -> get("userName")
            else -> null
        }

    val token: String?
        get() = when (accountType) {
            TYPE_QQ -> get("accessToken")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("idToken")
            TYPE_FACEBOOK, TYPE_OPPO, TYPE_VIVO -> get("token")
            TYPE_FAST -> get("")
            TYPE_TAPTAP -> get("unionid")
            else -> null
        }

    fun put(key: String, data: String?): AccountInfo {
        // A null value is dropped and leaves any earlier value for that key in place, so a key
        // only ever given null reads back as null.
        if (data != null) {
            dataMap[key] = data
        }
        return this
    }

    companion object {
        const val TYPE_QQ = 0
        const val TYPE_WECHAT = 1
        const val TYPE_GOOGLE = 2
        const val TYPE_FACEBOOK = 3
        const val TYPE_FAST = 99

        const val TYPE_OPPO = 4
        const val TYPE_VIVO = 5

        const val TYPE_TAPTAP = 6

        // Every login type; TYPE_WECHAT appears both second and last.
        internal fun allType(): List<Int> {
            return listOf(TYPE_QQ, TYPE_WECHAT, TYPE_GOOGLE, TYPE_FACEBOOK, TYPE_FAST, TYPE_OPPO, TYPE_VIVO, TYPE_TAPTAP, TYPE_WECHAT)
        }
    }
}
