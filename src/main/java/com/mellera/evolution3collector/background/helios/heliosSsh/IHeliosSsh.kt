/*
 * Declares the operations on the remote Helios directory: checking, restarting and shutting down
 * the connection, counting and clearing files, fetching collection files and checking or removing
 * one file by name. Most calls suspend; shutDown, isConnected and restart do not.
 */
package com.mellera.evolution3collector.background.helios.heliosSsh

import com.mellera.evolution3collector.classes.HeliosCollectionFile

import java.util.ArrayList

interface IHeliosSsh {
    fun shutDown()
    fun isConnected(): Boolean
    suspend fun checkConnection(): Boolean
    suspend fun clearFolder(path: String)
    suspend fun getFilesCountInHeliosDirectory(directoryPath: String): Int
    suspend fun getCollectionList(heliosSize: Int): ArrayList<HeliosCollectionFile>
    suspend fun removeSingleFile(fileName: String): Boolean
    suspend fun heliosFileExists(fileName: String):Boolean
    fun restart():Boolean
}
