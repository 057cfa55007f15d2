/*
 * Public entry point that forwards every call to NativeAdCardDialog's companion object. show()
 * always displays, at level 0 with an optional tag, if content is configured; showOnResume applies
 * the level, cooldown and show-limit rules and tags its events "auto".
 */
package com.ew.nativead.card

import android.content.Context

/**
 * 自定义交叉推广
 */
object NativeAdCardHelper {
    /**
     * 判断是否有可显示的推广内容
     */
    @JvmStatic
    fun hasAd(context: Context): Boolean {
        return NativeAdCardDialog.hasAd(context)
    }

    /**
     * 主动展示推广
     */
    @JvmStatic
    fun show(context: Context,tag:String? = null): Boolean {
        return NativeAdCardDialog.show(context, true, 0,tag)
    }

    /**
     * 根据设置规则,进行展示
     */
    @JvmStatic
    fun showOnResume(context: Context , level: Int): Boolean {
        return NativeAdCardDialog.show(context, false, level,"auto")
    }

    /**
     * 初始化配置,传入配置文件数据
     */
    @JvmStatic
    fun initConfig(data:String?){
        NativeAdCardDialog.initConfig(data)
    }

    /**
     * 设置是否打印日志
     */
    @JvmStatic
    fun setLogcat(isOpen:Boolean){
        NativeAdCardDialog.setLogcat(isOpen)
    }
}
