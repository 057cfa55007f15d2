/*
 * Draws one month as a grid of seven columns and six rows, where each day is a DayCell placed by
 * its weekday column and week-of-month row. updateArchives matches saved games to days by date
 * string: completed days get a star badge, and days with a score get a progress ring. A tap
 * selects a day that is not in the future and reports it through CalendarListener. A fling asks
 * the listener to change month, and previousMonth or nextMonth then moves calendarInfo, notifies
 * the listener and rebuilds the cells. Cell size is recomputed from the width in onMeasure and
 * again in onDraw, and every drawing helper reads it from canvasConfig.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import app.misc.ThemeColors
import misc.TouchCallback
import misc.TouchGestureDetector
import com.app.brain.num.match.R
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.CalendarInfo
import util.ClickThrottle
import kotlin.math.abs

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    /**
     * Callbacks to the host. onDateChanged carries the shown year and month, and its third
     * argument is true only when the shown month is not the current one.
     */
    interface CalendarListener {
        fun onPreviousMonth()
        fun onNextMonth()
        fun onDateChanged(year: Int, month: Int, canShowNextMonth: Boolean, showDayInfo: Boolean)
        fun onClick(cell: DayCell)
    }

    /**
     * Setting a listener reports the current month to it straight away, so the host can sync its
     * header without waiting for a month change.
     */
    var calendarListener: CalendarListener? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }
    /**
     * Keyed by zero-based week row. Each entry is a list of [firstColumn, lastColumn] pairs, one
     * per run of adjacent completed days in that row, built by updateArchives.
     */
    private var selectedRanges = SparseArray<MutableList<IntArray>>()
    var calendarInfo = CalendarInfo.getInfo()
        private set
    private val canvasConfig: CanvasConfig by lazy { CanvasConfig() }
    /**
     * Holds the cells in the order calendarInfo.getDays returns them. Tap lookup assumes index 0
     * is the first day of the month, sitting in row 0.
     */
    private val dayCells = mutableListOf<DayCell>()
    private val fillPaint = Paint()
    private val textPaint = Paint()
    private var baseColor = context.resources.getColor(R.color.g)
    private var accentColor = context.resources.getColor(R.color.e)
    private var secondaryColor = context.resources.getColor(R.color.g)
    private var strokeColor = context.resources.getColor(R.color.e)
    private var todayTextColor = context.resources.getColor(R.color.b)
    private var selectedTextColor = Color.parseColor("#ffffff")
    private val whiteColor = Color.parseColor("#ffffff")
    private var normalTextColor = context.resources.getColor(R.color.g)
    private val rangeColor = Color.parseColor("#ffffff")
    private var completedTextColor = Color.parseColor("#ffffff")
    private var innerColor = context.resources.getColor(R.color.g)
    private var trackColor = context.resources.getColor(R.color.g)
    private val selectedTrackColor = context.resources.getColor(R.color.h)
    private val gestureDetector = TouchGestureDetector(context)

    init {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        fillPaint.isAntiAlias = true
        fillPaint.strokeWidth = if (isInEditMode) 2f else ClickThrottle.dp(1.5f)
        gestureDetector.setCallback(TouchListener())
        rebuildDays()
    }

    /**
     * Returns the day of the first selected cell, or null if none is selected.
     */
    fun getChooseDay(): CalendarInfo.Day? {
        for (cell in dayCells) {
            if (cell.selected) {
                return cell.day
            }
        }
        return null
    }

    fun getNowDay(): CalendarInfo.Day? {
        for (cell in dayCells) {
            if (cell.day.isToday) {
                return cell.day
            }
        }
        return null
    }

    /**
     * Same search as getChooseDay, but returns the whole cell with its score fields.
     */
    fun getChosenCell(): DayCell? {
        for (cell in dayCells) {
            if (cell.selected) {
                return cell
            }
        }
        return null
    }

    /**
     * Completed cells return at once, so their star badge is drawn with no number on top of it.
     */
    private fun drawDayNumber(canvas: Canvas, cell: DayCell) {
        if (cell.complete) {
            return
        }
        val day = cell.day
        val size = canvasConfig.cellSize
        val moveX = ((day.week - 1) * size + paddingLeft).toFloat()
        val moveY = ((day.weekOfMonth - 1) * size + paddingTop).toFloat()
        // A selected day uses selectedTextColor. Today and past days use todayTextColor, and only
        // future days use normalTextColor.
        textPaint.color = when {
            cell.selected -> selectedTextColor
            cell.complete -> completedTextColor
            day.isToday || !day.isFuture -> todayTextColor
            else -> normalTextColor
        }
        textPaint.textSize = size * 0.35f
        textPaint.typeface = Typeface.DEFAULT_BOLD
        val fontMetrics = textPaint.fontMetrics
        // Moves the baseline so the glyph box sits in the middle of the cell. With top = -40 and
        // bottom = 10, y = cellTop + size/2 + 20 - 5, which is 15 below the centre.
        val y = moveY + size / 2f - fontMetrics.top / 2f - fontMetrics.bottom / 2f
        canvas.drawText(day.day.toString(), moveX + size / 2f, y, textPaint)
    }

    // Outline of a five-pointed star in unit coordinates; the path starts at its top point
    private val starPoints: Array<PointF> = arrayOf(
        PointF(0.354f, 0.343f), PointF(0.0f, 0.379f), PointF(0.267f, 0.633f),
        PointF(0.192f, 1.0f), PointF(0.500f, 0.812f), PointF(0.808f, 1.0f),
        PointF(0.733f, 0.633f), PointF(1.000f, 0.379f), PointF(0.646f, 0.343f)
    )

    private val starPath = Path()

    /**
     * ax and ay scale the unit star, and ox and oy shift it. updateCellSize passes an offset of
     * -ax/2, so the star is centred on the origin. drawDayStatus depends on this when it
     * translates to the circle centre before drawing the path.
     */
    private fun buildStarPath(ax: Float, ay: Float, ox: Float, oy: Float) {
        starPath.moveTo(ax * 0.5f + ox, oy)
        for (point in starPoints) {
            starPath.lineTo(point.x * ax + ox, point.y * ay + oy)
        }
    }

    private val arcBounds = RectF()
    private val bounds = Rect()
    private fun drawDayStatus(canvas: Canvas, cell: DayCell) {
        val day = cell.day
        val size = canvasConfig.cellSize
        // With size 100, radius is 35 and off is 15, so moveX = column*100 + 50 + paddingLeft,
        // which is the cell centre. The badge diameter is 70% of the cell.
        val r = size * 0.7f * 0.5f
        val off = size / 2f - r
        val radius = size * 0.7f * 0.5f
        val moveX = (day.week - 1) * size + radius + off + paddingLeft
        val moveY = (day.weekOfMonth - 1) * size + radius + off + paddingTop
        if (cell.selected && !cell.complete) {
            fillPaint.color = accentColor
            canvas.drawCircle(moveX, moveY, radius, fillPaint)
        }
        if (cell.complete) {
            if (cell.selected) {
                // fillPaint is shared by every draw, so the style and alpha changed for this
                // outline are put back straight after. Otherwise the later fills would come out
                // hollow or faded.
                fillPaint.style = Paint.Style.STROKE
                fillPaint.color = strokeColor
                fillPaint.alpha = 180
                canvas.drawCircle(moveX, moveY, radius, fillPaint)
                fillPaint.style = Paint.Style.FILL
                fillPaint.alpha = 255
            }
            // The star path was built around (0,0), so the canvas is moved to the badge centre and
            // restored after the badge is drawn.
            arcBounds.set(moveX - radius * 0.95f, moveY - radius * 0.95f, moveX + radius * 0.95f, moveY + radius * 0.95f)
            canvas.save()
            canvas.translate(arcBounds.centerX(), arcBounds.centerY())
            fillPaint.color = Color.parseColor("#FCB801")
            canvas.drawCircle(0f, 0f, radius * 0.95f, fillPaint)
            fillPaint.color = Color.parseColor("#eb8d10")
            canvas.drawPath(starPath, fillPaint)
            canvas.restore()
        } else if (cell.hasScore) {
            // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise in
            // proportion to the score. For example, score 30 with targetScore 120 gives a 90
            // degree wedge. The inner circle at 0.8 of the radius covers the wedge centre, leaving
            // a ring 0.1 of the radius wide.
            val sweep: Float
            if (cell.selected) {
                //绘制背景———————————————
                arcBounds.set(moveX - radius * 0.9f, moveY - radius * 0.9f, moveX + radius * 0.9f, moveY + radius * 0.9f)
                fillPaint.color = selectedTrackColor
                canvas.drawArc(arcBounds, 0f, 360f, true, fillPaint)
                //绘制背景——————————————

                sweep = cell.score.toFloat() / cell.targetScore * 360f
                //绘制前景———————————————
                fillPaint.color = Color.WHITE
                canvas.drawArc(arcBounds, -90f, sweep, true, fillPaint)
                //绘制前景——————————————

                //绘制内部———————————————
                fillPaint.color = accentColor
                canvas.drawCircle(moveX, moveY, radius * 0.8f, fillPaint)
                //绘制内部——————————————
            } else {
                //绘制背景———————————————
                arcBounds.set(moveX - radius * 0.9f, moveY - radius * 0.9f, moveX + radius * 0.9f, moveY + radius * 0.9f)
                fillPaint.color = trackColor
                canvas.drawArc(arcBounds, 0f, 360f, true, fillPaint)
                //绘制背景——————————————

                sweep = cell.score.toFloat() / cell.targetScore * 360f
                //绘制前景———————————————
                fillPaint.color = accentColor
                canvas.drawArc(arcBounds, -90f, sweep, true, fillPaint)
                //绘制前景——————————————

                //绘制内部———————————————
                fillPaint.color = innerColor
                canvas.drawCircle(moveX, moveY, radius * 0.8f, fillPaint)
                //绘制内部——————————————
            }
        }
    }

    /**
     * Each run becomes one pill spanning its columns at the same height as a day badge. For
     * example, with cell 100, half is 35 and off is 15. The run [2,4] in row 1 then spans x = 215
     * to 485 plus padding, and y = 115 to 185.
     */
    private fun drawRanges(canvas: Canvas) {
        val cell = canvasConfig.cellSize
        val half = 0.5f * (cell * 0.7f)
        val off = (cell - half * 2) / 2f
        val maxWeeks = calendarInfo.getMaxWeekOfMonth()
        for (weekIndex in 0 until maxWeeks) {
            if (selectedRanges.indexOfKey(weekIndex) < 0) {
                continue
            }
            for (range in selectedRanges.get(weekIndex)) {
                val left = range[0]
                val right = range[1]
                val startX = left * cell + off + paddingLeft
                val top = weekIndex * cell + off + paddingTop
                val endX = right * cell + off + half * 2 + paddingLeft
                val bottom = top + half * 2
                fillPaint.style = Paint.Style.FILL
                fillPaint.color = rangeColor
                arcBounds.set(startX, top, endX, bottom)
                canvas.drawRoundRect(arcBounds, half, half, fillPaint)
            }
        }
    }

    /**
     * Rebuilds every cell for the month now in calendarInfo. When that month is nowMonth, today is
     * selected. Otherwise the cell whose day number equals getFirstDayOfMonth() is selected. Any
     * earlier archive data is dropped, so callers must call updateArchives again after a month
     * change.
     */
    private fun rebuildDays() {
        synchronized(dayCells) {
            dayCells.clear()
            val days = calendarInfo.getDays()
            for (day in days) {
                val cell = DayCell(day)
                if (day.month == calendarInfo.nowMonth) {
                    if (day.isToday) {
                        cell.selected = true
                    }
                } else if (day.day == calendarInfo.getFirstDayOfMonth()) {
                    cell.selected = true
                }
                dayCells.add(cell)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Archives are matched by name against dateString. The inner loop does not stop at a match, so
     * the last matching archive wins. For a day with no match, only hasScore and score are reset.
     * complete, failed and targetScore keep their previous values.
     */
    fun updateArchives(archiveInfoList: List<GameArchiveInfo>) {
        synchronized(dayCells) {
            for (cell in dayCells) {
                val day = cell.day
                var find = false
                for (archive in archiveInfoList) {
                    if (archive.name == day.dateString) {
                        cell.complete = archive.isComplete
                        cell.hasScore = true
                        cell.score = archive.score
                        cell.targetScore = archive.targetScore
                        cell.failed = archive.isFail
                        find = true
                    }
                }
                if (!find) {
                    cell.hasScore = false
                    cell.score = 0
                }
            }
        }

        // Walks the cells in date order and collects runs of completed days within one week row. A
        // completed day either opens a run at its column or adds one to the run's end. A change of
        // row or a day that is not complete closes the run. For example, completed days in columns
        // 2, 3 and 4 of row 1 store [2,4] under key 1. Since append with an existing key replaces
        // its value with the same list, extra runs in a row accumulate.
        synchronized(selectedRanges) {
            selectedRanges.clear()
            var currRangeStart = -1
            var currWeek = -1
            var currRangeEnd = 0
            for (cell in dayCells) {
                val day = cell.day
                if (cell.complete) {
                    if (day.weekOfMonth - 1 != currWeek) {
                        if (currRangeStart != -1) {
                            val range = intArrayOf(currRangeStart, currRangeEnd)
                            val ranges = if (selectedRanges.indexOfKey(currWeek) >= 0) {
                                selectedRanges.get(currWeek)
                            } else {
                                mutableListOf()
                            }
                            ranges.add(range)
                            selectedRanges.append(currWeek, ranges)
                            currRangeStart = -1
                        }
                        currWeek = day.weekOfMonth - 1
                    }
                    if (currRangeStart == -1) {
                        currRangeStart = day.week - 1
                        currRangeEnd = day.week - 1
                        continue
                    }
                    currRangeEnd += 1
                    continue
                }
                if (currRangeStart != -1) {
                    val range = intArrayOf(currRangeStart, currRangeEnd)
                    val ranges = if (selectedRanges.indexOfKey(currWeek) >= 0) {
                        selectedRanges.get(currWeek)
                    } else {
                        mutableListOf()
                    }
                    ranges.add(range)
                    selectedRanges.append(currWeek, ranges)
                    currRangeStart = -1
                }
            }
            // A run still open at the month's last day ends there.
            if (currRangeStart != -1) {
                val ranges = if (selectedRanges.indexOfKey(currWeek) >= 0) selectedRanges.get(currWeek) else mutableListOf()
                ranges.add(intArrayOf(currRangeStart, currRangeEnd))
                selectedRanges.append(currWeek, ranges)
            }
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Reads the theme colours into the fields used by the draw methods. postInvalidate lets this
     * run off the UI thread.
     */
    fun loadThemeColors() {
        todayTextColor = ThemeColors.getPrimaryColor()
        completedTextColor = ThemeColors.getPrimaryColor()
        if (ThemeColors.isCustomTheme) {
            normalTextColor = ThemeColors.getSecondaryColor()
            trackColor = ThemeColors.getSecondaryColor()
            innerColor = ThemeColors.getSecondaryColor()
        } else {
            normalTextColor = context.resources.getColor(R.color.g)
            trackColor = context.resources.getColor(R.color.g)
            innerColor = Color.parseColor("#ffffff")
        }
        postInvalidate()
    }

    /**
     * Width is taken as given. paddingLeft is subtracted twice, so left and right padding are
     * treated as equal. Height always fits six rows, whatever the month needs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        canvasConfig.updateCellSize(width - paddingLeft * 2f)
        val height = 6 * canvasConfig.cellSize + (paddingBottom + paddingTop).toFloat()
        setMeasuredDimension(width, height.toInt())
    }

    /**
     * The fourth argument is always true here.
     */
    private fun notifyCalendarChanged() {
        calendarListener?.onDateChanged(
            calendarInfo.year,
            calendarInfo.month,
            !calendarInfo.isCurrentMonth(),
            true
        )
    }

    private fun clearSelection() {
        for (cell in dayCells) {
            cell.selected = false
        }
    }

    private var selectedIndex = -1

    /**
     * x and y are view coordinates. The tapped column and row are turned into an index into
     * dayCells.
     */
    inner class TouchListener : TouchCallback() {
        override fun onSingleTap(x: Float, y: Float) {
            val column = ((x - paddingLeft) / canvasConfig.cellSize).toInt()
            val week = ((y - paddingTop) / canvasConfig.cellSize).toInt()
            val firstDayOfMonth = dayCells.first().day
            // Subtracting the first day's column turns a grid position into a day offset. If the
            // month starts in column 3 (week = 4), a tap on row 0, column 3 gives idx 0, and row
            // 1, column 0 gives 7 - 3 = 4.
            val idx = week * 7 + (column - firstDayOfMonth.week + 1)
            val cellCenterX = paddingLeft + column * canvasConfig.cellSize + canvasConfig.cellSize / 2f
            val cellCenterY = paddingTop + week * canvasConfig.cellSize + canvasConfig.cellSize / 2f
            // Only taps inside a square as wide as the drawn badge count. Taps in the gaps between
            // badges are ignored.
            if (abs(x - cellCenterX) > canvasConfig.cellSize * 0.7f / 2f || abs(y - cellCenterY) > canvasConfig.cellSize * 0.7f / 2f) {
                return
            }
            if (idx < 0 || idx >= dayCells.size) {
                return
            }

            val cell = dayCells[idx]
            val day = cell.day
            if (day.isFuture) {
                return
            }
            // Tapping the cell that is already selected neither re-notifies nor redraws.
            if (!cell.selected) {
                clearSelection()
                cell.selected = true
                calendarListener?.onClick(cell)
                ViewCompat.postInvalidateOnAnimation(this@CalendarView)
            }
        }

        /**
         * A positive x asks for the previous month, and anything else asks for the next. The view
         * itself does not change month here; the listener is expected to call previousMonth or
         * nextMonth.
         */
        override fun onFling(x: Float, y: Float) {
            // previous
            if (x > 0) {
                if (calendarListener != null) {
                    calendarListener!!.onPreviousMonth()
                }
            } else {
                // next
                if (calendarListener != null) {
                    calendarListener!!.onNextMonth()
                }
            }
        }

        override fun onScroll(x1: Float, y1: Float, x2: Float, y2: Float) {
        }

        override fun onEvent(eventType: Int) {
        }
    }

    /**
     * calendarInfo moves first, so notifyCalendarChanged reports the new month. rebuildDays then
     * replaces the cells and schedules a redraw. selectedIndex is reset here but is not read by
     * the shown code.
     */
    fun previousMonth() {
        calendarInfo.prevMonth()
        selectedRanges.clear()
        selectedIndex = -1
        notifyCalendarChanged()
        rebuildDays()
    }

    fun nextMonth() {
        calendarInfo.nextMonth()
        selectedRanges.clear()
        selectedIndex = -1
        notifyCalendarChanged()
        rebuildDays()
    }

    /**
     * The cell size is refreshed before drawing, so the layout follows the real width even if it
     * differs from the measured one. Each cell's badge is drawn before its number so the text lies
     * on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvasConfig.updateCellSize(width - paddingLeft * 2f)
        for (cell in dayCells) {
            drawDayStatus(canvas, cell)
            drawDayNumber(canvas, cell)
        }
    }

    /**
     * Returning true keeps the view receiving the rest of each gesture, so the detector sees the
     * moves and the up event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * A cell for today starts out selected. rebuildDays may also select today or another day on
     * top of this.
     */
    inner class DayCell(val day: CalendarInfo.Day) {
        var complete = false
        var failed = false
        var hasScore = false
        var score = 0
        var targetScore = 0
        var selected = false

        init {
            if (day.isToday) {
                selected = true
            }
        }
    }

    inner class CanvasConfig {
        var cellSize = 0f
        var initialized = false
        /**
         * Every call updates cellSize, but the star path is built only on the first call. For
         * example, a first width of 700 gives cellSize 100 and ax 45, so the star spans -22.5 to
         * 22.5. That fits inside a badge circle of radius 33.25.
         */
        fun updateCellSize(contentWidth: Float) {
            cellSize = contentWidth / 7f
            if (!initialized) {
                initialized = true
                val ax = cellSize * 0.45f
                buildStarPath(ax, ax, -ax / 2f, -ax / 2f)
            }
        }
    }
}
