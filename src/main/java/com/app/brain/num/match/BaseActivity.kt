/*
 * Screens inherit a Back-to-exit switch, which is true by default, and a hook for the first press.
 */
package com.app.brain.num.match

import androidx.appcompat.app.AppCompatActivity
import util.ClickThrottle

/**
 * Base of the app's screens. A screen that exits on a second Back calls onClickTwoExit on the
 * first one, which tells the player to press again.
 */
open class BaseActivity : AppCompatActivity() {

    /** Whether this screen exits on a second Back. */
    open fun isOnclickTwoExit(): Boolean = true

    /**
     * The default only shows the nm_exit_tip string as a toast; override this to react
     * differently.
     */
    open fun onClickTwoExit() {
        ClickThrottle.showToast(getString(R.string.nm_exit_tip))
    }
}
