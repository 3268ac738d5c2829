/*
 * Connects the app to Google Fit through a GoogleApiClient that reports back to this class. Once
 * it is connected, the class subscribes to activity-segment recording and registers a live
 * step-count listener whose data points are only logged. The caller must run GoogleClientInit and
 * then connect the client before onConnected, SubscribeRecordingAPI or invokeFitnessAPIs use
 * googleClient, because that lateinit field is unset until then. Separately, FitAPIsOption checks
 * read permissions for the last signed-in account. It either starts the consent flow or reads a
 * year of daily step, calorie and distance totals, and then prepares a sign-in client. Connection
 * failures and suspensions either log or show a network toast, depending on CheckInternet.
 */
package com.client.pedometer_new.Helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.client.pedometer_new.CheckInternet
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.RecordingClient
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.OnDataPointListener
import com.google.android.gms.fitness.request.SensorRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import java.util.Calendar
import java.util.concurrent.TimeUnit

class GetFitResponse(
    var context:Context,
    var activity: Activity,
    var checkInternet: CheckInternet):
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code given to requestPermissions; the consent result comes back to the activity
     * under this number.
     */
    var GOOGLE_FIT_PERMISSIONS_REQUEST_CODE: Int = 9999
    var TAG="TAG"
    /**
     * Assigned only in UserSignIn; reading it before that call throws.
     */
    lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Assigned in GoogleClientInit; every method that uses it needs that call to have run first.
     */
    lateinit var googleClient: GoogleApiClient
    lateinit var listener: OnDataPointListener


    /**
     * Builds the client but does not connect it; callbacks go to this instance, so onConnected
     * fires only after the caller connects the returned client.
     */
    fun GoogleClientInit():GoogleApiClient{
        googleClient = GoogleApiClient.Builder(context)
            .addApi(Fitness.HISTORY_API)
            .addApi(Fitness.SENSORS_API)
            .addApi(Fitness.CONFIG_API)
            .addApi(Fitness.RECORDING_API)
            .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
            .addScope(Scope("https://www.googleapis.com/auth/fitness.body.write"))
            .useDefaultAccount()
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        return googleClient
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.d("TAG", "Connection failed. Cause: $p0")
        // With a network available the failure is only logged; without one the user gets a short
        // toast asking them to check the connection.
        if(checkInternet.isNetworkAvailable(context)){
            Log.d(TAG, "Connection failed. Cause: $p0")
        }else{
            Toast.makeText(context,"Check Internet Connection !",Toast.LENGTH_SHORT).show()
        }
        Log.d("TAG", "Connection failed. Cause: $p0")
        if(checkInternet.isNetworkAvailable(context)){
            Log.d(TAG, "Connection failed. Cause: $p0")
        }else{
            Toast.makeText(context,"Check Internet Connection !",Toast.LENGTH_SHORT).show()
        }
        }

    /**
     * Invoked by the client once the connection is up, which is when googleClient can serve the
     * Recording and Sensors APIs used by both calls.
     */
    override fun onConnected(p0: Bundle?) {
        Log.d(TAG, "Connected");
        SubscribeRecordingAPI()
        invokeFitnessAPIs()
    }

    fun invokeFitnessAPIs(){
        // Logs every field name and value of each incoming data point; no other code reads these
        // values.
        listener = OnDataPointListener { p0 ->
            Log.d(TAG,"ONRESULT");
            for(field in p0.dataType.fields){
                val value = p0.getValue(field);
                Log.d(TAG,"Value : "+ value.toString());
                Log.d(TAG,"FIELD : "+ field.name);
                }
            }
        // Requests live step-count deltas, sampled once per second.
        var request = SensorRequest.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setSamplingRate(1,TimeUnit.SECONDS)
            .build();
       // Registration finishes asynchronously, and the result callback only logs the returned
       // status.
       val status = Fitness.SensorsApi.add(googleClient,request,listener);

        status.setResultCallback(object : ResultCallback<Status> {
            override fun onResult(status: Status) {
                Log.d(TAG,"Status : $status");
            }
        });
    }
    /**
     * Uses the same check as a connection failure: it logs when online and shows a toast when
     * offline.
     */
    override fun onConnectionSuspended(p0: Int) {
        Log.d("TAG","Connection Suspended. Cause: $p0")
        if(checkInternet.isNetworkAvailable(context)){
            Log.d(TAG, "Connection Suspended. Cause: $p0");
        }else{
            Toast.makeText(context,"Check Internet Connection !",Toast.LENGTH_SHORT).show()
        }
        }

    fun FitAPIsOption(){
        var fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
            .build()

        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            // This only starts the consent flow, and its outcome goes to the activity with the
            // request code, so no history read happens on this branch.
            GoogleSignIn.requestPermissions(
                activity,  GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(context),
                fitnessOptions
            )
            Log.d("INSTALLAPICLIENT","Google Signn in success")
        } else {
            accessGoogleFit()
            Log.d("INSTALLAPICLIENT","Access Google fit")
        }
        // Runs after either branch, so the sign-in client is prepared whether or not permission
        // was already granted.
        UserSignIn()
    }

    fun SubscribeRecordingAPI(){
        // await() blocks until the subscription completes, so the call runs on a new thread rather
        // than the caller's.
        Thread {
            val result = Fitness.RecordingApi.subscribe(googleClient, DataType.TYPE_ACTIVITY_SEGMENT).await()
            if (result.isSuccess) {
                Log.d(TAG,"Subscribe Success");
            } else {
                Log.d(TAG,"Subscribe UnSuccess");
            }
        }.start()
    }

    fun accessGoogleFit() {
        val cal = Calendar.getInstance()
        // The Calendar from getInstance is lenient, so hour 24 rolls over to the next midnight: at
        // 10:30 on 5 Jan, endTime becomes 6 Jan 00:00, with milliseconds left at their current
        // value.
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0) //24:00

        val endTime = cal.timeInMillis //24h of the day(0,0,0)
        // Stepping back one year puts the start at 6 Jan 00:00 of the previous year, so the
        // one-day buckets span about 365 days ending with today.
        cal.add(Calendar.YEAR, -1) //now minus 1 year
        val startTime = cal.timeInMillis //the year  before(0,0,0)


        val readRequest = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime,  TimeUnit.MILLISECONDS)
            .build()

        val signInAccount = GoogleSignIn.getLastSignedInAccount(context)
        // The !! throws a NullPointerException when no account is signed in; the success, failure
        // and completion listeners only log, and the response data is not read.
        Fitness.getHistoryClient(context, signInAccount!!)
            .readData(readRequest)
            .addOnSuccessListener (object:OnSuccessListener<DataReadResponse>{
                override fun onSuccess(p0: DataReadResponse?) {
                    Log.d(TAG,"onSuccess()");
                }
            }).addOnFailureListener (object:OnFailureListener{
                override fun onFailure(p0: Exception) {
                    Log.d(TAG,"onFailure");
                }
            }).addOnCompleteListener (object:OnCompleteListener<DataReadResponse>{
                override fun onComplete(p0: Task<DataReadResponse>) {
                    Log.d(TAG,"OnComplete");
                }
            })
    }

    fun UnRegisterSensor(){
        val mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        // When there is no signed-in account, nothing is unsubscribed and no log is written.
        if (mGoogleSignInAccount != null) {
            val mRecordingClient: RecordingClient = Fitness.getRecordingClient(
                activity,
                mGoogleSignInAccount
            )
            // The task result is reported only through the logging listeners below.
            mRecordingClient.unsubscribe(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(object : OnSuccessListener<Void> {
                    override fun onSuccess(p0: Void?) {
                        Log.d("UNREGISTER","Successfully unsubscribed for data type");
                    }
                })
                .addOnFailureListener(object:OnFailureListener{
                    override fun onFailure(p0: Exception) {
                        Log.d("UNREGISTER","Failed to unsubscribe for data type = "+p0);
                    }
                })
        }
    }

    fun UserSignIn(){
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // Only stores the client; no sign-in intent is launched here.
        googleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
    }

}
