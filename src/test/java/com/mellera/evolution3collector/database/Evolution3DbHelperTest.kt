package com.mellera.evolution3collector.database

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Evolution3DbHelperTest {
    @Test
    fun createsItsTablesInEvolution3Db() {
        val context = RuntimeEnvironment.getApplication()
        val db = Evolution3DbHelper.getInstance(context).writableDatabase
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(context.getDatabasePath(Evolution3DbHelper.DATABASE_NAME).exists())
        assertTrue(tables.containsAll(listOf("route", "service", "product", "registration", "server_queue")))
    }
}
