/*
 * Sets up app-wide state when the process starts: it initializes AppContext, then builds the
 * shared AppContainer from the Hilt-injected HuxleyHandler. On terminate it stops ServerService,
 * then vacuums and closes the database.
 */
package com.mellera.evolution3collector

import android.content.Intent
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.repositories.AppContainer
import com.mellera.evolution3collector.repositories.DefaultAppContainer
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import se.mellera.loggerandroid.info

@HiltAndroidApp
class Collector : Hilt_Collector() {

    @Inject
    lateinit var huxleyHandler: HuxleyHandler
    /**
     * Set in onCreate, so reading it before the application's onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        AppContext.initialize(applicationContext)
        // huxleyHandler is injected by the Hilt base class during super.onCreate(), so the
        // container can only be built after that call.
        container = DefaultAppContainer(huxleyHandler, this)
    }

    override fun onTerminate() {
        info("[Collector: Application()] onTerminate")
        stopService(Intent(this, ServerService::class.java))
        DataBaseLogic.vacuum(this)
        DataBaseLogic.closeDatabase(this)
        super.onTerminate()
    }
}
