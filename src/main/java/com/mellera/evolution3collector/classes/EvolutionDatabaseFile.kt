/*
 * Packs the app's database file evolution3.db into a single-entry zip at
 * Evolution3Collector/db/evolution3.zip under external files storage and returns that zip;
 * FileOutputStream truncates, so each call replaces the previous archive.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object EvolutionDatabaseFile{
    fun createDatabaseFile(context: Context): File{
        val databaseFile = context.getDatabasePath("evolution3.db")
        var backupPath = File(context.getExternalFilesDir("Evolution3Collector"), "db").path
        if(!File(backupPath).exists()){
            File(backupPath).mkdirs()
        }

        backupPath = backupPath + File.separator + "evolution3.db".replace(".db",".zip")

        // use closes the zip stream even if copying throws, and the entry is named after the
        // database file so extracting restores evolution3.db.
        ZipOutputStream(FileOutputStream(backupPath)).use {
            zipOutputStream ->
            zipOutputStream.putNextEntry(ZipEntry(databaseFile.name))

            databaseFile.inputStream().use {
                inputStream -> inputStream.copyTo(zipOutputStream)
            }

            zipOutputStream.closeEntry()
        }

        return File(backupPath)
    }
}
