/*
 * On each broadcast, builds the pedometer notification through NotificationHelper and posts it
 * with the helper's manager.
 */
package com.client.pedometer_new.Notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationHelper = NotificationHelper(context)
        val nb = notificationHelper.channelNotification
        // Fixed id 1 makes each alarm replace the earlier notification.
        notificationHelper.manager.notify(1, nb.build())
    }
}
