/*
 * Turns a Service into ContentValues for a database insert or update, mapping each property to a
 * column name. Both builders encode the dynamic fields as JSON with the same Json setup, and turn
 * labels, sequence and service request into JSON strings. The insert set also holds id, route_id
 * and route_dbid, which the update set leaves out, so an update made from it never changes those
 * columns. The wrapper functions let callers pass the Service as a plain argument.
 */
package com.mellera.evolution3collector.classes.extenders.service

import android.content.ContentValues
import com.mellera.evolution3collector.classes.CollectionSequence
import com.mellera.evolution3collector.classes.DynamicField
import com.mellera.evolution3collector.classes.DynamicFieldList
import com.mellera.evolution3collector.classes.Label
import com.mellera.evolution3collector.classes.Service
import kotlinx.serialization.json.Json

object ServiceDbHelpers {
    /**
     * JvmName is needed because this plain function and the extension below would both compile to
     * getDataBaseInsertValues(Service), and the rename avoids that JVM signature clash.
     */
    @JvmName("getDataBaseInsertValuesOf") fun getDataBaseInsertValues(service: Service) = service.getDataBaseInsertValues()
    @JvmName("getDataBaseUpdateValuesOf") fun getDataBaseUpdateValues(service: Service, shouldUpdateLocalOrder: Boolean) = service.getDataBaseUpdateValues(shouldUpdateLocalOrder)
    
    fun Service.getDataBaseInsertValues(): ContentValues {
        
        // allowStructuredMapKeys lets maps with non-primitive keys be encoded, and the module
        // supplies the serializers the DynamicField values need.
        val json = Json {
            this.allowStructuredMapKeys = true
            this.serializersModule = DynamicField.module
        }
        
        val JSONDynamicFields = json.encodeToString(
            DynamicFieldList.serializer(),
            dynamicFields
        )
        
        val return_values = ContentValues()
        return_values.put("id", ID)
        // The Boolean is stored as the integer 1 or 0.
        return_values.put("one_time", if (oneTime) 1 else 0)
        return_values.put("default_order", order)
        return_values.put("local_order", localOrder)
        return_values.put("route_id", routeID)
        return_values.put("route_dbid", routeDBID)
        return_values.put("start_date", startDate.toString())
        // A null end date puts a null value in the column rather than the text "null".
        return_values.put("end_date", endDate?.toString())
        return_values.put("create_by_user_id", createdByUserID)
        return_values.put("description", description)
        return_values.put("status", status)
        return_values.put("second_status", secondStatus)
        return_values.put("ignore_in_queue_status", ignoreInQueStatus)
        return_values.put("connected_to", connectedTo)
        return_values.put("dynamic_fields", JSONDynamicFields)
        // Labels and sequence are stored as JSON text through their own class helpers.
        return_values.put("labels", Label.toJSONString(labels))
        return_values.put("sequence", CollectionSequence.toJSONString(sequence))
        return_values.put(
            "service_request",
            serviceRequest?.toJSONString()
        )
        return return_values
    }
    
    fun Service.getDataBaseUpdateValues(shouldUpdateLocalOrder: Boolean): ContentValues {
        
        val json = Json {
            this.allowStructuredMapKeys = true
            this.serializersModule = DynamicField.module
        }
        
        val JSONDynamicFields = json.encodeToString(
            DynamicFieldList.serializer(),
            dynamicFields
        )
        
        val return_values = ContentValues()
        return_values.put("one_time", if (oneTime) 1 else 0)
        return_values.put("default_order", order)
        if (!shouldUpdateLocalOrder)
            return_values.put("local_order", localOrder)
        return_values.put("start_date", startDate.toString())
        return_values.put("end_date", endDate?.toString())
        return_values.put("create_by_user_id", createdByUserID)
        return_values.put("description", description)
        return_values.put("status", status)
        return_values.put("second_status", secondStatus)
        return_values.put("ignore_in_queue_status", ignoreInQueStatus)
        return_values.put("connected_to", connectedTo)
        return_values.put("dynamic_fields", JSONDynamicFields)
        return_values.put("labels", Label.toJSONString(labels))
        return_values.put("sequence", CollectionSequence.toJSONString(sequence))
        return_values.put(
            "service_request",
            serviceRequest?.toJSONString()
        )
        return return_values
    }
}
