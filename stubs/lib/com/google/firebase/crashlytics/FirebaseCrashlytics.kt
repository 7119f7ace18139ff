// Stand-in for the Firebase Crashlytics SDK, which no registry here serves: only the members the
// app calls. Messages, exceptions and keys go to android.util.Log; nothing is kept or sent.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "recordException", throwable)
    }

    fun checkForUnsentReports() {}

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

class KeyValueBuilder {
    fun key(key: String, value: Any) {
        Log.d("FirebaseCrashlytics", "$key = $value")
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder().init()
}
