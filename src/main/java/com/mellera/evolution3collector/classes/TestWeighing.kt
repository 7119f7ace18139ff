/*
 * Holds one test weighing: the settings it was checked against, the readings taken from a
 * Collection, and a pass/fail verdict with its reasons. An instance can come from a
 * TestWeighingSetting plus a Collection, which runs isOk and stores its result. It can also be
 * read back from a Parcel in the exact order writeToParcel writes, or decoded from JSON. Lists of
 * instances are JSON-encoded into a report-type ServerQueueItem or mapped to protobuf messages.
 * The protobuf form leaves out result and testFailText.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

@Serializable
class TestWeighing : Parcelable{
    val groupUUID: String
    val targetWeight: Float
    val allowedDiff: Float
    val expectedLiftCount: Int
    val rfidRequired: Boolean

    /**
     * The LocalDateTime serializer is taken from Registration's companion, so both classes encode
     * timestamps the same way in JSON.
     */
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    val timeStamp: LocalDateTime
    val weight: Float
    val rfid: String
    val moduleNumber: Int
    val moduleName: String
    val errorCode: Int
    val errorText: String
    /**
     * These two are var so the settings-based constructor can overwrite its placeholder values
     * with the outcome of isOk.
     */
    var result: Boolean
    var testFailText : String

    constructor(
        groupUUID: String,
        targetWeight: Float,
        allowedDiff: Float,
        expectedLiftCount: Int,
        rfidRequired: Boolean,
        timeStamp: LocalDateTime,
        weight: Float,
        rfid: String,
        moduleNumber: Int,
        moduleName: String,
        errorCode: Int,
        errorText: String,
        result: Boolean,
        testFailText: String
    ) {
        this.groupUUID = groupUUID
        this.targetWeight = targetWeight
        this.allowedDiff = allowedDiff
        this.expectedLiftCount = expectedLiftCount
        this.rfidRequired = rfidRequired
        this.timeStamp = timeStamp
        this.weight = weight
        this.rfid = rfid
        this.moduleNumber = moduleNumber
        this.moduleName = moduleName
        this.errorCode = errorCode
        this.errorText = errorText
        this.result = result
        this.testFailText = testFailText
    }

    /**
     * The reads must match writeToParcel field for field. A null string in the parcel makes the !!
     * assertions throw, and booleans come back as bytes where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!,
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!
    ) {
    }

    /**
     * The timestamp is the moment of construction, not a time carried by the collection.
     */
    constructor(
        groupUUID: String,
        settings: TestWeighingSetting,
        collection: Collection
    ){
        this.groupUUID = groupUUID
        targetWeight = settings.targetWeight
        allowedDiff = settings.allowedDiff
        expectedLiftCount = settings.numberOfLifts
        rfidRequired = settings.requireRFID

        timeStamp = LocalDateTime.now()
        weight = collection.weight.toFloat()
        rfid = collection.RFID
        moduleNumber = collection.moduleNr
        moduleName = collection.moduleName
        errorCode = collection.errorCode
        errorText = collection.errorText
        // Every property must be assigned before isOk can be called on this instance, so these
        // defaults come first and are then replaced.
        result = false
        testFailText = ""

        isOk(settings, collection).let {
            result = it.first
            testFailText = it.second
        }
    }

    /**
     * Each check runs on its own, so one failure does not stop the rest. A failed check clears the
     * flag and appends its message on a new line, which means all reasons appear together.
     */
    fun isOk(testWeighingSetting: TestWeighingSetting, collection: Collection) : Pair<Boolean, String> {
        var isOk = true
        var testFailText = ""
        // When AppContext.appContext is null, the English literal after ?: is used in place of the
        // localized string; the same fallback applies to all three messages.
        if(collection.errorCode != 0){
            testFailText = Helpers.stringNewLineAppend(testFailText,
                "${AppContext.appContext?.getString(R.string.error) ?: "Error"}: ${collection.errorText}")
            isOk = false
        }
        // isBlank also treats an RFID that is only whitespace as missing.
        if(testWeighingSetting.requireRFID && collection.RFID.isBlank()){
            testFailText = Helpers.stringNewLineAppend(testFailText,
                "${AppContext.appContext?.getString(R.string.rfid_none) ?: "No RFID"}"
            )
            isOk = false
        }

        // Both bounds are inclusive. For example, target 10 and allowedDiff 0.5 give 9.5 to 10.5:
        // a weight of 10.5 passes, while 10.6 fails with the text "(9.5kg - 10.5kg)".
        val minWeight = testWeighingSetting.targetWeight - testWeighingSetting.allowedDiff
        val maxWeight = testWeighingSetting.targetWeight + testWeighingSetting.allowedDiff
        if( !(collection.weight < minWeight) && !(collection.weight > maxWeight)){
            // Weight is okay
        } else {
            testFailText = Helpers.stringNewLineAppend(testFailText,
                "${AppContext.appContext?.getString(R.string.test_weighing_difference_error) 
                    ?: "Weight is not within acceptable range"} (${minWeight}kg - ${maxWeight}kg)"
            )
            isOk = false
        }
        return Pair(isOk, testFailText)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupUUID)
        parcel.writeFloat(targetWeight)
        parcel.writeFloat(allowedDiff)
        parcel.writeInt(expectedLiftCount)
        parcel.writeByte(if (rfidRequired) 1 else 0)
        // The timestamp goes in as a Java Serializable, which the parcel constructor reads back
        // through Helpers.parcelSerializable.
        parcel.writeSerializable(timeStamp)
        parcel.writeFloat(weight)
        parcel.writeString(rfid)
        parcel.writeInt(moduleNumber)
        parcel.writeString(moduleName)
        parcel.writeInt(errorCode)
        parcel.writeString(errorText)
        parcel.writeByte(if (result) 1 else 0)
        parcel.writeString(testFailText)
    }

    /**
     * The setters cover only the inputs and the readings, so the verdict and its fail text never
     * reach the service.
     */
    fun toProto(): CollectorServiceOuterClass.TestWeighing{
        return CollectorServiceOuterClass.TestWeighing.newBuilder()
            .setGroupUUID(groupUUID)
            .setTargetWeight(targetWeight)
            .setAllowedDiff(allowedDiff)
            .setExpectedLiftCount(expectedLiftCount)
            .setRfidRequired(rfidRequired)
            .setTimestamp(HuxleyConversionHelper.toProto(timeStamp))
            .setWeight(weight)
            .setRfid(rfid)
            .setModuleNumber(moduleNumber)
            .setModuleName(moduleName)
            .setErrorCode(errorCode)
            .setErrorText(errorText)
            .build()
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestWeighing> {
        override fun createFromParcel(parcel: Parcel): TestWeighing {
            return TestWeighing(parcel)
        }

        override fun newArray(size: Int): Array<TestWeighing?> {
            return arrayOfNulls(size)
        }

        /**
         * Expects a JSON array. It uses the same Json configuration as getServiceQueueItem, so it
         * can decode that payload.
         */
        fun fromJson(jsonString: String): List<TestWeighing> {
            val json = Json { allowStructuredMapKeys = true }
            val testWeighingSerializer: KSerializer<TestWeighing> = serializer()

            return json.decodeFromString(
                ListSerializer(testWeighingSerializer),
                jsonString
            )
        }

        /**
         * Serializes the whole list into a single queue item of report type. The first argument is
         * passed as null.
         */
        fun getServiceQueueItem(testWeighings: List<TestWeighing>) : ServerQueueItem {
            val json = Json { allowStructuredMapKeys = true }
            val testWeighingSerializer: KSerializer<TestWeighing> = serializer()

            return ServerQueueItem(
                null,
                ServerQueueItem.TYPE_REPORT_TEST_WEIGHING,
                json.encodeToString(ListSerializer(testWeighingSerializer), testWeighings)
            )
        }

        /**
         * The JvmName is needed because this function and the extension below would otherwise both
         * compile to toProto(List) on the companion.
         */
        @JvmName("toProtoOf") fun toProto(testWeighings: List<TestWeighing>) = testWeighings.toProto()

        /**
         * Keeps the list order, and an empty list gives an empty result.
         */
        fun List<TestWeighing>.toProto(): List<CollectorServiceOuterClass.TestWeighing> {
            val newCollection = mutableListOf<CollectorServiceOuterClass.TestWeighing>()

            this.forEach { collection ->
                newCollection.add(collection.toProto())
            }

            return newCollection
        }
    }
}
