/*
 * Simulates the Helios client with an in-memory list of generated collection files instead of a
 * real connection. On construction a background IO coroutine builds 100 files with random
 * RFID-like ids and installs them, unless shutDown or clearFolder has already run. Both connection
 * checks report true only while that list is non-empty. getCollectionList waits five seconds and
 * then takes up to ten files from the front of the list, subject to the one-minute timing rule
 * noted there. Changes to the list are made while holding the lock on this instance.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.CollectionSource
import com.mellera.evolution3collector.classes.HeliosCollectionData
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.settings.AdminSettings

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.info

class MockHeliosSsh : IHeliosSsh {

    /**
     * Replaced by the init coroutine, drained by getCollectionList and emptied by shutDown and
     * clearFolder.
     */
    private var heliosCollectionFiles: MutableList<HeliosCollectionFile> = mutableListOf()
    /**
     * Time of the last getCollectionList call; until the first call it holds the construction
     * time.
     */
    private var lastHeliosFile: LocalDateTime = LocalDateTime.now()
    private val chars = listOf('A', 'B')
    private var randomRFIDRate = 5
    private var currentFileCount = 0
    /**
     * Set by shutDown and clearFolder so that an init coroutine finishing later does not refill
     * the list.
     */
    private var initCancelled = false

    init {
        initMock()
    }


    private fun initMock() {

        heliosCollectionFiles.clear()

        CoroutineScope(Dispatchers.IO).launch {
            // Without an application context the coroutine ends early, the list stays empty, and
            // isConnected reports false.
            val context = AppContext.appContext ?: return@launch
            AdminSettings.getSharedPreferences(context)
            // Each id is the fixed six-letter prefix plus a number from 1000 to 9998, since the
            // upper bound is exclusive; duplicate ids can occur.
            val rfidList = List(100) { "AAAAAA${Random.nextInt(1000, 9999)}" }
            val mockedFiles = rfidList.map { generateRandomFile(it) }
            info("Mock Helios SSH initialized with ${mockedFiles.size} files")
            // The cancellation check and the assignment run under the same lock as shutDown and
            // clearFolder, so the list cannot be refilled between their check and their clear.
            synchronized(this@MockHeliosSsh) {
                if (!initCancelled) {
                    heliosCollectionFiles = mockedFiles.toMutableList()
                }
            }
        }
    }

    var startRandom = 0

    private fun generateRandomFile(newRfid: String): HeliosCollectionFile {

        val file = HeliosCollectionFile()
        file.fileName = "D$newRfid.txt"
        // Random.nextInt(10) % 2 yields 0 or 1; for example 7 gives 1, which picks 'B' and the
        // code "B6000B", and the same index is also passed as the fifth argument.
        val random = Random.nextInt(10) % chars.size
        file.collection = Collection(
            null,
            Random.nextLong(6, 60).toDouble(),
            newRfid,
            LocalDateTime.now(),
            random,
            "B6000" + chars[random],
            0,
            "",
            "5748.2749",
            "01327.8104",
            false,
            file.fileName,
            CollectionSource.HELIOS,
            heliosCollectionData = HeliosCollectionData(file.fileName, 0, true)
        )

        return file
    }



    override fun shutDown() {
        synchronized(this) {
            initCancelled = true
            heliosCollectionFiles.clear()
        }
    }

    override fun isConnected(): Boolean {
        return heliosCollectionFiles.isNotEmpty()
    }

    override suspend fun checkConnection(): Boolean {
        return heliosCollectionFiles.isNotEmpty()
    }

    override suspend fun clearFolder(path: String) {
        synchronized(this) {
            initCancelled = true
            heliosCollectionFiles.clear()
        }
    }

    override suspend fun getFilesCountInHeliosDirectory(directoryPath: String): Int {
        // Reports at most 20; with 100 mocked files it returns 20, with 7 it returns 7.
        return if (heliosCollectionFiles.size <= 20) heliosCollectionFiles.size else 20
    }


    override suspend fun getCollectionList(heliosSize: Int): ArrayList<HeliosCollectionFile> {
        // Suspends without blocking the thread before each batch.
        delay(5000)
        // Returns a batch only when at most one minute has passed since lastHeliosFile, and
        // every call moves lastHeliosFile to now, so after a longer pause the next call serves.
        return if (!lastHeliosFile.plusMinutes(1).isBefore(LocalDateTime.now())
            && heliosCollectionFiles.isNotEmpty()
        ) {
            lastHeliosFile = LocalDateTime.now()
            val remainingFilesToCollect = mutableListOf<HeliosCollectionFile>()
            synchronized(this@MockHeliosSsh) {
                // Takes up to ten files; with three left it returns those three, and the remaining
                // iterations find nothing and add nothing.
                repeat(10) {
                    val file = heliosCollectionFiles.removeFirstOrNull() ?: return@repeat
                    remainingFilesToCollect += file
                }
            }
            ArrayList(remainingFilesToCollect)
        } else {
            lastHeliosFile = LocalDateTime.now()
            arrayListOf()
        }
    }

    /**
     * Reports success without touching the list; files leave the mock only through
     * getCollectionList, clearFolder or shutDown.
     */
    override suspend fun removeSingleFile(fileName: String): Boolean {
        return true
    }

    override suspend fun heliosFileExists(fileName: String): Boolean {
        return false
    }

    override fun restart(): Boolean {
        return true
    }
}
