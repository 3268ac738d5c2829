/*
 * Drives the dashboard activity under Robolectric against data put into Fit. It checks the totals,
 * goal texts, progress bars, goal dialogs, card and menu navigation, and the offline toast that
 * the dashboard shows. Before each test, signIn leaves a Google account signed in. Each test
 * builds the activity and calls settle, so worker threads and posted delays finish before any
 * assertion. whileFitIsSlow covers answers that arrive after the screen's first delays. Values
 * that the dashboard records are read back through prefs.
 */
package com.client.pedometer_new

import android.app.Dialog
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView
import com.client.pedometer_new.JobTestSupport.answerSignInScreen
import com.client.pedometer_new.JobTestSupport.app
import com.client.pedometer_new.JobTestSupport.at
import com.client.pedometer_new.JobTestSupport.insert
import com.client.pedometer_new.JobTestSupport.prefs
import com.client.pedometer_new.JobTestSupport.settle
import com.client.pedometer_new.JobTestSupport.signIn
import com.client.pedometer_new.JobTestSupport.whileFitIsSlow
import com.client.pedometer_new.Helper.DateToString
import com.google.android.gms.fitness.data.DataType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Before
    fun signedIn() = signIn()

    /**
     * Builds MainActivity through create, start and resume, then settles so Fit reads and posted
     * view updates are done before the caller reads any view.
     */
    private fun openDashboard(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return main
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Reads a goal dialog's count text and then its name text, so a whole dialog can be compared
     * with one two-item list.
     */
    private fun dialogTexts(dialog: Dialog) =
        listOf(R.id.goal_count, R.id.goal_name).map { dialog.findViewById<TextView>(it).text.toString() }

    @Test
    fun showsTodaysTotalsAgainstTheGoalsAndRecordsThem() {
        // The steps run from 8:00 to 8:30, so the last-step time shown is the point's end, 8:30.
        // The distance of 1234.6 m shows as 1.235 Km and fills 1235 of the 3000 distance bar.
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(8), 300, at(8, 30))
        insert(DataType.TYPE_DISTANCE_DELTA, at(8), 1234.6f)
        insert(DataType.TYPE_CALORIES_EXPENDED, at(9), 2500f)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This first dashboard starts the Fit consent screen, which has to be answered here; the
        // request code it used must be the activity's Fit permissions code.
        assertEquals(main.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, answerSignInScreen(main))
        settle()

        assertEquals("300", text(main, R.id.steps))
        assertEquals("300", text(main, R.id.total_step_count))
        assertEquals("1.235 Km", text(main, R.id.distance_value))
        assertEquals("1.235", text(main, R.id.total_distance_Count))
        assertEquals("2500.0 KCal", text(main, R.id.calories_value))
        assertEquals("2500.0", text(main, R.id.active_energy_Count))
        assertEquals(SimpleDateFormat("dd/MM/yyyy, hh:mm a").format(at(8, 30)), text(main, R.id.step_date_time))
        // No goals are stored, so the defaults apply: 500 steps, 3000 m shown as 3.0 Km, and 3000
        // kcal.
        assertEquals("Goal : 500", text(main, R.id.goals_text))
        assertEquals(" 3.0 Km Goal", text(main, R.id.distance_goal))
        assertEquals(" 3000.0 KCal Goal", text(main, R.id.calories_goal))
        assertEquals(listOf(300, 500), listOf(main.progressBar.progress, main.progressBar.max))
        assertEquals(listOf(1235, 3000), listOf(main.distanceProgressBar.progress, main.distanceProgressBar.max))
        assertEquals(listOf(2500, 3000), listOf(main.calorieProgressBar.progress, main.calorieProgressBar.max))
        // Today's record is stored as steps, calories and then distance in whole metres (1234.6
        // becomes 1235), which is a different order from the screen's.
        assertEquals(listOf(300, 2500, 1235), prefs.GetTodayRecord())
        assertEquals(300, prefs.GetTodayStep())

        // Connected: recording subscribed, the consent's RESULT_OK found the client connected, live steps listened to.
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "Success recording api" })
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "ALREADY connected" })
        // A point stamped now should reach the live listener, which logs its value and field name
        // under TAG.
        insert(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis(), 7)
        settle()
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "Value : 7 || FIELD : steps" })

        // The consent is asked once: with it granted, the next dashboard reads Fit straight away.
        openDashboard()
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "Access Google fit" })
    }

    @Test
    fun totalsThatFitSendsLateAreStillShown() {
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(8), 300)
        lateinit var main: MainActivity
        // The activity is built while Fit's history is held, so its first reads get no answer in
        // time; the 300 steps must still appear once Fit answers.
        whileFitIsSlow { main = Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        assertEquals("300", text(main, R.id.steps))
    }

    @Test
    fun stoppedDashboardLetsGoOfFitUntilItStartsAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // Stopping must disconnect the Fit client. The 11 steps inserted while stopped must never
        // be logged as live; after the restart, only the 12 steps are.
        controller.pause().stop()
        assertFalse(controller.get().googleClient.isConnected)
        insert(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis(), 11)
        settle()
        controller.restart().resume()
        settle()
        insert(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis(), 12)
        settle()
        // Only logs that begin with "Value : 1" are kept, which catches both 11 and 12; the list
        // must hold just 12.
        val live = ShadowLog.getLogsForTag("TAG").map { it.msg }.filter { it.startsWith("Value : 1") }
        assertEquals(listOf("Value : 12 || FIELD : steps"), live)
    }

    @Test
    fun dateTextsKeepMinutesAndOffsets() {
        val dates = DateToString()
        // DateToString writes text with seconds and a numeric offset, and parses a day, month,
        // year and 12-hour time with an offset: 10:30 AM at +05:30 is 05:00 UTC.
        assertEquals("2024-01-05T10:30:15+00:00", dates.toString(Date.from(Instant.parse("2024-01-05T10:30:15Z"))))
        assertEquals(Instant.parse("2024-01-05T05:00:00Z"), dates.parse("5 Jan 2024, 10:30 AM+05:30").toInstant())
    }

    @Test
    fun cardsBarsAndMenuOpenTheirScreens() {
        val main = openDashboard()
        // Each click's started intent is reduced to its short class name plus any USER_REQ extra.
        // The three cards open StepReport with STEP, DISTANCE and CALORIE; the step bar opens
        // Settings, and the other two bars open SetGoal.
        val opened = listOf(main.stepCard, main.distCard, main.calCard, main.progressBar, main.distanceProgressBar,
            main.calorieProgressBar).map {
            it.performClick()
            val intent = shadowOf(main).nextStartedActivity
            intent.component!!.shortClassName + (intent.getStringExtra("USER_REQ") ?: "")
        }
        assertEquals(listOf(".StepReportSTEP", ".StepReportDISTANCE", ".StepReportCALORIE", ".Settings", ".SetGoal",
            ".SetGoal"), opened)

        shadowOf(main).clickMenuItem(R.id.setting)
        assertEquals(Settings::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineSaysSo() {
        // With no active network, the connectivity check reports offline, and the dashboard shows
        // the toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        openDashboard()
        assertTrue(ShadowToast.showedToast("Check Internet Connection !"))
    }

    @Test
    fun reachedStepGoalShowsItsDialogUntilDone() {
        // 600 steps meet the default 500 goal, so opening the dashboard shows the step dialog with
        // the count 600.
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(7), 600)
        val main = openDashboard()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("600", "Steps"), dialogTexts(dialog))

        // Done must close the dialog and set the step flag, so the second dashboard opens no new
        // dialog and only one dialog is shown in all.
        dialog.findViewById<Button>(R.id.done_button).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(prefs.readShowStepPopUp())
        openDashboard()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("600", text(main, R.id.steps))
    }

    @Test
    fun calorieAndDistanceGoalsHaveTheirOwnDialogs() {
        // 100 steps stay under the 500 goal, while 3000 kcal and 3000 m meet their 3000 goals;
        // only the calorie and distance dialogs appear, in that order, with the distance given in
        // km.
        insert(DataType.TYPE_STEP_COUNT_DELTA, at(7), 100)
        insert(DataType.TYPE_CALORIES_EXPENDED, at(7), 3000f)
        insert(DataType.TYPE_DISTANCE_DELTA, at(7), 3000f)
        openDashboard()
        assertEquals(listOf(listOf("3000", "Calories Burned"), listOf("3.0", "Km Distance Covered")),
            ShadowDialog.getShownDialogs().map { dialogTexts(it) })
    }

    @Test
    fun aDayWithoutStepsClearsTheDialogFlags() {
        // All three dialog flags are set first; a day with distance but no steps must clear every
        // one of them.
        prefs.writeShowStepPopUp(true)
        prefs.writeShowCalPopUp(true)
        prefs.writeShowDistPopUp(true)
        insert(DataType.TYPE_DISTANCE_DELTA, at(7), 10f)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        assertEquals(listOf(false, false, false),
            listOf(prefs.readShowStepPopUp(), prefs.readShowCalPopUp(), prefs.readShowDistPopUp()))

        // Still no steps at the next resume: an earlier count (yesterday's) is not kept.
        controller.get().stepCount = 600
        controller.pause().resume()
        settle()
        assertEquals("0", text(controller.get(), R.id.steps))
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }
}
