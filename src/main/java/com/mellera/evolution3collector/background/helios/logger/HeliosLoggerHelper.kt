/*
 * Appends the raw content of a Helios file that could not be handled to a file of the same name.
 * The file lives in a subfolder of the app's external files directory. A lazily created singleton
 * holds the Context: initialize must run before saving, and dispose clears it again. Every save
 * checks its arguments, then writes under a lock taken from the logger library and reports success
 * as a Boolean instead of throwing.
 */
package com.mellera.evolution3collector.background.helios.logger

import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileOutputStream

import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.writeMutex

class HeliosLoggerHelper{
    companion object{
        val instance: HeliosLoggerHelper by lazy { HeliosLoggerHelper() }
    }
    private var context: Context? = null
    fun initialize(context: Context) {
        this.context = context
    }
    fun dispose() {
        this.context = null
    }

    fun saveCorruptHeliosFile(fileName: String?, content: String?): Boolean {
        if (fileName.isNullOrEmpty()) {
            Log.e(HELIOS_LOG_TAG, "File name cannot be null or empty.")
            return false
        }

        if (content == null) {
            Log.e(HELIOS_LOG_TAG, "Content cannot be null.")
            return false
        }

        // Locks on the writeMutex object exported by the logger library, so these writes are
        // serialized with any other code that locks the same object.
        return synchronized(writeMutex) {
            try {
                val logDir = File(context?.getExternalFilesDir(loggerAppName), corruptHeliosDirectory)
                // mkdirs also creates missing parent folders. The check runs only when the folder
                // is absent, so an existing folder is never treated as a failure.
                if (!logDir.exists() && !logDir.mkdirs()) {
                    Log.e(HELIOS_LOG_TAG, "Failed to create directory: $logDir")
                    return@synchronized false
                }

                val logFile = File(logDir, fileName)
                if (!logFile.exists()) {
                    if (!logFile.createNewFile()) {
                        Log.e(HELIOS_LOG_TAG, "Failed to create file: $logFile")
                        return@synchronized false
                    }
                }

                // Opens in append mode, so saving twice under the same name adds the second
                // content after the first instead of replacing it.
                FileOutputStream(logFile, true).use { stream ->
                    stream.write(content.toByteArray())
                }

                info("The corrupted file has been saved for further analysis.")
                true
            } catch (e: Exception) {
                Log.e(HELIOS_LOG_TAG, "Exception occurred while writing to file: ${e.message}", e)
                false
            }
        }
    }

}
