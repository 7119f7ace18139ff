package se.mellera.loggerandroid

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val LOG_TAG = "LoggerLibrary"

/**
 * This lock guards writeToFile only. saveMutex guards isSaving only.
 */
var writeMutex = Object()
var saveMutex = Object()
var isSaving = false

private const val ActionTag = "[ACTION ]"
private const val CriticalErrorTag = "[CRITICALERROR ]"
private const val DebugTag = "[DEBUG]"
private const val ErrorTag = "[ERROR]"
private const val InfoTag = "[INFO ]"
private const val WarnTag = "[WARN ]"

private const val ActionType = "ACTION"
private const val DebugType = "DEBUG"
private const val WarnType = "WARN"
private const val InfoType = "INFO"
private const val ErrorType = "ERROR"
private const val CriticalErrorType = "CRITICALERROR"
private const val MillisInADay = 1000 * 60 * 60 * 24L

private var identity: String = "UNKNOWN_ANDROID"

private var doLogInfo = true
private var doLogWarn = true
private var doLogError = true
private var doLogDebug = false
private var doLogAction = true
private var doLogCriticalError = true

private var loggerDirectory = "ExampleLogs"
private var lifeSpanOfLogsInDays = 30L
private var loggerAppName = "UNKNOWN"
private var doLogToLogcat = false

private var activity: Context? = null

/**
 * logInfo
 *
 * this property makes it possible to turn on logging of information with persistence for the application
 */
var logInfo: Boolean
    get() { return doLogInfo }
    set(value) {
        doLogInfo = value
        // Every setter persists the whole settings set, not just the changed value.
        save()
    }

/**
 * logWarn
 *
 * this property makes it possible to turn on logging of warnings with persistence for the application
 */
var logWarn: Boolean
    get() { return doLogWarn }
    set(value) {
        doLogWarn = value
        save()
    }

/**
 * logError
 *
 * this property makes it possible to turn on logging of errors with persistence for the application
 */
var logError: Boolean
    get() { return doLogError }
    set(value) {
        doLogError = value
        save()
    }

/**
 * logDebug
 *
 * this property makes it possible to turn on logging of debug-messages with persistence for the application
 */
var logDebug: Boolean
    get() { return doLogDebug }
    set(value) {
        doLogDebug = value
        save()
    }

/**
 * logAction
 *
 * this property makes it possible to turn on logging of action-messages with persistence for the application
 */
var logAction: Boolean
    get() { return doLogAction }
    set(value) {
        doLogAction = value
        save()
    }

/**
 * logCriticalError
 *
 * this property makes it possible to turn on logging of critical error-messages with persistence for the
 * application
 */
var logCriticalError: Boolean
    get() { return doLogCriticalError }
    set(value) {
        doLogCriticalError = value
        save()
    }


var logDirectory: String
    get() { return loggerDirectory }
    set(value) {
        loggerDirectory = value
        save()
    }
var logIdentity: String
    get() { return identity }
    set(value) {
        identity = value
        save()
    }

var logLifeSpan: Long
    get() { return lifeSpanOfLogsInDays }
    set(value) {
        lifeSpanOfLogsInDays = value
        save()
    }

var logAppName: String
    get() { return loggerAppName }
    set(value) {
        loggerAppName = value
        save()
    }

var logToLogcat: Boolean
    get() { return doLogToLogcat }
    set(value) {
        doLogToLogcat = value
        save()
    }

/**
 * init
 *
 * description
 *
 *  initializes the logger with the context, so we know where to save the files
 *
 * parameters
 *
 *  activity | {Context}
 */
fun init(activity: Context) {
    se.mellera.loggerandroid.activity = activity

    // Values set through the properties before init are overwritten here by the stored settings or
    // the defaults.
    loadSettings()

    // clearLogs runs once, off the calling thread.
    val t = Thread {
        clearLogs()
        Thread.sleep(MillisInADay)
    }
    // As a daemon, the sleeping thread does not keep the process alive.
    t.isDaemon = true
    t.start()
}

/**
 * loadSettings
 *
 * description
 *
 *  loads the settings from the application-context
 */
private fun loadSettings() {
    val sP = activity?.getSharedPreferences("LoggerSettings", Context.MODE_PRIVATE)

    if (sP != null) {
        doLogAction = sP.getBoolean("LogAction", true)
        doLogCriticalError = sP.getBoolean("LogCriticalError", true)
        doLogDebug = sP.getBoolean("LogDebug", false)
        doLogError = sP.getBoolean("LogError", true)
        doLogInfo = sP.getBoolean("LogInfo", true)
        doLogWarn = sP.getBoolean("LogWarn", true)

        loggerDirectory = sP.getString("LogDirectory", "ExampleLogs").toString()
        lifeSpanOfLogsInDays = sP.getLong("LoglifeSpanInDaysLong", 30L)
        identity = sP.getString("Identity", "UNKNOWN").toString()
        loggerAppName = sP.getString("LogAppName", "UNKNOWN").toString()
        doLogToLogcat = sP.getBoolean("LogToLogcat", false)


        // On first run no key exists yet, so the defaults are persisted once.
        if (!sP.contains("LogAppName")) { // save default values
            save()
        }
    }
}

/**
 * save
 *
 * description
 *
 *  this method saves the settings of the logger
 *
 * external calls
 *
 *  [saveSettings]
 */
fun save() {
    // Only the check-and-set of isSaving is locked. Callers that find a save in progress return
    // without scheduling another.
    synchronized(saveMutex) {
        if (isSaving)
            return
        isSaving = true
    }

    try {
        GlobalScope.launch {
            saveSettings()
        }
    }
    catch(exc: Exception) {
        Log.e("Save", "", exc)
    }
    finally {
        // The flag is cleared as soon as the coroutine is scheduled, not when saveSettings
        // finishes. It therefore only turns away calls that overlap the launch itself.
        synchronized(saveMutex) {
            isSaving = false
        }
    }
}

private fun saveSettings() {
    val sP = activity?.getSharedPreferences("LoggerSettings", Context.MODE_PRIVATE)

    // Before init there is no context, so changes stay in memory only.
    if (sP != null) {
        val editor = sP.edit()
        editor.putBoolean("LogAction", doLogAction)
        editor.putBoolean("LogCriticalError", doLogCriticalError)
        editor.putBoolean("LogDebug", doLogDebug)
        editor.putBoolean("LogError", doLogError)
        editor.putBoolean("LogInfo", doLogInfo)
        editor.putBoolean("LogWarn", doLogWarn)
        editor.putString("LogDirectory", loggerDirectory)
        editor.putLong("LoglifeSpanInDaysLong", lifeSpanOfLogsInDays)
        editor.putString("Identity", identity)
        editor.putString("LogAppName", loggerAppName)
        editor.putBoolean("LogToLogcat", doLogToLogcat)

        // commit writes synchronously. That is acceptable here because saveSettings runs inside
        // the launched coroutine.
        editor.commit()
    }
}

/**
 * action
 *
 * description
 *
 *  Log action to file
 *
 * parameters
 *
 *  message | {String} - the message to save in state of Action
 *  forceSendLogToServer | {Boolean} - unused
 */
fun action(message: String, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null, forceSendLogToServer: Boolean = false) {
    if (!doLogAction)
        return

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    // Index 3 counts the frames for the stack walk and this function itself. Index 4 allows one
    // more frame, such as the $default bridge Kotlin generates when default arguments are left
    // out. When all three location values are passed, the fields of st are never used.
    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 4 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"

    val logToSave = buildLog(ActionTag, callerLocation, message)

    if(doLogToLogcat)
        Log.i(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

/**
 * debug
 *
 * description
 *
 *  Log debug to file
 *
 * parameters
 *
 *  message | {String} - the message to save in state of Debug
 *  forceSendLogToServer | {Boolean} - unused
 */
fun debug(message: String, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null, forceSendLogToServer: Boolean = false) {
    if (!doLogDebug)
        return

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 4 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"

    val logToSave = buildLog(DebugTag, callerLocation, message)

    if(doLogToLogcat)
        Log.d(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

/**
 * warn
 *
 * description
 *
 *  Log warn to file or log it to whatever needed
 *
 * parameters
 *
 *  message | {String} - the message to save in state of warning
 *  forceSendLogToServer | {Boolean} - unused
 */
fun warn(message: String, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null, forceSendLogToServer: Boolean = false) {
    if (!doLogWarn)
        return

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 4 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"

    val logToSave = buildLog(WarnTag, callerLocation, message)

    if(doLogToLogcat)
        Log.w(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

/**
 * info
 *
 * description
 *
 *  Log info to file or log it to whatever needed
 *
 * parameters
 *
 *  message | {String} - the message to save in state of info
 *  forceSendLogToServer | {Boolean} - unused
 */
fun info(message: String, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null, forceSendLogToServer: Boolean = false) {
    if (!doLogInfo)
        return

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 4 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"
    val logToSave = buildLog(InfoTag, callerLocation, message)

    if(doLogToLogcat)
        Log.i(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

/**
 * error
 *
 * description
 *
 * @see error
 *
 * parameters
 *  exception | {Throwable} - any exception that is catched in code.
 */
fun error(exception: Throwable, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null) {

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 3 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"
    // The location string is passed as callerLocation, and the message is null.
    error(callerLocation, null, exception)
}


/**
 * error
 *
 * description
 *
 * @see error
 *
 * parameters
 *  exception | {Throwable} - any exception that is catched in code.
 */
fun error(message: String, exception: Throwable? = null, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null) {

    // The exception must also be non-null for index 3, so this overload only trusts the shorter
    // stack when every optional argument was supplied.
    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null && exception != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 3 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"
    error(callerLocation, message, exception)
}

/**
 * With all five arguments non-null, this overload builds the location directly and never walks the
 * stack.
 */
fun error(message: String?, exception: Throwable?, fileName: String, memberName: String, lineNumber: Int) {
    val callerLocation = "${fileName}.${memberName}:${lineNumber}"
    error(callerLocation, message, exception)
}

// The same calls on the message or exception. Inline, so the caller's frame is the one logged.
@Suppress("NOTHING_TO_INLINE") inline fun Throwable.error() = error(this)
@Suppress("NOTHING_TO_INLINE") inline fun String.error(exception: Throwable? = null) = error(this, exception)
@Suppress("NOTHING_TO_INLINE") inline fun String.info() = info(this)
@Suppress("NOTHING_TO_INLINE") inline fun String.debug() = debug(this)

/**
 * error
 *
 * description
 *
 *  Log error to file or log it to whatever needed
 *
 * parameters
 *  callerLocation | {String} - scope and perimeter, to tell about the filename and the lineNumber this happened in
 *  message |{String}  - message to send about the exception
 *  exception | {Throwable} - any exception that is catched in code.
 */
private fun error(callerLocation: String, message: String?, exception: Throwable?) {
    if (!doLogError)
        return

    // A null message is concatenated as the text "null". A null exception yields an empty
    // stack-trace string from Log.getStackTraceString.
    val logToSave = buildLog(ErrorTag, callerLocation, message + "\n\t" + Log.getStackTraceString(exception))

    if(doLogToLogcat)
        Log.e(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

/**
 * criticalError
 *
 * description
 *
 * @see criticalError
 *
 * parameters
 *  exception | {Throwable} - any exception that is catched in code.
 */
fun criticalError(exception: Throwable, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null) {

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 3 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"
    criticalError(callerLocation, null, exception)
}

fun criticalError(message: String, exception: Throwable? = null, fileName: String? = null, memberName: String? = null, lineNumber: Int? = null) {

    val skipFramesToGet = if((fileName != null && memberName != null && lineNumber != null && exception != null)) 3 else 4

    val st: StackTraceElement = Thread.currentThread().stackTrace[skipFramesToGet] //get stack trace, 3 frames down to find the caller
    val callerLocation = "${fileName ?: st.fileName}.${memberName ?: st.methodName}:${lineNumber ?: st.lineNumber}"
    criticalError(callerLocation, message, exception)
}

fun criticalError(message: String?, exception: Throwable?, fileName: String, memberName: String, lineNumber: Int) {
    val callerLocation = "${fileName}.${memberName}:${lineNumber}"
    criticalError(callerLocation, message, exception)
}
/**
 * criticalError
 *
 * description
 *
 *  Log criticalError to file or log it to whatever needed
 *
 * parameters
 *
 *  callerLocation | {String} - where this error happened, as file, member name and line number
 *  message | {String} - the message to save in state of Error
 *  exception | {Throwable} - any exception that is catched in code.
 */
private fun criticalError(callerLocation: String, message: String?, exception: Throwable?) {
    if (!doLogCriticalError)
        return

    val logToSave = buildLog(CriticalErrorTag, callerLocation, message + "\n\t" + Log.getStackTraceString(exception))

    if(doLogToLogcat)
        Log.e(LOG_TAG, logToSave)

    writeToFile(logToSave)
}

private fun buildLog(type: String, callerLocation: String, message: String?) : String {
    // The result looks like "[WARN ][Foo.kt.bar:12][timestamp] text" followed by CRLF. A new
    // SimpleDateFormat per call avoids sharing the non-thread-safe formatter.
    return "$type[${callerLocation}][${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())}] ${message ?: ""}\r\n"
}


private fun writeToFile(log: String) {
    // This serializes rollover and append across threads in this process, so two writers never
    // interleave or both roll the same file.
    synchronized(writeMutex) {
        try {
            // Before init, activity is null and the directory resolves relative to the process
            // working directory.
            val dir = File(
                activity?.getExternalFilesDir(loggerAppName),
                loggerDirectory
            )
            if (dir.exists() || dir.mkdirs()) {
                // There is one file per calendar day. Later writes on the same day append to it.
                val filename = "${SimpleDateFormat("yyyyMMdd").format(Date())}.txt"

                val logFile = File(dir, filename)
                if (
                    logFile.exists() || logFile.createNewFile()
                ) {

                    // Integer division means rollover starts only at 11 MiB. A file of 10 MiB plus
                    // one byte gives 10, which is not greater than 10.
                    if (logFile.length() / 1024 / 1024 > 10) {

                        val backupName = "${SimpleDateFormat("yyyyMMddHHmmss").format(Date())}.txt"

                        // The backup name only has second resolution. copyTo without overwrite
                        // throws if that name already exists, and the catch below then drops this
                        // entry.
                        logFile.copyTo(File(dir, backupName))
                        logFile.writeBytes(ByteArray(0)) //reset log file
                    }
                    val out = FileOutputStream(
                        logFile,
                        true
                    )
                    out.use { it.write(log.toByteArray()) }
                } else Log.e(LOG_TAG, "Failed to create file: $logFile")
            } else Log.e(LOG_TAG, "Failed to create directory: $dir")
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception occurred while writing to file", e)
        }
    }
}

private fun clearLogs() {
    try {
        val dirFile = File(activity?.getExternalFilesDir(loggerAppName), loggerDirectory)
        if (!dirFile.exists()) {
            // This goes through writeToFile, which creates the missing directory as a side effect.
            error("Could not find directory?")
            return
        }

        // walk is top-down and includes the directory itself, so the directory's own modification
        // time is also tested.
        for (file in dirFile.walk()) {
            // The product is Long because the lifespan is a Long. For example, 30 days is
            // 2,592,000,000 ms.
            if (file.lastModified() + lifeSpanOfLogsInDays * 1000 * 60 * 60 * 24 < System.currentTimeMillis()) {
                Log.i("clearLogs", "deleting file: ${file.name}, lastmodified: ${file.lastModified()}, +30day: ${file.lastModified() + lifeSpanOfLogsInDays * 1000 * 60 * 60 * 24}, current: ${System.currentTimeMillis()}")

                file.delete()
            }

        }
    }
    catch (e: Exception) {
        Log.e(LOG_TAG, "clearLogs", e)
    }
}

fun getLogFiles(): Array<File>? {
    val dirFile = File(activity?.getExternalFilesDir(loggerAppName), loggerDirectory)
    // This returns null when the directory does not exist. Rolled-over backups are listed
    // alongside the daily files.
    return dirFile.listFiles()
}
