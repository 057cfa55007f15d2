/*
 * Gives drawing code a common starting Paint, anti-aliased and coloured from the given theme.
 */
package drawing

import android.graphics.Paint
import com.dravorio.island.together.theme.AppTheme

object PaintFactory {
    /** An anti-aliased paint in the theme's text colour; callers then set colour and style. */
    fun create(theme: AppTheme.ThemeType): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.baseColors.textColor()
    }
}
