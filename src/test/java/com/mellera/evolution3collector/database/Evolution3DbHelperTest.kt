/*
 * Checks that the database helper, built fresh, creates its file under DATABASE_NAME and at least
 * the route, service, product, registration and server_queue tables. setUp drops any helper left
 * by an earlier test, so getInstance has to build a new one.
 */
package com.mellera.evolution3collector.database

import com.mellera.evolution3collector.testing.dropDatabaseHelper
import com.mellera.evolution3collector.testing.resetApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Evolution3DbHelperTest {
    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() = resetApp() // the app's statics, AppContext first

    @Test
    fun createsItsTablesInEvolution3Db() {
        val context = RuntimeEnvironment.getApplication()
        val db = Evolution3DbHelper.getInstance(context).writableDatabase
        // generateSequence ends at the first null, which comes after the cursor's last row.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(context.getDatabasePath(Evolution3DbHelper.DATABASE_NAME).exists())
        assertTrue(tables.containsAll(listOf("route", "service", "product", "registration", "server_queue")))
    }
}
