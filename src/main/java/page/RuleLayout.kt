/*
 * Reuses the page layout that the about page also uses, and fills its title and text with the
 * rules strings.
 */
package page

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R

/**
 * NoWar's rules page, a layer of the settings screen; R.id.w closes it.
 */
class RuleLayout(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.nowar_page_layout, this)
        findViewById<TextView>(R.id.nowar_page_title).setText(R.string.nowar_rules_title)
        findViewById<TextView>(R.id.nowar_page_text).setText(R.string.nowar_rules)
    }
}
