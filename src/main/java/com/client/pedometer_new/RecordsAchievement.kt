/*
 * Shows the user's walking records. Today's steps, calories and distance come from locally stored
 * preferences, while totals over roughly the last two years are read from the Google Fit History
 * API and unlock badge images. onCreate fills today's views, builds the Fit client through
 * GetFitResponse and issues the read built by GetStepData at once; onStart connects that client
 * and onDestroy disconnects it. The read's callback passes each data set to processDataSet, which
 * writes the total fields; then setTotalRecords shows them, setAchievements unlocks badges by
 * threshold and the totals are saved back through SharedPrefConfig. The total fields are the state
 * shared between these callback steps, so processDataSet must run before the display and save
 * calls.
 */
package com.client.pedometer_new

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.client.pedometer_new.Helper.GetFitResponse
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResult

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Activity whose views are all looked up in onCreate, so every lateinit view field below is usable
 * only after onCreate has run; the Fit callback relies on this.
 */
class RecordsAchievement : AppCompatActivity() {

    /**
     * Built in onCreate with this activity and the shared CheckInternet instance; it supplies the
     * GoogleApiClient through GoogleClientInit.
     */
    lateinit var getFitResp : GetFitResponse
    /**
     * Created in onCreate but connected only in onStart, while GetRecords issues its read against
     * it from onCreate, before that connect call.
     */
    lateinit var googleClient : GoogleApiClient
    lateinit var prefConfig : SharedPrefConfig
    /**
     * Views for today's figures, filled once in onCreate from the stored record and not touched
     * again.
     */
    lateinit var todayStep : TextView
    lateinit var todayCal : TextView
    lateinit var todayDist : TextView
    /**
     * Views for the Fit totals, written only by setTotalRecords when the read returns at least one
     * bucket; otherwise they keep the layout's text.
     */
    lateinit var totalStep : TextView
    lateinit var totalCal : TextView
    lateinit var totalDist : TextView
    lateinit var actionBar: ActionBar
    lateinit var checkInternet: CheckInternet


    /**
     * Today's figures in fixed order: index 0 steps, 1 calories, 2 distance in metres; replaced by
     * GetTodayRecord in onCreate.
     */
    var todayRecord = ArrayList<Int>()
    /**
     * Today's values as displayed, with distance already converted to km.
     */
    var steps : Int = 0
    var calorie : Double = 0.0
    var distance : Double = 0.0
    /**
     * Totals over the read window, overwritten by processDataSet and read by setTotalRecords,
     * setAchievements and the save in GetRecords; they stay 0 until the Fit callback runs.
     */
    var totalSteps : Int = 0
    var totalCalorie : Double = 0.0
    var totalDistance : Double = 0.0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_records_achievement)

        // The !! throws if the theme gives this activity no action bar.
        actionBar = supportActionBar!!
        actionBar.title = "Records & Achievements"
        checkInternet = CheckInternet()

        prefConfig = SharedPrefConfig(applicationContext)
        todayRecord = prefConfig.GetTodayRecord()
        todayStep = findViewById(R.id.today_record_step)
        todayCal = findViewById(R.id.today_record_cal)
        todayDist = findViewById(R.id.today_record_dist)
        totalStep = findViewById(R.id.total_record_step)
        totalCal = findViewById(R.id.total_record_cal)
        totalDist = findViewById(R.id.total_record_dist)

        // These get calls assume the stored list has at least three entries; a shorter list throws
        // IndexOutOfBoundsException here.
        Log.d("RECORDS", "Steps = " + todayRecord.get(0))
        Log.d("RECORDS", "Cal = " + todayRecord.get(1))
        Log.d("RECORDS", "Distance = " + todayRecord.get(2))

        steps = todayRecord.get(0)
        // Stored calories are kilocalories and shown as they are. Distance is in metres and
        // scaled by 1/1000 for display, e.g. 4520 becomes 4.52.
        calorie = (todayRecord.get(1).toDouble())
        distance = (todayRecord.get(2).toDouble()/1000)

        // Doubles print with Kotlin's toString, so 4.52 shows as 4.52 Km and zero as 0.0 Km.
        todayStep.text = steps.toString() + " Steps"
        todayCal.text = calorie.toString() + " KCal"
        todayDist.text = distance.toString() + " Km"

        getFitResp = GetFitResponse(applicationContext,this,checkInternet)
        // Only the Fit options step depends on connectivity; without a network a toast is shown,
        // yet the client is still created and the read still issued below.
        if(checkInternet.isNetworkAvailable(applicationContext)==true){
            getFitResp.FitAPIsOption()
        }
        else{
            Toast.makeText(applicationContext,"Check Internet Connection !",Toast.LENGTH_SHORT).show()
        }
        // The client must exist before GetRecords, which passes it to readData, and before
        // onStart, which connects it.
        googleClient = getFitResp.GoogleClientInit()
        GetRecords()


    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreate, so the read from GetRecords has already been issued before this
        // first connect; each return to the foreground calls connect again.
        googleClient.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The read is issued from onCreate, not again on restart, so the client stays connected
        // until the screen is gone.
        googleClient.disconnect()
    }

    /**
     * Distance carries up to three decimals from processDataSet, e.g. 12.346 Km, and calories
     * always end in .0 because they were rounded, e.g. 2600.0 KCal.
     */
    fun setTotalRecords(){
        Log.d("bucket","$totalSteps Steps")
        totalStep.text = "$totalSteps Steps"
        totalDist.text = "$totalDistance Km"
        totalCal.text = "$totalCalorie KCal"
    }

    /**
     * Builds the two-year request, sends it through the History API and handles the answer in the
     * callback, so the totals appear some time after onCreate returns.
     */
    public fun GetRecords(){

        val readRequest = GetStepData()
        val result = Fitness.HistoryApi.readData(googleClient, readRequest)

        result.setResultCallback(object: ResultCallback<DataReadResult> {
            override fun onResult(result: DataReadResult) {
                Log.d("bucket","result")
                // An empty bucket list leaves the totals, badges and stored totals unchanged.
                if (result.buckets.size > 0) {
                    // Every data set of every bucket goes through processDataSet, which assigns
                    // rather than adds, so the value from the last matching data point is the one
                    // kept.
                    for (bucket in result.buckets) {
                        Log.d("bucket", bucket.activity)
                        for (dataSet in bucket.dataSets) {
                            processDataSet(dataSet)
                        }
                    }
                    // Order matters here: the loop must fill the totals before they are shown,
                    // judged for badges and stored.
                    setTotalRecords()
                    // Calories are truncated to Int for the thresholds, e.g. 2600.0 becomes 2600;
                    // distance stays a Double in km.
                    setAchievements(totalSteps,totalCalorie.toInt(),totalDistance)
                    // The stored distance is the km value truncated to Int, so 12.346 is saved as
                    // 12.
                    prefConfig.SetTotalRecord(totalSteps,totalCalorie.toInt(),totalDistance.toInt())
                }
            }

        })
    }

    /**
     * Unlocks badges on three independent ladders of six tiers each. A tier branch re-applies
     * every lower badge, swapping in its image and hiding its placeholder text; e.g. 75000 steps
     * matches the 50000 branch and unlocks step badges 1 to 3. Below the lowest tier nothing
     * changes, and no branch resets a badge.
     */
    fun setAchievements(steps : Int,calorie : Int,distance : Double){

        /*********************step achievement********************/
        if(steps>=1000000){
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record2).setImageDrawable(resources.getDrawable(R.drawable.steps_ten))
            findViewById<TextView>(R.id.step_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record3).setImageDrawable(resources.getDrawable(R.drawable.steps_fifty))
            findViewById<TextView>(R.id.step_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record4).setImageDrawable(resources.getDrawable(R.drawable.steps_hundred))
            findViewById<TextView>(R.id.step_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record5).setImageDrawable(resources.getDrawable(R.drawable.steps_fivehundred))
            findViewById<TextView>(R.id.step_record5_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record6).setImageDrawable(resources.getDrawable(R.drawable.steps_thousand))
            findViewById<TextView>(R.id.step_record6_text).visibility = View.GONE
        }
        else if(steps>=500000){
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record2).setImageDrawable(resources.getDrawable(R.drawable.steps_ten))
            findViewById<TextView>(R.id.step_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record3).setImageDrawable(resources.getDrawable(R.drawable.steps_fifty))
            findViewById<TextView>(R.id.step_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record4).setImageDrawable(resources.getDrawable(R.drawable.steps_hundred))
            findViewById<TextView>(R.id.step_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record5).setImageDrawable(resources.getDrawable(R.drawable.steps_fivehundred))
            findViewById<TextView>(R.id.step_record5_text).visibility = View.GONE
        }
        else if(steps>=100000){
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record2).setImageDrawable(resources.getDrawable(R.drawable.steps_ten))
            findViewById<TextView>(R.id.step_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record3).setImageDrawable(resources.getDrawable(R.drawable.steps_fifty))
            findViewById<TextView>(R.id.step_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record4).setImageDrawable(resources.getDrawable(R.drawable.steps_hundred))
            findViewById<TextView>(R.id.step_record4_text).visibility = View.GONE
        }
        else if(steps>=50000) {
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record2).setImageDrawable(resources.getDrawable(R.drawable.steps_ten))
            findViewById<TextView>(R.id.step_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record3).setImageDrawable(resources.getDrawable(R.drawable.steps_fifty))
            findViewById<TextView>(R.id.step_record3_text).visibility = View.GONE
        }
        else if(steps>=10000) {
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.step_record2).setImageDrawable(resources.getDrawable(R.drawable.steps_ten))
            findViewById<TextView>(R.id.step_record2_text).visibility = View.GONE
        }
        else if(steps>=1000) {
            findViewById<ImageView>(R.id.step_record1).setImageDrawable(resources.getDrawable(R.drawable.steps_one))
            findViewById<TextView>(R.id.step_record1_text).visibility = View.GONE
        }

        /**********calorie achievement***********/
        if(calorie>=100000){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record2).setImageDrawable(resources.getDrawable(R.drawable.calory_two))
            findViewById<TextView>(R.id.cal_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record3).setImageDrawable(resources.getDrawable(R.drawable.calory_ten))
            findViewById<TextView>(R.id.cal_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record4).setImageDrawable(resources.getDrawable(R.drawable.calory_hundred))
            findViewById<TextView>(R.id.cal_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record5).setImageDrawable(resources.getDrawable(R.drawable.calory_fivehundred))
            findViewById<TextView>(R.id.cal_record5_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record6).setImageDrawable(resources.getDrawable(R.drawable.calory_thousand))
            findViewById<TextView>(R.id.cal_record6_text).visibility = View.GONE
        }
        else if(calorie>=50000){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record2).setImageDrawable(resources.getDrawable(R.drawable.calory_two))
            findViewById<TextView>(R.id.cal_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record3).setImageDrawable(resources.getDrawable(R.drawable.calory_ten))
            findViewById<TextView>(R.id.cal_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record4).setImageDrawable(resources.getDrawable(R.drawable.calory_hundred))
            findViewById<TextView>(R.id.cal_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record5).setImageDrawable(resources.getDrawable(R.drawable.calory_fivehundred))
            findViewById<TextView>(R.id.cal_record5_text).visibility = View.GONE
        }
        else if(calorie>=10000){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record2).setImageDrawable(resources.getDrawable(R.drawable.calory_two))
            findViewById<TextView>(R.id.cal_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record3).setImageDrawable(resources.getDrawable(R.drawable.calory_ten))
            findViewById<TextView>(R.id.cal_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record4).setImageDrawable(resources.getDrawable(R.drawable.calory_hundred))
            findViewById<TextView>(R.id.cal_record4_text).visibility = View.GONE
        }
        else if(calorie>=1000){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record2).setImageDrawable(resources.getDrawable(R.drawable.calory_two))
            findViewById<TextView>(R.id.cal_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record3).setImageDrawable(resources.getDrawable(R.drawable.calory_ten))
            findViewById<TextView>(R.id.cal_record3_text).visibility = View.GONE
        }
        else if(calorie>=200){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.cal_record2).setImageDrawable(resources.getDrawable(R.drawable.calory_two))
            findViewById<TextView>(R.id.cal_record2_text).visibility = View.GONE
        }
        else if(calorie>=100){
            findViewById<ImageView>(R.id.cal_record1).setImageDrawable(resources.getDrawable(R.drawable.calory_one))
            findViewById<TextView>(R.id.cal_record1_text).visibility = View.GONE
        }

        /*************distance achievement*******************/
        if(distance>=1000){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record2).setImageDrawable(resources.getDrawable(R.drawable.km_two))
            findViewById<TextView>(R.id.dist_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record3).setImageDrawable(resources.getDrawable(R.drawable.km_three))
            findViewById<TextView>(R.id.dist_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record4).setImageDrawable(resources.getDrawable(R.drawable.km_four))
            findViewById<TextView>(R.id.dist_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record5).setImageDrawable(resources.getDrawable(R.drawable.km_five))
            findViewById<TextView>(R.id.dist_record5_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record6).setImageDrawable(resources.getDrawable(R.drawable.km_six))
            findViewById<TextView>(R.id.dist_record6_text).visibility = View.GONE
        }
        else if(distance>=500){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record2).setImageDrawable(resources.getDrawable(R.drawable.km_two))
            findViewById<TextView>(R.id.dist_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record3).setImageDrawable(resources.getDrawable(R.drawable.km_three))
            findViewById<TextView>(R.id.dist_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record4).setImageDrawable(resources.getDrawable(R.drawable.km_four))
            findViewById<TextView>(R.id.dist_record4_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record5).setImageDrawable(resources.getDrawable(R.drawable.km_five))
            findViewById<TextView>(R.id.dist_record5_text).visibility = View.GONE
        }
        else if(distance>=200){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record2).setImageDrawable(resources.getDrawable(R.drawable.km_two))
            findViewById<TextView>(R.id.dist_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record3).setImageDrawable(resources.getDrawable(R.drawable.km_three))
            findViewById<TextView>(R.id.dist_record3_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record4).setImageDrawable(resources.getDrawable(R.drawable.km_four))
            findViewById<TextView>(R.id.dist_record4_text).visibility = View.GONE
        }
        else if(distance>=100){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record2).setImageDrawable(resources.getDrawable(R.drawable.km_two))
            findViewById<TextView>(R.id.dist_record2_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record3).setImageDrawable(resources.getDrawable(R.drawable.km_three))
            findViewById<TextView>(R.id.dist_record3_text).visibility = View.GONE
        }
        else if(distance>=20){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
            findViewById<ImageView>(R.id.dist_record2).setImageDrawable(resources.getDrawable(R.drawable.km_two))
            findViewById<TextView>(R.id.dist_record2_text).visibility = View.GONE
        }
        else if(distance>=10){
            findViewById<ImageView>(R.id.dist_record1).setImageDrawable(resources.getDrawable(R.drawable.km_one))
            findViewById<TextView>(R.id.dist_record1_text).visibility = View.GONE
        }
    }

     /**
      * Reads each data point's fields by name and writes the matching total; a field absent from
      * this data set leaves its total as it was.
      */
     fun processDataSet(dataSet: DataSet) {

        // Default locale pattern, used only for the log lines below.
        val dateFormat = SimpleDateFormat()
        for (dp in dataSet.dataPoints) {
            // Start and end are epoch milliseconds and are only logged.
            val startTime = dp.getStartTime(TimeUnit.MILLISECONDS)
            val endTime = dp.getEndTime(TimeUnit.MILLISECONDS)
            Log.d("TAG", "DataPoint : ")
            Log.d("TAG", "\t Type = " + dp.dataType.name)
            Log.d("TIMEDATE","Start time : " + dateFormat.format(startTime))
            Log.d("TIMEDATE","End : " + dateFormat.format(endTime))
            for (f in dp.dataType.fields) {
                if (f.name.equals("steps")) {
                    // The Value is turned into text and parsed, so the steps field must hold an
                    // integer.
                    totalSteps = dp.getValue(Field.FIELD_STEPS).toString().toInt()
                    Log.d("TOTAL","STEPS : $totalSteps")
                }
                if (f.name.equals("distance")) {
                    Log.d("TOTAL","DISTANCE : " + dp.getValue(Field.FIELD_DISTANCE).toString().toDouble())
                    // Converts metres to km rounded to three decimals: 12345.6 m gives 12.3456,
                    // times 1000 is 12345.6, rounded to 12346, divided by 1000 is 12.346.
                    totalDistance = Math.round((dp.getValue(Field.FIELD_DISTANCE).toString().toDouble()/1000)*1000).toDouble()/1000
                }
                if(f.name.equals("calories")){
                    Log.d("TOTAL","CALORIE : " + dp.getValue(Field.FIELD_CALORIES).toString().toDouble())
                    // The value is in kilocalories and rounded to a whole number, e.g. 2600.4
                    // becomes 2600.0.
                    totalCalorie = Math.round(dp.getValue(Field.FIELD_CALORIES).toString().toDouble()).toDouble()
                }
            }
        }
    }

    /**
     * Builds an aggregate read of steps, distance and calories over about two years ending at the
     * coming midnight.
     */
    fun GetStepData(): DataReadRequest {
        // Pattern used only to log the window bounds.
        val dateFormat = SimpleDateFormat("d MMM yyyy, hh:mm a")

        val calendar = Calendar.getInstance()
        // Hour 24 on the lenient default Calendar rolls over to 00:00 of the next day, so a call
        // at 15:20 ends the window at the close of today; milliseconds are not cleared.
        calendar.set(Calendar.HOUR_OF_DAY,24)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val endTime = calendar.timeInMillis
        // The start is the same instant two years earlier, a window of roughly 730 days.
        calendar.add(Calendar.YEAR, -2)
        val startTime: Long = calendar.timeInMillis

        Log.d("TIMES", "Start TIME : ${dateFormat.format(startTime)}")
        Log.d("TIMES", "End TIME : ${dateFormat.format(endTime)}")

        // With 1000-day buckets the whole window fits in one bucket, so the result holds at most
        // one bucket spanning all of it, and the totals cover the full two years.
        val readRequest = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            .bucketByTime(1000, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        return readRequest
    }
}
