/*
 * Holds a native-ad card configuration: an on/off switch, localized default title and button
 * texts, a list of ads and an optional Ctrl of device and version rules. canShow combines these in
 * order: isOpen must be true, then Ctrl.check must pass when a Ctrl is set, then the ad list must
 * be non-empty. Text lookups for the config and for each AdInfo go through the shared translate,
 * which picks a language key from the default Locale. AdInfo and Ctrl are inner classes, so each
 * belongs to a ConfigInfo instance and uses its translate and constants.
 */
package com.ew.nativead.card.info

import android.content.Context
import android.net.Uri
import android.os.Build
import java.util.Locale
import kotlin.math.abs

class ConfigInfo {
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1

        private const val CTRL_MAP_COUNTRY = "country"
        private const val CTRL_MAP_MODEL = "model"
        private const val CTRL_MAP_BRAND = "brand"

        private val VIDEO_PCK = arrayOf(
            "com.find.out.hidden.objects", "com.mind.quiz.brain.find"
        )
    }

    /**
     * Optional rule set; when null, canShow skips all device and version checks.
     */
    var ctrl: Ctrl? = null
    var isOpen = false
    var offset = 3
    var cdTime = 60         // 广告展示之后，这段时间不再展示原生弹窗
    var maxShow = 1         // 最大新图展示次数
    var closeStartDelay = 3 * 1000L
    var title: MutableMap<String, String>? = mutableMapOf() // 默认标题
    var button: MutableMap<String, String>? = mutableMapOf() // 默认按钮标题
    var adList: MutableList<AdInfo>? = mutableListOf()
    var loopCount = 3       // 广告轮播个数


    /**
     * Picks a text from a map keyed by language code. A default country of CN, in any case, takes
     * "cn" or falls back to "en". Otherwise the first key whose Locale language equals the default
     * language wins, else "en". For example, with language "de" and keys "de" and "en", the "de"
     * value is returned. With keys "fr" and "en" it returns the "en" value, and null if "en" is
     * missing too. A null or empty map gives null.
     */
    private fun translate(text: Map<String, String>?): String? {
        if (text.isNullOrEmpty()) {
            return null
        }
        val lang = Locale.getDefault().language
        if (Locale.getDefault().country.equals("cn", ignoreCase = true)) {
            return text["cn"] ?: text["en"]
        }
        // Building a Locale lowercases the key, so a key such as "DE" still matches language "de".
        for (key in text.keys) {
            if (lang == Locale(key).language) {
                return text[key] ?: text["en"]
            }
        }
        return text["en"]
    }

    /**
     * Stores a new AdInfo filled from info, so later reassignments of info's fields do not reach
     * the list. The title and desc maps are still the same instances. Does nothing when adList is
     * null.
     */
    fun addAdInfo(info: AdInfo) {
        adList?.add(AdInfo().copy(info))
    }

    /**
     * Returns the stored list itself when it has entries, otherwise a new empty list, so callers
     * never get null.
     */
    fun allAd(): List<AdInfo> {
        return if (adList.isNullOrEmpty()) mutableListOf() else adList!!
    }

    fun canShow(context: Context): Boolean {
        if (!isOpen) {
            return false
        }
        val ctrl = ctrl
        if (ctrl != null && !ctrl.check(context)) {
            return false
        }
        if (adList.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun getButton(): String? {
        return translate(button)
    }

    fun getTitle(): String? {
        return translate(title)
    }


    /**
     * One ad entry; its type depends on whether a raw resource named after pkg exists in the app.
     */
    inner class AdInfo {

        var weight = 1
        var pkg = ""
        var title = mutableMapOf<String, String>()
        var desc = mutableMapOf<String, String>()
        var appId = ""
        var link: String? = ""
        var icon = ""
        var img = ""

        /**
         * Looks up a raw resource named after pkg with dots turned into underscores, e.g. pkg
         * "a.b.c" maps to raw resource "a_b_c". getIdentifier returns 0 when no such resource
         * exists.
         */
        private fun getResId(context: Context): Int {
            return context.resources.getIdentifier(
                pkg.replace(".", "_"), "raw", context.packageName
            )
        }

        /**
         * Overwrites all eight fields of this with info's values and returns this, so it can be
         * chained after construction.
         */
        fun copy(info: AdInfo): AdInfo {
            weight = info.weight
            pkg = info.pkg
            title = info.title
            desc = info.desc
            appId = info.appId
            link = info.link
            icon = info.icon
            img = info.img
            return this
        }

        fun getDescription(): String? {
            return translate(desc)
        }

        fun getTitle(): String? {
            return translate(title)
        }

        /**
         * A found raw resource, meaning a non-zero id, marks the ad as a video; otherwise it is an
         * image.
         */
        fun getType(context: Context): Int {
            return if (getResId(context) > 0) TYPE_VIDEO else TYPE_IMAGE
        }

        /**
         * Builds an android.resource URI from the app package and the raw resource id. With no
         * matching resource, the id part is 0.
         */
        fun getVideoUri(context: Context): Uri {
            return Uri.parse("android.resource://" + context.packageName + "/" + getResId(context))
        }
    }

    /**
     * Device and version rules; check passes only when every configured rule passes.
     */
    inner class Ctrl {

        /**
         * Maps keyed by "country", "model" or "brand" to allowed or blocked values; the checks
         * ignore any other key.
         */
        var whiteList: MutableMap<String, Array<String>>? = mutableMapOf()
        var blackList: MutableMap<String, Array<String>>? = mutableMapOf()
        /**
         * Two-element inclusive ranges [min, max]; a negative entry turns the range from allowed
         * into blocked.
         */
        var appVer: IntArray? = intArrayOf(0, 0)
        var androidVer: IntArray? = intArrayOf(0, 0)


        /**
         * Fails when the device's value for the key is listed; a null array or an unknown key
         * passes. Country is Locale.getDefault().country compared exactly, so case must match.
         */
        private fun ctrlCheckBlackMap(key: String, value: Array<String>?): Boolean {
            value?.let {
                when (key) {
                    CTRL_MAP_COUNTRY -> {
                        if (value.contains(Locale.getDefault().country)) {
                            return false
                        }
                    }
                    CTRL_MAP_MODEL -> {
                        if (value.contains(Build.MODEL)) {
                            return false
                        }

                    }
                    CTRL_MAP_BRAND -> {
                        if (value.contains(Build.BRAND)) {
                            return false
                        }
                    }
                }
            }
            return true
        }

        /**
         * The inverse of the blacklist check: fails when the device's value is absent from the
         * list.
         */
        private fun ctrlCheckWhiteMap(key: String, value: Array<String>?): Boolean {
            value?.let {
                when (key) {
                    CTRL_MAP_COUNTRY -> {
                        if (!value.contains(Locale.getDefault().country)) {
                            return false
                        }
                    }
                    CTRL_MAP_MODEL -> {
                        if (!value.contains(Build.MODEL)) {
                            return false
                        }
                    }
                    CTRL_MAP_BRAND -> {
                        if (!value.contains(Build.BRAND)) {
                            return false
                        }
                    }
                }
            }
            return true
        }


        /**
         * Rules run as whitelist, blacklist, app version, then Android version, and the first
         * failure returns false.
         */
        fun check(context: Context): Boolean {
            // 优先白名单
            whiteList?.let {
                if (it.isNotEmpty()) {
                    for (key in it.keys) {
                        val value = it[key]
                        if (!ctrlCheckWhiteMap(key, value)) {
                            return false
                        }
                    }
                }
            }

            // 黑名单
            blackList?.let {
                if (it.isNotEmpty()) {
                    for (key in it.keys) {
                        val value = it[key]
                        if (!ctrlCheckBlackMap(key, value)) {
                            return false
                        }
                    }
                }
            }

            //  App Code校验
            appVer?.let {
                if (it.isNotEmpty()) {
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    val min = it[0]
                    val max = it[1]
                    // With both bounds non-negative, only a versionCode in [min, max] passes, e.g.
                    // [100, 200]. If either bound is negative, the absolute values form a blocked
                    // range, e.g. [-100, -200] rejects 100 to 200.
                    if (min >= 0 && max >= 0) {
                        if (pInfo.versionCode !in min..max) {
                            return false
                        }
                    } else {
                        // 区间含负数时表示屏蔽该范围
                        if (pInfo.versionCode >= abs(it[0]) && pInfo.versionCode <= abs(it[1])) {
                            return false
                        }
                    }
                }
            }

            // 安卓版本校验
            androidVer?.let {
                if (it.isNotEmpty()) {
                    val thisVersion = Build.VERSION.SDK_INT
                    val min = it[0]
                    val max = it[1]
                    // Same rule for SDK_INT, but the blocked branch negates the bounds instead of
                    // taking abs, e.g. [-21, -23] rejects SDK 21 to 23.
                    if (min >= 0 && max >= 0) {
                        if (thisVersion !in min..max) {
                            return false
                        }
                    } else {
                        // 区间含负数时表示屏蔽该范围
                        if (thisVersion >= -it[0] && thisVersion <= -it[1]) {
                            return false
                        }
                    }
                }
            }
            return true
        }
    }
}
