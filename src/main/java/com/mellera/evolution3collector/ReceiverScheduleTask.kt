/*
 * On each timer run, posts the result of onReceiveRefresh to the activity's UI thread.
 */
package com.mellera.evolution3collector

import java.util.TimerTask

class ReceiverScheduleTask(private val activity: SelectRouteActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(onReceiveRefresh(activity))
    }
}
