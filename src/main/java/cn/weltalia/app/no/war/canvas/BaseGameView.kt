/*
 * Base image view for the game canvases. It holds one Rect and one RectF that subclasses share, so
 * each value stays until the next set call overwrites it.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** 游戏视图基类，提供可复用的 Rect 与 RectF */
open class BaseGameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object

    val rect = Rect()
    val rectF = RectF()

}
