package com.mellera.evolution3collector.background

import android.content.Intent

/**
 * Interface for service that send broadcasts
 */
interface IService {
    /**
     * Method that will send the boradcast over the service
     * @param[intent] [Intent] the broadcast to send
     * @return [Boolean] was the boradcast send (true) or not (false)
     */
    fun sendBroadcastViaService(intent: Intent):Boolean
}
