/*
 * Covers the settings, goal and body-measurement screens: goal buttons and their limits, the
 * stored chart type, outgoing links, the hourly reminder alarm and its notification, and
 * measurements written to Fit and read back. Most tests build a screen, click its views and read
 * preferences through prefs. The reminder times are checked by moving the default time zone so the
 * local hour is known, and the zone is put back after each test. Raising a goal clears that goal's
 * dialog flag, as the tests check.
 */
package com.client.pedometer_new

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.client.pedometer_new.JobTestSupport.app
import com.client.pedometer_new.JobTestSupport.at
import com.client.pedometer_new.JobTestSupport.insert
import com.client.pedometer_new.JobTestSupport.prefs
import com.client.pedometer_new.JobTestSupport.settle
import com.client.pedometer_new.JobTestSupport.signIn
import com.client.pedometer_new.Notification.AlarmReceiver
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun openSettings() = Robolectric.buildActivity(Settings::class.java).setup().get()

    /**
     * Clicks the view with the given id and returns the activity it started, or null if it started
     * none.
     */
    private fun click(settings: Settings, id: Int): Intent? {
        settings.findViewById<View>(id).performClick()
        return shadowOf(settings).nextStartedActivity
    }

    @Test
    fun stepGoalMovesBy500AndNeverBelow500() {
        val settings = openSettings()
        assertEquals("500", settings.goalText.text.toString())
        // The flag is set first, so the test can see that raising the goal clears it.
        prefs.writeShowStepPopUp(true)
        settings.plus.performClick()
        assertEquals(listOf("1000", 1000, false),
            listOf(settings.goalText.text.toString(), prefs.GetGoal(), prefs.readShowStepPopUp()))

        // Two minus clicks from 1000: the first reaches 500, and the second leaves it at 500.
        repeat(2) { settings.minus.performClick() }
        assertEquals(listOf("500", 500), listOf(settings.goalText.text.toString(), prefs.GetGoal()))
    }

    @Test
    fun chartTypeIsStoredAndShown() {
        val settings = openSettings()
        click(settings, R.id.line_Chart_btn)
        assertEquals("Line", prefs.readChartType())
        click(settings, R.id.area_chart_btn)
        assertEquals("Area", prefs.readChartType())

        // A fresh screen must reflect the stored Area type: the image is the linechart drawable,
        // the area label is black and the bar label is aqua green.
        val reopened = openSettings()
        assertEquals(R.drawable.linechart, shadowOf(reopened.chartImage.drawable).createdFromResId)
        assertEquals(app.getColor(R.color.black), reopened.areaChart.currentTextColor)
        assertEquals(app.getColor(R.color.aqua_green), reopened.barChart.currentTextColor)
    }

    @Test
    fun linksAndScreensOpenFromTheirCards() {
        val settings = openSettings()
        // The suggestion card wraps a mailto: intent in a chooser.
        val mail = click(settings, R.id.suggestion)!!
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertEquals("mailto:", mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)

        assertEquals(app.getString(R.string.app_link), click(settings, R.id.review)!!.dataString)
        assertEquals(app.getString(R.string.more_apps_link), click(settings, R.id.more_apps)!!.dataString)
        // Share also goes through a chooser, and its text must contain the app link.
        val share = click(settings, R.id.share_app)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.getString(R.string.app_link)))

        assertEquals(BodyMeasurements::class.java.name, click(settings, R.id.body_measurement)!!.component!!.className)
        assertEquals(RecordsAchievement::class.java.name, click(settings, R.id.records_achievements)!!.component!!.className)
    }

    /**
     * The zone is captured when the test instance is created, which happens per test, so
     * restoreZone returns to the zone the test started with.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Makes the local time of day about [hour] o'clock now, by the time zone; [restoreZone] undoes it. */
    private fun localHourNow(hour: Int) {
        // The offset is the wanted hour minus the UTC hour, folded into -12..11. For 5 at 20 UTC:
        // floorMod(5 - 20 + 12, 24) - 12 = 9, which gives GMT+09:00 and a local hour of 5 the next
        // day.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val offset = Math.floorMod(hour - utc + 12, 24) - 12
        // Only whole-hour offsets are set, and the real minutes stay, so the local time is only
        // about the given hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)))
    }

    @Test
    fun hourlyReminderIsScheduledFrom9AndPostsTheNotification() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        localHourNow(5)
        val settings = openSettings()
        // Switching on stores the setting and schedules an alarm; at about 5 o'clock, the first
        // trigger is 9:00:00 today.
        settings.switch.isChecked = true
        assertTrue(prefs.GetNotification())
        val first = Calendar.getInstance()
        first.timeInMillis = alarms.nextScheduledAlarm!!.triggerAtTime
        assertEquals(listOf(9, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { first.get(it) })
        assertEquals(Calendar.getInstance().get(Calendar.DATE), first.get(Calendar.DATE))

        // Past 9:00 the next hour of the schedule comes first, not an alarm at once.
        localHourNow(15)
        // Reopened at about 15 o'clock, the switch reads back as on. The alarm is an hourly
        // RTC_WAKEUP alarm whose first trigger is the next whole hour, from 1 ms to an hour away,
        // and its operation targets AlarmReceiver.
        val reopened = openSettings()
        assertTrue(reopened.switch.isChecked)
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        val wait = alarm.triggerAtTime - System.currentTimeMillis()
        assertTrue(wait in 1..AlarmManager.INTERVAL_HOUR)
        val next = Calendar.getInstance()
        next.timeInMillis = alarm.triggerAtTime
        assertEquals(listOf(0, 0), listOf(Calendar.MINUTE, Calendar.SECOND).map { next.get(it) })
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // Sending the alarm's operation posts notification id 1 on channel channelID, and tapping
        // it opens MainActivity.
        alarm.operation!!.send()
        settle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals("Pedometer", shadowOf(notification).contentTitle)
        assertEquals("Check your Fitness Status!", shadowOf(notification).contentText)
        assertEquals("channelID", notification.channelId)
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // Switching off clears the preference and cancels the alarm.
        reopened.switch.isChecked = false
        assertFalse(prefs.GetNotification())
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun energyGoalsMoveInTheirStepsAndShowOnTheDashboard() {
        val setGoal = Robolectric.buildActivity(SetGoal::class.java).setup().get()
        fun shown(id: Int) = setGoal.findViewById<TextView>(id).text.toString()
        // Goals stored as 3000 are shown divided by 1000 with one decimal, as 3.0.
        assertEquals(listOf("3.0", "3.0", 3000, 3000),
            listOf(shown(R.id.cal_text), shown(R.id.dist_text), prefs.GetCalorieGoal(), prefs.GetDistanceGoal()))

        prefs.writeShowCalPopUp(true)
        // Calorie plus adds 200 (3000 to 3200, shown as 3.2) and distance plus adds 100 (3000 to
        // 3100, shown as 3.1); each click clears only its own dialog flag.
        setGoal.plusCalorie.performClick()
        assertEquals(listOf("3.2", 3200, false), listOf(shown(R.id.cal_text), prefs.GetCalorieGoal(), prefs.readShowCalPopUp()))
        prefs.writeShowDistPopUp(true)
        setGoal.plusDistance.performClick()
        assertEquals(listOf("3.1", 3100, false), listOf(shown(R.id.dist_text), prefs.GetDistanceGoal(), prefs.readShowDistPopUp()))

        // Once signed in, the dashboard shows the new goals in full: 3200.0 KCal and 3.1 Km.
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(" 3200.0 KCal Goal", main.calorieGoalText.text.toString())
        assertEquals(" 3.1 Km Goal", main.distanceGoalText.text.toString())
    }

    @Test
    fun energyGoalsNeverReachZero() {
        // From 400 and 200, three minus clicks each: calories go 400 to 200 and then stay, and
        // distance goes 200 to 100 and then stays, because no click takes either to zero; 200 kcal
        // is shown as 0.2.
        prefs.SetCalorieGoal(400)
        prefs.SetDistanceGoal(200)
        val setGoal = Robolectric.buildActivity(SetGoal::class.java).setup().get()
        repeat(3) {
            setGoal.minusCalorie.performClick()
            setGoal.minusDistance.performClick()
        }
        assertEquals(listOf(200, 100), listOf(prefs.GetCalorieGoal(), prefs.GetDistanceGoal()))
        assertEquals("0.2", setGoal.findViewById<TextView>(R.id.cal_text).text.toString())
    }

    @Test
    fun bodyMeasurementsAreSavedToFitAndReadBack() {
        signIn()
        val body = Robolectric.buildActivity(BodyMeasurements::class.java).setup().get()
        settle()
        // Female and three seek bar values are chosen, then Done returns to Settings; after
        // settle, prefs and Fit both hold the values.
        body.female.performClick()
        body.ageSeekBar.progress = 30
        body.weightSeekBar.progress = 70
        body.heightSeekBar.progress = 175
        body.done.performClick()
        assertEquals(Settings::class.java.name, shadowOf(body).nextStartedActivity.component!!.className)
        settle()
        assertEquals(listOf(30, 70, 175, "Female"), listOf(prefs.GetAge(), prefs.GetWeight(), prefs.GetHeight(), prefs.GetGender()))
        val read = DataReadRequest.Builder().read(DataType.TYPE_WEIGHT).read(DataType.TYPE_HEIGHT)
            .setTimeRange(0, System.currentTimeMillis(), TimeUnit.MILLISECONDS).build()
        // The read uses the screen's own client; each type must have exactly one point, an instant
        // at the screen's endTime.
        val saved = Fitness.HistoryApi.readData(body.googleClient, read).await()
        for (type in listOf(DataType.TYPE_WEIGHT, DataType.TYPE_HEIGHT)) {
            val point = saved.getDataSet(type)!!.dataPoints.single()
            assertEquals(body.endTime, point.getStartTime(TimeUnit.MILLISECONDS))
            assertEquals(body.endTime, point.getEndTime(TimeUnit.MILLISECONDS))
        }

        // Zeroed prefs make the next screen take weight and height from Fit, while age and the
        // female icon (runner_woman) still come from prefs.
        prefs.SetWeight(0)
        prefs.SetHeight(0)
        val again = Robolectric.buildActivity(BodyMeasurements::class.java).setup().get()
        settle()
        assertEquals(listOf(70, 175), listOf(again.weightSeekBar.progress, again.heightSeekBar.progress))
        assertEquals("Weight : 70 kg", again.weightTextView.text.toString())
        assertEquals("Your height is 175 cm", again.heightTextView.text.toString())
        assertEquals("Age : 30 years", again.ageTextView.text.toString())
        assertEquals(R.drawable.runner_woman, shadowOf(again.genderIcon.drawable).createdFromResId)
    }

    @Test
    fun storedMeasurementsStandWhereFitHasNone() {
        signIn()
        prefs.SetWeight(70)
        prefs.SetHeight(175)
        // A weight in Fit without a height: the weight is taken, the stored height stays.
        insert(DataType.TYPE_WEIGHT, System.currentTimeMillis() - 60_000, 80f)
        // The 80 kg from Fit replaces the stored 70, but Fit holds no height, so the stored 175
        // stays; Done then saves 80 and 175.
        val body = Robolectric.buildActivity(BodyMeasurements::class.java).setup().get()
        settle()
        assertEquals(listOf(80, 175), listOf(body.weightSeekBar.progress, body.heightSeekBar.progress))
        assertEquals("Your height is 175 cm", body.heightTextView.text.toString())
        body.done.performClick()
        assertEquals(listOf(80, 175), listOf(prefs.GetWeight(), prefs.GetHeight()))
    }
}
