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
import java.util.concurrent.TimeUnit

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
        prefs.writeChartType("Line")
        insert(DataType.TYPE_DISTANCE_DELTA, at(10, daysAgo = 1), 1500f)
        insert(DataType.TYPE_DISTANCE_DELTA, at(9), 500f)
        val report = report("DISTANCE")
        report.weekText.performClick()
        assertTrue(!tabsEnabled(report))
        settle()

        assertEquals(View.VISIBLE, report.lineChart.visibility)
        val daily = plotted(report.lineChart)
        val day = SimpleDateFormat("EE")
        assertEquals(listOf(day.format(at(10, daysAgo = 1)) to 1.5f, day.format(at(9)) to 0.5f), daily.takeLast(2))
        assertEquals(7, daily.size)
        assertEquals("Distance : 2.0 Km", report.totalCountText.text.toString())
        assertTrue(report.dateFrom.text.contains(" To "))
        assertTrue(tabsEnabled(report))
    }

    @Test
    fun monthTabShowsCaloriesAsAFilledArea() {
        prefs.writeChartType("Area")
        insert(DataType.TYPE_CALORIES_EXPENDED, at(12, daysAgo = 10), 1500f)
        val report = report("CALORIE")
        report.monthText.performClick()
        settle()

        val dataSet = report.lineChart.data.getDataSetByIndex(0)
        assertTrue(dataSet.isDrawFilledEnabled)
        val daily = plotted(report.lineChart)
        assertEquals(30, daily.size)
        assertEquals(SimpleDateFormat("d").format(at(12, daysAgo = 10)) to 1.5f, daily[19])
        assertEquals(" Calories : 1.5", report.totalCountText.text.toString())
    }

    @Test
    fun yearTabPutsEachValueOnItsOwnMonth() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.add(Calendar.YEAR, -1)
        val seventhBucket = cal.timeInMillis + 6 * TimeUnit.DAYS.toMillis(30)
        insert(DataType.TYPE_STEP_COUNT_DELTA, cal.timeInMillis + 3_600_000, 100)
        insert(DataType.TYPE_STEP_COUNT_DELTA, seventhBucket + 3_600_000, 700)
        val report = report("STEP")
        report.yearText.performClick()
        settle()

        val monthly = plotted(report.barChart).toMap()
        val month = SimpleDateFormat("MMM")
        assertEquals(12, monthly.size)
        assertEquals(100f, monthly[month.format(cal.timeInMillis)])
        assertEquals(700f, monthly[month.format(seventhBucket)])
        assertEquals(800f, monthly.values.sum())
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

        val sizes = listOf(screen.weekText, screen.monthText, screen.yearText).map {
            it.performClick()
            settle()
            val bars = plotted(screen.barChart)
            assertEquals(1500f, bars.map { bar -> bar.second }.sum())
            bars.size
        }
        assertEquals(listOf(7, 30, 12), sizes)
        assertEquals(1500f, plotted(screen.barChart).last { it.second > 0 }.second)
    }
}
