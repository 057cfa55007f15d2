/*
 * Models one calendar month for display: a Calendar cursor selects the year and month, and
 * rebuildDays fills a list with one Day per date of that month. Each Day is marked as today or
 * future against the now fields captured at construction. Every navigation method and setYearMonth
 * moves the cursor and then rebuilds, so the days list and the cursor stay in step. Several
 * getters render the cursor's date as strings.
 */
package com.app.brain.num.match.utils

import androidx.annotation.IntRange
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日历信息类<br>
 * 封装年、月、日的信息<br>
 * 包括一个年月的日期集合及每天的日期信息<br>
 *
 * * CalendarInfo info = CalendarInfo.getInfo();
 * int year = 2019,month = 3;
 * CalendarInfo info2 = CalendarInfo.getInfo(year,month);
 */
class CalendarInfo {
    /**
     * Cursor for the displayed month; its day of month also feeds formattedDate, monthDayString
     * and formatYearMonthWeek.
     */
    private val calendar = Calendar.getInstance(Locale.ENGLISH)
    private val days: MutableList<Day> = mutableListOf()
    /**
     * Largest WEEK_OF_MONTH seen by rebuildDays; it is only ever raised, never lowered, across
     * rebuilds.
     */
    private var maxWeekOfMonth = 1

    /**
     * Set once in init from the current date; rebuildDays compares against these three values to
     * mark today and future days.
     */
    @get:IntRange(from = 1L)
    var nowYear: Int = 0

    @get:IntRange(from = 1L, to = 12L)
    var nowMonth: Int = 0

    @get:IntRange(from = 1L, to = 32L)
    var nowDay: Int = 0

    @get:IntRange(from = 1L)
    val year: Int
        get() = calendar[Calendar.YEAR]

    @get:IntRange(from = 1, to = 12)
    val month: Int
        get() = monthOf(calendar)

    fun yearOf(calendar: Calendar) = calendar[Calendar.YEAR]

    fun monthOf(calendar: Calendar) = calendar[Calendar.MONTH] + 1

    fun dayOfMonthOf(calendar: Calendar) = calendar[Calendar.DAY_OF_MONTH]

    fun dayOfWeekOf(calendar: Calendar) = calendar[Calendar.DAY_OF_WEEK]

    fun weekOfMonthOf(calendar: Calendar) = calendar[Calendar.WEEK_OF_MONTH]

    /**
     * 获取日历月份中出现过的最大月内周数
     *
     * @return 周的数量
     */
    @IntRange(from = 1, to = 5)
    fun getMaxWeekOfMonth(): Int {
        return maxWeekOfMonth
    }

    /**
     * 获取当月所有日期
     *
     * @return 日期列表的副本
     */
    fun getDays(): List<Day> {
        val list: MutableList<Day> = ArrayList()
        list.addAll(this.days)
        return list
    }

    /**
     * 当前月月第一个日期
     *
     * @return 第一个日期
     */
    fun getFirstDayOfMonth(): Int {
        // Always 1 after a rebuild, because rebuildDays starts its walk on the first of the month;
        // the list is not empty because init has already rebuilt it.
        return days.first().day
    }

    /**
     * 获取格式化的日期<br></br>
     * 格式为："%04d-%02d-%d"（年-月-月内周）
     */
    fun formatYearMonthWeek() =
        String.format(Locale.ENGLISH, "%04d-%02d-%d", this.year, this.month, calendar[Calendar.WEEK_OF_MONTH])

    /**
     * 重新构造月日历<br></br>
     * 在日历的年月变化后调用
     *
     * @param calendar 参考日期
     */
    private fun rebuildDays(calendar: Calendar) {
        synchronized(days) {
            val year = yearOf(calendar)
            val month = monthOf(calendar)
            // The month length comes from the cursor, e.g. 29 for February 2020, and bounds the
            // loop below.
            val len: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
            // Walks a separate calendar from the first of the month at midnight, so every Day.date
            // has a zero time part and the cursor itself is left untouched.
            cal.set(year, month - 1, 1)
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            this.days.clear()
            for (i in 0 until len) {
                val day = Day()
                day.day = cal[Calendar.DAY_OF_MONTH]
                day.date = cal.time
                day.week = cal[Calendar.DAY_OF_WEEK]
                // Encodes each date as year*1000 + month*50 + day so that one integer comparison
                // orders dates: 50 exceeds any day and 1000 exceeds 12*50+31. For example,
                // 2019-03-15 gives 2019165, which is above 2019-02-28 at 2019128.
                day.isFuture =
                    ((this.year * 1000) + (this.month * 50) + day.day) > ((nowYear * 1000) + (nowMonth * 50) + nowDay)
                day.isToday = (nowDay == day.day) && (nowMonth == month) && (nowYear == year)
                val weekOfMonth: Int = cal[Calendar.WEEK_OF_MONTH]
                day.weekOfMonth = weekOfMonth
                if (maxWeekOfMonth < weekOfMonth) {
                    maxWeekOfMonth = weekOfMonth
                }
                this.days.add(day)
                cal.add(Calendar.DAY_OF_YEAR, 1)
            }
        }
    }

    fun nextMonth(): CalendarInfo {
        // Calendar.add clamps the day, so moving on from January 31 lands on the last day of
        // February rather than overflowing into March.
        this.calendar.add(Calendar.MONTH, +1)
        this.rebuildDays(this.calendar)
        return this
    }

    fun prevMonth(): CalendarInfo {
        this.calendar.add(Calendar.MONTH, -1)
        this.rebuildDays(this.calendar)
        return this
    }

    fun nextYear(): CalendarInfo {
        this.calendar.add(Calendar.YEAR, +1)
        this.rebuildDays(this.calendar)
        return this
    }

    fun prevYear(): CalendarInfo {
        this.calendar.add(Calendar.YEAR, -1)
        this.rebuildDays(this.calendar)
        return this
    }

    /**
     * 设置日期
     *
     * @param year  年
     * @param month 月[1-12]
     */
    fun setYearMonth(@IntRange(from = 1) year: Int, @IntRange(from = 1, to = 12) month: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        // Resetting the day to 1 keeps the month from rolling over: setting February while the
        // cursor holds day 31 would otherwise resolve into March.
        calendar[Calendar.DAY_OF_MONTH] = 1
        rebuildDays(calendar)
    }

    /**
     * 获取日历的日期
     *
     * @return yyyy-MM-dd 格式的日期字符串
     */
    val formattedDate: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)

    val yearMonthString: String
        get() = String.format(Locale.ENGLISH, "%04d-%02d", this.year, this.month)


    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("nowYear=$nowYear,nowMonth=$nowMonth,nowDay=$nowDay" + '\n')
        builder.append("[year=${this.year},month=${this.month}]\n")
        for (d in days) {
            builder.append(d.toString())
        }
        return builder.toString()
    }

    fun isCurrentMonth(): Boolean {
        // Compares the cursor's month with the month captured at construction, not with the clock
        // at call time.
        return year == nowYear && month == nowMonth
    }

    /**
     * 获取日历日期的月-日表示（格式 MMMdd）
     */
    val monthDayString: String
        get() = SimpleDateFormat("MMMdd").format(calendar.time)


    /**
     * 月的天信息类
     */
    inner class Day {
        /**
         * 天
         */
        @IntRange(from = 1, to = 32)
        var day = 1

        /**
         * 月内的周
         */
        @IntRange(from = 1, to = 5)
        var weekOfMonth = 1
        var date = Date()

        /**
         * 周
         */
        @IntRange(from = 1, to = 7)
        var week = 1

        /**
         * 今天
         */
        var isToday: Boolean = false

        /**
         * 未来的某天
         */
        var isFuture: Boolean = false

        /**
         * 获取日期字符串
         *
         * @return [yyyy-MM-dd]
         */
        val dateString: String
            get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date.time)

        // Read from the outer cursor at access time, so after nextMonth or setYearMonth an
        // existing Day reports the new year and month rather than its own.
        val year: Int
            get() = this@CalendarInfo.year
        val month: Int
            get() = this@CalendarInfo.month


        override fun toString(): String {
            return "[day=$day,week=$week,weekOfMonth=$weekOfMonth,isToday=$isToday,isFutture=$isFuture]\n"
        }
    }

    companion object {
        fun getInfo() = CalendarInfo()
        fun getInfo(@IntRange(from = 1) year: Int, @IntRange(from = 1, to = 12) month: Int): CalendarInfo {
            val calendarInfo = CalendarInfo()
            calendarInfo.setYearMonth(year, month)
            return calendarInfo
        }
    }

    /**
     * Runs after all the property initializers above, so calendar and days already exist; the now
     * fields must be set before rebuildDays, which reads them for isToday and isFuture.
     */
    init {
        calendar.time = Date()
        nowYear = yearOf(calendar)
        nowMonth = monthOf(calendar)
        nowDay = dayOfMonthOf(calendar)
        rebuildDays(calendar)
    }
}
