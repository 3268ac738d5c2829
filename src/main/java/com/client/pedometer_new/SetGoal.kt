/*
 * Shows a screen where the user raises or lowers a distance goal and a calorie goal, and saves
 * each change through SharedPrefConfig. onCreate attaches this one onClick handler to the four
 * buttons. It then loads the stored goals into the in-memory counters, or stores the defaults if
 * the saved value is 0. Those load calls read prefConfig, so they must run after it is assigned.
 * Each click changes one counter, updates its text view in thousands, saves the new goal and
 * writes false to that goal's pop-up flag.
 */
package com.client.pedometer_new

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

class SetGoal : AppCompatActivity(), View.OnClickListener {

   lateinit var prefConfig : SharedPrefConfig
   lateinit var plusCalorie : Button
   lateinit var minusCalorie : Button
   lateinit var plusDistance : Button
   lateinit var minusDistance : Button
   /**
    * Default goals of 3000, shown as "3.0". They are kept only when the stored goal is 0.
    */
   private var distance = 3000
   private var calorie = 3000
   lateinit  var actionBar : ActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_goal)

        // Configure action bar
        actionBar = supportActionBar!!
        actionBar.title = "Set Energy Goals"

        // Preference config
        prefConfig = SharedPrefConfig(applicationContext)

        // Button views
        plusCalorie = findViewById(R.id.plus_cal)
        minusCalorie = findViewById(R.id.minus_cal)
        plusDistance = findViewById(R.id.plus_dist)
        minusDistance = findViewById(R.id.minus_dist)

        // Click listeners
        plusCalorie.setOnClickListener(this)
        minusCalorie.setOnClickListener(this)
        plusDistance.setOnClickListener(this)
        minusDistance.setOnClickListener(this)

        //Load the stored distance goal and calorie goal, or if not set, store the predefined values
        SetDistanceGoal()
        SetCalorieGoal()

    }

    /**
     * Picks the action by view id. Ids other than the four buttons are ignored.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {

            R.id.plus_cal -> {
                calorie += 200
                // The value is divided by 1000.0 before it is shown, so 3200 appears as "3.2".
                findViewById<TextView>(R.id.cal_text).text = "" + (calorie/1000.0)
                prefConfig.SetCalorieGoal(calorie)
                prefConfig.writeShowCalPopUp(false)
            }

            R.id.minus_cal -> {
                // Starting from 3000, repeated presses step down 2800, 2600 and so on to 200, then
                // stop. The goal therefore never reaches 0, which SetCalorieGoal would read as no
                // goal set.
                if (calorie > 200) {
                    calorie -= 200
                    findViewById<TextView>(R.id.cal_text).text = "" + (calorie/1000.0)
                    prefConfig.SetCalorieGoal(calorie)
                    prefConfig.writeShowCalPopUp(false)
                }
            }

            R.id.plus_dist -> {
                distance += 100
                findViewById<TextView>(R.id.dist_text).text = "" + (distance/1000.0)
                prefConfig.SetDistanceGoal(distance)
                prefConfig.writeShowDistPopUp(false)
            }

            R.id.minus_dist -> {
                // From 3000 this steps down to a floor of 100, so a stored distance goal never
                // becomes 0.
                if (distance > 100) {
                    distance -= 100
                    findViewById<TextView>(R.id.dist_text).text = "" + (distance/1000.0)
                    prefConfig.SetDistanceGoal(distance)
                    prefConfig.writeShowDistPopUp(false)
                }

            }
        }
    }

    /**
     * Copies a stored non-zero distance goal into the counter and shows it. Otherwise it shows and
     * stores the default.
     */
    fun SetDistanceGoal() {

        // A stored goal of 0 means none is set yet, so the default goal is shown and stored
        if (!prefConfig.GetDistanceGoal().equals(0)) {
            distance = prefConfig.GetDistanceGoal()
            findViewById<TextView>(R.id.dist_text).text = "" + (distance/1000.0)
        }
        else{
            findViewById<TextView>(R.id.dist_text).text = "" + (distance/1000.0)
            prefConfig.SetDistanceGoal(distance)
        }
    }

    /**
     * Works the same way as SetDistanceGoal, but for the calorie counter and its text view.
     */
    fun SetCalorieGoal() {

        // A stored goal of 0 means none is set yet, so the default goal is shown and stored
        if (!prefConfig.GetCalorieGoal().equals(0)) {
            calorie = prefConfig.GetCalorieGoal()
            findViewById<TextView>(R.id.cal_text).text = "" + (calorie/1000.0)
        }
        else{
            findViewById<TextView>(R.id.cal_text).text = "" + (calorie/1000.0)
            prefConfig.SetCalorieGoal(calorie)
        }

    }
}
