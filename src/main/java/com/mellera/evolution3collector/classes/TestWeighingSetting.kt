/*
 * Holds the test-weighing configuration: day setting, lift count, target weight, allowed
 * difference and RFID requirement. It is built either from a Parcel or from SharedPreferences
 * string values. writeToParcel writes the fields in the same order the Parcel constructor reads
 * them, so the two must change together.
 */
package com.mellera.evolution3collector.classes

import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.classes.enums.SettingsKeys

class TestWeighingSetting(
    val setting: Int, val numberOfLifts: Int, val targetWeight: Float, val allowedDiff: Float,
    val requireRFID: Boolean
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TestWeighingSetting> {
        /**
         * Values for setting: 0 is the default, and 1 through 7 map Monday to Sunday.
         */
        const val SETTING_DEFAULT = 0
        const val SETTING_MONDAY = 1
        const val SETTING_TUESDAY = 2
        const val SETTING_WEDNESDAY = 3
        const val SETTING_THURSDAY = 4
        const val SETTING_FRIDAY = 5
        const val SETTING_SATURDAY = 6
        const val SETTING_SUNDAY = 7

        override fun createFromParcel(parcel: Parcel): TestWeighingSetting {
            return TestWeighingSetting(parcel)
        }

        override fun newArray(size: Int): Array<TestWeighingSetting?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the boolean travels as a byte,
     * where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Numbers are stored as strings, so a missing or unparsable value falls back; for example, a
     * lift count of "abc" gives 3 and a bad setting gives 0.
     */
    constructor(preference: SharedPreferences) : this(
        preference.getString(SettingsKeys.TEST_WEIGHING_SETTING.key, null)?.toIntOrNull() ?: 0,
        preference.getString(SettingsKeys.TEST_WEIGHING_NUMBER_OF_LIFTS.key, null)?.toIntOrNull() ?: 3,
        preference.getString(SettingsKeys.TEST_WEIGHING_TARGET_WEIGHT.key, null)?.toFloatOrNull() ?: 0f,
        preference.getString(SettingsKeys.TEST_WEIGHING_ALLOWED_DIFF.key, null)?.toFloatOrNull() ?: 0f,
        preference.getBoolean(SettingsKeys.TEST_WEIGHING_REQUIRE_RFID.key, true)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(setting)
        parcel.writeInt(numberOfLifts)
        parcel.writeFloat(targetWeight)
        parcel.writeFloat(allowedDiff)
        parcel.writeByte(if (requireRFID) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
