/*
 * Exercises the report screen, opened with a USER_REQ of STEP, DISTANCE or CALORIE, and the
 * distance record screen. It checks the chart kind, bucket count, axis labels, values and total
 * text for the today, week, month and year tabs. The chart type stored in preferences chooses
 * bars, a line or a filled area. Right after a tab click the tabs are not all enabled, and they
 * are enabled again once settled. plotted pairs each entry's x label with its value, so buckets
 * can be matched by label.
 */
package com.client.pedometer_new

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.client.pedometer_new.JobTestSupport.app
import com.client.pedometer_new.JobTestSupport.at
import com.client.pedometer_new.JobTestSupport.insert
import com.client.pedometer_new.JobTestSupport.prefs
import com.client.pedometer_new.JobTestSupport.settle
import com.client.pedometer_new.JobTestSupport.signIn
import com.client.pedometer_new.JobTestSupport.whileFitIsSlow
import com.github.mikephil.charting.charts.Chart
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Before
    fun signedIn() = signIn()

    private fun report(userReq: String): StepReport {
        val intent = Intent(app, StepReport::class.java).putExtra("USER_REQ", userReq)
        val report = Robolectric.buildActivity(StepReport::class.java, intent).setup().get()
        settle()
        return report
    }

    /** The chart's entries, each as its x label and its value. */
    private fun plotted(chart: Chart<*>): List<Pair<String, Float>> {
        // Only the first data set is read, in index order, so the list follows the chart's x
        // order.
        val dataSet = chart.data.getDataSetByIndex(0)
        return (0 until dataSet.entryCount).map {
            val entry = dataSet.getEntryForIndex(it)
            chart.xAxis.valueFormatter.getFormattedValue(entry.x) to entry.y
        }
    }

    private fun tabsEnabled(report: StepReport) =
        listOf(report.todayText, report.weekText, report.monthText, report.yearText).all { it.isEnabled }

    @Test
    fun todayShowsHourlyStepsAsBars() {
        // 8:10 falls in hourly bar 8 and 15:20 in bar 15, labelled in 12-hour form as "08 AM" and
        // "03 PM".
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(8, 10), 300)
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(15, 20), 200)
        val report = report("STEP")

        assertEquals(View.VISIBLE, report.barChart.visibility)
        assertEquals(View.GONE, report.lineChart.visibility)
        val hourly = plotted(report.barChart)
        assertEquals(24, hourly.size)
        assertEquals("08 AM" to 300f, hourly[8])
        assertEquals("03 PM" to 200f, hourly[15])
        assertEquals(500f, hourly.map { it.second }.sum())
        assertEquals(" Steps : 500", report.totalCountText.text.toString())
        assertEquals(SimpleDateFormat("EEEE, dd MMMM").format(at(0)), report.dateFrom.text.toString())
        assertTrue(tabsEnabled(report))
    }

    @Test
    fun weekTabShowsDailyDistanceAsALine() {
        // The Line type is stored before the screen opens, so the week view is drawn as a line
        // chart.
        prefs.writeChartType("Line")
        insert(DataType.TYPE_DISTANCE_DELTA, at(10, daysAgo = 6), 250f)
        insert(DataType.TYPE_DISTANCE_DELTA, at(10, daysAgo = 1), 1500f)
        insert(DataType.TYPE_DISTANCE_DELTA, at(9), 500f)
        val report = report("DISTANCE")
        report.weekText.performClick()
        // Checked before settle: while the week read runs, at least one tab is disabled.
        assertTrue(!tabsEnabled(report))
        settle()

        assertEquals(View.VISIBLE, report.lineChart.visibility)
        val daily = plotted(report.lineChart)
        val day = SimpleDateFormat("EE")
        // Daily distance is shown in km (1500 m is 1.5, 500 m is 0.5). The seven days run from six
        // days ago to today, and 0.25 + 1.5 + 0.5 gives the 2.25 Km total.
        assertEquals(listOf(day.format(at(10, daysAgo = 1)) to 1.5f, day.format(at(9)) to 0.5f), daily.takeLast(2))
        assertEquals(day.format(at(10, daysAgo = 6)) to 0.25f, daily.first())
        assertEquals(7, daily.size)
        assertEquals("Distance : 2.25 Km", report.totalCountText.text.toString())
        assertTrue(report.dateFrom.text.contains(" To "))
        assertTrue(tabsEnabled(report))
    }

    @Test
    fun monthTabShowsCaloriesAsAFilledArea() {
        prefs.writeChartType("Area")
        // 29 days ago is the first of 30 daily points and 10 days ago is the 20th (index 19), so
        // the month view ends today; the total is 100 + 1500 = 1600.0.
        insert(DataType.TYPE_CALORIES_EXPENDED, at(12, daysAgo = 29), 100f)
        insert(DataType.TYPE_CALORIES_EXPENDED, at(12, daysAgo = 10), 1500f)
        val report = report("CALORIE")
        report.monthText.performClick()
        settle()

        val dataSet = report.lineChart.data.getDataSetByIndex(0)
        assertTrue(dataSet.isDrawFilledEnabled)
        val daily = plotted(report.lineChart)
        assertEquals(30, daily.size)
        val day = SimpleDateFormat("d MMM")
        assertEquals(listOf(day.format(at(12, daysAgo = 29)) to 100f, day.format(at(12, daysAgo = 10)) to 1500f),
            listOf(daily[0], daily[19]))
        assertEquals(" Calories : 1600.0", report.totalCountText.text.toString())
    }

    /** Noon on the first (or the last) day of the month [monthsBack] months before this one. */
    private fun monthDay(monthsBack: Int, last: Boolean = false): Long {
        // It moves to day 1 before stepping back whole months, so Calendar never clamps a day such
        // as the 31st into a shorter month; last then jumps to that month's final day.
        val cal = Calendar.getInstance()
        cal.timeInMillis = at(12)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.add(Calendar.MONTH, -monthsBack)
        if (last) cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        return cal.timeInMillis
    }

    @Test
    fun yearTabAddsUpEachCalendarMonth() {
        // 12 months back lies outside the year view, so its 50 steps drop out. The last day of
        // month 6 and the first day of month 5 land in adjacent bars 5 and 6, and the total is 100
        // + 700 + 300 + 40 = 1140.
        insert(DataType.TYPE_STEP_COUNT_DELTA, monthDay(12, last = true), 50)
        insert(DataType.TYPE_STEP_COUNT_DELTA, monthDay(11), 100)
        insert(DataType.TYPE_STEP_COUNT_DELTA, monthDay(6, last = true), 700)
        insert(DataType.TYPE_STEP_COUNT_DELTA, monthDay(5), 300)
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(12), 40)
        val report = report("STEP")
        report.yearText.performClick()
        settle()

        val monthly = plotted(report.barChart)
        val month = SimpleDateFormat("MMM")
        assertEquals(12, monthly.size)
        assertEquals(listOf(month.format(monthDay(11)) to 100f, month.format(monthDay(6)) to 700f,
            month.format(monthDay(5)) to 300f, month.format(at(12)) to 40f),
            listOf(monthly[0], monthly[5], monthly[6], monthly[11]))
        assertEquals(1140f, monthly.map { it.second }.sum())
        val range = SimpleDateFormat("MMM, yyyy")
        assertEquals("${range.format(monthDay(11))} To ${range.format(at(12))}", report.dateFrom.text.toString())
    }

    @Test
    fun chartsWaitForFitsLateAnswers() {
        insert(DataType.TYPE_DISTANCE_DELTA, at(9, 5), 1500f)
        val report = report("DISTANCE")
        // The week tab is clicked while Fit is held; the bars must still end with today's 1.5 km
        // once Fit answers, and the tabs must be enabled again.
        whileFitIsSlow { report.weekText.performClick() }
        assertEquals(1.5f, plotted(report.barChart).last().second)
        assertTrue(tabsEnabled(report))

        lateinit var screen: Distance_Record
        whileFitIsSlow { screen = Robolectric.buildActivity(Distance_Record::class.java).setup().get() }
        // The distance screen plots hourly metres (1500) but shows its total in km, 1.5.
        assertEquals("09 AM" to 1500f, plotted(screen.barChart)[9])
        assertEquals("Distance Covered : 1.5 Km", screen.distanceCovered.text.toString())
        whileFitIsSlow { screen.monthText.performClick() }
        assertEquals(1500f, plotted(screen.barChart).last().second)
    }

    @Test
    fun distanceScreenShowsTodayAndItsTabs() {
        insert(DataType.TYPE_DISTANCE_DELTA, at(9, 5), 1500f)
        val screen = Robolectric.buildActivity(Distance_Record::class.java).setup().get()
        settle()

        assertEquals("Distance Covered : 1.5 Km", screen.distanceCovered.text.toString())
        val hourly = plotted(screen.barChart)
        assertEquals(24, hourly.size)
        assertEquals("09 AM" to 1500f, hourly[9])

        // Each tab's bars must still add up to 1500, with 7, 30 and 12 bars in turn.
        val sizes = listOf(screen.weekText, screen.monthText, screen.yearText).map {
            it.performClick()
            settle()
            val bars = plotted(screen.barChart)
            assertEquals(1500f, bars.map { bar -> bar.second }.sum())
            bars.size
        }
        assertEquals(listOf(7, 30, 12), sizes)
        // After the year tab, the last bar holding any value is the one with the 1500.
        assertEquals(1500f, plotted(screen.barChart).last { it.second > 0 }.second)
    }
}
