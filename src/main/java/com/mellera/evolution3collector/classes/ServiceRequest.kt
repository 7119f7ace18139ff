/*
 * Holds a service request's local status (priority, viewed time, pending flag and state) and
 * converts it between a protobuf dispatch status from the collector service, a JSON string and an
 * Android Parcel. The companion keeps one shared Json configuration, used by both fromJSONString
 * and toJSONString, and maps proto status types onto ServiceRequestState. Parcel writing and
 * reading depend on the same field order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import Huxley.CollectorServiceOuterClass.OrderActionDispatchStatusType
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.Registration.CREATOR.LocalDateTimeSerializer
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

@Serializable
data class ServiceRequest(
    var isHighPriority: Boolean = false,
    @Serializable(LocalDateTimeSerializer::class)
    var viewedAt: LocalDateTime? = null,
    var pending: Boolean = false,
    var state: ServiceRequestState = ServiceRequestState.LOCAL_UNHANDLED
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceRequest> = Creator()

        /**
         * Unknown keys in the input are skipped instead of failing the decode, and encodeDefaults
         * writes every field even when it holds its default value.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            allowStructuredMapKeys = true
            encodeDefaults = true
        }

        @JvmName("toServiceRequestOf") fun toServiceRequest(status: CollectorServiceOuterClass.NullableOrderActionDispatchStatus): ServiceRequest? = status.toServiceRequest()

        fun CollectorServiceOuterClass.NullableOrderActionDispatchStatus.toServiceRequest(): ServiceRequest? {
            // Returns null when the proto marks the value as null or carries no dispatch status,
            // so callers must handle a missing request.
            if (`null` || !hasOrderActionDispatchStatus()) {
                return null;
            }

            val viewedAt = orderActionDispatchStatus.viewedAt;
            val orderActionDispatchStatusType =
                orderActionDispatchStatus.orderActionDispatchStatusType.orderActionDispatchStatusType;

            // Only ACCEPTED, DENIED and TIMEOUT map to their own states; any other type falls back
            // to LOCAL_UNHANDLED.
            val status = when (orderActionDispatchStatusType) {
                OrderActionDispatchStatusType.ACCEPTED -> ServiceRequestState.ACCEPTED
                OrderActionDispatchStatusType.DENIED -> ServiceRequestState.LOCAL_DENIED
                OrderActionDispatchStatusType.TIMEOUT -> ServiceRequestState.LOCAL_TIME_OUT
                else -> ServiceRequestState.LOCAL_UNHANDLED
            };

            // Priority counts as high only when the dispatch priority enum name is exactly "High",
            // and a converted request always starts with pending set to false.
            return ServiceRequest(
                orderActionDispatchStatus.dispatchPriority.name == "High",
                if (viewedAt != null) HuxleyConversionHelper.fromProto(
                    viewedAt
                ) else null,
                false,
                status
            );
        }

        /**
         * A null input or any exception while decoding, such as malformed JSON, returns null
         * instead of propagating.
         */
        fun fromJSONString(jsonString: String?): ServiceRequest? {
            jsonString ?: return null
            return try {
                json.decodeFromString<ServiceRequest>(jsonString)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun toJSONString(): String = json.encodeToString(this)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match Creator.createFromParcel exactly: the first boolean as an int,
     * viewedAt through Java serialization, the second boolean as an int, then the state in its own
     * parcel format.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isHighPriority) 1 else 0)
        dest.writeSerializable(viewedAt)
        dest.writeInt(if (pending) 1 else 0)
        state.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<ServiceRequest> {
        override fun createFromParcel(parcel: Parcel): ServiceRequest {
            return ServiceRequest(
                parcel.readInt() != 0,
                parcel.readSerializable() as LocalDateTime?,
                parcel.readInt() != 0,
                ServiceRequestState.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ServiceRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * If timestamp is absent during decoding, it takes the time the item is built; ids has no
     * default, so it must be supplied.
     */
    @Serializable
    data class ServiceRequestQueueItem(
        @Serializable(LocalDateTimeSerializer::class)
        val timestamp: LocalDateTime = LocalDateTime.now(),
        val accepted: Boolean = false,
        val ids: List<Long>
    )
}
