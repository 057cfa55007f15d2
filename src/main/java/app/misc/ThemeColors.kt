/*
 * Every colour is picked from the single isDark flag at the moment it is asked for. Flipping
 * isDark, or its aliases darkMode, isDarkTheme and isCustomTheme, changes every later call but
 * repaints nothing already painted; callers must run the apply helpers again. The tint helpers
 * walk a view tree and colour its text and icons. applyStyle also sets the root's background, and
 * applyBackgroundTint sets only the background tint.
 */
package app.misc

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The light and dark palettes and the helpers that paint views with them.
 */
object ThemeColors {
    /**
     * Kept in memory only, so each process starts with the light palette.
     */
    var isDark = false
    var darkMode: Boolean
        get() = isDark
        set(value) {
            isDark = value
        }
    val isDarkTheme get() = isDark

    private const val ACCENT = 0xFF3D7BF7.toInt()

    class Style(val background: Int, val text: Int)

    fun backgroundColor() = if (isDark) 0xFF16181D.toInt() else 0xFFF4F6FA.toInt()
    fun getBackgroundColor() = backgroundColor()
    fun textColor() = if (isDark) 0xFFE8EAF0.toInt() else 0xFF23262E.toInt()
    fun getTextColor() = textColor()
    fun getTabColor() = if (isDark) 0xFF8A8F9C.toInt() else 0xFF9AA0AD.toInt()
    fun getCardColor() = if (isDark) 0xFF252932.toInt() else Color.WHITE
    fun tintColor() = textColor()
    fun lineColor() = if (isDark) 0xFF363B47.toInt() else 0xFFE3E6ED.toInt()
    fun accentColor() = ACCENT

    /**
     * Built fresh on each call, so it reflects isDark at that moment.
     */
    fun currentStyle() = Style(getCardColor(), textColor())

    /** Paints a card: its background with the style's colour, its texts and icons with the text colour. */
    fun applyStyle(view: View, style: Style) {
        view.setBackgroundColor(style.background)
        tintView(view, style.text)
    }

    /** Sets the colour of every text and icon in the view's tree. */
    fun tintView(view: View, color: Int) {
        // Order matters. A TextView or ImageView is coloured and not walked into, and any other
        // ViewGroup is walked recursively. A view matching none, such as a plain View, keeps its
        // colours.
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.setColorFilter(color)
            is ViewGroup -> for (i in 0 until view.childCount) tintView(view.getChildAt(i), color)
        }
    }

    fun applyTint(view: View, color: Int) = tintView(view, color)

    fun applyForegroundTint(view: View, color: Int) = tintView(view, color)

    fun applyBackgroundTint(view: View, color: Int) {
        // Tints whatever background drawable the view has; with no background there is nothing to
        // tint.
        view.backgroundTintList = ColorStateList.valueOf(color)
    }

    /** Day numbers of today and past days in the calendar. */
    fun getPrimaryColor() = textColor()

    /** Future days and the day rings in the dark calendar. */
    fun getSecondaryColor() = if (isDark) 0xFF5C6270.toInt() else 0xFFB9BFCC.toInt()

    /** The dark palette replaces the calendar's own light colours. */
    val isCustomTheme get() = isDark

    /** Matched digits on the dark board. */
    fun darkShadowColor() = 0x33FFFFFF

    /** Digits on the light board. */
    fun lightTextColor() = 0xFF23262E.toInt()
}
