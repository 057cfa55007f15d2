/*
 * Fills the shared page layout with the about title and a text made of the about string, a blank
 * line, then the version label followed by the app version.
 */
package page

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R
import com.tjbaobao.framework.utils.DeviceUtil

/**
 * NoWar's about page, a layer of the settings screen; R.id.w closes it.
 */
class AboutLayout(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.nowar_page_layout, this)
        findViewById<TextView>(R.id.nowar_page_title).setText(R.string.nowar_about)
        findViewById<TextView>(R.id.nowar_page_text).text =
            context.getString(R.string.nowar_about_text) + "\n\n" +
                context.getString(R.string.nowar_version) + " " + DeviceUtil.getAppVersion()
    }
}
