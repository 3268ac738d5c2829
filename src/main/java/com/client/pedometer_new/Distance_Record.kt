/*
 * Shows distance from the Google Fit History API as a bar chart over a period chosen by tab: today
 * by hour, the last 7 or 30 days by day, or the last 12 months by month. A tab sets timePeriod and
 * starts an asynchronous read. processDataSet turns each bucket into a label and a distance in
 * metres, kept in two parallel lists. SetChartView then builds the period's labels, sums the
 * metres under each, and draws the bars and a kilometre total. Each read makes new lists and keeps
 * its own stepValues, so results of an earlier tab are dropped. The Google client is built in
 * onCreate, connected in onStart and disconnected in onDestroy.
 */
package com.client.pedometer_new

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.client.pedometer_new.Helper.GetFitResponse
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResult

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Listens for clicks on the four tab views, which onCreate registers with this activity.
 */
class Distance_Record : AppCompatActivity(),View.OnClickListener {

    /**
     * The four tab views; the chosen one is drawn aqua with black text, the rest with the tab
     * drawable and aqua text.
     */
    lateinit var todayText:TextView
    lateinit var weekText:TextView
    lateinit var monthText:TextView
    lateinit var yearText:TextView
    lateinit var checkInternet: CheckInternet
    lateinit var barChart: BarChart
    lateinit var transparentView:RelativeLayout
    /**
     * Current tab, one of TODAY, WEEK, MONTH or YEAR. GetStepData, processDataSet and SetChartView
     * all branch on it, and the stale-result check keeps it matching the result being drawn.
     */
    var timePeriod="TODAY"
    lateinit var actionBar:ActionBar
    lateinit var getFitResp: GetFitResponse
    /**
     * Label for each distance value, formatted from the data point's start time with the current
     * tab's pattern; entry j pairs with stepValues[j].
     */
    lateinit var dateTimeList:ArrayList<String>
    /**
     * Distances in metres, parallel to dateTimeList. Each read makes a new list, and its callbacks
     * compare against this reference to tell whether they are still current.
     */
    lateinit var stepValues:ArrayList<Float>
    lateinit var distance: Value
    lateinit var calorie:Value
    /**
     * X-axis labels, rebuilt from scratch by SetChartView before it charts.
     */
    lateinit var dateList:ArrayList<String>
    lateinit var distanceCovered:TextView
    /**
     * Kilometre total of the bars last drawn.
     */
    var distanceCount=0.0f
    lateinit var googleClient:GoogleApiClient
    var TAG="TAG"


    /**
     * Lists, views and googleClient must all be set before GetTodayStep, which issues reads on the
     * client and fills the lists, so it runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distance__record)
        actionBar=supportActionBar!!
        actionBar.title="Distance Covered"

        dateTimeList=ArrayList()
        stepValues=ArrayList()
        checkInternet= CheckInternet()
        dateList=ArrayList()
        calorie= Value(0)
        distance= Value(0)
        todayText=findViewById(R.id.today_text_dist)
        weekText=findViewById(R.id.week_text_dist)
        monthText=findViewById(R.id.month_text_dist)
        yearText=findViewById(R.id.year_text_dist)
        distanceCovered=findViewById(R.id.distance_covered)
        transparentView=findViewById(R.id.transparent_view_dist)



        todayText.setOnClickListener(this)
        weekText.setOnClickListener(this)
        monthText.setOnClickListener(this)
        yearText.setOnClickListener(this)

        transparentView.visibility=View.GONE
        getFitResp= GetFitResponse(applicationContext, this,checkInternet)
        checkInternet= CheckInternet()
        barChart=findViewById(R.id.distance_barChart)

        // FitAPIsOption runs only when a network is available; the client below is built either
        // way.
        if(checkInternet.isNetworkAvailable(applicationContext)){

            getFitResp.FitAPIsOption()

        }else{
            Log.d(TAG,"Check Internet Connection !")
        }
        googleClient=getFitResp.GoogleClientInit()

        GetTodayStep()

    }

    /**
     * Connects each time the screen becomes visible; the reads from onCreate and from the tabs all
     * go through this one client.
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
     * Each branch restyles all four tabs, then sets timePeriod before loading, because the load
     * and its later callbacks read timePeriod. Today goes through GetTodayStep for hourly buckets;
     * the other three share GetRecords with daily buckets.
     */
    override fun onClick(v: View?) {

        when(v!!.id){

            R.id.today_text_dist->  {
                todayText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                todayText.setTextColor(resources.getColor(R.color.black))
                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))
                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))
                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))
                timePeriod="TODAY"
                GetTodayStep()
            }

            R.id.week_text_dist-> {

                weekText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                weekText.setTextColor(resources.getColor(R.color.black))
                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))
                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))
                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))
                timePeriod="WEEK"
                GetRecords()
            }

            R.id.month_text_dist-> {
                monthText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                monthText.setTextColor(resources.getColor(R.color.black))
                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))
                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))
                yearText.setBackgroundResource(R.drawable.tab_background)
                yearText.setTextColor(resources.getColor(R.color.aqua_green))
                timePeriod="MONTH"
                GetRecords() }

            R.id.year_text_dist-> {
                yearText.setBackgroundColor(resources.getColor(R.color.aqua_green))
                yearText.setTextColor(resources.getColor(R.color.black))
                todayText.setBackgroundResource(R.drawable.tab_background)
                todayText.setTextColor(resources.getColor(R.color.aqua_green))
                weekText.setBackgroundResource(R.drawable.tab_background)
                weekText.setTextColor(resources.getColor(R.color.aqua_green))
                monthText.setBackgroundResource(R.drawable.tab_background)
                monthText.setTextColor(resources.getColor(R.color.aqua_green))
                timePeriod="YEAR"
                GetRecords()
            }

        }
    }

    /**
     * Builds one request for daily buckets of distance, steps and calories, ending at tomorrow's
     * midnight.
     */
    fun GetStepData(): DataReadRequest {

        val simpleDate = SimpleDateFormat("d MMM yyyy, hh:mm a")
        val calendar= Calendar.getInstance()
        // Setting HOUR_OF_DAY to 24 rolls over to 00:00 of the next day, so today is counted in
        // full.
        calendar.set(Calendar.HOUR_OF_DAY,24)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.SECOND,0)

        val endTime=calendar.timeInMillis

        // Moves the start back from tomorrow's midnight to the first day that SetChartView labels:
        // 30 days for MONTH, and for YEAR the first of the month eleven months before this one.
        // For TODAY the calendar is left unchanged here.
        when(timePeriod){
            "YEAR"->{
                // Stepping back a day first keeps the month right: on 31 May, tomorrow's midnight
                // is 1 June. On 15 May the steps give 15 May, then 1 May, then 1 June of the year
                // before, which is twelve months through May.
                calendar.add(Calendar.DATE,-1)
                calendar.set(Calendar.DAY_OF_MONTH,1)
                calendar.add(Calendar.MONTH,-11)
            }
            "MONTH"->calendar.add(Calendar.DATE,-30)
            "WEEK"->calendar.add(Calendar.WEEK_OF_YEAR,-1)
        }

        // For WEEK, tomorrow's midnight minus one week starts six days before today, giving the
        // seven days that SetChartView labels.
        val startTime=calendar.timeInMillis

        Log.d(TAG,"Start TIME : "+simpleDate.format(startTime))
        Log.d(TAG,"End TIME : "+simpleDate.format(endTime))
        // The year is read in one-day buckets too, since no bucket size follows calendar months;
        // SetChartView adds each month's days up under its month label.
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()
        return request
    }

    /**
     * Used by the week, month and year tabs. New lists are made before the request, so the
     * callback appends only this read's points. values keeps the list this read owns.
     */
    fun GetRecords(){
        dateTimeList=ArrayList()
        stepValues=ArrayList()
        dateList=ArrayList()
        val values=stepValues
        val request=GetStepData()
        val result = Fitness.HistoryApi.readData(googleClient, request)


        // The read result comes back asynchronously, and the chart is drawn once it has. A result
        // that comes after another tab was chosen is dropped, since that tab made new lists.
        result.setResultCallback(object : ResultCallback<DataReadResult> {
            override fun onResult(dataReadResult: DataReadResult) {
                if (values !== stepValues) return
                // Used for aggregated data
                if (dataReadResult.buckets.size > 0) {

                    for (bucket: Bucket in dataReadResult.buckets) {

                        // A bucket holds one data set per aggregate requested, so distance, step
                        // and calorie sets all pass through processDataSet, which keeps only
                        // distance values for the chart.
                        bucket.dataSets.forEach {
                            dataSet -> processDataSet(dataSet)
                        }
                    }
                }
                SetChartView()

            }
        })

    }

    /**
     * Loads the today tab with two independent reads over today's midnight to tomorrow's: the
     * daily distance total for the text line, and hourly distance buckets for the chart.
     */
    fun GetTodayStep(){

        dateTimeList=ArrayList()
        stepValues=ArrayList()
        dateList=ArrayList()
        val values=stepValues
        Log.d("FIELD","GETTODAY")
        val simpleDate = SimpleDateFormat("d MMM yyyy, hh:mm a")
        val calendar= Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY,24)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.SECOND,0)

        val endTime=calendar.timeInMillis
        // One day back from tomorrow's midnight is today's 00:00, so the hourly read covers 24
        // buckets.
        calendar.add(Calendar.DAY_OF_YEAR,-1)

        var distance=0.0

        var startTime=calendar.timeInMillis

        val dailyTotal = Fitness.HistoryApi.readDailyTotal(googleClient, DataType.TYPE_DISTANCE_DELTA)

        // await() blocks until the daily total arrives, so it runs on a worker thread, which then
        // hands it to the main thread unless another tab has been chosen since.
        Thread( Runnable {
            val totalResult = dailyTotal.await()
            if (totalResult.status.isSuccess) {
                val totalSet = totalResult.total
                if (totalSet!!.isEmpty) {
                    distance = 0.0
                    // No distance recorded for the current day
                } else {
                    val value = totalSet.dataPoints[0].getValue(Field.FIELD_DISTANCE).toString()
                    // Rounds to whole metres, then converts to kilometres: 1234.6 m becomes 1235
                    // and then 1.235.
                    distance=Math.round(value.toDouble()).toDouble()
                    distance/=1000.0
                }
            }
            else {
                // On failure, distance stays 0.0 and is still posted, so the text shows 0.0 Km.
                Log.d(TAG, "There was a problem getting the step count.")

            }
            Log.d(TAG, "todays steps : " + distance)
            // SetChartView sets distanceCovered too, from the sum of the hourly buckets.
            runOnUiThread {
                // Both this and SetChartView write distanceCovered, so the text shows whichever of
                // the two arrives last.
                if (values === stepValues) distanceCovered.setText("Distance Covered : "+distance+" Km")
            }

        }).start()


        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_DISTANCE_DELTA,DataType.AGGREGATE_DISTANCE_DELTA)
            .bucketByTime(1, TimeUnit.HOURS)
            .setTimeRange(startTime,endTime,TimeUnit.MILLISECONDS)
            .build()


        val sdt = SimpleDateFormat("hh a")
        Log.d(TAG,sdt.format(startTime))


        val reading=Fitness.HistoryApi.readData(googleClient,request)
        // The chart is drawn once the hourly buckets have arrived, unless another tab has been
        // chosen since.
        reading.setResultCallback(object : ResultCallback<DataReadResult> {
            override fun onResult(dataReadResult: DataReadResult) {
                if (values !== stepValues) return

                if (dataReadResult.buckets.size > 0) {

                    for (bucket: Bucket in dataReadResult.buckets) {

                        bucket.dataSets.forEach {
                                dataSet -> processDataSet(dataSet)
                        }
                    }
                }
                SetChartView()

            }})

    }

    /**
     * Adds the data points of one data set to the parallel lists. The label pattern must be the
     * one SetChartView uses for the same tab, because values reach bars only through equal label
     * strings.
     */
    fun processDataSet(dataSet: DataSet) {
        var simpleDateFormat=SimpleDateFormat()
        when(timePeriod){

            "TODAY"->{
                simpleDateFormat= SimpleDateFormat("hh a")

            }
            "WEEK"->{
                simpleDateFormat= SimpleDateFormat("EE")

            }
            "MONTH"->{
                // Day and month, since a day of the month can come twice in 30 days.
                simpleDateFormat= SimpleDateFormat("d MMM")

            }
            "YEAR"->{
                simpleDateFormat= SimpleDateFormat("MMM")

            }
        }


        for (dp in dataSet.dataPoints) {
            val startTime: Long = dp.getStartTime(TimeUnit.MILLISECONDS)
            val endTime: Long = dp.getEndTime(TimeUnit.MILLISECONDS)

            Log.d(TAG, "DataPoint : ")
            Log.d(TAG, "\t Type = " + dp.dataType.name)

            Log.d("TIMEDATE","Start time : " + simpleDateFormat.format(startTime))
            Log.d("TIMEDATE","End : "+simpleDateFormat.format(endTime))


            calorie= Value(0)
            distance= Value(0)

            for (field: Field in dp.dataType.fields) {
                Log.d("FIELD",field.name)
                 // Only a field named distance adds a value: its metres go into stepValues and its
                 // bucket-start label into dateTimeList at the same index.
                 if(field.name=="distance"){
                     distance = dp.getValue(Field.FIELD_DISTANCE)

                     val distanceVal=dp.getValue(Field.FIELD_DISTANCE).toString()
                     stepValues.add(distanceVal.toFloat())
                     dateTimeList.add(simpleDateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                     Log.d("CALORIES","CALORIES : "+dp.getValue(Field.FIELD_DISTANCE).toString())
                 }else{

                     if(dateList.contains(simpleDateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS))))
                         continue
                     else
                         dateList.add(simpleDateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)))
                 }

            }
        }
    }

    /**
     * Builds the tab's labels, totals the metres per label, and redraws the chart and the
     * kilometre line; it is called from each read's callback.
     */
    fun SetChartView(){
        distanceCount=0.0f
        dateList= ArrayList()
        val calendar= Calendar.getInstance()
        // Labels are counted from today's midnight.
        calendar.set(Calendar.HOUR_OF_DAY,0)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.SECOND,0)

        var startTime=calendar.timeInMillis

        var simpleDateFormat: SimpleDateFormat = SimpleDateFormat()
        when(timePeriod){

            "TODAY"->{
                simpleDateFormat= SimpleDateFormat("hh a")

                // Gives hourly labels 12 AM, 01 AM through 11 PM; the 3 PM bucket is labelled 03
                // PM and lands on bar 15.
                for(i in 0 .. 23) {
                    startTime = calendar.timeInMillis
                    dateList.add(simpleDateFormat.format(startTime))
                    calendar.add(Calendar.HOUR,1)
                }

            }
            "WEEK"->{
                simpleDateFormat= SimpleDateFormat("EE")

                // Today and the six days before, written newest first and then reversed so the
                // week ends with today's weekday.
                for(i in 0 .. 6){
                    startTime=calendar.timeInMillis
                    dateList.add(simpleDateFormat.format(startTime))
                    calendar.add(Calendar.DAY_OF_WEEK,-1)
                    startTime=calendar.timeInMillis
                }
                Collections.reverse(dateList)

            }
            "MONTH"->{

                simpleDateFormat= SimpleDateFormat("d MMM")

                // 30 day labels ending today, reversed so they run oldest first.
                for(i in 0 .. 29){
                    startTime=calendar.timeInMillis
                    dateList.add(simpleDateFormat.format(startTime))
                    calendar.add(Calendar.DATE,-1)
                    startTime=calendar.timeInMillis

                }
                Collections.reverse(dateList)
            }
            "YEAR"->{
                simpleDateFormat= SimpleDateFormat("MMM")

                // This month and the eleven before it, the same months GetStepData requests from
                // the first of the month eleven months back.
                for(i in 0 .. 11){
                    startTime=calendar.timeInMillis
                    dateList.add(simpleDateFormat.format(startTime))
                    calendar.add(Calendar.MONTH,-1)
                    startTime=calendar.timeInMillis
                }
                Collections.reverse(dateList)
            }
        }

        // list and labelList are copies of dateList, used for summing and for the axis labels.
        var list=ArrayList<String>()
        var entries= mutableListOf<BarEntry>()
        var labelList=ArrayList<String>()

        for(i in 0..dateList.size-1) {
            list.add(dateList.get(i))
            Log.d("DATAAA",dateList.get(i))

        }

        var labelTotals=ArrayList<Float>()

        // Each label takes the sum of the values found under that label in dateTimeList, so the
        // bars do not shift and a month on the year tab adds up its days.
        for(i in 0 until list.size){
            var sum=0f
            for(j in 0 until dateTimeList.size){
                // With stepValues [500, 700] labelled [Mar, Mar], the Mar total is 1200; a value
                // whose label is not on the axis adds to no bar.
                if(dateTimeList[j]==list[i]) sum+=stepValues[j]
            }
            labelTotals.add(sum)

        }
        for(i in 0..dateList.size-1) {
            labelList.add(dateList.get(i))
            Log.d("List",dateList.get(i))

        }

        for(i in 0..labelTotals.size-1){
            distanceCount+=labelTotals.get(i)
            // Bar i sits at x = i, which the index formatter below maps back to labelList[i].
            entries.add(BarEntry(i.toFloat(),labelTotals.get(i)))
            Log.d("data",labelTotals.get(i).toString())
        }

        // The metre sum is rounded before dividing: 2345.7 m becomes 2346 and shows as 2.346 Km.
        distanceCount=Math.round(distanceCount).toDouble().div(1000).toFloat()
        distanceCovered.setText("Distance Covered : "+distanceCount+" Km")

        // Labels for the X axis
        val xAxis=barChart.xAxis
        xAxis.valueFormatter= IndexAxisValueFormatter(labelList)
        xAxis.isEnabled=true
        xAxis.setDrawGridLines(false)
        xAxis.position=XAxis.XAxisPosition.BOTTOM
        xAxis.textColor=resources.getColor(R.color.white)  //Color of labels for X axis
        xAxis.textSize=10f
        // A granularity of 1 keeps the axis at whole indexes, so each bar gets exactly one label.
        xAxis.granularity=1f


        val yLeftAxis=barChart.axisLeft
        yLeftAxis.setDrawGridLines(false)
        yLeftAxis.setDrawZeroLine(true)

        val yRightAxis=barChart.axisRight
        yRightAxis.isEnabled=false



        // The bars start at zero, so an empty period shows flat bars rather than a shifted axis.
        yLeftAxis.axisMinimum=0f
        yLeftAxis.textColor= Color.WHITE


        // MPAndroidChart cycles through these six colours by bar index, so bar 7 reuses the first.
        val colors=ArrayList<Int>()
        colors.add(resources.getColor(R.color.color1))
        colors.add(resources.getColor(R.color.color2))
        colors.add(resources.getColor(R.color.color3))
        colors.add(resources.getColor(R.color.color4))
        colors.add(resources.getColor(R.color.color5))
        colors.add(resources.getColor(R.color.color6))

        val barDataSet=BarDataSet(entries, "Distance Covered in Meters")
        barDataSet.setValueTextColor(resources.getColor(R.color.white))
        barDataSet.colors=colors

        val data:BarData
        data=BarData(barDataSet)
        // Bars are one unit apart, so a width of 0.8 leaves a 0.2 gap between them.
        data.barWidth=.80f

        // Keeps the X scale at least 1.7 and Y at 1, so the chart opens zoomed in along X only.
        barChart.setScaleMinima(1.7f, 1f)
        barChart.setData(data)
        barChart.setDrawGridBackground(false)


        val description=barChart.description
        description.text="Time & Date"
        barChart.description.textColor = resources.getColor(R.color.orange)  //Change the color of description

        barChart.xAxis.textColor=resources.getColor(R.color.white)
        val legend=barChart.legend
        legend.textColor=resources.getColor(R.color.white)
        // Animates along X over 800 ms and along Y over 1500 ms.
        barChart.animateXY(800,1500)
        barChart.invalidate()  //Refresh



    }

}
