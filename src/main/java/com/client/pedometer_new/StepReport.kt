/*
 * Shows a history of steps, distance or calories from the Google Fit History API as a bar, line or
 * filled-line chart. The chart covers today by hour, the last 7 days, the last 30 days or the last
 * 12 months. onCreate takes the metric from the USER_REQ intent extra and the chart style from
 * saved preferences, then loads today; each tab sets timePeriod and, after a short delay, starts
 * GetTodayStep or GetRecords. Each load replaces dateTimeList, stepValues and dateList, then
 * issues an asynchronous read; its callback passes every returned data set through processDataSet,
 * which appends a label and a value for each data point. SetChartView then builds the fixed label
 * list for the period, has MyAssync add up the values under each label, shows the total and draws
 * the chart. timePeriod must be set before a load starts, since the request range, the label
 * pattern and the label list are all chosen from it.
 */
package com.client.pedometer_new

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.client.pedometer_new.Helper.GetFitResponse
import com.client.pedometer_new.ModelClass.DataModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResult

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Handles clicks itself; onCreate registers it only on the four period tabs.
 */
class StepReport : AppCompatActivity(), View.OnClickListener{

    lateinit var barChart: BarChart
    /**
     * Label of each value in stepValues at the same index; a new list is made at the start of each
     * load rather than cleared.
     */
    lateinit var dateTimeList: ArrayList<String>
    /**
     * Values of the current load in chart units: steps, kilometres or kilocalories.
     */
    lateinit var stepValues: ArrayList<Float>
    lateinit var checkInternet: CheckInternet
    lateinit var todayText: TextView
    lateinit var weekText: TextView
    lateinit var monthText: TextView
    lateinit var yearText: TextView
    lateinit var transparentView: RelativeLayout
    lateinit var totalCountText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var icon:ImageView
    /**
     * Sum of the charted values, reset and recomputed in each SetChartView.
     */
    var stepCount: Double=0.0
    /**
     * One of TODAY, WEEK, MONTH or YEAR; it starts as TODAY to match the load that onCreate
     * begins.
     */
    var timePeriod= "TODAY"
    /**
     * A new MyAssync is made in each SetChartView, since an AsyncTask instance runs only once.
     */
    lateinit var myAsync: MyAssync
    var TAG:String="TAG"
    /**
     * Built in onCreate, connected in onStart and disconnected in onDestroy.
     */
    lateinit var googleClient:GoogleApiClient
    lateinit var lineChart: LineChart
    lateinit var dataList:ArrayList<DataModel>
    lateinit var actionBar: ActionBar
    lateinit var getFitResp: GetFitResponse
    /**
     * "Bar" shows the bar chart, "Area" a filled curved line, and any other value a plain line
     * chart.
     */
    lateinit var chartType: String
    /**
     * Must be STEP, DISTANCE or CALORIE; any other value leaves the request in GetStepData null,
     * and the !! there throws.
     */
    lateinit var USER_REQ: String
    lateinit var prefConfig: SharedPrefConfig
    /**
     * X-axis labels for the period, oldest first, built by SetChartView.
     */
    lateinit var dateList: ArrayList<String>
    /**
     * Shows today's date for TODAY, or the range of days or months for the other periods.
     */
    lateinit var dateFrom: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_report)
        // The !! throws if the theme gives no action bar, so this screen needs one.
        actionBar = supportActionBar!!
        dateTimeList = ArrayList()
        stepValues = ArrayList()
        checkInternet = CheckInternet()
        dateList = ArrayList()
        prefConfig = SharedPrefConfig(applicationContext)
        dataList = ArrayList()
        todayText = findViewById(R.id.today_text_step)
        weekText = findViewById(R.id.week_text_step)
        monthText = findViewById(R.id.month_text_step)
        yearText = findViewById(R.id.year_text_step)
        totalCountText = findViewById(R.id.total_count)
        progressBar = findViewById(R.id.progressBar)
        transparentView = findViewById(R.id.transparent_view)
        lineChart = findViewById(R.id.steps_lineChart)
        icon = findViewById(R.id.icon)
        dateFrom = findViewById(R.id.date_from)

        todayText.setOnClickListener(this)
        weekText.setOnClickListener(this)
        monthText.setOnClickListener(this)
        yearText.setOnClickListener(this)

        transparentView.visibility=View.GONE
        // Read before setChartType and every SetChartView, which both branch on it.
        chartType = prefConfig.readChartType()

        getFitResp = GetFitResponse(applicationContext, this@StepReport, checkInternet)

        checkInternet=CheckInternet()
        barChart = findViewById(R.id.steps_barChart)

        // The caller must pass USER_REQ, since the assignment to this non-null property fails on a
        // missing extra.
        USER_REQ = intent.getStringExtra("USER_REQ")
        Log.d("USER_REQ", USER_REQ)

        // Sets the icon, the starting total and the title for the metric; an unknown value leaves
        // the layout's defaults.
        when (USER_REQ) {
            "STEP" -> {
                icon.setImageResource(R.drawable.walking)
                totalCountText.text = "Steps : 0"
                actionBar.title = "Steps"
            }
            "DISTANCE"->{
                icon.setImageResource(R.drawable.distance)
                totalCountText.text = "Distance : 0"
                actionBar.title = "Distance Covered"
            }
            "CALORIE"->{
                icon.setImageResource(R.drawable.calories)
                totalCountText.text = "Calories : 0"
                actionBar.title = "Calories Burned"
            }
        }
        // Without a network only a toast is shown, but the client is still built and today's load
        // still runs.
        if (checkInternet.isNetworkAvailable(applicationContext)) {
            getFitResp.FitAPIsOption()
        } else {
            Toast.makeText(applicationContext, "Check Internet Connection !", Toast.LENGTH_SHORT).show()
        }
        // Must be set here, before onStart calls connect on it.
        googleClient = getFitResp.GoogleClientInit()

        setChartType()
        // Matches timePeriod's starting value TODAY, so the first screen is the hourly chart for
        // today.
        GetTodayStep()
    }

    /**
     * Only the exact string "Bar" shows the bar chart; SetChartView fills whichever chart this
     * leaves visible, using the same test.
     */
    fun setChartType() {
        if (chartType.equals("Bar")) {
            barChart.visibility = View.VISIBLE
            lineChart.visibility = View.GONE
        } else {
            barChart.visibility = View.GONE
            lineChart.visibility = View.VISIBLE
        }
    }

    /**
     * Pairs with the disconnect in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        googleClient.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reads are issued from onCreate and the tabs, not again on restart, so the client
        // stays connected until the screen is gone.
        googleClient.disconnect()
    }

    /**
     * Each tab highlights itself, resets the other three, sets timePeriod and turns all four tabs
     * off before loading. SetChartView turns them back on, so no second period can start while a
     * load is pending. TODAY loads hourly values through GetTodayStep; WEEK, MONTH and YEAR load
     * daily buckets through GetRecords.
     */
    override fun onClick(v: View?) {
        // Only the four tabs registered in onCreate reach this listener, so v is not null here.
        when (v!!.id) {

            R.id.today_text_step -> {
                todayText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                todayText.setTextColor(resources.getColor(R.color.black))

                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))

                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))

                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))

                // Set before the load is posted, since GetTodayStep, processDataSet and
                // SetChartView all branch on it.
                timePeriod = "TODAY"

                todayText.isEnabled=false
                weekText.isEnabled=false
                monthText.isEnabled=false
                yearText.isEnabled=false

                // Created on the main thread, so the load runs there 200 ms later, after the tab
                // changes above.
                val handler = Handler()
                handler.postDelayed({
                    GetTodayStep()
                },200)
            }

            R.id.week_text_step -> {
                weekText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                weekText.setTextColor(resources.getColor(R.color.black))

                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))

                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))

                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))

                timePeriod = "WEEK"

                todayText.isEnabled=false
                weekText.isEnabled=false
                monthText.isEnabled=false
                yearText.isEnabled=false

                val handler = Handler()
                handler.postDelayed({
                    GetRecords()
                },200)
            }

            R.id.month_text_step -> {
                monthText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                monthText.setTextColor(resources.getColor(R.color.black))

                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))

                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))

                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))

                timePeriod = "MONTH"

                todayText.isEnabled=false
                weekText.isEnabled=false
                monthText.isEnabled=false
                yearText.isEnabled=false
                // The month load is posted after 400 ms and the year load after 500 ms.
                val handler = Handler()
                handler.postDelayed({
                    GetRecords()
                },400)

            }
            R.id.year_text_step -> {
                yearText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                yearText.setTextColor(resources.getColor(R.color.black))

                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))

                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))

                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))

                timePeriod = "YEAR"

                todayText.isEnabled=false
                weekText.isEnabled=false
                monthText.isEnabled=false
                yearText.isEnabled=false
                val handler = Handler()
                handler.postDelayed({
                    GetRecords()
                },500)
            }
        }
    }

    /**
     * Builds one read of daily buckets for the current timePeriod and USER_REQ, ending at the
     * midnight that closes today.
     */
    fun GetStepData(): DataReadRequest {
        val sdf=SimpleDateFormat("d MMM yyyy, hh:mm a")
        val cal = Calendar.getInstance()
        // HOUR_OF_DAY 24 rolls into the next day, so at 14:30 on 5 March the end becomes 6 March,
        // 00:00:00; MILLISECOND keeps its current value.
        cal.set(Calendar.HOUR_OF_DAY,24)
        cal.set(Calendar.MINUTE,0)
        cal.set(Calendar.SECOND,0)
        val endTime= cal.timeInMillis
        var readRequest:DataReadRequest? = null

        // The start is the first day that SetChartView labels: 7 days back, 30 days back, or the
        // first of the month eleven months before this one. TODAY matches no branch and leaves
        // startTime equal to endTime. That tab is loaded through GetTodayStep instead.
        when(timePeriod){
            "WEEK"->{
                // Moves back seven days, from 6 March 00:00 to 27 February 00:00, the day of the
                // oldest WEEK label.
                cal.set(Calendar.MINUTE,0)
                cal.add(Calendar.WEEK_OF_YEAR,-1)
            }
            "MONTH"->{
                cal.set(Calendar.MINUTE,0)
                // From 6 March 00:00, thirty days back is 4 February 00:00, so the range covers 4
                // February to 5 March, the same 30 days that SetChartView labels.
                cal.add(Calendar.DATE,-30)
            }
            "YEAR"->{
                // Stepping back a day first undoes the roll into the next day, so the current
                // month stays the last one. Example: on 31 March the end is 1 April; one day back
                // gives 31 March, day 1 gives 1 March, and eleven months back give 1 April of the
                // year before. Without this step the start would be 1 May.
                cal.add(Calendar.DATE,-1)
                cal.set(Calendar.DAY_OF_MONTH,1)
                cal.add(Calendar.MONTH,-11)
            }
        }
        val startTime=cal.timeInMillis
        Log.d("TIMES","Start TIME : "+sdf.format(startTime))
        Log.d("TIMES","End TIME : "+sdf.format(endTime))
        // The year is read in one-day buckets too, since no bucket size follows calendar months;
        // MyAssync adds each month's days up under its month label.
        when(USER_REQ){
            "STEP"->{
                // Daily buckets of the step count, aggregated by data type.
                readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            }
            "DISTANCE"->{
                readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            }
            "CALORIE"->{
                readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            }
        }

        // Null only when USER_REQ is none of the three names above.
        return readRequest!!
    }

    /**
     * Loads WEEK, MONTH or YEAR: it makes new lists, asks for the daily buckets from GetStepData
     * and charts them when the read completes.
     */
    fun GetRecords(){

        // These are new lists rather than cleared ones, so a callback from an earlier load keeps
        // its own list in values and fails the identity check below.
        dateTimeList = ArrayList()
        stepValues = ArrayList()
        dateList= ArrayList()
        // Captured for the callback's check, which drops a result once a newer load has replaced
        // stepValues or timePeriod has changed.
        val values = stepValues
        val period = timePeriod
        val readRequest=GetStepData()

        val dailyStepsResult = Fitness.HistoryApi.readData(
            googleClient,
            readRequest
        )

        dailyStepsResult.setResultCallback(object :
            ResultCallback<DataReadResult> {
            // The chart is drawn once the buckets have arrived. A result that comes after another
            // period was chosen is dropped, since that period makes new lists.
            override fun onResult(dataReadResult: DataReadResult) {
                if (values !== stepValues || period != timePeriod) return

                // With no buckets nothing is appended, and SetChartView still draws every label at
                // 0 and turns the tabs back on.
                if (dataReadResult.buckets.size > 0) {
                    // Each bucket covers one day; its data sets are processed in the order
                    // returned.
                    for (bucket in dataReadResult.getBuckets()) {
                        Log.d("bucket",bucket.activity)
                        val dataSets: List<DataSet> = bucket.dataSets
                        for (dataSet: DataSet in dataSets) {
                            processDataSet(dataSet)
                        }
                    }
                }
                SetChartView()

            }
        })

    }

    /**
     * Loads the TODAY tab. Each metric issues two reads: one for hourly buckets over today,
     * charted when it completes, and one for the daily total, awaited on its own worker thread.
     */
    fun GetTodayStep() {

        dateTimeList = ArrayList()
        stepValues = ArrayList()
        dateList = ArrayList()
        // Each hourly read below draws the chart once its buckets have arrived, unless another
        // period has been chosen since, which makes new lists.
        val values = stepValues
        val period = timePeriod

        Log.d("FIELD","GETTODAY")
        val cal = Calendar.getInstance()
        // Same midnight as in GetStepData; one DAY_OF_YEAR back gives the midnight that starts
        // today, so the range covers exactly today.
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND,0)

        val endTime = cal.timeInMillis

        cal.add(Calendar.DAY_OF_YEAR, -1)

        val startTime = cal.timeInMillis

        val sdf = SimpleDateFormat("hh a")
        val stepSdf= SimpleDateFormat("EEEE, dd MMMM")
        // cal now holds the start of today, so the date shown is today's.
        dateFrom.text = stepSdf.format(cal.timeInMillis)
        Log.d("START","${sdf.format(startTime)} End - ${sdf.format(endTime)}")


        when (USER_REQ) {
            "STEP" -> {
                // Written on the worker thread below and only logged; the total shown on screen
                // comes from SetChartView.
                var dailySteps: Long = 0
                val totalResult = Fitness.HistoryApi.readDailyTotal(
                    googleClient,
                    DataType.TYPE_STEP_COUNT_DELTA
                )

                // await blocks until the read completes, so it runs on its own thread rather than
                // the main one.
                val totalThread = Thread(Runnable {
                    val dailyTotal = totalResult.await()

                    if (dailyTotal.status.isSuccess) {
                        val totalSet = dailyTotal.total
                        if (totalSet!!.isEmpty) {
                            dailySteps = 0
                        } else {
                            // Only the first data point of the total is read.
                            dailySteps = totalSet.dataPoints[0].getValue(Field.FIELD_STEPS).asInt().toLong()
                        }
                    } else {
                        Log.d(TAG, "There was a problem getting the step count.")
                    }
                    Log.d("TODAY", "steps : $dailySteps")
                })
                totalThread.start()

                // Reads steps from this one derived stream rather than from every step source by
                // type, as GetStepData does.
                val estimatedStepSource = DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build()

                // One-hour buckets give up to 24 values, labelled "hh a" by processDataSet to
                // match the 24 labels that SetChartView makes for TODAY.
                val readRequest = DataReadRequest.Builder()
                    .aggregate(estimatedStepSource,DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1,TimeUnit.HOURS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
                Log.d(TAG, sdf.format(startTime))

                val dailyStepsResult = Fitness.HistoryApi.readData(
                    googleClient,
                    readRequest
                )

                dailyStepsResult.setResultCallback(object :
                    ResultCallback<DataReadResult> {
                    override fun onResult(dataReadResult: DataReadResult) {
                        if (values !== stepValues || period != timePeriod) return
                        if (dataReadResult.buckets.size > 0) {
                            for (bucket in dataReadResult.getBuckets()) {
                                val dataSets: List<DataSet> = bucket.dataSets
                                for (dataSet: DataSet in dataSets) {
                                    processDataSet(dataSet)
                                }
                            }
                        }
                        SetChartView()
                    }
                })
            }
            "DISTANCE" -> {
                var dailyDistance: Double = 0.0
                val totalResult = Fitness.HistoryApi.readDailyTotal(
                    googleClient,
                    DataType.TYPE_DISTANCE_DELTA
                )

                val totalThread = Thread(Runnable {
                    val dailyTotal = totalResult.await()

                    if (dailyTotal.status.isSuccess) {
                        val totalSet = dailyTotal.total
                        if (totalSet!!.isEmpty) {
                            dailyDistance = 0.0
                        } else {
                            val dailyDistanceVal = totalSet.dataPoints[0].getValue(Field.FIELD_DISTANCE).toString()

                            // Rounds to whole metres, then converts to kilometres: 1234.6 m
                            // becomes 1235 and then 1.235 km.
                            dailyDistance = (Math.round(dailyDistanceVal.toDouble())).toDouble()
                            dailyDistance /= 1000
                        }
                    } else {
                        Log.d(TAG, "There was a problem getting the step count.")
                    }
                })
                totalThread.start()

                val readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_DISTANCE_DELTA,DataType.AGGREGATE_DISTANCE_DELTA)
                    .bucketByTime(1,TimeUnit.HOURS)
                    .setTimeRange(startTime,endTime,TimeUnit.MILLISECONDS)
                    .build()

                Log.d(TAG, sdf.format(startTime))

                val dailyDistanceResult = Fitness.HistoryApi.readData(
                    googleClient,
                    readRequest
                )

                dailyDistanceResult.setResultCallback(object :
                    ResultCallback<DataReadResult> {
                    override fun onResult(dataReadResult: DataReadResult) {
                        if (values !== stepValues || period != timePeriod) return
                        if (dataReadResult.buckets.size > 0) {
                            for (bucket in dataReadResult.getBuckets()) {
                                val dataSets: List<DataSet> = bucket.dataSets
                                for (dataSet: DataSet in dataSets) {
                                    processDataSet(dataSet)
                                }
                            }
                        }
                        // dailyDistance is written by the worker thread and is still 0.0 here if
                        // that has not finished. SetChartView, called next, sets totalCountText
                        // again from the chart sum.
                        totalCountText.text = "Distance Covered : $dailyDistance Km"
                        SetChartView()
                        Log.d("TODAY", "distance : $dailyDistance")
                    }
                })
            }
            "CALORIE" -> {
                var dailyCalories: Int =0
                // A new cal local to this branch; now is the current time, so the calorie range
                // ends now rather than at midnight and has no buckets for the hours still to come.
                val cal = Calendar.getInstance()
                val now = cal.timeInMillis

                val totalResult = Fitness.HistoryApi.readDailyTotal(
                    googleClient,
                    DataType.TYPE_CALORIES_EXPENDED
                )
                val totalThread = Thread(Runnable {
                    val dailyTotal = totalResult.await()

                    if (dailyTotal.status.isSuccess) {
                        val totalSet = dailyTotal.total
                        if (totalSet!!.isEmpty) {
                            dailyCalories = 0
                        }
                        else {
                            val dailyCalorieVal = totalSet.dataPoints[0].getValue(Field.FIELD_CALORIES).toString()
                            // Goes through Double because the value is fractional; the conversion
                            // to Int drops the fraction, so 812.9 kcal gives 812.
                            dailyCalories = dailyCalorieVal.toDouble().toInt()

                        }
                    } else {
                        Log.d(TAG, "There was a problem getting the step count.")
                    }
                    Log.d("TODAY", "calorie : $dailyCalories")
                })
                totalThread.start()

                val readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED,DataType.AGGREGATE_CALORIES_EXPENDED)
                    .bucketByTime(1,TimeUnit.HOURS)
                    .setTimeRange(startTime,now,TimeUnit.MILLISECONDS)
                    .build()
                Log.d(TAG, sdf.format(startTime))

                val dailyCaloriesResult = Fitness.HistoryApi.readData(
                    googleClient,
                    readRequest
                )

                dailyCaloriesResult.setResultCallback(object :
                    ResultCallback<DataReadResult> {
                    override fun onResult(dataReadResult: DataReadResult) {
                        if (values !== stepValues || period != timePeriod) return
                        if (dataReadResult.buckets.size > 0) {
                            for (bucket in dataReadResult.getBuckets()) {
                                Log.d("bucket","bucketActivity - ${bucket.activity}")
                                val dataSets: List<DataSet> = bucket.dataSets
                                for (dataSet: DataSet in dataSets) {
                                    processDataSet(dataSet)
                                }
                            }
                        }
                        SetChartView()
                    }
                })
            }
        }
    }

    /**
     * Appends one label and one value for each data point in the set, using the current timePeriod
     * and USER_REQ. It is called for every data set of every bucket, so the lists grow across
     * calls until the next load replaces them.
     */
    fun processDataSet(dataSet: DataSet) {

        // Each label pattern must match the one SetChartView uses for the same period: "EE",
        // "d MMM", "MMM" or "hh a". If they differ, MyAssync finds no match and every value is
        // charted as 0. A month's labels carry the month, since a day of the month can come twice
        // in 30 days.
        val sdf: SimpleDateFormat =
                when (timePeriod) {
                    "WEEK" -> SimpleDateFormat("EE")
                    "MONTH" -> SimpleDateFormat("d MMM")
                    "YEAR" -> SimpleDateFormat("MMM")
                    "TODAY" -> SimpleDateFormat("hh a")
                    else -> SimpleDateFormat()
                }

        val dataPoints:List<DataPoint> = dataSet.dataPoints

        for (dp: DataPoint in dataPoints) {
            val startTime = dp.getStartTime(TimeUnit.MILLISECONDS)
            val endTime = dp.getEndTime(TimeUnit.MILLISECONDS)
            Log.d(TAG, "DataPoint : ")
            Log.d(TAG, "\t Type = ${dp.dataType.name}")
            Log.d("TIMEDATE","Start time : ${sdf.format(startTime)}")
            Log.d("TIMEDATE","End : ${sdf.format(endTime)}")

            when(USER_REQ){
                "STEP"->{
                    // Only the field with the given name adds an entry, so each data point adds at
                    // most one pair and the two lists stay the same length.
                    for (field: Field in dp.dataType.fields) {
                        if(field.getName().equals("steps")) {
                            Log.d("FIELD",field.getName())
                            // The step value prints as a whole number, so toInt parses it; 1520
                            // becomes 1520.0f.
                            val stepVal = dp.getValue(Field.FIELD_STEPS).toString()
                            stepValues.add(stepVal.toInt().toFloat())
                            Log.d("TOTAL", "STEPS : "+dp.getValue(Field.FIELD_STEPS).toString())
                            // Labelled by the point's start time, so the value is charted in the
                            // hour, day or month in which the point starts.
                            dateTimeList.add(sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                        }
                    }
                }
                "DISTANCE"->{
                    for (field: Field in dp.dataType.fields) {
                        if(field.getName().equals("distance")) {
                            Log.d("FIELD",field.getName())
                            // Metres to kilometres: 1500 m becomes 1.5 km.
                            val distanceKm:Float = (dp.getValue(Field.FIELD_DISTANCE).asFloat().toDouble() / 1000).toFloat()
                            stepValues.add(distanceKm)
                            Log.d("DATA", "DISTANCE : $distanceKm")
                            dateTimeList.add(sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                        }
                    }
                }
                "CALORIE"->{
                    for (field: Field in dp.dataType.fields) {
                        if(field.getName().equals("calories")) {
                            Log.d("FIELD",field.getName())
                            // FIELD_CALORIES is in kilocalories, and is stored as it is.
                            stepValues.add(dp.getValue(Field.FIELD_CALORIES).asFloat())
                            Log.d("DATA", "CALORIE : "+ dp.getValue(Field.FIELD_CALORIES).toString())
                            dateTimeList.add(sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the current load. It builds the period's labels into dateList, sets the range text,
     * has MyAssync sum stepValues under each label, shows the total, draws the chart and turns the
     * tabs back on. It appends to dateList, so it relies on the load that called it having made a
     * new, empty list.
     */
    fun SetChartView() {
        val cal = Calendar.getInstance()
        // cal starts at the midnight that begins today; endTime stays there as the end of the
        // range shown.
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND,0)

        var startTime = cal.timeInMillis
        val endTime = cal.timeInMillis
        var sdf: SimpleDateFormat = SimpleDateFormat()
        var stepSdf: SimpleDateFormat= SimpleDateFormat()

        when(timePeriod){
            "WEEK"->{
                sdf = SimpleDateFormat("EE")
                stepSdf= SimpleDateFormat("dd/MMMM")

                // Seven labels from today back to six days ago; add with DAY_OF_WEEK moves back
                // one day each time. After the loop startTime is six days ago, so on 5 March the
                // range reads 27/February To 05/March.
                for(i in 0..6){
                    startTime = cal.timeInMillis
                    dateList.add(sdf.format(startTime))
                    cal.add(Calendar.DAY_OF_WEEK,-1)
                }
                // Oldest first, matching the x index order of the entries.
                dateList.reverse()
            }
            "MONTH"->{
                sdf = SimpleDateFormat("d MMM")
                stepSdf= SimpleDateFormat("dd/MMMM")

                // Thirty days ending today, oldest first after the reverse.
                for(i in 0..29){
                    startTime = cal.timeInMillis
                    dateList.add(sdf.format(startTime))
                    cal.add(Calendar.DAY_OF_MONTH,-1)
                }
                dateList.reverse()
            }
            "YEAR"->{
                sdf = SimpleDateFormat("MMM")
                stepSdf= SimpleDateFormat("MMM, yyyy")

                // Labels run from this month back eleven months; after the reverse below, the year
                // ends with the current month.
                startTime = cal.timeInMillis
                for(i in 0..11){
                    dateList.add(sdf.format(startTime))
                    cal.add(Calendar.MONTH,-1)
                    startTime = cal.timeInMillis
                }
                // After the loop, cal is twelve months before the start of today. One month on is
                // the oldest month shown, and the range text uses that as its start.
                cal.add(Calendar.MONTH,1)
                cal.set(Calendar.MINUTE,0)
                startTime=cal.timeInMillis
                dateList.reverse()
            }
            "TODAY"->{
                sdf = SimpleDateFormat("hh a")

                // TODAY labels run forward from midnight, 12 AM to 11 PM, so no reverse is needed,
                // and dateFrom keeps the date that GetTodayStep set.
                startTime= endTime
                for(i in 0..23){
                    dateList.add(sdf.format(startTime))
                    cal.add(Calendar.HOUR,1)
                    startTime = cal.timeInMillis
                }
            }
        }

            // Only the other periods show a range; for TODAY stepSdf keeps its default pattern and
            // is used only in the logs below.
            if(!timePeriod.equals("TODAY"))
                dateFrom.text = "${stepSdf.format(startTime)} To ${stepSdf.format(endTime)}"

            Log.d("TIMES","Start TIME = "+ stepSdf.format(startTime))
            Log.d("TIMES","End TIME = "+ stepSdf.format(endTime))

        // mapList goes to MyAssync and modifiedList to the axis formatter, both copies of dateList
        // in the same order.
        val mapList = ArrayList<String>()
        val modifiedList = ArrayList<String>()
        val newData= ArrayList<Float>()

        val entries: ArrayList<BarEntry> = ArrayList<BarEntry>()
        val lineEntries: ArrayList<Entry> = ArrayList<Entry>()
        val dataName: String = USER_REQ


        for (i in 0..dateList.size - 1) {
             mapList.add(dateList[i])
            Log.d("DATAAA", dateList[i])
        }

        // execute starts the sum in the background and get waits for its result, so the rest of
        // this method runs with one value per label, in label order.
        myAsync = MyAssync(mapList, dateTimeList, stepValues,applicationContext, this)
        newData.addAll(myAsync.execute().get())

        for (k in 0..dateList.size - 1) {
            modifiedList.add(dateList[k])
            Log.d("List", dateList[k])
        }


        // Turns on the tabs that onClick turned off.
        todayText.isEnabled=true
        weekText.isEnabled=true
        monthText.isEnabled=true
        yearText.isEnabled=true

        // Only values whose labels appear in dateList count toward the total; a value under any
        // other label is left out.
        stepCount=0.0
        for (j in 0..newData.size - 1) {
            stepCount += newData[j]
            entries.add(BarEntry(j.toFloat(), newData[j]))
            lineEntries.add(Entry(j.toFloat(), newData[j]))
            Log.d("data", newData[j].toString())
        }


        when(USER_REQ){

            "STEP"->{
                totalCountText.text = " Steps : ${stepCount.toInt()}"
            }
            "DISTANCE"->{
                // Rounds to three decimals: 2.34567 becomes 2346 and then 2.346.
                var roundedTotal = Math.round(stepCount * 1000).toDouble()
                roundedTotal = (roundedTotal / 1000)
                totalCountText.text = "Distance : $roundedTotal Km"
            }
            "CALORIE"->{
                var roundedTotal = Math.round(stepCount * 1000).toDouble()
                roundedTotal = (roundedTotal / 1000)
                totalCountText.text = " Calories : $roundedTotal"
            }
        }


        if (chartType.equals("Bar")) {
            val xAxis = barChart.xAxis
            // Entry x values are the indexes j, so with granularity 1 each bar gets the label at
            // the same index.
            xAxis.valueFormatter = IndexAxisValueFormatter(modifiedList)
            xAxis.isEnabled = true
            xAxis.setDrawGridLines(false)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.textColor = resources.getColor(R.color.orange)
            xAxis.textSize = 10f
            xAxis.granularity = 1f

            val leftAxis = barChart.axisLeft
            leftAxis.setDrawGridLines(false)
            leftAxis.setDrawZeroLine(true)

            val rightAxis = barChart.axisRight
            rightAxis.isEnabled = false

            leftAxis.axisMinimum = 0f
            leftAxis.textColor = resources.getColor(R.color.orange)

            // The bars take these six colours in turn.
            val colors = ArrayList<Int>()
            colors.add(resources.getColor(R.color.color1))
            colors.add(resources.getColor(R.color.color2))
            colors.add(resources.getColor(R.color.color3))
            colors.add(resources.getColor(R.color.color4))
            colors.add(resources.getColor(R.color.color5))
            colors.add(resources.getColor(R.color.color6))


            val set: BarDataSet = BarDataSet(entries, dataName)
            set.valueTextColor = resources.getColor(R.color.white)
            set.colors = colors

            var barData = BarData(set)
            // A width of 0.8 of the one-unit spacing between indexes leaves a gap between bars.
            barData.barWidth = 0.8f

            // Starts zoomed 1.7 times along x, so only some of the labels show and the chart is
            // scrolled to see the rest.
            barChart.setScaleMinima(1.7f, 1f);

            barChart.data = barData
            barChart.setDrawGridBackground(false)
            barChart.description.text = "Time & Date"
            barChart.description.setTextColor(resources.getColor(R.color.orange))
            barChart.legend.textColor = resources.getColor(R.color.white)
            barChart.animateXY(300, 500)
            barChart.invalidate()
        } else {
            val dataSet: LineDataSet = LineDataSet(lineEntries, dataName)
            dataSet.setFillAlpha(110)
            dataSet.valueTextColor = resources.getColor(R.color.white)
            dataSet.lineWidth = 1.5f
            dataSet.setColor(resources.getColor(R.color.aqua_green))
            dataSet.setCircleColor(resources.getColor(R.color.lavender))
            dataSet.circleSize = 2f
            dataSet.setCircleHoleRadius(0f)
            dataSet.setCircleHoleColor(resources.getColor(R.color.lavender))
            // Only "Area" fills the line; any other value except Bar draws a plain line.
            if (chartType.equals("Area")) {
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    dataSet.setDrawFilled(true)
                    dataSet.fillDrawable = resources.getDrawable(R.drawable.chart_gradient)
                    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
                } else {
                    dataSet.fillColor = Color.WHITE
                }
            }
            var xAxis=lineChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.granularity = 1f
            xAxis.textColor = resources.getColor(R.color.orange)
            xAxis.valueFormatter = IndexAxisValueFormatter(modifiedList)


            var dataSets = ArrayList<ILineDataSet>()
            dataSets.add(dataSet)
            var right = lineChart.axisRight
            right.isEnabled = false
            var leftAxis = lineChart.axisLeft
            leftAxis.granularity = 1f
            leftAxis.axisMinimum = 0f
            // Leaves 40 percent of the axis free above the highest value.
            leftAxis.spaceTop = 40f
            leftAxis.textColor = resources.getColor(R.color.orange)
            leftAxis.textSize =10f
            val lineData = LineData(dataSets)
            lineChart.data = lineData
            lineChart.setScaleMinima(1.7f, 1f)
            lineChart.animateXY(300, 500)
            lineChart.description.text = "Time & Date"
            lineChart.description.setTextColor(resources.getColor(R.color.orange))
            lineChart.legend.textColor = resources.getColor(R.color.white)
            lineChart.invalidate()

        }
    }

    /**
     * Pairs each data point's value with its formatted start time as a DataModel. The
     * four-argument constructor sets every field that doInBackground reads; after the no-argument
     * one those lateinit fields are unset.
     */
    class getProcessData : AsyncTask<Void,Int,ArrayList<DataModel>>{

        lateinit var context: Context
        lateinit var dataSet: DataSet
        lateinit var userReq:String
        lateinit var sdf:SimpleDateFormat
        /**
         * Filled by doInBackground and returned as its result.
         */
        var dataList=ArrayList<DataModel>()

        constructor(context: Context, dataSet: DataSet, userReq:String, sdf:SimpleDateFormat){
            this.context=context
            this.dataSet=dataSet
            this.userReq=userReq
            this.sdf=sdf
        }

        constructor()

        /**
         * Pairs each value with its formatted start time. Unlike processDataSet, distance is
         * kept as read, without dividing by 1000.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<DataModel> {
            val dataPoints:List<DataPoint> = dataSet.dataPoints

            for (dp: DataPoint in dataPoints) {
                val startTime = dp.getStartTime(TimeUnit.MILLISECONDS)
                val endTime = dp.getEndTime(TimeUnit.MILLISECONDS)
                Log.d("TAG", "DataPoint : ")
                Log.d("TAG", "\t Type = ${dp.dataType.name}")
                Log.d("TIMEDATE","Start time : ${sdf.format(startTime)}")
                Log.d("TIMEDATE","End : ${sdf.format(endTime)}")
                when(userReq){
                    "STEP"->{
                        for (field: Field in dp.dataType.fields) {
                            if(field.getName().equals("steps")) {
                                Log.d("FIELD",field.getName())
                                val stepVal=dp.getValue(Field.FIELD_STEPS).toString().toInt().toFloat()
                                val data=DataModel(stepVal,sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                                dataList.add(data)
                            }
                        }
                    }
                    "DISTANCE"->{
                        for (field: Field in dp.dataType.fields) {
                            if(field.getName().equals("distance")) {
                                Log.d("FIELD",field.getName())
                                val distanceVal=dp.getValue(Field.FIELD_DISTANCE).asFloat()
                                val data=DataModel(distanceVal,sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                                dataList.add(data)
                            }
                        }
                    }
                    "CALORIE"->{
                        for (field: Field in dp.dataType.fields) {
                            if(field.getName().equals("calories")) {
                                Log.d("FIELD",field.getName())
                                val calorieVal=dp.getValue(Field.FIELD_CALORIES).asFloat()
                                val data=DataModel(calorieVal,sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                                dataList.add(data)
                            }
                        }
                    }
                }
            }
            return dataList
        }

        /**
         * Adds nothing to the superclass; the list is the return value of doInBackground.
         */
        override fun onPostExecute(result: ArrayList<DataModel>?) {
            super.onPostExecute(result)
        }

    }

    /**
     * Sums the values of one load under each chart label off the main thread, and shows a loading
     * dialog while it runs.
     */
    class MyAssync: AsyncTask<ArrayList<String>, Int, ArrayList<Float>> {
        lateinit var context: Context
        /**
         * Labels to fill, in chart order; the result has one value per label.
         */
        var mapValue = ArrayList<String>()
        /**
         * Result list, filled by doInBackground in label order.
         */
        var stepList = ArrayList<Float>()
        var stepValues = ArrayList<Float>()
        var dateTimeList = ArrayList<String>()
        /**
         * Counts the labels that found values in dateTimeList. An instance runs once, as
         * AsyncTask allows.
         */
        var index: Int = 0
        lateinit var activity: Activity
        lateinit var progressDialog: ProgressDialog

        /**
         * Leaves activity and progressDialog unset, so onPreExecute needs the other constructor.
         */
        constructor()

        /**
         * Keeps the given lists themselves, not copies; dateTimeList and stepValues must be
         * parallel, with the label at index j naming the value at index j.
         */
        constructor(mapValue: ArrayList<String>,
                    dateTimeList: ArrayList<String>,stepValues: ArrayList<Float>, context: Context, activity: Activity) {
            this.mapValue = mapValue
            this.stepValues = stepValues
            this.dateTimeList = dateTimeList
            this.context = context
            this.activity = activity
            // Built with the activity, since a dialog needs an activity window.
            progressDialog = ProgressDialog(activity)
        }

        /**
         * Each label takes the sum of the values found under that label in dateTimeList, which
         * processDataSet appends together with their labels, so a month on the year tab adds up
         * its days. Example: labels [Mon, Tue, Wed], dateTimeList [Tue] and stepValues [120] give
         * [0, 120, 0].
         */
        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<Float> {
            // Checks every label against the whole list, so the work grows with labels times
            // values; the params are not used.
            for (i in 0..mapValue.size - 1) {
                if (dateTimeList.contains(mapValue[i])) {
                    var sum = 0f
                    for (j in 0..dateTimeList.size - 1) {
                        if (dateTimeList[j] == mapValue[i]) sum += stepValues[j]
                    }
                    stepList.add(sum)
                    index++
                } else
                    stepList.add(0f)
            }

            return stepList
        }

        /**
         * Runs on the thread that calls execute, before the background work starts; the dialog is
         * skipped when the activity is finishing.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog.setMessage("Loading...")
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
            if (!activity.isFinishing) {
                progressDialog.show()
            }
        }

        /**
         * Dismisses only a dialog that onPreExecute showed.
         */
        override fun onPostExecute(result: ArrayList<Float>?) {
            super.onPostExecute(result)
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }
}
