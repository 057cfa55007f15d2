/*
 * Runs a step-by-step tutorial as an overlay above a GameLayout. Calling start, or calling
 * showStep from outside, picks a group and a step. Each welcome step highlights rectangles on the
 * CourseLayerBgView, limits which GameViewNew cells take touches, and shows a tip panel through
 * showTipText. A tip ends when button c is tapped, or when nextStep or finish clicks it for the
 * player. fadeOutTip then hides the panel, and its callback calls showStep again with the next
 * index. tutorialGroup and tutorialIndex carry the position between these calls, and skip sets the
 * group to 0 so any pending callback stops the chain.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.canvas.GameViewNew
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd

/**
 * Covers the game screen and stays GONE until showStep makes it visible. Its views come from
 * nowar_tutorials_layout and are looked up by id on each use, not kept in fields.
 */
class TutorialsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Group ids passed to start and showStep. showStep runs steps only for GROUP_WELCOME, and
         * it ignores group 0, which means no tutorial.
         */
        const val GROUP_WELCOME = 1
        const val GROUP_UPDATE_KILL = 2
    }

    /**
     * Kept from the last showStep so the skip listener can reach its GameViewNew and lift the cell
     * limits; null until the first step.
     */
    private var gameLayout: GameLayout? = null
    /**
     * Current group, or 0 when none runs or after skip. Step callbacks pass it back to showStep,
     * so resetting it stops the chain.
     */
    private var tutorialGroup: Int = 0
    /**
     * Current step within the group. showStep's default index adds one to it, and the auto-click
     * methods compare it to decide whether to end the tip.
     */
    private var tutorialIndex: Int = 0
    /**
     * Slide animator of the current step, or null once cancelAnimations has run. The slide's
     * delayed restart reads it.
     */
    private var pendingAnimator: ValueAnimator? = null

    init {
        // Inflates into this view itself, so every findViewById here and in the methods searches
        // this layout's children.
        inflate(context, R.layout.nowar_tutorials_layout, this)
        val mBgLayer = findViewById<CourseLayerBgView>(R.id.j)
        val mTvMsg = findViewById<ConstraintLayout>(R.id.i)
        val mTvButton = findViewById<TextView>(R.id.c)
        val mTvSkip = findViewById<TextView>(R.id.W1)
        val mIvImage = findViewById<AppCompatImageView>(R.id.H)

        mBgLayer.setHasBg(false)

        mTvMsg.visibility = View.GONE

        Tools.setOnclickBackground(mTvButton, false)

        // Skip tears everything down at once: it stops both hint animations, hides the overlay and
        // the tip, turns the background layer off and gives touch back, then resets the state and
        // the board's limits.
        mTvSkip.setOnClickListener {
            cancelAnimations()
            visibility = View.GONE
            mTvMsg.visibility = View.GONE
            mBgLayer.setHasBg(false)
            mBgLayer.setCanTouch(true)
            // Resetting the group to 0 ends the tutorial: a tip still fading out or a step still
            // waiting to show then shows nothing. The -1 values below lift the forced row and
            // column.
            tutorialGroup = 0
            tutorialIndex = 0
            // Before any step has run, gameLayout is null and these three calls do nothing.
            gameLayout?.findViewById<GameViewNew>(R.id.t)?.clearAllowedCells()
            gameLayout?.findViewById<GameViewNew>(R.id.t)?.mustBePopRow = -1
            gameLayout?.findViewById<GameViewNew>(R.id.t)?.mustBePopCol = -1
        }
        // Hidden, with a transparent hint image, until a step starts.
        visibility = View.GONE
        mIvImage.alpha = 0f
    }

    fun clickSkipButton() {
        // callOnClick runs the skip listener directly, so close and outside callers get the same
        // teardown as a tap.
        findViewById<TextView>(R.id.W1).callOnClick()
    }

    /**
     * Runs before every tip fade and on skip. It stops both hint animators so no step's hint keeps
     * moving into the next step.
     */
    private fun cancelAnimations() {
        // Pulse animator: stop
        pulseAnimator.cancel()

        // Cancelling still delivers onAnimationEnd to the slide listener, which posts a restart.
        // Nulling the field afterwards makes that restart's check fail.
        pendingAnimator?.cancel()
        pendingAnimator?.removeAllUpdateListeners()
        pendingAnimator?.removeAllListeners()
        pendingAnimator = null

        // Fade out the hint image
        findViewById<AppCompatImageView>(R.id.H).animate().alpha(0f)
    }

    /**
     * Hides the tip panel by scaling it to zero, then clears the highlight rectangles and runs
     * onEnd. Every step's continuation starts here, so nothing moves on until the panel has faded.
     */
    private fun fadeOutTip(onEnd: () -> Unit) {
        cancelAnimations()
        findViewById<ConstraintLayout>(R.id.i)
            .animate()
            .alpha(0f).scaleX(0f).scaleY(0f)
            .animOnEnd {
                val msg = findViewById<ConstraintLayout>(R.id.i)
                msg.clearAnimation()
                findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
                onEnd()
            }
    }

    /**
     * Ends the tip at steps 5, 6 and 8 of the welcome group by clicking button c; at any other
     * step or group it does nothing. callOnClick reaches the listener even while the button is
     * GONE. If this runs before the tip has finished appearing, c still holds the empty listener
     * from the last tap and nothing happens.
     */
    fun autoClickOnSteps5to8() {
        if (tutorialGroup == GROUP_WELCOME && (tutorialIndex == 5 || tutorialIndex == 6 || tutorialIndex == 8)) {
            findViewById<TextView>(R.id.c).callOnClick()
        }
    }

    /**
     * Does the same for steps 7 and 9; finish calls it.
     */
    fun autoClickOnSteps7and9() {
        if (tutorialGroup == GROUP_WELCOME && (tutorialIndex == 7 || tutorialIndex == 9)) {
            findViewById<TextView>(R.id.c).callOnClick()
        }
    }

    /**
     * Show step [index] of tutorial group [group]. Called externally or internally to auto-advance.
     */
    fun showStep(gameLayout: GameLayout, group: Int, index: Int = tutorialIndex + 1) {
        // Group 0 is a skipped tutorial, whose pending steps stay hidden.
        if (group == 0) return
        // State is stored before the dispatch so each step's callbacks, which call showStep with
        // tutorialGroup and the default index, land on the next step. For example, when step 3
        // ends, tutorialIndex is 3 and the callback shows step 4.
        this.gameLayout = gameLayout
        this.visibility = View.VISIBLE
        // Each step starts with no highlights and adds its own.
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        this.tutorialGroup = group
        this.tutorialIndex = index
        // Only the welcome group has steps. Any other non-zero group, or an index outside 1 to 9,
        // just shows the overlay and stores the position.
        if (group == GROUP_WELCOME) {
            when (index) {
                1 -> {
                    showFirstHint(gameLayout)
                }
                2 -> { // show plain layout
                    showPlainLayoutHint(gameLayout)
                }
                3 -> {
                    showCluePanelsHint(gameLayout)
                }
                4 -> {
                    showGridHint(gameLayout)
                }
                5 -> {
                    showBottomRowHint(gameLayout)
                }
                6 -> {
                    showThreeRowHint(gameLayout)
                }
                7 -> {
                    showColumnHint(gameLayout)
                }
                8 -> {
                    showFiveRowHint(gameLayout)
                }
                9 -> {
                    showColumnArrowHint(gameLayout)
                }
                else -> {}
            }
        }
    }

    /**
     * Step 1: highlights the whole game view
     */
    private fun showFirstHint(gameLayout: GameLayout) {
        // Highlights the GameViewNew's bounds in its parent's coordinates.
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        // Turns the background layer on. It stays on until step 9's end callback or skip turns it
        // off.
        findViewById<CourseLayerBgView>(R.id.j).setHasBg(true)
        val rect = RectF(
            gvn.left.toFloat(),
            gvn.top.toFloat(),
            gvn.right.toFloat(),
            gvn.bottom.toFloat()
        )
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect)
        // Steps 1 to 4 call setCanTouch(false) and keep buttons c and skip visible, so they move
        // on only when c is tapped.
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(false)
        findViewById<TextView>(R.id.c).visibility = View.VISIBLE
        findViewById<TextView>(R.id.W1).visibility = View.VISIBLE
        // The callback passes no index, so showStep moves to tutorialIndex + 1, which here is step
        // 2.
        showTipText(R.string.u0) {
            showStep(gameLayout, tutorialGroup)
        }
    }

    /**
     * Step 2: highlights the plain layout
     */
    private fun showPlainLayoutHint(gameLayout: GameLayout) {
        val llPlain = gameLayout.findViewById<LinearLayout>(R.id.U0)
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(false)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // computeViewRect returns window coordinates. The other steps instead offset canvasConfig
        // values by the GameViewNew's left and top.
        val rect = computeViewRect(llPlain)
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect)
        showTipText(R.string.x0) {
            showStep(gameLayout, tutorialGroup)
        }
    }

    /**
     * Step 3: highlights the left panel and the top panel
     */
    private fun showCluePanelsHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(false)
        // Left clue panel: leftRectWidth wide from boardLeft, running down from topStart for the
        // grid height less two cell gaps. With topStart 100, gridHeight 500 and cellGap 4, it
        // spans y 100 to 592 before gvn.top is added.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                gvn.left + cfg.boardLeft,
                gvn.top + cfg.topStart,
                gvn.left + cfg.boardLeft + cfg.leftRectWidth,
                gvn.top + cfg.topStart + cfg.gridHeight - cfg.cellGap - cfg.cellGap
            )
        )
        // Top clue panel: topRectHeight tall from boardTop, running across from leftStart for the
        // grid width less two cell gaps.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                gvn.left + cfg.leftStart,
                gvn.top + cfg.boardTop,
                gvn.left + cfg.leftStart + cfg.gridWidth - cfg.cellGap - cfg.cellGap,
                gvn.top + cfg.boardTop + cfg.topRectHeight
            )
        )
        showTipText(R.string.v0) {
            showStep(gameLayout, tutorialGroup)
        }
    }

    /**
     * Step 4: highlights the grid
     */
    private fun showGridHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(false)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // The area where the two panels' spans meet: from leftStart and topStart, across the grid
        // size less two gaps in each direction.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                gvn.left + (cfg.leftStart),
                gvn.top + (cfg.topStart),
                gvn.left + (cfg.leftStart) + cfg.gridWidth - cfg.cellGap - cfg.cellGap,
                gvn.top + cfg.topStart + cfg.gridHeight - cfg.cellGap - cfg.cellGap
            )
        )
        showTipText(R.string.w0) {
            showStep(gameLayout, tutorialGroup)
        }
    }

    /**
     * Step 5: row 2 with a sliding hint
     */
    private fun showBottomRowHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        // From step 5 on, setCanTouch(true) lets the player act on the board, and the allowed
        // cells decide where.
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(true)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // The band of row 2, from the board's left edge to the grid's right edge. getColumnLeft(2)
        // and getColumnRight(2) serve as its top and bottom.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                gvn.left + cfg.boardLeft,
                gvn.top + cfg.getColumnLeft(2),
                cfg.leftStart + cfg.gridWidth - cfg.cellGap,
                gvn.top + cfg.getColumnRight(2)
            )
        )

        // Only row 2 takes touches
        for (x in 0 until 5) {
            gvn.addAllowedCell(x, 2)
        }
        // With button c hidden, this tip ends only when nextStep clicks c.
        findViewById<TextView>(R.id.c).visibility = View.GONE
        showTipText(R.string.y0) {
            // Touch is turned off before the fade, so the board cannot be used while the next step
            // is on its way.
            findViewById<CourseLayerBgView>(R.id.j).setCanTouch(false)
            fadeOutTip {
                gvn.clearAllowedCells()
                // The next step follows 500 ms after the fade ends. If skip runs in between,
                // tutorialGroup is 0 and that showStep returns at once.
                handler.postDelayed({
                    showStep(gameLayout, tutorialGroup)
                }, 500)
            }
        }
        // The hint slides along row 2 at its vertical middle. With getColumnLeft(2) at 200 and
        // cellSize 60, y is gvn.top + 230.
        startHintSlideAnimation(
            gvn.left + cfg.leftStart,
            cfg.leftStart + cfg.gridWidth - cfg.cellGap,
            gvn.top + cfg.getColumnLeft(2) + cfg.cellSize / 2f
        )
    }

    /**
     * Step 6: row 1 with arrows from its left part to two cell groups
     */
    private fun showThreeRowHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(true)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // Only cells 0, 1, 2 and 4 of row 1 take touches, not the blank cell 3.
        for (x in 0 until 3) {
            gvn.addAllowedCell(x, 1)
        }
        gvn.addAllowedCell(4, 1)
        // rect1 is the row's part left of leftStart, rect2 its cells up to getRowRight(2), and
        // rect3 cell 4. Together they leave cell 3 unlit.
        val rect1 = RectF(
            gvn.left + (cfg.boardLeft),
            gvn.top + (cfg.getColumnLeft(1)),
            gvn.left + (cfg.leftStart) - cfg.cellGap,
            gvn.top + (cfg.getColumnRight(1))
        )
        val rect2 = RectF(
            gvn.left + (cfg.leftStart),
            gvn.top + (cfg.getColumnLeft(1)),
            gvn.left + (cfg.getRowRight(2)),
            gvn.top + (cfg.getColumnRight(1))
        )
        val rect3 = RectF(
            cfg.getRowLeft(4),
            gvn.top + (cfg.getColumnLeft(1)),
            cfg.getRowRight(4),
            gvn.top + (cfg.getColumnRight(1))
        )
        val line = findViewById<LineArrowView>(R.id.z0)
        // Each arrow starts on rect1's bottom edge, a quarter of its width either side of its
        // centre, and ends at the bottom centre of rect2 or rect3. If rect1 spans x 0 to 80, the
        // arrows start at x 20 and x 60.
        line.addArrow(
            PointF(rect1.centerX() - (rect1.width() / 4f), rect1.bottom),
            PointF(rect2.centerX(), rect2.bottom), 1
        )
        line.addArrow(
            PointF(rect1.centerX() + (rect1.width() / 4f), rect1.bottom),
            PointF(rect3.centerX(), rect3.bottom), 2
        )
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect1)
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect2)
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect3)

        // Faded out rather than hidden at once. The end callback restores alpha to 1 as well as
        // visibility, because the fade leaves alpha at 0.
        findViewById<TextView>(R.id.c).animate().alpha(0f).animOnEnd {
            findViewById<TextView>(R.id.c).visibility = View.GONE
        }

        showTipText(R.string.z0) {
            fadeOutTip {
                findViewById<TextView>(R.id.c).alpha = 1f
                findViewById<TextView>(R.id.c).visibility = View.VISIBLE
                // The cell limits and arrows belong to this step and are removed before the next
                // step adds its own.
                gvn.clearAllowedCells()
                line.clearArrows()
                handler.postDelayed({
                    showStep(gameLayout, tutorialGroup)
                }, 500)
            }
        }
        startHintSlideAnimation(
            gvn.left + cfg.leftStart,
            cfg.leftStart + cfg.gridWidth - cfg.cellGap,
            gvn.top + cfg.getColumnLeft(1) + cfg.cellSize / 2f
        )
    }

    /**
     * Step 7: cell (2, 1) with a pulsing hint
     */
    private fun showColumnHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(true)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // Lights row 1's part left of leftStart, plus cell (2, 1), the only cell this step lets
        // take touches.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                gvn.left + (cfg.boardLeft),
                gvn.top + (cfg.getColumnLeft(1)),
                cfg.leftStart,
                gvn.top + (cfg.getColumnRight(1))
            )
        )
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                cfg.getRowLeft(2),
                gvn.top + (cfg.getColumnLeft(1)),
                cfg.getRowRight(2),
                gvn.top + (cfg.getColumnRight(1))
            )
        )
        // Only cell (2, 1) takes touches
        gvn.addAllowedCell(2, 1)
        findViewById<TextView>(R.id.c).visibility = View.GONE
        // This tip ends when finish clicks c at step 7.
        showTipText(R.string.A0) {
            fadeOutTip {
                handler.postDelayed({
                    showStep(gameLayout, tutorialGroup)
                }, 500)
            }
        }
        // Pulses at the centre of cell (2, 1), half a cell in from getRowLeft(2) and from
        // getColumnLeft(1).
        startPulse(
            cfg.getRowLeft(2) + (cfg.cellSize / 2f),
            gvn.top + (cfg.getColumnLeft(1)) + (cfg.cellSize / 2f)
        )
    }

    /**
     * Step 8: row 0 must be popped
     */
    private fun showFiveRowHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(true)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()

        // Only cells 0, 1, 3 and 4 of row 0 take touches, not blank cell 2. mustBePopRow = 0 forces that
        // row until the end callback sets it back to -1.
        for (x in 0 until 2) {
            gvn.addAllowedCell(x, 0)
        }
        for (x in 3 until 5) {
            gvn.addAllowedCell(x, 0)
        }
        gvn.mustBePopRow = 0
        // Same layout as step 6 but on row 0. rect2 reaches cell 1 and rect3 covers cells 3 and 4,
        // leaving blank cell 2 unlit.
        val rect1 = RectF(
            gvn.left + (cfg.boardLeft),
            gvn.top + (cfg.getColumnLeft(0)),
            cfg.leftStart - cfg.cellGap,
            gvn.top + (cfg.getColumnRight(0))
        )
        val rect2 = RectF(
            gvn.left + (cfg.leftStart),
            gvn.top + (cfg.getColumnLeft(0)),
            cfg.getRowRight(1),
            gvn.top + (cfg.getColumnRight(0))
        )
        val rect3 = RectF(
            cfg.getRowLeft(3),
            gvn.top + (cfg.getColumnLeft(0)),
            cfg.getRowRight(4),
            gvn.top + (cfg.getColumnRight(0))
        )
        val line = findViewById<LineArrowView>(R.id.z0)
        line.addArrow(
            PointF(rect1.centerX() - (rect1.width() / 4f), rect1.bottom),
            PointF(rect2.centerX(), rect2.bottom), 1
        )
        line.addArrow(
            PointF(rect1.centerX() + (rect1.width() / 4f), rect1.bottom),
            PointF(rect3.centerX(), rect3.bottom), 2
        )
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect1)
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect2)
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(rect3)
        findViewById<TextView>(R.id.c).visibility = View.GONE
        // Ends through nextStep. The callback clears the arrows, the cell limits and the forced
        // row before moving to step 9.
        showTipText(R.string.B0) {
            fadeOutTip {
                findViewById<LineArrowView>(R.id.z0).clearArrows()
                gvn.clearAllowedCells()
                gvn.mustBePopRow = -1
                handler.postDelayed({
                    showStep(gameLayout, tutorialGroup)
                }, 500)
            }
        }
        startHintSlideAnimation(
            gvn.left + cfg.leftStart,
            cfg.leftStart + cfg.gridWidth - cfg.cellGap,
            gvn.top + cfg.getColumnLeft(0) + cfg.cellSize / 2f
        )
    }

    /**
     * Step 9: column 2 must be popped; ends the tutorial
     */
    private fun showColumnArrowHint(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val cfg = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).setCanTouch(true)
        findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
        // Force column 2
        gvn.mustBePopCol = 2
        // Lights column 2 from the board's top down to the bottom of row 1.
        findViewById<CourseLayerBgView>(R.id.j).addHighlightRect(
            RectF(
                cfg.getRowLeft(2),
                gvn.top + (cfg.boardTop),
                cfg.getRowRight(2),
                gvn.top + (cfg.getColumnRight(1))
            )
        )

        gvn.addAllowedCell(2, 1)
        findViewById<TextView>(R.id.c).visibility = View.GONE
        showTipText(R.string.C0) {
            // The forced column is lifted as soon as the tip ends, before the fade.
            gvn.mustBePopCol = -1
            // No showStep follows, so the tutorial ends here. The overlay, background and skip
            // button are hidden, while tutorialGroup and tutorialIndex keep their values.
            fadeOutTip {
                gvn.clearAllowedCells()
                findViewById<CourseLayerBgView>(R.id.j).clearHighlightRects()
                findViewById<CourseLayerBgView>(R.id.j).setHasBg(false)
                visibility = View.GONE
                findViewById<TextView>(R.id.W1).visibility = View.GONE
            }
        }
        startPulse(
            cfg.getRowLeft(2) + (cfg.cellSize / 2f),
            gvn.top + (cfg.getColumnLeft(1)) + (cfg.cellSize / 2f)
        )
    }

    /**
     * Shows a string resource as HTML in the tip panel and scales the panel in from nothing. After
     * that, a tap on c ends the tip through fadeOutTip(onEnd).
     */
    private fun showTipText(stringRes: Int, onEnd: () -> Unit) {
        // Reset to zero first so each tip grows from nothing, even if the last fade did not
        // finish.
        findViewById<ConstraintLayout>(R.id.i).alpha = 0f
        findViewById<ConstraintLayout>(R.id.i).scaleX = 0f
        findViewById<ConstraintLayout>(R.id.i).scaleY = 0f
        findViewById<ConstraintLayout>(R.id.i).visibility = View.VISIBLE
        findViewById<TextView>(R.id.c2).text = Html.fromHtml(
            resources.getString(stringRes)
        )
        findViewById<ConstraintLayout>(R.id.i)
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .animOnEnd {
                // The listener is bound only once the panel is fully shown, so a tap during the
                // scale-in does not end the tip.
                findViewById<TextView>(R.id.c).setOnClickListener {
                    // Swapped for an empty listener first, so a second tap or an auto-click cannot
                    // run onEnd twice.
                    findViewById<TextView>(R.id.c).setOnClickListener { }
                    fadeOutTip(onEnd)
                }
            }

    }

    /**
     * Returns the view's bounds in window coordinates. From API 28, when the window reports a
     * display cutout with bounding rects, the status bar height is taken off the top and bottom.
     * For example, a view at window y 300 with an 80 px status bar gets top 220.
     */
    private fun computeViewRect(view: View): RectF {
        // Check if there is a display cutout (notch)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = rootWindowInsets.displayCutout
            if (displayCutout != null && displayCutout.boundingRects.isNotEmpty()) {
                // A notch is present, adjust for it
                val location = IntArray(2)
                view.getLocationInWindow(location)
                return RectF(
                    location[0].toFloat(),
                    (location[1] - getStatusBarHeight(context)).toFloat(),
                    (location[0] + view.width).toFloat(),
                    (location[1] - getStatusBarHeight(context) + view.height).toFloat()
                )
            }
        }

        // No notch
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }

    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    /**
     * Moves hint image H from startX to endX at height y over 1260 ms. It plays once, since the
     * repeat count keeps its default. The end listener fades H out and starts the next pass 800 ms
     * later.
     */
    private fun startHintSlideAnimation(startX: Float, endX: Float, y: Float) {
        // The translation is set directly, so startX, endX and y are offsets from H's laid-out
        // position.
        findViewById<AppCompatImageView>(R.id.H).translationY = y
        pendingAnimator = ValueAnimator.ofFloat(startX, endX)
        findViewById<AppCompatImageView>(R.id.H).animate().alpha(1f)
        pendingAnimator?.apply {
            repeatMode = ValueAnimator.RESTART
            duration = 1260
            removeAllUpdateListeners()
            removeAllListeners()

            addUpdateListener { animation ->
                findViewById<AppCompatImageView>(R.id.H).translationX = animation.animatedValue as Float
            }

            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.H).animate().alpha(0f)
                    // Restart the slide after a pause unless the animations were cancelled
                    handler?.postDelayed({
                        if (pendingAnimator != null) {
                            startHintSlideAnimation(startX, endX, y)
                        }
                    }, 800)
                }
            })
            start()
        }
    }

    /**
     * One animator shared by every pulse. It is declared below init, so it is set after init runs;
     * init refers to it only inside the skip listener, which runs later.
     */
    private val pulseAnimator: ValueAnimator = ValueAnimator.ofFloat(0.9f, 1.0f)

    fun scheduleButtonPosition() {
        // Posted to the button so its window location is read after layout. H then pulses at the
        // button's top-left corner.
        findViewById<TextView>(R.id.c).post {
            val loc = intArrayOf(0, 0)
            findViewById<TextView>(R.id.c).getLocationInWindow(loc)
            startPulse(loc[0].toFloat(), loc[1].toFloat())
        }
    }

    /**
     * Places H at x, y and scales it between 0.9 and 1.0, 560 ms each way, until cancelAnimations
     * stops it.
     */
    private fun startPulse(x: Float, y: Float) {
        findViewById<AppCompatImageView>(R.id.H).translationX = x
        findViewById<AppCompatImageView>(R.id.H).translationY = y
        findViewById<AppCompatImageView>(R.id.H).animate().alpha(1f)
        pulseAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 560
            // The shared animator keeps its listeners across calls, so the old update listener is
            // removed first to avoid stacking them.
            removeAllUpdateListeners()


            addUpdateListener { anim ->
                val scale = anim.animatedValue as Float
                findViewById<AppCompatImageView>(R.id.H).apply {
                    scaleX = scale; scaleY = scale
                }
            }
            start()
        }
    }

    /** Starts the tutorial group at its first step. */
    fun start(gameLayout: GameLayout, group: Int) {
        // Index 1 is passed explicitly, because the default would add one to whatever
        // tutorialIndex an earlier run left behind.
        showStep(gameLayout, group, 1)
    }

    /** A line was removed: ends steps 5, 6 and 8. */
    fun nextStep() {
        autoClickOnSteps5to8()
    }

    /** A cell was filled in: ends steps 7 and 9. */
    fun finish() {
        autoClickOnSteps7and9()
    }

    /** Leaves the tutorial as its skip button does. */
    fun close() {
        clickSkipButton()
    }
}
