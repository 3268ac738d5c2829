/*
 * Lets the user set age, gender, weight and height on one screen and saves them to preferences and
 * Google Fit. The starting values come from SharedPrefConfig, and then from the Fit weight and
 * height recorded over the past day. onCreate loads the stored values, wires the tabs and seek
 * bars, builds the Fit client and starts a background history read; onStart connects that client.
 * When Fit has data, the read overwrites weightKg and heightCm and pushes them into the seek bars,
 * whose listeners keep those fields and the labels in step. Pressing done writes the four values
 * to preferences, inserts weight and height into Fit and returns to Settings.
 */
package com.client.pedometer_new

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.client.pedometer_new.Helper.GetFitResponse
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResult

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Acts as the click listener for its own views, so onClick dispatches on the clicked view's id.
 */
class BodyMeasurements : AppCompatActivity(), View.OnClickListener{

    lateinit var actionBar: ActionBar
    /**
     * Replaced from preferences in onCreate; these defaults only hold until then.
     */
    var weightUnit: String = "Kg"
    var heightUnit: String = "Cm"
    /**
     * Must be exactly "Male" or "Female" for onCreate to style a tab; any other stored value
     * leaves both tabs as the layout draws them, and done saves it back unchanged unless a tab is
     * clicked.
     */
    var gender: String = "Male"
    lateinit var male: TextView
    lateinit var female: TextView
    lateinit var ageSeekBar: SeekBar
    lateinit var weightSeekBar: SeekBar
    lateinit var heightSeekBar: SeekBar
    lateinit var ageTextView: TextView
    lateinit var weightTextView: TextView
    lateinit var heightTextView: TextView
    lateinit var heightInCm: TextView
    lateinit var heightInFeet: TextView
    lateinit var weightInLbs: TextView
    lateinit var weightInKg: TextView
    lateinit var done: Button
    /**
     * Kept in step with ageSeekBar by its listener and saved on done; once the user drags, it
     * stays between 1 and 100 because position 0 is ignored.
     */
    var age = 0

    lateinit var prefConfig: SharedPrefConfig
    /**
     * Whole kilograms and whole centimetres; these fields, not the seek bar positions, are what
     * done saves and sends to Fit.
     */
    var weightKg = 0
    var heightCm = 0
    lateinit var genderIcon: ImageView
    lateinit var googleClient: GoogleApiClient

    /**
     * Raw Fit readings, with height already scaled to centimetres; they are truncated into
     * weightKg and heightCm.
     */
    var userWeight: Float = 0f
    var userHeight: Float = 0f
    /**
     * Bounds of the history read window, set in UserHeightWeight; insertData also stamps its
     * points with endTime, so saved points carry the time the activity was created, not the time
     * done is pressed.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    lateinit var getFitResp: GetFitResponse
    lateinit var checkInternet: CheckInternet


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_measurements)

        actionBar = supportActionBar!!
        actionBar.title = "Measurements"

        prefConfig = SharedPrefConfig(applicationContext)

        gender = prefConfig.GetGender()
        weightUnit = prefConfig.GetWeightUnit()
        heightUnit = prefConfig.GetHeightUnit()

        male = findViewById<TextView>(R.id.male)
        female = findViewById<TextView>(R.id.female)
        ageSeekBar = findViewById<SeekBar>(R.id.age_seekbar)
        weightSeekBar = findViewById<SeekBar>(R.id.weight_seekbar)
        heightSeekBar = findViewById<SeekBar>(R.id.height_seekbar)
        ageTextView = findViewById<TextView>(R.id.age_text)
        heightTextView = findViewById<TextView>(R.id.height_text)
        weightTextView = findViewById<TextView>(R.id.weight_text)
        heightInCm = findViewById<TextView>(R.id.height_cm)
        heightInFeet = findViewById<TextView>(R.id.height_feet)
        done = findViewById<Button>(R.id.done)
        genderIcon = findViewById<ImageView>(R.id.gender_icon)
        weightInKg = findViewById<TextView>(R.id.weight_kg)
        weightInLbs = findViewById<TextView>(R.id.weight_lbs)

        male.setOnClickListener(this)
        female.setOnClickListener(this)
        done.setOnClickListener(this)
        weightInKg.setOnClickListener(this)
        weightInLbs.setOnClickListener(this)
        heightInFeet.setOnClickListener(this)
        heightInCm.setOnClickListener(this)

        // Age comes only from preferences; Fit is never asked for it.
        age = prefConfig.GetAge()
        // The stored weight and height stand until Fit has a newer one.
        weightKg = prefConfig.GetWeight()
        heightCm = prefConfig.GetHeight()

        checkInternet = CheckInternet()
        getFitResp = GetFitResponse(applicationContext, this, checkInternet)
        // This only obtains the client; it is connected later, in onStart.
        googleClient = getFitResp.GoogleClientInit()

        // SetWeight and SetHeight first run with the stored values; the Fit read calls them again
        // once it finishes.
        SetWeight()
        SetHeight()

        // Returns at once; the history read finishes on its own worker thread.
        UserHeightWeight()

        // Only the preselected tab is styled here; onClick applies the same styling when the user
        // switches.
        if(gender == "Male")
        {
            male.setBackgroundColor(resources.getColor(R.color.aqua_green))
            male.setTextColor(resources.getColor(R.color.black))
            female.setBackgroundResource(R.drawable.tab_background)
            female.setTextColor(resources.getColor(R.color.aqua_green))
            genderIcon.setImageResource(R.drawable.runner_man)
        }

        else if (gender == "Female")
        {
            female.setBackgroundColor(resources.getColor(R.color.aqua_green))
            female.setTextColor(resources.getColor(R.color.black))
            male.setBackgroundResource(R.drawable.tab_background)
            male.setTextColor(resources.getColor(R.color.aqua_green))
            genderIcon.setImageResource(R.drawable.runner_woman)
        }

        SetAge()

    }

    override fun onStart() {
        super.onStart()
        googleClient.connect()
    }

    override fun onClick(v: View?) {
        when(v!!.id)
        {
            R.id.male ->
            {
                male.setBackgroundColor(resources.getColor(R.color.aqua_green))
                male.setTextColor(resources.getColor(R.color.black))
                female.setBackgroundResource(R.drawable.tab_background)
                female.setTextColor(resources.getColor(R.color.aqua_green))
                // Only the field changes here; nothing is stored until done is pressed.
                gender = "Male"
                genderIcon.setImageResource(R.drawable.runner_man)

            }

            R.id.female ->
            {
                female.setBackgroundColor(resources.getColor(R.color.aqua_green))
                female.setTextColor(resources.getColor(R.color.black))
                male.setBackgroundResource(R.drawable.tab_background)
                male.setTextColor(resources.getColor(R.color.aqua_green))
                gender = "Female"
                genderIcon.setImageResource(R.drawable.runner_woman)
            }

            R.id.done ->
            {
                // Preferences are written before the Fit insert starts, so the local values
                // persist whatever the insert's outcome.
                prefConfig.SetAge(age)
                prefConfig.SetWeight(weightKg)
                prefConfig.SetHeight(heightCm)
                prefConfig.SetGender(gender)
                // insertData divides height by 100 for Fit, e.g. 175 cm becomes 1.75 m.
                insertData(weightKg.toFloat(), heightCm.toFloat())

                Toast.makeText(getApplicationContext(), "Body Measurements Saved!", Toast.LENGTH_SHORT).show()
                var intent = Intent(this, Settings::class.java)
                // With CLEAR_TOP, if a Settings activity is already in the task, the activities
                // above it, this one included, are removed and that instance comes forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)

            }

        }
    }

    fun SetAge(){

        // A stored age above 100 puts the bar at 100, but the label and field keep the stored
        // value until the user drags, because the listener is attached after progress is set.
        ageSeekBar.max = 100
        ageSeekBar.progress = age
        ageTextView.text = "Age : " + age + " years"



        ageSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Position 0 is ignored, so age keeps the last value of 1 or more that the bar
                // reported.
                if (progress > 0)
                {

                    age = progress
                    ageTextView.text = "Age : " + age + " years"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    fun SetHeight(){

        // Progress is set before this call's listener is attached, so the label changes here only
        // through a listener left from an earlier SetHeight call, as happens after the Fit read.
        heightSeekBar.max = 300
        heightSeekBar.progress = heightCm

        heightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skipping zero also keeps heightCm intact when UserHeightWeight drops the bar to
                // 0.
                if (progress > 0)
                {
                    heightCm = progress
                    heightTextView.text = "Your height is " + heightCm + " cm"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    fun SetWeight(){

        // A larger weight is clamped by the bar, and when an earlier listener is attached the
        // clamped value becomes weightKg: a 230 kg reading ends up as 200.
        weightSeekBar.max = 200
        weightSeekBar.progress = weightKg

        weightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress > 0)
                {
                    weightKg = progress
                    weightTextView.text = "Weight : " + weightKg + " kg"

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    fun UserHeightWeight()
    {
        // The window covers the 24 hours before this call.
        val cal: Calendar = Calendar.getInstance()
        endTime = cal.timeInMillis

        cal.add(Calendar.DAY_OF_WEEK, -1)   // one day back
        startTime = cal.timeInMillis


        // Asks Fit for weight and height points in that window, capped at one point by setLimit.
        val readRequest: DataReadRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .read(DataType.TYPE_HEIGHT)
                .setLimit(1) //Limit the number of data to be read
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()


        // The result is still pending here; the blocking await happens on the worker thread below.
        val dataReadResult: PendingResult<DataReadResult> =
                Fitness.HistoryApi.readData(googleClient, readRequest)

        Thread(Runnable
        {
            // Blocks this worker until Fit answers.
            val readResult = dataReadResult.await()

            if (readResult.status.isSuccess)
            {
                val dataSetWeight: DataSet? = readResult.getDataSet(DataType.TYPE_WEIGHT)
                val dataSetHeight: DataSet? = readResult.getDataSet(DataType.TYPE_HEIGHT)

                // When no weight or no height was recorded in the window, weightKg or heightCm
                // keeps its current value.
                if (!dataSetWeight!!.isEmpty) {

                    // toInt truncates, e.g. a reading of 72.9 kg sets weightKg to 72.
                    userWeight = dataSetWeight.dataPoints[0].getValue(Field.FIELD_WEIGHT).toString().toFloat()
                    Log.d("WEIGHT", "weight : " + userWeight)
                    weightKg = userWeight.toInt()
                }
                if (!dataSetHeight!!.isEmpty) {
                    // Fit height is in metres, so it is scaled to centimetres: 1.75 becomes 175.0
                    // and then heightCm 175.
                    userHeight = dataSetHeight.dataPoints[0].getValue(Field.FIELD_HEIGHT).toString().toFloat() * 100
                    Log.d("WEIGHT", "height : " + userHeight)

                    heightCm = userHeight.toInt()
                    Log.d("WEIGHT", "height cal : " + heightCm)

                }
            }

            else{
                //do work when fail to read from history
                Log.d("TAG", "There was a problem getting the weight")
            }

            // Both bars first drop to 0, which the listeners ignore, so the progress really
            // changes when SetWeight or SetHeight sets the new value. The listener then fires and
            // updates both the field and the label, even if the value equals the old one.
            weightSeekBar.progress = 0
            SetWeight()
            heightSeekBar.progress = 0
            SetHeight()

        }).start()
    }


    /**
     * Builds a one-point data set attributed to this app's package; the startTime and endTime
     * parameters shadow the fields of the same name.
     */
    fun createDataForRequest(dataType: DataType, dataSourceType: Int, values: Float,
                             startTime: Long, endTime: Long): DataSet
    {
        val dataSource = DataSource.Builder()
                .setAppPackageName(this.applicationContext)
                .setDataType(dataType)
                .setType(dataSourceType)
                .build()

        val dataSet = DataSet.create(dataSource)
        // insertData passes the same time as start and end, so each point marks an instant.
        val dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        // The single float value must be in the units the data type expects.
        dataPoint.setFloatValues(values)
        dataSet.add(dataPoint)

        return dataSet
    }

    /**
     * Writes weight in kg and height (given in cm) to Fit on a background thread, each as an
     * instant at endTime.
     */
    fun insertData(weight: Float, height: Float)
    {
        // Both data sets are built on the calling thread before the worker starts.
        var weightDataSet = (createDataForRequest(
                DataType.TYPE_WEIGHT,  // weight
                DataSource.TYPE_RAW,
                weight,
                endTime,
                endTime))

        var heightInsertStatus: Status? = null
        // The height arrives in centimetres and is divided by 100 because Fit's height type is in
        // metres.
        var heightDataSet = createDataForRequest(
                DataType.TYPE_HEIGHT,  // height in metres
                DataSource.TYPE_RAW,
                height/100,
                endTime,
                endTime)


        // The two inserts run one after the other on this worker, and the height insert is made
        // whatever the weight insert returned; only successes are logged.
        Thread(Runnable
        {
            var weightInsertStatus: Status = Fitness.HistoryApi.insertData(googleClient
        ,weightDataSet).await()
            if (weightInsertStatus.isSuccess)
                Log.d("TAG", "weight Insert Status = Success")

            heightInsertStatus = Fitness.HistoryApi.insertData(googleClient
                    ,heightDataSet).await()
            if(heightInsertStatus!!.isSuccess)
                Log.d("TAG", "height Insert Status = Success")
        }).start()

    }

    }
