package app.misc

import app.config.AppDebugConfig
import util.Prefs

/**
 * 通用红点管理器
 * 使用独立的Prefs存储
 * 支持任意key管理，可用于不同场景的红点显示
 */
object RedDotHelper {

    /** 红点状态存储 - 使用独立的Prefs存储 */
    private val redDotStore = Prefs.i18n(AppDebugConfig.getContext(), "red_dot")

    /** 游戏设置图标红点 Key */
    const val SETTING_ICON_TAG = "game_setting_icon_v4"

    /** 主题背景红点提示 Key */
    const val THEME_BG_TAG = "index_theme_bg_2"

    /**
     * 检查指定key的红点是否显示
     * @param tag 红点key
     * @return true表示需要显示红点，false表示已查看不显示
     */
    fun isRedDotPending(tag: String): Boolean {
        // Pending is the negation of the stored read flag, so a dot stays shown until
        // markRedDotRead writes true for that tag.
        return !redDotStore.getBoolean(tag)
    }

    /**
     * 标记指定key的红点为已查看
     * @param tag 红点key
     */
    fun markRedDotRead(tag: String) {
        redDotStore.putBoolean(tag, true)
    }

}
