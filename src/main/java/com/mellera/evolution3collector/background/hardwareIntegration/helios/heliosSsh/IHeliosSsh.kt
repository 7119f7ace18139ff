/*
 * Declares the operations a Helios SSH client offers: connection checks, clearing a folder,
 * counting files, fetching collection files in batches, removing or checking single files, and
 * shutting down or restarting. Most are suspend functions, so callers must invoke them from a
 * coroutine.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh

import com.mellera.evolution3collector.classes.HeliosCollectionFile

interface IHeliosSsh {

    fun isConnected(): Boolean
    suspend fun checkConnection(): Boolean
    suspend fun clearFolder(path: String)
    suspend fun getFilesCountInHeliosDirectory(directoryPath: String): Int
    suspend fun getCollectionList(heliosSize: Int): ArrayList<HeliosCollectionFile>?
    suspend fun removeSingleFile(fileName: String): Boolean
    suspend fun heliosFileExists(fileName: String): Boolean
    fun shutDown()
    fun restart(): Boolean

}
