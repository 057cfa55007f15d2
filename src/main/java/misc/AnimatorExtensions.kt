/*
 * Lets callers use the setEndListener name for setEndAction.
 */
package misc

import android.view.ViewPropertyAnimator
import app.page.setEndAction

fun ViewPropertyAnimator.setEndListener(function: () -> Unit) = setEndAction(function)
