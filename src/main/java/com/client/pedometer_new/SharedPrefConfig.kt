/*
 * Stores the app's settings, goals, step records and screen flags in one private SharedPreferences
 * file, and takes the file name and every key from string resources. Each getter reads the file
 * directly and returns a fixed default when the key is missing. Each setter gets a fresh editor,
 * writes one value or one group of three, and commits synchronously, so a later getter on any
 * instance sees the new value. The record methods split a step, calorie and distance triple across
 * three keys and read it back as a three-element list in that order. Instances cache no values, so
 * several of them can share the file.
 */
package com.client.pedometer_new

import android.content.Context
import android.content.SharedPreferences

/**
 * The context is used to resolve resource strings and to open the preferences file. SignIn passes
 * the application context.
 */
class SharedPrefConfig(var context:Context){

    var sharedPrefrence:SharedPreferences
    /**
     * Nullable and replaced by every setter; the editor created in init is only used until the
     * first setter runs.
     */
    var editor:SharedPreferences.Editor?
    init {
        // MODE_PRIVATE keeps the file to this app. The file name is resolved at construction, so
        // changing that resource value points every instance at a different file and earlier
        // values are no longer found.
        sharedPrefrence = context.getSharedPreferences(context.resources.getString(R.string.shared_pref_file), Context.MODE_PRIVATE)
        editor = sharedPrefrence.edit()
    }
    /**
     * Works on whichever editor is currently held. On commit, clear() removes every key in the
     * file, so goals, records, profile values and the login flag all fall back to their getter
     * defaults.
     */
    fun ClearSharedPref(){
        editor!!.clear()
        // commit() writes to storage before returning, and its Boolean success result is ignored
        // here.
        editor!!.commit()
    }
    fun SetGoal(goal:Int){
        // Taking a new editor for each write keeps this change separate from pending edits on the
        // shared field; commit() then blocks the calling thread until the value is stored.
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_goal),goal)
        editor!!.commit()
    }
    fun GetGoal():Int{
        // Returns 0 when no goal was stored, so an unset goal reads as zero.
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_goal),0)
    }
    fun SetNotification(notification:Boolean){
        editor = sharedPrefrence.edit()
        editor!!.putBoolean(context.getString(R.string.shared_pref_notification),notification)
        editor!!.commit()
    }
    fun GetNotification():Boolean{
        return sharedPrefrence.getBoolean(context.resources.getString(R.string.shared_pref_notification),false)
    }
    fun SetTodayStep(steps:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_steps),steps)
        editor!!.commit()
    }
    fun GetTodayStep():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_steps),0)
    }
    /**
     * Writes all three values under one prefix with the suffixes "1", "2" and "3" in a single
     * commit, so they are saved together. For a prefix P, the keys are P1 for steps, P2 for
     * calories and P3 for distance.
     */
    fun SetTodayRecord(steps: Int, cal: Int, dist: Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.sharedpref_today_record)+"1",steps)
        editor!!.putInt(context.getString(R.string.sharedpref_today_record)+"2",cal)
        editor!!.putInt(context.getString(R.string.sharedpref_today_record)+"3",dist)
        editor!!.commit()
    }
    /**
     * Rebuilds the triple in the order steps, calories, distance, each defaulting to 0; before any
     * SetTodayRecord call the result is [0, 0, 0].
     */
    fun GetTodayRecord():ArrayList<Int>{
        val step: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_today_record)+"1",0)
        val cal: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_today_record)+"2",0)
        val dist: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_today_record)+"3",0)
        val myArray = ArrayList<Int>()
        myArray.add(step)
        myArray.add(cal)
        myArray.add(dist)
        return myArray
    }
    /**
     * Uses the same three-key layout as the today record but under its own prefix, so the two
     * triples never overwrite each other.
     */
    fun SetTotalRecord(steps: Int, cal: Int, dist: Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.sharedpref_total_record)+"1",steps)
        editor!!.putInt(context.getString(R.string.sharedpref_total_record)+"2",cal)
        editor!!.putInt(context.getString(R.string.sharedpref_total_record)+"3",dist)
        editor!!.commit()
    }
    fun GetTotalRecord():ArrayList<Int>{
        val step: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_total_record)+"1",0)
        val cal: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_total_record)+"2",0)
        val dist: Int = sharedPrefrence.getInt(context.resources.getString(R.string.sharedpref_total_record)+"3",0)
        val myArray = ArrayList<Int>()
        myArray.add(step)
        myArray.add(cal)
        myArray.add(dist)
        return myArray
    }
    fun SetGender(gender:String){
        editor = sharedPrefrence.edit()
        editor!!.putString(context.getString(R.string.shared_pref_gender),gender)
        editor!!.commit()
    }
    fun GetGender():String{
        // When the key is missing, getString returns the non-null default "Male", and the !!
        // relies on that.
        return sharedPrefrence.getString(context.resources.getString(R.string.shared_pref_gender),"Male")!!
    }
    fun SetAge(age:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_age),age)
        editor!!.commit()
    }
    fun GetAge():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_age),0)
    }
    fun SetWeight(weight:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_weight),weight)
        editor!!.commit()
    }
    fun GetWeight():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_weight),0)
    }
    fun SetWeightUnit(unit: String){
        editor = sharedPrefrence.edit()
        editor!!.putString(context.getString(R.string.shared_pref_weight_unit),unit)
        editor!!.commit()
    }
    fun GetWeightUnit(): String{
        // Returns "Kg" when unset. The unit is stored under its own key, so SetWeight leaves it
        // unchanged.
        return sharedPrefrence.getString(context.resources.getString(R.string.shared_pref_weight_unit),"Kg")!!
    }
    fun SetHeightUnit(unit: String){
        editor = sharedPrefrence.edit()
        editor!!.putString(context.getString(R.string.shared_pref_height_unit),unit)
        editor!!.commit()
    }
    fun GetHeightUnit():String{
        // Returns "Cm" when unset, independent of the value stored by SetHeight.
        return sharedPrefrence.getString(context.resources.getString(R.string.shared_pref_height_unit),"Cm")!!
    }
    fun SetHeight(height:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_height),height)
        editor!!.commit()
    }
    fun GetHeight():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_height),0)
    }
    fun SetStepLength(stepLength:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_steps_length),stepLength)
        editor!!.commit()
    }
    fun GetStepLength():Int{
        // Returns 0 until SetStepLength has stored a value.
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_steps_length),0)
    }
    fun SetDistanceGoal(goal:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_distance_goal),goal)
        editor!!.commit()
    }
    fun GetDistanceGoal():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_distance_goal),0)
    }
    fun SetCalorieGoal(goal:Int){
        editor = sharedPrefrence.edit()
        editor!!.putInt(context.getString(R.string.shared_pref_calorie_goal),goal)
        editor!!.commit()
    }
    fun GetCalorieGoal():Int{
        return sharedPrefrence.getInt(context.resources.getString(R.string.shared_pref_calorie_goal),0)
    }

    /**
     * Function to read login status from the shared preferences
     * @return Status of login
     */
    fun readLoginStatus(): Boolean {
        // Stays false until writeLoginStatus(true) runs; SignIn checks it to skip its screen.
        return sharedPrefrence.getBoolean(context.resources.getString(R.string.login_status_preference), false)
    }

    /**
     * Function to store login status to shared preferences
     * @param status status of login to be stored in preferences
     */
    fun writeLoginStatus(status: Boolean) {
        editor = sharedPrefrence.edit()
        // SignIn sets this to true after a successful Google sign-in, and ClearSharedPref returns
        // it to the false default.
        editor!!.putBoolean(context.resources.getString(R.string.login_status_preference), status)
        editor!!.commit()

    }

    /**
     * Function to write whether to show the calories burnt pop up in the shared preferences
     */
    fun writeShowCalPopUp(show: Boolean) {
        editor = sharedPrefrence.edit()
        editor!!.putBoolean(context.resources.getString(R.string.show_calorie_popup), show)
        editor!!.commit()
    }

    /**
     * Function to read show calories burnt popup from shared preferences
     */
    fun readShowCalPopUp(): Boolean {
        // Each popup flag defaults to false, so a popup stays off until its write method stores
        // true.
        return sharedPrefrence.getBoolean(context.resources.getString(R.string.show_calorie_popup), false)
    }

    /**
     * Function to write whether to show the distance travelled pop up in the shared preferences
     */
    fun writeShowDistPopUp(show: Boolean) {
        editor = sharedPrefrence.edit()
        editor!!.putBoolean(context.resources.getString(R.string.show_distance_popup), show)
        editor!!.commit()
    }

    /**
     * Function to read show distance travelled popup from shared preferences
     */
    fun readShowDistPopUp(): Boolean {
        return sharedPrefrence.getBoolean(context.resources.getString(R.string.show_distance_popup), false)
    }

    /**
     * Function to write whether to show the steps pop up in shared preferences
     */
    fun writeShowStepPopUp(show: Boolean) {
        editor = sharedPrefrence.edit()
        editor!!.putBoolean(context.resources.getString(R.string.show_step_popup), show)
        editor!!.commit()
    }

    /**
     * Function to read show steps popup from shared preferences
     */
    fun readShowStepPopUp(): Boolean {
        return sharedPrefrence.getBoolean(context.resources.getString(R.string.show_step_popup), false)
    }

    /**
     * Function to store the chart type in shared preferences
     * @param chart type of the chart to store in preferences
     */
    fun writeChartType(chart: String) {
        editor = sharedPrefrence.edit()
        editor!!.putString(context.resources.getString(R.string.chart_view_type), chart)
        editor!!.commit()
    }

    /**
     * Function to read chart type from shared preferences
     * @return Chart type
     */
    fun readChartType(): String {
        // Returns "Bar" when no chart type was stored.
        return sharedPrefrence.getString(context.resources.getString(R.string.chart_view_type), "Bar")!!
    }

}
