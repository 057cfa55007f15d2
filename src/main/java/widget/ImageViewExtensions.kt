/*
 * Tints an ImageView in one colour through its colour filter.
 */
package widget

import android.widget.ImageView

/** Paints the image in one colour. */
fun ImageView.setTintColor(color: Int) {
    setColorFilter(color)
}
