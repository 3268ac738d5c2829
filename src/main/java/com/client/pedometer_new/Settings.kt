/*
 * Runs the pedometer's settings screen. It lets the user change the daily step goal in steps of
 * 500, pick a chart style, and turn an hourly reminder alarm on or off. It also signs the user out
 * of Google and opens feedback, review, share and other screens. onCreate binds the views, sends
 * each registered click to onClick and the switch to onCheckedChanged, then restores the stored
 * state through SetStepGoal and setChartType. Every lasting choice is written through
 * SharedPrefConfig, and the alarm's PendingIntent is kept in a field so that turning the switch
 * off can cancel the alarm set when it was turned on.
 */
package com.client.pedometer_new

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.client.pedometer_new.Helper.GetFitResponse
import com.client.pedometer_new.Notification.AlarmReceiver
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

import java.util.Calendar

/**
 * One activity serves as the listener for every registered button, card and the notification
 * switch, and onClick tells them apart by view id.
 */
class Settings : AppCompatActivity(), View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    lateinit var goalText : TextView
    lateinit var plus : Button
    lateinit var minus : Button
    lateinit var switch : Switch
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Step goal shown in the UI. 500 is both the default written to preferences when none is
     * stored and the lower bound that the minus button keeps.
     */
    var goal = 500
    lateinit var prefConfig : SharedPrefConfig
    lateinit var suggestion : CardView
    lateinit var review : CardView
    lateinit var moreApps : CardView
    lateinit var bodyMeasurements : CardView
    lateinit var barChart : TextView
    lateinit var lineChart : TextView
    lateinit var areaChart : TextView
    lateinit var chartImage : ImageView
    lateinit var shareApp : CardView
    lateinit var records : CardView
    lateinit var actionBar : ActionBar
    lateinit var alarmManager: AlarmManager
    /**
     * Assigned only in SetNotification. onCheckedChanged cancels the alarm with it when the switch
     * goes off.
     */
    lateinit var pendingIntent: PendingIntent
    lateinit var getFitResp : GetFitResponse
    lateinit var checkInternet: CheckInternet


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        prefConfig = SharedPrefConfig(getApplicationContext())
        goalText = findViewById(R.id.goal_text)
        plus = findViewById(R.id.plus_goal)
        minus = findViewById(R.id.minus_goal)
        switch = findViewById(R.id.notification_switch)
        suggestion = findViewById(R.id.suggestion)
        review = findViewById(R.id.review)
        moreApps = findViewById(R.id.more_apps)
        bodyMeasurements = findViewById(R.id.body_measurement)
        barChart = findViewById(R.id.bar_chart_btn)
        lineChart = findViewById(R.id.line_Chart_btn)
        areaChart = findViewById(R.id.area_chart_btn)
        chartImage = findViewById(R.id.chart_image)
        shareApp = findViewById(R.id.share_app)
        records = findViewById(R.id.records_achievements)

        // The non-null assertion throws if the activity theme provides no support action bar.
        actionBar = supportActionBar!!
        actionBar.setTitle("Settings")

        checkInternet = CheckInternet()
        getFitResp = GetFitResponse(getApplicationContext(),this@Settings,checkInternet)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso)
        plus.setOnClickListener(this)
        minus.setOnClickListener(this)
        switch.setOnCheckedChangeListener(this)
        suggestion.setOnClickListener(this)
        review.setOnClickListener(this)
        moreApps.setOnClickListener(this)
        bodyMeasurements.setOnClickListener(this)
        barChart.setOnClickListener(this)
        lineChart.setOnClickListener(this)
        areaChart.setOnClickListener(this)
        shareApp.setOnClickListener(this)
        records.setOnClickListener(this)
        findViewById<CardView>(R.id.sign_out).setOnClickListener(this)

        alarmManager = getApplicationContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // The listener is attached above before the switch is set. So setChecked(true) calls
        // onCheckedChanged, which reschedules the alarm and assigns pendingIntent each time the
        // screen is created with notifications on. Setting false on a switch that is already off
        // triggers no callback.
        if(prefConfig.GetNotification()){
            switch.setChecked(true)
        }
        else{
            switch.setChecked(false)
        }

        // Restores the goal text and the highlighted chart tab from preferences.
        SetStepGoal()
        setChartType()
    }

    /**
     * Highlights the tab that matches the stored chart type and shows its preview image. The
     * styling and image for each type must stay the same as the matching branches in onClick. Any
     * other stored value leaves the tabs as the layout draws them.
     */
    fun setChartType() {

        when(prefConfig.readChartType()) {

            "Area" -> {
                areaChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                areaChart.setTextColor(resources.getColor(R.color.black))
                barChart.setBackgroundResource(R.drawable.tab_background)
                barChart.setTextColor(resources.getColor(R.color.aqua_green))
                lineChart.setBackgroundResource(R.drawable.tab_background)
                lineChart.setTextColor(resources.getColor(R.color.aqua_green))
                chartImage.setImageResource(R.drawable.linechart)
            }

            "Line" -> {
                lineChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                lineChart.setTextColor(resources.getColor(R.color.black))
                areaChart.setBackgroundResource(R.drawable.tab_background)
                areaChart.setTextColor(resources.getColor(R.color.aqua_green))
                barChart.setBackgroundResource(R.drawable.tab_background)
                barChart.setTextColor(resources.getColor(R.color.aqua_green))
                chartImage.setImageResource(R.drawable.areachart)
            }

            "Bar" -> {
                barChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                barChart.setTextColor(resources.getColor(R.color.black))
                areaChart.setBackgroundResource(R.drawable.tab_background)
                areaChart.setTextColor(resources.getColor(R.color.aqua_green))
                lineChart.setBackgroundResource(R.drawable.tab_background)
                lineChart.setTextColor(resources.getColor(R.color.aqua_green))
                chartImage.setImageResource(R.drawable.barchart)
            }
        }

    }

    /**
     * Turning on schedules the alarm before storing the flag. Turning off stores the flag and
     * cancels the alarm with the PendingIntent kept from SetNotification.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked == true){
            SetNotification()
            prefConfig.SetNotification(true)
        }
        else if(isChecked == false){
            prefConfig.SetNotification(false)
            alarmManager.cancel(pendingIntent)
        }
    }

    override fun onClick(v: View?) {

        // A null view makes the non-null assertion throw.
        when (v!!.id) {

            R.id.more_apps -> {
                moreApps()
            }
            R.id.share_app ->{
                shareApp()
            }
            R.id.records_achievements ->{
                val intent = Intent(this,RecordsAchievement::class.java)
                startActivity(intent)
            }
            R.id.plus_goal-> {
                // This code sets no upper limit on the goal, so 1500 becomes 2000. Each change is
                // saved at once and the step pop-up flag is written as false.
                goal += 500
                goalText.setText("" + goal)
                prefConfig.SetGoal(goal)
                prefConfig.writeShowStepPopUp(false)
            }
            R.id.minus_goal-> {
                // The guard keeps 500 as the floor. 1000 goes to 500, while a tap at 500 changes
                // nothing and writes nothing.
                if(goal>500){
                    goal -= 500
                    goalText.setText("" + goal)
                    prefConfig.SetGoal(goal)
                    prefConfig.writeShowStepPopUp(false)
                }
            }
            R.id.suggestion-> {
                Suggestion()
            }
            R.id.sign_out -> {
                SignOut()
            }
            R.id.review-> {
                reviewApp()
            }
            R.id.body_measurement -> {
                val intent = Intent(this,BodyMeasurements::class.java)
                // If a BodyMeasurements activity is already in the task, the activities above it
                // are cleared instead of another copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            // Uses the same styling as the "Bar" branch of setChartType and also saves the choice,
            // so setChartType restores it next time.
            R.id.bar_chart_btn -> {
                barChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                barChart.setTextColor(resources.getColor(R.color.black))
                areaChart.setBackgroundResource(R.drawable.tab_background)
                areaChart.setTextColor(resources.getColor(R.color.aqua_green))
                lineChart.setBackgroundResource(R.drawable.tab_background)
                lineChart.setTextColor(resources.getColor(R.color.aqua_green))
                prefConfig.writeChartType("Bar")
                chartImage.setImageResource(R.drawable.barchart)
            }
            R.id.line_Chart_btn -> {
                lineChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                lineChart.setTextColor(resources.getColor(R.color.black))
                areaChart.setBackgroundResource(R.drawable.tab_background)
                areaChart.setTextColor(resources.getColor(R.color.aqua_green))
                barChart.setBackgroundResource(R.drawable.tab_background)
                barChart.setTextColor(resources.getColor(R.color.aqua_green))
                prefConfig.writeChartType("Line")
                chartImage.setImageResource(R.drawable.areachart)
            }
            R.id.area_chart_btn -> {
                areaChart.setBackgroundColor(resources.getColor(R.color.aqua_green))
                areaChart.setTextColor(resources.getColor(R.color.black))
                barChart.setBackgroundResource(R.drawable.tab_background)
                barChart.setTextColor(resources.getColor(R.color.aqua_green))
                lineChart.setBackgroundResource(R.drawable.tab_background)
                lineChart.setTextColor(resources.getColor(R.color.aqua_green))
                prefConfig.writeChartType("Area")
                chartImage.setImageResource(R.drawable.linechart)
            }
        }
    }

    /**
     * Sign-out runs asynchronously, so the login flag is written only in the listener, after
     * Google sign-in reports back.
     */
    fun SignOut(){

        // OnCompleteListener runs for success and failure alike, so the login flag is cleared
        // and success shown only when the task succeeded; a failure gets the toast below.
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(object :OnCompleteListener<Void>{
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful) {
                        Log.d("TAG","Sign out success")
                        prefConfig.writeLoginStatus(false)
                        Toast.makeText(getApplicationContext(),"Sign Out Success",Toast.LENGTH_SHORT).show()
                    }
                }

            })
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(e: Exception) {
                    Log.d("TAG", "Sign out Failed")
                    Toast.makeText(getApplicationContext(),"Sign Out Failed",Toast.LENGTH_SHORT).show()
                }
            })
        // This runs right after the sign-out request starts. The sensor is unregistered without
        // waiting for the sign-out result, whether it succeeds or fails.
        getFitResp.UnRegisterSensor()
    }

    fun Suggestion(){
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email. The
        // recipient and subject come from the extras.
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        sendIntent.data = Uri.parse("mailto:")
        sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@pedometer.example"))
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback / Suggestion for Pedometer - Android App")
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(Intent.createChooser(sendIntent, "Send mail..."))
        }catch (ex: android.content.ActivityNotFoundException){
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show()
        }
    }

    // Hourly reminder on the schedule from 9:00 today
    fun SetNotification(){
        // Starts from today at 9:00:00. Only the hour, minute and second are set, so the
        // milliseconds are kept from the current time.
        val calendar = Calendar.getInstance()
        val intent = Intent(this, AlarmReceiver::class.java)
        // Request code 1 with this same intent gives a PendingIntent that matches one made
        // earlier. Scheduling again therefore replaces the previous alarm instead of adding a
        // second one, and cancel finds it.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 9)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // Once 9:00 has passed today, the start moves on to the next hour of the schedule, so the
        // alarm does not fire at once. Repeating alarms are inexact on newer Android versions.
        while (calendar.before(Calendar.getInstance())) calendar.add(Calendar.HOUR_OF_DAY, 1)
        // For example, at 14:20 the loop moves 9:00 forward one hour at a time to 15:00, which
        // becomes the first run. At 8:30 the start stays at 9:00 today.
        val start=calendar.timeInMillis
        // RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm then repeats every
        // hour.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start, AlarmManager.INTERVAL_HOUR, pendingIntent)
        Log.d("TIMENOTIF",calendar.timeInMillis.toString())
    }

    /**
     * A stored goal of 0 is treated as not set. The default 500 is shown and written back so later
     * reads find a value.
     */
    fun SetStepGoal(){
        if(prefConfig.GetGoal() != 0){
            goal = prefConfig.GetGoal()
            goalText.text = ""+prefConfig.GetGoal()
        }
        else{
            goalText.text = ""+goal
            prefConfig.SetGoal(goal)
        }
    }

    /**
     * Opens the app's store page, taken from a string resource, with a view intent. Which app
     * handles it depends on the URI in that resource.
     */
    fun reviewApp() {
        val appLink : String = resources.getString(R.string.app_link)
        var intoMarket = Intent(Intent.ACTION_VIEW)
        intoMarket.data = (Uri.parse(appLink))
        startActivity(intoMarket)
    }

    /**
     * Same pattern as reviewApp, using the more-apps link resource.
     */
    fun moreApps() {
        var appLink : String = resources.getString(R.string.more_apps_link)
        var intoMarket = Intent(Intent.ACTION_VIEW)
        intoMarket.data = (Uri.parse(appLink))
        startActivity(intoMarket)
    }

    /**
     * Shares a plain-text recommendation holding a store URL built from this app's package name.
     * Any exception is swallowed, so a failed share shows nothing.
     */
    fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedometer")
            val shareMessage = "\nLet me recommend you this application\n\n"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + "https://play.google.com/store/apps/details?id=" + "com.client.pedometer_new" + "\n\n")
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
        }
    }
}
