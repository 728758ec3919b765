/*
 * Stores the application context in a static field when the process starts.
 */
package com.calrovex.buyerswall.data

import android.app.Application
import android.content.Context

class My_Application : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * Null until onCreate runs.
         */
        var context: Context? = null
    }
}
