/*
 * Starts a server-side route optimization over gRPC. The route's eligible services, its ID and its
 * converted date are written into the caller's parameter builder, and the blocking stub sends the
 * request. The returned optimization ID is saved in the handler's shared state before
 * CollectionActivity is notified. A null route does nothing.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceGrpc
import Huxley.CollectorServiceOuterClass

import android.content.Context
import android.content.Intent

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.HuxleyConversionHelper
import com.mellera.evolution3collector.classes.Route

suspend fun startOptimizationRoute(
    route:Route?,
    optimizationBuilder: CollectorServiceOuterClass.RouteOptimizationParameter.Builder,
    collectorServiceBlockingStub: CollectorServiceGrpc.CollectorServiceBlockingStub,
    huxleyHandler: HuxleyHandler,
    context:Context
) {
    route?.let{
        it.services?.let { its->
            for(service in its) {
                // A service is added only with an ID, status 0, 1 or 5, and a non-empty product
                // list, so a service with status 2 or no products is left out.
                if(service.id !=null && (service.status == 0 || service.status == 1 || service.status == 5) && service.products != null && !service.products.isNullOrEmpty()) {
                    // addServices appends, so a builder reused across calls keeps earlier IDs.
                    optimizationBuilder.addServices(service.id!!)
                }
            }
        }
        optimizationBuilder.routeID = it.routeID
        optimizationBuilder.routeDate = HuxleyConversionHelper.toProto(it.routeDate)
        // This call blocks the thread until the server answers, and a gRPC failure throws here, so
        // the state and the broadcast are left untouched.
        huxleyHandler.state.currentOptimizeId = collectorServiceBlockingStub.startRouteOptimization(optimizationBuilder.build()).optimizationID
        ServerServiceState.sendBroadcastViaService(context, Intent(CollectionActivity::class.java.name)
            .putExtra("INTENT_OPTIMIZE_STARTED",0 ))
    }
}
