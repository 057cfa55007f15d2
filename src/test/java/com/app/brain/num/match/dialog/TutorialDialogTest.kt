/*
 * Plays the first-run tutorial through taps on the GameView inside TutorialDialog. Each step
 * accepts only the pair it teaches. After the taught pairs, a fully matched row is removed and
 * TutorialCompleteDialog is added above the tutorial. needTutorial turns false only when the
 * confirm button of that dialog is clicked, which also empties the layer.
 */
package com.app.brain.num.match.dialog

import android.app.Application
import android.widget.FrameLayout
import app.misc.GameStats
import com.app.brain.num.match.GameTestSupport.activity
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.initApp
import com.app.brain.num.match.GameTestSupport.tap
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first-run tutorial, played through taps on its board. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TutorialDialogTest {
    @Test
    fun theStepsTeachMatchesThenTheCompleteDialogEndsTheTutorial() {
        initApp()
        val activity = activity()
        val layer = FrameLayout(activity)
        activity.setContentView(layer)
        // Dialogs are added to this layer, so init comes before show.
        AppDialog.init(layer)
        TutorialDialog(activity).show()
        idle(1000)
        // The tutorial is the layer's first child.
        val tutorial = layer.getChildAt(0) as TutorialDialog
        val board = tutorial.findViewById<GameView>(R.id.game_view)
        // The tutorial board starts with 15 cells.
        assertEquals(15, board.config.getGameInfoList().size)
        tap(board, 0); tap(board, 1)
        assertEquals("cells outside the step are not taken", 0, board.config.getGameInfoList()[0].getState())
        // The taught pairs in order; each is tapped as its step comes.
        for (pair in listOf(2 to 3, 6 to 7, 5 to 8, 9 to 10)) {
            tap(board, pair.first); tap(board, pair.second)
        }
        // Five cells go with the cleared row.
        assertEquals("the cleared row is gone", 10, board.config.getGameInfoList().size)
        idle(500)
        val complete = layer.getChildAt(1) as TutorialCompleteDialog
        // Still true while the complete dialog is open.
        assertTrue(GameStats.needTutorial())
        complete.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        idle(500)
        assertEquals(0, layer.childCount)
        assertFalse(GameStats.needTutorial())
    }
}
