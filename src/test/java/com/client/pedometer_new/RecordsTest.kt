/*
 * Checks the records screen. Today's record comes from stored preferences, two years of totals
 * come from Fit history, and up to six badges per kind are won when a total passes each threshold.
 * won counts a badge as won when its locked text is hidden (GONE).
 */
package com.client.pedometer_new

import android.view.View
import android.widget.TextView
import com.client.pedometer_new.JobTestSupport.at
import com.client.pedometer_new.JobTestSupport.insert
import com.client.pedometer_new.JobTestSupport.prefs
import com.client.pedometer_new.JobTestSupport.settle
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    private fun openRecords(): RecordsAchievement {
        val records = Robolectric.buildActivity(RecordsAchievement::class.java).setup().get()
        settle()
        return records
    }

    /** How many badges of each kind are won: their locked word is hidden. */
    private fun won(records: RecordsAchievement) = listOf("step", "cal", "dist").map { kind ->
        (1..6).count {
            // Badge text ids are looked up by name, from step_record1_text to dist_record6_text,
            // so the layout must hold six of them per kind.
            val id = records.resources.getIdentifier("${kind}_record${it}_text", "id", records.packageName)
            records.findViewById<TextView>(id).visibility == View.GONE
        }
    }

    @Test
    fun showsTodaysRecordAndTwoYearsOfTotalsWithTheirBadges() {
        prefs.SetTodayRecord(4200, 2600, 3100)
        // 500 days ago still falls inside the summed range, so steps total 2000 + 10000 = 12000.
        // The 150.4 kcal is shown as 150.0 and recorded as 150, and 25000 m is shown as 25.0 Km.
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(10, daysAgo = 500), 2000)
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(10, daysAgo = 10), 10000)
        insert(DataType.TYPE_CALORIES_EXPENDED, at(10, daysAgo = 10), 150.4f)
        insert(DataType.TYPE_DISTANCE_DELTA, at(10, daysAgo = 10), 25000f)
        val records = openRecords()

        assertEquals(listOf("4200 Steps", "2600.0 KCal", "3.1 Km"),
            listOf(records.todayStep, records.todayCal, records.todayDist).map { it.text.toString() })
        assertEquals(listOf("12000 Steps", "150.0 KCal", "25.0 Km"),
            listOf(records.totalStep, records.totalCal, records.totalDist).map { it.text.toString() })
        // 12000 steps pass the 1000 and 10000 tiers, 150 kcal passes only 100, and 25 km passes 10
        // and 20.
        assertEquals(listOf(2, 1, 2), won(records))
        assertEquals(listOf(12000, 150, 25), prefs.GetTotalRecord())
    }

    @Test
    fun eachTierWinsItsBadgeAndAllBelowIt() {
        // Index n is a value that wins exactly n badges. Each threshold itself wins its badge, and
        // the first entries sit just below the lowest tier.
        val steps = listOf(999, 1000, 10000, 50000, 100000, 500000, 1000000)
        val calories = listOf(99, 100, 200, 1000, 10000, 50000, 100000)
        val distances = listOf(9.99, 10.0, 20.0, 100.0, 200.0, 500.0, 1000.0)
        for (tier in 0..6) {
            val records = openRecords()
            records.setAchievements(steps[tier], calories[tier], distances[tier])
            assertEquals(listOf(tier, tier, tier), won(records))
        }
    }
}
