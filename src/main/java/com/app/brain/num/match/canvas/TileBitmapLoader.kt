/*
 * Decodes R.drawable.N from the GameView's resources into a new Bitmap on every call; nothing is
 * cached here.
 */
package com.app.brain.num.match.canvas

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.app.brain.num.match.R

internal class TileBitmapLoader(
    private val view: GameView
) : () -> Bitmap {
    override fun invoke(): Bitmap {
        return BitmapFactory.decodeResource(view.resources, R.drawable.N)
    }
}
