/*
 * Appends text to a named file in a directory under the app's external files area, for keeping
 * corrupt Helios files. A lazily created shared instance holds a Context: initialize sets it and
 * dispose clears it, and saveCorruptHeliosFile uses it to locate the directory. Writes hold the
 * logger library's writeMutex, so they do not interleave with other writes that hold it. Each
 * failure is logged and reported as false.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.logger

import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileOutputStream

import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.writeMutex

class HeliosLoggerHelper {

    companion object {
        val instance: HeliosLoggerHelper by lazy { HeliosLoggerHelper() }
    }

    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context
    }

    fun dispose() {
        context = null
    }

    fun saveCorruptHeliosFile(fileName: String?, content: String?): Boolean {

        // A null or empty name and null content are rejected before any file access; empty content
        // is accepted.
        if (fileName.isNullOrEmpty()) {
            Log.e(HELIOS_LOG_TAG, "File name cannot be null or empty.")
            return false
        }
        if (content == null) {
            Log.e(HELIOS_LOG_TAG, "Content cannot be null.")
            return false
        }

        synchronized(writeMutex) {
            try {
                // The path is corruptHeliosDirectory inside the external files directory named by
                // loggerAppName.
                val directory = File(context?.getExternalFilesDir(loggerAppName), corruptHeliosDirectory)
                if (!directory.exists() && !directory.mkdirs()) {
                    Log.e(HELIOS_LOG_TAG, "Failed to create directory: $directory")
                    return false
                }
                val file = File(directory, fileName)
                if (!file.exists() && !file.createNewFile()) {
                    Log.e(HELIOS_LOG_TAG, "Failed to create file: $file")
                    return false
                }
                // Append mode, so saving twice under the same name adds the second content after
                // the first.
                val writer = FileOutputStream(file, true)
                writer.write(content.toByteArray())
                writer.close()
                info("The corrupted file has been saved for further analysis.")
            } catch (ex: Exception) {
                // Any exception raised while creating or writing is logged with its stack trace
                // and reported as false.
                Log.e(HELIOS_LOG_TAG, "Exception occurred while writing to file: ${ex.message}", ex)
                return false
            }
        }
        return true
    }




}
