/*
 * Implements IHeliosSsh in memory, serving HeliosCollectionFile objects from a local list instead
 * of a remote host. The list is the only connection state: isConnected and checkConnection are
 * true while it holds entries, and shutDown and clearFolder empty it. getCollectionList drains the
 * list in batches of up to 200 and stamps lastHeliosFile each time it serves one. Removing and
 * checking single files return fixed answers without touching the list.
 */
package com.mellera.evolution3collector.background.helios.heliosSsh

import com.mellera.evolution3collector.classes.HeliosCollection
import com.mellera.evolution3collector.classes.HeliosCollectionFile

import java.util.ArrayList

import kotlin.random.Random

import kotlinx.coroutines.delay

import org.joda.time.LocalDateTime

class MockHeliosSsh:IHeliosSsh{
    var startRandom = 0;
    private var heliosCollectionFiles: MutableList<HeliosCollectionFile> = mutableListOf()
    private var currentFileCount = 0;
    private var randomRFIDRate = 5;

    private var lastHeliosFile = LocalDateTime.now()

    private val chars = ('A'..'B').toList()

    init {
        TODO("Not yet implemented")
    }

    override  fun shutDown() {
        heliosCollectionFiles.clear()
    }

    override  fun isConnected(): Boolean {
        return heliosCollectionFiles.isNotEmpty()
    }

    override suspend  fun checkConnection(): Boolean {

        return  heliosCollectionFiles.isNotEmpty()
    }

    override suspend fun clearFolder(path: String) {
        heliosCollectionFiles.clear()
    }

    override suspend fun getFilesCountInHeliosDirectory(directoryPath: String): Int {


       // Caps the reported count at 20, so 35 entries report 20 and 7 report 7.
       return  if(heliosCollectionFiles.size <= 20) heliosCollectionFiles.size else 20
    }

    override suspend fun getCollectionList(heliosSize: Int): ArrayList<HeliosCollectionFile> {
        delay(5000)
      // If more than a minute has passed since the last served batch, nothing is returned. The
      // timestamp is not refreshed on this path, so once the gap exceeds a minute every later call
      // ends here.
      if(lastHeliosFile.plusMinutes(1).isBefore(LocalDateTime.now()))
      {
          return arrayListOf()
      }

        if(heliosCollectionFiles.isEmpty()) return arrayListOf()
        lastHeliosFile = LocalDateTime.now()
        val list: MutableList<HeliosCollectionFile> = mutableListOf();
        // The labelled run lets return@loop leave both the repeat and the synchronized block once
        // the list runs dry. With 50 entries the batch holds 50; with 250 it takes the first 200
        // and 50 stay for the next call.
        run loop@ {
            synchronized(heliosCollectionFiles) {
                repeat (200) {

                    val first = heliosCollectionFiles.removeFirstOrNull()

                    if (first == null) return@loop

                    list.add(first)
                }
            }
        }

        return  ArrayList<HeliosCollectionFile>(list)
    }

    override suspend fun removeSingleFile(fileName: String): Boolean {
        return true
    }

    /**
     * Reports false for every name, whatever the list holds.
     */
    override suspend fun heliosFileExists(fileName: String): Boolean {
        return false
    }


    private fun generateRandomFile(newRfid:String):HeliosCollectionFile
    {
        val heliosFile = HeliosCollectionFile()
        heliosFile.fileName = "D$newRfid.txt"

        val index =  Random.nextInt(10) % chars.size;

        heliosFile.collection = HeliosCollection(
            process_file = heliosFile.fileName,
            line_length = Random.nextLong(6,60).toDouble(),
            file_date =  LocalDateTime.now(),
            tag_rfid = newRfid,
            program_id = index,
            program_string = "B6000${chars[index]}",
            lat_degrees = "5748.2749",
            long_degrees ="01327.8104",
            Nomeasides = true
        )

        return heliosFile;
    }

     override fun restart(): Boolean {
         return true
     }
}
