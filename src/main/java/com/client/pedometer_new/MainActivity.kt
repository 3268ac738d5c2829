/*
 * Shows today's step count, distance and calories from Google Fit on three cards, each with a
 * progress bar measured against a goal read from SharedPrefConfig, and opens a dialog when a goal
 * is reached. onCreate binds the views and builds a GoogleApiClient. onStart connects that client,
 * and onConnected subscribes to step recording and adds a live step listener whose points are only
 * logged; onStop removes the listener and disconnects. onResume reads the three daily totals on a
 * background thread, stores them in preferences and on the bars, then posts the text updates and
 * goal checks to the main thread. The fields written by that thread and the stored dialog-shown
 * flags carry state between the thread, the UI and later resumes.
 */
package com.client.pedometer_new

import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.client.pedometer_new.Helper.DateToString
import com.client.pedometer_new.Helper.GetFitResponse
import com.client.pedometer_new.ModelClass.DataModel
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.OnDataPointListener
import com.google.android.gms.fitness.request.SensorRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Line

/**
 * Acts as its own sensor listener, click listener for the cards and bars, chart selection listener
 * and Google API connection callback; the sensor and chart callbacks have empty bodies.
 */
class MainActivity : AppCompatActivity(), SensorEventListener, View.OnClickListener, OnChartValueSelectedListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Nullable and set in onCreate; onResume and onPause reach it only through safe calls.
     */
    var sensorManager: SensorManager? = null
    /**
     * True between onResume and onPause.
     */
    var running = false
    /**
     * Written by the background thread in GetTodayStep and read on the main thread in the posted
     * block and the goal dialogs.
     */
    var stepCount:Int = 0
    /**
     * Metres, rounded to a whole number but kept as a Double; the display divides it by 1000 for
     * kilometres.
     */
    var distance:Double = 0.0
    /**
     * Used until a non-zero stored goal replaces it in SetStepGoals; it is also the step bar's
     * max.
     */
    var goal = 500
    /**
     * Metres, so the default 3000 is shown as "3.0 Km" and compared directly with distance.
     */
    var distanceGoal = 3000
    var calorieGoal = 3000
    lateinit var googleSignInClient:GoogleSignInClient
    lateinit var googleClient:GoogleApiClient
    lateinit var stepsView: TextView
    lateinit var progressBar: ProgressBar
    lateinit var getFitResp: GetFitResponse
    lateinit var stepCard:CardView
    lateinit var distCard:CardView
    lateinit var calCard:CardView
    lateinit var stepValues:ArrayList<Int>
    lateinit var dateTimeList: ArrayList<String>
    lateinit var congratsDialog:Dialog
    lateinit var dateParse:DateToString
    lateinit var prefConfig:SharedPrefConfig
    lateinit var checkInternet:CheckInternet
    lateinit var dataList: ArrayList<DataModel>
    lateinit var goalText: TextView
    lateinit var listener:OnDataPointListener
    /**
     * Passed to requestPermissions; onActivityResult handles any result without checking this
     * code.
     */
    var GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 9999
    /**
     * Restored from the saved bundle under the AUTH_PENDING key, set in onConnectionFailed, and
     * cleared by any activity result.
     */
    var authInProgress = false
    var AUTH_PENDING = "auth_state_pending"
    var TAG = "TAG"
    var calorie:Int = 0
    /**
     * startTime and endTime hold the bounds of today once GetTodayStep has run.
     */
    var startTime:Long = 0
    var endTime:Long = 0
    var height:Int = 0
    lateinit var stepDateTime:TextView
    lateinit var calDateTime: TextView
    lateinit var distDateTime: TextView
    var axisValues:List<AxisValue> = ArrayList()
    lateinit var line:Line
    lateinit var dateList: ArrayList<String>
    lateinit var distCount:TextView
    lateinit var distanceProgressBar:ProgressBar
    lateinit var calorieProgressBar: ProgressBar
    var yValues:ArrayList<Entry> = ArrayList()
    lateinit var distanceGoalText: TextView
    lateinit var calorieGoalText: TextView
    /**
     * Set only by the calorie dialog's Done button.
     */
    var showCalPopup = false
    /**
     * Stays empty until a non-empty step total arrives; it then holds that point's end time,
     * formatted on a 12-hour clock with an AM/PM marker.
     */
    var lastUpdateTime = ""

    /**
     * Sets up the collections, preferences and views, wires the clicks, builds the API client, and
     * starts the Fit permission check only when a network is available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        dateTimeList = ArrayList()
        stepValues = ArrayList()
        dataList = ArrayList()
        axisValues = ArrayList()
        yValues = ArrayList()
        checkInternet = CheckInternet()
        prefConfig = SharedPrefConfig(applicationContext)
        dateList = ArrayList()
        line = Line()
        dateParse = DateToString()
        congratsDialog = Dialog(this@MainActivity.applicationContext)

        // A recreated activity keeps whether an auth attempt was in progress, so
        // onConnectionFailed does not start a second one.
        savedInstanceState?.let { authInProgress = savedInstanceState.getBoolean(AUTH_PENDING) }
        this@MainActivity.height = prefConfig.GetHeight()

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        prefConfig = SharedPrefConfig(applicationContext)

        goalText = findViewById(R.id.goals_text)
        stepsView = findViewById(R.id.steps)
        progressBar = findViewById(R.id.progressBar)
        stepCard = findViewById(R.id.step_count_card)
        distCard = findViewById(R.id.distance_card)
        calCard = findViewById(R.id.active_energy_card)
        distCount = findViewById(R.id.total_distance_Count)
        stepDateTime = findViewById(R.id.step_date_time)
        calDateTime = findViewById(R.id.energy_date_time)
        distDateTime = findViewById(R.id.walking_date_time)
        distanceProgressBar = findViewById(R.id.distance_progress)
        calorieProgressBar = findViewById(R.id.calories_progress)
        distanceGoalText = findViewById(R.id.distance_goal)
        calorieGoalText = findViewById(R.id.calories_goal)

        // Cards open reports and bars open settings or goal screens; onClick tells them apart by
        // view id.
        stepCard.setOnClickListener(this)
        distCard.setOnClickListener(this)
        calCard.setOnClickListener(this)
        distanceProgressBar.setOnClickListener(this)
        calorieProgressBar.setOnClickListener(this)
        progressBar.setOnClickListener(this)

        // googleClient is lateinit and onStart connects it, so it has to be assigned here whether
        // or not a network is present.
        this.googleClient = GoogleClientInit()

        // With no network neither permissions nor history are requested, but onResume still reads
        // the daily totals through the client.
        if(checkInternet.isNetworkAvailable(applicationContext)){
            FitAPIsOption()
        }else{
            Toast.makeText(this@MainActivity.applicationContext, "Check Internet Connection !", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the client with the sensors, history, config, recording and BLE APIs and read/write
     * scopes for activity and body data, routes its callbacks to this activity, stores it in
     * googleClient and returns it.
     */
    fun GoogleClientInit():GoogleApiClient{
        googleClient = GoogleApiClient.Builder(applicationContext)
            .addApi(Fitness.SENSORS_API)
            .addApi(Fitness.HISTORY_API)
            .addApi(Fitness.CONFIG_API)
            .addApi(Fitness.RECORDING_API)
            .addApi(Fitness.BLE_API)
            .addScope(Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
            .addScope(Scope(Scopes.FITNESS_BODY_READ_WRITE))
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        return googleClient
    }

    /**
     * Builds a listener that logs every field of each incoming step-delta point and registers it
     * with the sensors API; the registration status is only logged.
     */
    fun invokeFitnessAPIs(){

        listener = object : OnDataPointListener {

            override fun onDataPoint(dataPoint: DataPoint?) {
                Log.d(TAG, "on DataPoint")
                // A null data point throws here.
                val dataType = dataPoint!!.dataType
                for(field in dataType.fields){
                    val value = dataPoint.getValue(field)

                    Log.d(TAG,"Value : "+value.toString() +" || FIELD : " + field.name)
                }
            }
        }
        // Asks for step deltas sampled once per second.
        val request = SensorRequest.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setSamplingRate(1, TimeUnit.SECONDS)
                .build()

        val register = Fitness.SensorsApi.add(googleClient, request, listener)
            register.setResultCallback(object:ResultCallback<Status>{
                override fun onResult(status: Status) {
               Log.d(TAG,"Status : "+status.toString())
                }
            })

    }

    /**
     * Subscribes the signed-in account to step-delta recording and logs whether that worked.
     */
    fun SubscribeRecordingAPI(){
        // let is inline, so the return in the elvis branch below leaves SubscribeRecordingAPI
        // itself.
        this.let {
            // getLastSignedInAccount may return null if no one is signed in; then nothing is
            // subscribed.
            val account = GoogleSignIn.getLastSignedInAccount(applicationContext) ?: return
            Fitness.getRecordingClient(this@MainActivity, account)
                .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(object:OnSuccessListener<Void>{
                    override fun onSuccess(p0: Void?) {
                     Log.d(TAG,"Success recording api")
                    }
                })
                .addOnFailureListener(object:OnFailureListener{
                    override fun onFailure(e: Exception) {
                        Log.d(TAG,"There was a problem subscribing.")
                    }
                })
        }
    }

    fun FitAPIsOption(){
        // Lists read access to raw and aggregated steps, distance and calories, plus activity
        // samples; the account must hold all of these before history is read.
        val fitnessOptions =  FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_ACTIVITY_SAMPLES, FitnessOptions.ACCESS_READ)
            .build()

        val account = GoogleSignIn.getLastSignedInAccount(applicationContext)
        // Without the permissions, a consent request starts and its outcome arrives in
        // onActivityResult; with them, the yearly history read runs at once.
        if (!GoogleSignIn.hasPermissions(account,fitnessOptions))
            GoogleSignIn.requestPermissions(
                this@MainActivity,
                GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
               GoogleSignIn.getLastSignedInAccount(applicationContext),
                fitnessOptions)
        else{
            accessGoogleFit()
            Log.d(TAG,"Access Google fit")
        }
    }

    /**
     * Runs after googleClient.connect succeeds: it subscribes first, then adds the live listener
     * that onStop removes.
     */
    override fun onConnected(p0: Bundle?) {
     Log.d(TAG,"Connected")
        SubscribeRecordingAPI()
        invokeFitnessAPIs()
    }

    /**
     * Only logs the cause, and adds a toast when no network is available.
     */
    override fun onConnectionSuspended(p0: Int) {
        Log.d("TAG","Connection Suspended. Cause: $p0")
        if(checkInternet.isNetworkAvailable(applicationContext)){
            Log.d("TAG","Connection Suspended. Cause: $p0")
        }else{
            Toast.makeText(this@MainActivity.applicationContext, "Check Internet Connection !", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Marks an auth attempt as started the first time and logs on later failures while the flag
     * stays set; with no network it only shows a toast.
     */
    override fun onConnectionFailed(result: ConnectionResult) {
        Log.d("INSTALLAPICLIENT","Connection failed. Cause: $result")
        if(checkInternet.isNetworkAvailable(applicationContext)){
            if(!authInProgress){
                try {
                    authInProgress = true
                }catch (e:IntentSender.SendIntentException){}

            }else{
                Log.e("GoogleFit","authInProgress")
            }
        }else{
            Toast.makeText(this@MainActivity.applicationContext, "Check Internet Connection !", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A stored goal of 0 counts as unset and keeps the current goal, 500 by default; the chosen
     * goal also becomes the step bar's max.
     */
    fun SetStepGoals(){
        if(prefConfig.GetGoal() != 0){
            goal = prefConfig.GetGoal()
            goalText.text = "Goal : " + this@MainActivity.goal
        }else{
            goalText.text = "Goal : " + goal
        }
        progressBar.max = goal
    }

    /**
     * A stored value of 0 keeps the current goal; e.g. 3000 metres gives distKMGoal 3.0 and the
     * text " 3.0 Km Goal", while the bar max stays 3000 metres.
     */
    fun SetDistanceGoals(){
        if(prefConfig.GetDistanceGoal() != 0){
            distanceGoal = prefConfig.GetDistanceGoal()
        }
        val distKMGoal = (distanceGoal.toDouble())/1000
        distanceProgressBar.max = distanceGoal
        distanceGoalText.text = " " + distKMGoal + " Km Goal"
    }

    fun SetCalorieGoals(){
        if(prefConfig.GetCalorieGoal() != 0){
            calorieGoal = prefConfig.GetCalorieGoal()
        }
        // calorieGoal is in kilocalories like calorie, e.g. 3000 shows " 3000.0 KCal Goal", and
        // so is the bar max.
        val calorieKCalGoal = (calorieGoal.toDouble())
        calorieProgressBar.max = calorieGoal
        calorieGoalText.text = " " + calorieKCalGoal + " KCal Goal"
    }

    /**
     * Builds a sign-in client that also asks for the email address and stores it in
     * googleSignInClient.
     */
    fun UserSignIn(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this@MainActivity,gso)
    }

    /**
     * Requests one year of history ending at tomorrow's midnight, in one-day buckets, aggregating
     * steps, calories and distance.
     */
    fun accessGoogleFit(){
        val cal = Calendar.getInstance()
        // A lenient Calendar rolls hour 24 over to midnight at the start of tomorrow. MILLISECOND
        // is left unset, so yearEndTime carries the current millisecond.
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        val yearEndTime = cal.timeInMillis
        // Moves the same calendar back one year, so the range spans exactly one year.
        cal.add(Calendar.YEAR, -1)
        val yearStartTime = cal.timeInMillis

        val readRequest = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            .aggregate(DataType.TYPE_DISTANCE_DELTA,DataType.AGGREGATE_DISTANCE_DELTA)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(yearStartTime, yearEndTime, TimeUnit.MILLISECONDS)
            .enableServerQueries()
            .build()

        // The !! throws if no account is signed in. The three listeners only log; the response
        // data is not read here.
        Fitness.getHistoryClient(applicationContext, GoogleSignIn.getLastSignedInAccount(applicationContext)!!)
            .readData(readRequest)

            .addOnSuccessListener(OnSuccessListener<DataReadResponse> { Log.d(TAG, "onSuccess") })
            .addOnFailureListener(OnFailureListener { Log.d(TAG, "onFailure") })
            .addOnCompleteListener(OnCompleteListener<DataReadResponse> { Log.d(TAG, "OnComplete") })

        // readData is asynchronous, so this line logs before any listener above runs.
        Log.d("INSTALLAPICLIENT","Access google fit")

    }

    /**
     * v!! throws on a null view. The step, energy and distance cards each open StepReport with
     * USER_REQ set to STEP, CALORIE or DISTANCE; the step bar opens Settings and the other two
     * bars open SetGoal.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.step_count_card ->{
                val intent = Intent(this@MainActivity,StepReport::class.java)
                intent.putExtra("USER_REQ","STEP")
                startActivity(intent)
            }
            R.id.progressBar ->{
                startActivity(Intent(this@MainActivity, Settings::class.java))
            }
            R.id.distance_progress ->{
                startActivity(Intent(this@MainActivity,SetGoal::class.java))
            }
            R.id.calories_progress ->{
                startActivity(Intent(this@MainActivity,SetGoal::class.java))
            }
            R.id.active_energy_card ->{
                val intent = Intent(this@MainActivity,StepReport::class.java)
                intent.putExtra("USER_REQ","CALORIE")
                startActivity(intent)
            }
            R.id.distance_card ->{
                val intent = Intent(this@MainActivity,StepReport::class.java)
                intent.putExtra("USER_REQ","DISTANCE")
                startActivity(intent)
            }
        }
    }

    /**
     * Registers the step counter sensor, reloads today's totals and reloads the three goals each
     * time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        running = true
        // A device without a step counter gets a toast and no listener is registered.
        val countSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (countSensor == null) {
            Toast.makeText(this, "No Step Counter Sensor !", Toast.LENGTH_SHORT).show()
        } else {
            // This registration is paired with the unregisterListener call in onPause.
            sensorManager?.registerListener(this@MainActivity, countSensor, SensorManager.SENSOR_DELAY_UI)
        }

        // GetTodayStep runs before the Set*Goals calls. This still works because its goal checks
        // run on the main thread after onResume returns, so goal, distanceGoal and calorieGoal
        // are loaded by then.
        GetTodayStep()

        SetStepGoals()
        SetDistanceGoals()
        SetCalorieGoals()
    }

    override fun onPause() {
        super.onPause()
        running = false
        // Removes this activity from every sensor it was registered for.
        sensorManager?.unregisterListener(this@MainActivity)
    }

    override fun onSensorChanged(event: SensorEvent?) {
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Returning true makes the inflated action bar menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.action_bar_menu, menu)
        return true
    }

    /**
     * item!! throws on a null item. The settings entry opens Settings, and the superclass result
     * is returned in all cases.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            R.id.setting -> {
                val settingIntent = Intent(this@MainActivity,Settings::class.java)
                // If Settings is already in the task, the activities above it are cleared instead
                // of a new copy being stacked.
                settingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(settingIntent)
            }
        }
       return super.onOptionsItemSelected(item)
    }

   /**
    * The connect result comes back through onConnected or onConnectionFailed.
    */
   override fun onStart() {
        super.onStart()
        googleClient.connect()
    }

    override fun onStop() {
        super.onStop()
        // The live step listener is removed and the client disconnected here; onStart connects
        // again, and onConnected adds the listener once more.
        if (::listener.isInitialized) Fitness.SensorsApi.remove(googleClient, listener)
        googleClient.disconnect()
    }

    /**
     * Reads today's step, calorie and distance totals, stores them, sets the bars, then updates
     * texts and checks goals on the main thread.
     */
    fun GetTodayStep() {

        // Each call starts with fresh lists, so nothing from an earlier resume carries over.
        yValues = ArrayList()
        dateTimeList = ArrayList()
        stepValues = ArrayList()
        dateList = ArrayList()

        val sdfDate = SimpleDateFormat("dd/MM/yyyy, hh:mm a")

        // endTime is today at 23:59:59.999 local time.
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        endTime = cal.timeInMillis

        // MILLISECOND is not reset, so startTime falls at 00:00:00.999 of the same day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // total is captured and changed by the thread lambda, and it stays 0 if the step read
        // fails.
        var total = 0
        startTime = cal.timeInMillis

        // The three requests are issued here; their results are waited for on the thread below.
        val stepTotal = Fitness.HistoryApi.readDailyTotal( googleClient,
            DataType.TYPE_STEP_COUNT_DELTA)
        val calorieTotal = Fitness.HistoryApi.readDailyTotal( googleClient,
            DataType.TYPE_CALORIES_EXPENDED)
        val distanceTotal = Fitness.HistoryApi.readDailyTotal( googleClient,
            DataType.TYPE_DISTANCE_DELTA)

        // Waits for the daily totals off the main thread
        val thread = Thread(Runnable {

            // await blocks until each result arrives, which is why it runs off the main thread.
            val totalResult = stepTotal.await()
            val calorieTotalResult = calorieTotal.await()
            val distanceTotalResult = distanceTotal.await()

            // Only the step result's status is checked; calorie and distance are read only when
            // this one succeeded.
            val status = totalResult.status
            if (status.isSuccess) {
                Log.d(TAG, "total result : $totalResult")

                var totalSet = totalResult.total
                val calorieTotalSet = calorieTotalResult.total
                val distanceTotalSet = distanceTotalResult.total

                // An empty step set means no steps yet today, so total and stepCount are 0; the
                // stored today-step value keeps its last value.
                if(totalSet!!.isEmpty){
                    total = 0
                    stepCount = 0
                    calorie = 0
                }else{
                    // A daily total holds a single aggregated point, so index 0 carries the whole
                    // day's steps.
                    total = totalSet.dataPoints[0].getValue(Field.FIELD_STEPS).asInt()

                    val updateTime = totalSet.dataPoints[0].getEndTime(TimeUnit.MILLISECONDS)
                    lastUpdateTime = sdfDate.format(updateTime)

                    stepCount = total
                    prefConfig.SetTodayStep(total)
                }

                if(distanceTotalSet!!.isEmpty){
                    distance = 0.0
                }else {

                    // The field value is turned into text and parsed; e.g. 2345.6 rounds to 2346
                    // and is stored as 2346.0.
                    val distValue = distanceTotalSet.dataPoints[0].getValue(Field.FIELD_DISTANCE).toString()
                    this@MainActivity.distance = Math.round(distValue.toDouble()).toDouble()
                }

                if(calorieTotalSet!!.isEmpty){
                    calorie = 0
                }else {
                    val calValue = calorieTotalSet.dataPoints[0].getValue(Field.FIELD_CALORIES).toString()
                    // Parsing then truncating drops the fraction, e.g. "123.7" becomes 123.
                    this@MainActivity.calorie = calValue.toDouble().toInt()
                }

            }else {
                Log.d(TAG, "There was a problem getting the step count.")
            }

            // A zero total, from no steps or from a failed read, clears all three dialog-shown
            // flags, so each dialog can show again the next time its goal is reached.
            if(total == 0){
                prefConfig.writeShowDistPopUp(false)
                prefConfig.writeShowStepPopUp(false)
                prefConfig.writeShowCalPopUp(false)
            }

            Log.d(TAG,"todays steps : $total")

            // Bars use the raw numbers against their max, e.g. 320 steps against a goal of 500
            // fills 64%.
            progressBar.progress = total
            distanceProgressBar.progress = distance.toInt()
            calorieProgressBar.progress = this@MainActivity.calorie

            // Stores steps, calories and whole metres for today.
            prefConfig.SetTodayRecord(total,this@MainActivity.calorie,distance.toInt())

            // Once the totals have arrived, the main thread shows what stepCount, calorie,
            // distance and lastUpdateTime now hold.
            runOnUiThread {
                stepsView.text = "" + stepCount

                val calorieV:TextView = findViewById(R.id.calories_value)
                // calorie is in kilocalories, e.g. 2500 shows "2500.0 KCal". The goal check below
                // compares it against calorieGoal.
                calorieV.text = "" + (calorie.toDouble()) + " KCal"

                val calC:TextView = findViewById(R.id.active_energy_Count)
                calC.text = "" + (calorie.toDouble())

                val stepC:TextView = findViewById(R.id.total_step_count)
                stepC.text = "" + stepCount

                val distV:TextView = findViewById(R.id.distance_value)
                // Metres to kilometres, e.g. 2346.0 shows "2.346 Km".
                distV.text = "" + (distance)/1000 + " Km"
                distCount.text = "" + distance/1000

                // All three cards show the end time of the step point, including the distance and
                // calorie cards.
                stepDateTime.text = lastUpdateTime.toString()
                distDateTime.text = lastUpdateTime.toString()
                calDateTime.text = lastUpdateTime.toString()

                // Each dialog appears only while its stored flag is false; its Done button sets
                // the flag.
                if(stepCount >=goal && !prefConfig.readShowStepPopUp()){
                    goalCompleted()
                }

                if(this@MainActivity.calorie >= calorieGoal && !prefConfig.readShowCalPopUp()){
                    calGoalCompleted()
                }

                // Both values are in metres, e.g. 3000.0 against 3000 passes.
                if(this@MainActivity.distance >= distanceGoal && !prefConfig.readShowDistPopUp()){
                    distGoalCompleted()
                }
            }

        })
        thread.start()
    }

    /**
     * Shows the step goal dialog with the current step count, using the layout's own name and
     * message text.
     */
    fun goalCompleted(){
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        // The content view is passed only for layout parameters; false keeps the inflated view
        // unattached, because the dialog holds it.
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.step_goal_completed, viewGroup, false)

        val goalCount: TextView = dialogView.findViewById(R.id.goal_count)
        val name: TextView = dialogView.findViewById(R.id.goal_name)
        val done: Button = dialogView.findViewById(R.id.done_button)
        val text: TextView = dialogView.findViewById(R.id.goal_completed)


        goalCount.text = "" + stepCount

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        done.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Setting this stored flag stops the step check from opening the dialog again
                // until a zero total clears it.
                prefConfig.writeShowStepPopUp(true)
                alertDialog.dismiss()
            }

        })
    }

    /**
     * Reuses the step goal layout and replaces its name and message with calorie wording and the
     * whole kilocalorie count.
     */
    fun calGoalCompleted(){

        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.step_goal_completed, viewGroup, false)

        val goalCount: TextView = dialogView.findViewById(R.id.goal_count)
        val name: TextView = dialogView.findViewById(R.id.goal_name)
        val done: Button = dialogView.findViewById(R.id.done_button)
        val text: TextView = dialogView.findViewById(R.id.goal_completed)


        goalCount.text = "" + calorie
        name.text = "Calories Burned"
        text.text = "Your Daily Calorie Goal Completed"

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        done.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // The in-memory flag and the stored flag are set together. The goal check reads
                // only the stored one.
                showCalPopup = true
                prefConfig.writeShowCalPopUp(true)
                alertDialog.dismiss()
            }

        })
    }

    /**
     * Reuses the step goal layout for distance, showing the metres divided by 1000, e.g. 3120.0
     * shows 3.12.
     */
    fun distGoalCompleted(){

        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.step_goal_completed, viewGroup, false)

        val goalCount: TextView = dialogView.findViewById(R.id.goal_count)
        val name: TextView = dialogView.findViewById(R.id.goal_name)
        val doneButton: Button = dialogView.findViewById(R.id.done_button)
        val text: TextView = dialogView.findViewById(R.id.goal_completed)


        goalCount.text = "" + this@MainActivity.distance/1000
        name.text = "Km Distance Covered"
        text.text = "Your Daily Distance Goal Completed"

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        doneButton.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Setting this stored flag stops the distance dialog from reopening until a zero
                // total clears it.
                prefConfig.writeShowDistPopUp(true)
                alertDialog.dismiss()
            }

        })
    }

    /**
     * Any returning result clears authInProgress; on RESULT_OK the client connects unless it is
     * already connecting or connected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        authInProgress = false
        if(resultCode == RESULT_OK){
            if (!googleClient.isConnecting() && !googleClient.isConnected()) {
                googleClient.connect()
                Log.d("TAG","RESULT_OK")
            } else {
                Log.d("TAG","ALREADY connected")
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.d("TAG","RESULT_CANCELED")
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {
    }

}
