package com.client.pedometer_new

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import com.google.android.gms.auth.api.signin.StandInSignInActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.StandInHistory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** What the job tests share: a signed-in user, data put in through Fit, and waiting out the screens' threads and delays. */
object JobTestSupport {

    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPrefConfig(app)

    /** Waits for the screens' worker threads (plain Thread-N), then runs the main looper past the code's delays. */
    fun settle() {
        repeat(3) {
            Thread.getAllStackTraces().keys.filter { it.name.matches(Regex("Thread-\\d+")) }.forEach { it.join(5000) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        }
    }

    /** Runs [block] and the code's delays while Fit's history is held, as Fit answering slowly; then lets it answer. */
    fun whileFitIsSlow(block: () -> Unit) {
        val history = StandInHistory::class.java.getDeclaredField("LOCK").apply { isAccessible = true }.get(null)!!
        synchronized(history) {
            block()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        }
        settle()
    }

    fun addGoogleAccount() {
        shadowOf(AccountManager.get(app)).addAccount(Account("walker@example.com", "com.google"))
    }

    /** Answers, as the user would, the sign-in or consent screen that [activity] last started for a result. */
    fun answerSignInScreen(activity: Activity): Int {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity // the same start, off the list of started activities
        val screen = Robolectric.buildActivity(StandInSignInActivity::class.java, started.intent).create().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return started.requestCode
    }

    /** Signs in from the launcher with a Google account on the device. */
    fun signIn() {
        addGoogleAccount()
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()
        signIn.signInButton.performClick()
        answerSignInScreen(signIn)
    }

    /** Today (or [daysAgo] days before) at [hour]:[minute]. */
    fun at(hour: Int, minute: Int = 0, daysAgo: Int = 0): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -daysAgo)
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /** Puts one point into Fit through its insert call: whole steps, or metres, calories, kg, m. */
    fun insert(type: DataType, start: Long, value: Number, end: Long = start + 60_000) {
        val dataSet = DataSet.create(DataSource.Builder().setAppPackageName(app).setDataType(type)
            .setType(DataSource.TYPE_RAW).build())
        val point = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS)
        if (value is Int) point.setIntValues(value) else point.setFloatValues(value.toFloat())
        dataSet.add(point)
        Fitness.HistoryApi.insertData(GoogleApiClient.Builder(app).build(), dataSet).await()
    }
}
