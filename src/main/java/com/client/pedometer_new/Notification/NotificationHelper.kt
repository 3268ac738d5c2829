/*
 * Wraps a context to supply the notification manager and a ready builder for the pedometer
 * reminder. Reading manager fetches the system service and, on API 26 and above, registers the
 * high-importance channel each time. Reading channelNotification reads today's steps from
 * SharedPrefConfig and builds a notification that opens MainActivity when tapped. Callers take the
 * builder from channelNotification and post it through manager, as AlarmReceiver does, so the
 * channel exists before notify runs.
 */
package com.client.pedometer_new.Notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.client.pedometer_new.MainActivity
import com.client.pedometer_new.R
import com.client.pedometer_new.SharedPrefConfig

/** Class for creating notification**/
class NotificationHelper(base: Context?) : ContextWrapper(base) {

    /**
     * Reassigned on every read of manager; reading it directly before that throws, since it is
     * lateinit.
     */
    lateinit var mManager: NotificationManager
    /**
     * Same ID is used for the channel and for each builder, so posted notifications land in this
     * channel.
     */
    val channelID = "channelID"
    val channelName = "Channel Name"
    lateinit var prefConfig: SharedPrefConfig

    // Gets the notification manager, creating a channel on API 26 and above
    val manager: NotificationManager
        get() {
            mManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //create android channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val androidChannel = NotificationChannel(
                        channelID, channelName, NotificationManager.IMPORTANCE_HIGH
                )
                // Recreating a channel with an existing ID does not add a duplicate, so repeated
                // reads are harmless.
                mManager.createNotificationChannel(androidChannel)
            }
            return mManager
        }

    // Builds the notification; today's step count is shown only below API 21
    val channelNotification: NotificationCompat.Builder
        get() {

            // create pedometer notification
            var nb: NotificationCompat.Builder? = null
            // Created on each read, so the step count reflects the latest saved value.
            prefConfig =
                    SharedPrefConfig(applicationContext)
            // Read on every call, though the text uses it only in the pre-21 branch.
            val stepCount = prefConfig.GetTodayStep()
            val intent = Intent(this, MainActivity::class.java)
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each build.
            val pendingIntent =
                    PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            // create actual notification with android version 21 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nb = NotificationCompat.Builder(applicationContext, channelID)
                        .setContentTitle("Pedometer")
                        .setContentText("Check your Fitness Status!")
                        .setSmallIcon(R.drawable.running)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
            } else {
                // Create actual notification for version below 21
                nb = NotificationCompat.Builder(applicationContext, channelID)
                        .setContentTitle("Pedometer")
                        .setContentText("$stepCount Steps Today")
                        .setSmallIcon(R.drawable.running)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
            }
            return nb
        }
}
