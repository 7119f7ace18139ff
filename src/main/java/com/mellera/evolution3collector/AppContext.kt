/*
 * Keeps one application Context, set by the first initialize call only; later calls change
 * nothing, and it reads null until then.
 */
package com.mellera.evolution3collector

import android.content.Context

object AppContext {
    @get:JvmName("appContext")
    var appContext: Context? = null
        private set

    private fun setAppContext(context: Context?) {
        if(context != null) {
            appContext = context
        }
    }

    fun initialize(context: Context) {
        if (appContext == null) {
            setAppContext(context.applicationContext)
        }
    }

    fun getAppContext(): Context? {
        return appContext
    }
}
