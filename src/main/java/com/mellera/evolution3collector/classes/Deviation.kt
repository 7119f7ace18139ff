/*
 * Deviation is a model class that converts between four forms: a protobuf server message, a SQLite
 * row, an Android Parcel and JSON through kotlinx serialization. The secondary constructors turn
 * the protobuf, Cursor and Parcel forms into an instance, while getDataBaseInsertValues,
 * getDataBaseUpdateValues and writeToParcel write an instance back out. The Parcel reader and
 * writer must keep the same field order. The ContentValues column names must match the ones the
 * Cursor constructor reads.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.enums.DeviationAllowedOrigin
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * JSON keys come from SerialName where one is given, and the property name otherwise (ID,
 * DeviationIconType, ExternalIdentifier). When a JSON object lacks MultiPlatform or
 * MultiRegistration, the defaults OFFICEANDCOLLECTOR and true are used.
 */
@Serializable
class Deviation(
	val ID: Long,
	@SerialName("GroupID") var groupID: Long,
	@SerialName("Name") var name: MultiLanguageString,
	var DeviationIconType: Int,
	@SerialName("AllowFreeText") var allowFreeText: Boolean,
	@SerialName("AllowDouble") var allowDouble: Boolean,
	@SerialName("AllowImage") var allowImage: Boolean,
	@SerialName("ForceFreeText") var forceFreeText: Boolean,
	@SerialName("ForceDouble") var forceDouble: Boolean,
	@SerialName("ForceImage") var forceImage: Boolean,
	var ExternalIdentifier: String?,
	@SerialName("Active") var active: Boolean,
	@SerialName("AllowedWasteTypesIds") var allowedWasteTypesIds: MutableList<Long>,
	@SerialName("AllowedBinTypesIds") var allowedBinTypesIds: MutableList<Long>,
	@SerialName("MultiPlatform") var multiPlatform: DeviationAllowedOrigin = DeviationAllowedOrigin.OFFICEANDCOLLECTOR,
	@SerialName("MultiRegistration") var multiRegistration: Boolean = true,
) : Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A boolean is true for any
	 * nonzero byte. A null long array becomes an empty list. The !! throws if Helpers.parseParcel
	 * returns null for the name.
	 */
	@Throws(IllegalAccessException::class, NoSuchFieldException::class)
	constructor(parcel: Parcel) : this(
	 parcel.readLong(),
	 parcel.readLong(),
	 Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
	 parcel.readInt(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readByte() != (0).toByte(),
	 parcel.readString(),
	 parcel.readByte() != (0).toByte(),
	 parcel.createLongArray()?.toMutableList() ?: mutableListOf(),
	 parcel.createLongArray()?.toMutableList() ?: mutableListOf(),
	 origin(parcel),
	 parcel.readByte() != (0).toByte(),
	)

	/**
	 * The group id comes from the caller, not the message. The proto enum's numeric value is
	 * stored as DeviationIconType, and externalIdentifier goes through
	 * HuxleyConversionHelper.fromProto so it can end up null.
	 */
	constructor(serverDeviation: CollectorServiceOuterClass.Deviation, groupID: Long) : this(
		serverDeviation.id,
		groupID,
		MultiLanguageString(serverDeviation.name),
		serverDeviation.deviationType.number,
		serverDeviation.allowFreeText,
		serverDeviation.allowDouble,
		serverDeviation.allowImage,
		serverDeviation.forceFreeText,
		serverDeviation.forceDouble,
		serverDeviation.forceImage,
		HuxleyConversionHelper.fromProto(serverDeviation.externalIdentifier),
		serverDeviation.active,
		serverDeviation.allowedWasteTypesIDsList.toMutableList(),
		serverDeviation.allowedBinTypesIDsList.toMutableList(),
		DeviationAllowedOrigin.fromProto(serverDeviation.multiPlatform),
		serverDeviation.multiRegistration
	)

	/**
	 * Each CursorHelper call receives tableName together with the column name, and tableName
	 * defaults to "deviation". The name column must not read as null because of the !!. A missing
	 * id list becomes an empty list.
	 */
	constructor(cursor: Cursor, tableName : String = "deviation") : this(
		CursorHelper.getLongExplicit(cursor, tableName, "id"),
		CursorHelper.getLongExplicit(cursor, tableName, "group_id"),
		CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!,
		CursorHelper.getIntExplicit(cursor, tableName, "icon_type"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "allow_free_text"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "allow_double"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "allow_image"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "force_free_text"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "force_double"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "force_image"),
		CursorHelper.getStringOrNullExplicit(cursor, tableName, "external_identifier"),
		CursorHelper.getBooleanExplicit(cursor, tableName, "active"),
		CursorHelper.getMutableListLong(cursor, tableName, "allowed_waste_types_ids") ?: mutableListOf(),
		CursorHelper.getMutableListLong(cursor, tableName, "allowed_bin_types_ids") ?: mutableListOf(),
		DeviationAllowedOrigin.getFromOrdinal(CursorHelper.getIntExplicit(cursor, tableName, "multi_platform")),
		CursorHelper.getBooleanExplicit(cursor, tableName, "multi_registration"),
	)

	/**
	 * Builds a full row that includes the id. The name and both id lists are stored as JSON text
	 * using a Json instance with allowStructuredMapKeys, which permits non-primitive map keys
	 * while encoding.
	 */
	fun getDataBaseInsertValues(): ContentValues {
		val json = Json {
			allowStructuredMapKeys = true
		}

		val values = ContentValues()
		values.put("id", ID)
		values.put("group_id", groupID)
		values.put("name", json.encodeToString(MultiLanguageString.serializer(), name))
		values.put("icon_type", DeviationIconType)
		values.put("allow_free_text", allowFreeText)
		values.put("allow_double", allowDouble)
		values.put("allow_image", allowImage)
		values.put("force_free_text", forceFreeText)
		values.put("force_double", forceDouble)
		values.put("force_image", forceImage)
		values.put("external_identifier", ExternalIdentifier)
		values.put("active", active)
		values.put("allowed_bin_types_ids",Helpers.toJSONString(allowedBinTypesIds, json))
		values.put("allowed_waste_types_ids",Helpers.toJSONString(allowedWasteTypesIds, json))
		// The enum is stored by ordinal and read back with getFromOrdinal, so reordering
		// DeviationAllowedOrigin constants would change the meaning of rows already stored.
		values.put("multi_platform", multiPlatform.ordinal)
		values.put("multi_registration", multiRegistration)
		return values
	}

	/**
	 * Holds the same columns as getDataBaseInsertValues except id, so applying these values never
	 * changes a row's key.
	 */
	fun getDataBaseUpdateValues(): ContentValues {
		val json = Json {
			allowStructuredMapKeys = true
		}

		val values = ContentValues()
		values.put("group_id", groupID)
		values.put("name", json.encodeToString(MultiLanguageString.serializer(), name))
		values.put("icon_type", DeviationIconType)
		values.put("allow_free_text", allowFreeText)
		values.put("allow_double", allowDouble)
		values.put("allow_image", allowImage)
		values.put("force_free_text", forceFreeText)
		values.put("force_double", forceDouble)
		values.put("force_image", forceImage)
		values.put("external_identifier", ExternalIdentifier)
		values.put("active", active)
		values.put("allowed_bin_types_ids",Helpers.toJSONString(allowedBinTypesIds, json))
		values.put("allowed_waste_types_ids",Helpers.toJSONString(allowedWasteTypesIds, json))
		values.put("multi_platform", multiPlatform.ordinal)
		values.put("multi_registration", multiRegistration)
		return values
	}


	/**
	 * Every write here has a matching read in the Parcel constructor in the same position. Adding,
	 * removing or reordering a field on only one side shifts every later read. Booleans are
	 * written as bytes 1 or 0.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(ID)
		parcel.writeLong(groupID)
		// Read back by Helpers.parseParcel in the Parcel constructor.
		parcel.writeParcelable(name, flags)
		parcel.writeInt(DeviationIconType)
		parcel.writeByte(if (allowFreeText) 1 else 0)
		parcel.writeByte(if (allowDouble) 1 else 0)
		parcel.writeByte(if (allowImage) 1 else 0)
		parcel.writeByte(if (forceFreeText) 1 else 0)
		parcel.writeByte(if (forceDouble) 1 else 0)
		parcel.writeByte(if (forceImage) 1 else 0)
		parcel.writeString(ExternalIdentifier)
		parcel.writeByte(if (active) 1 else 0)
		// Waste type ids are written before bin type ids. The Parcel constructor takes the first
		// array as allowedWasteTypesIds.
		parcel.writeLongArray(allowedWasteTypesIds.toLongArray())
		parcel.writeLongArray(allowedBinTypesIds.toLongArray())
		// The enum writes its own representation, and origin() reads it back through the enum's
		// CREATOR.
		multiPlatform.writeToParcel(parcel, flags)
		parcel.writeByte(if (multiRegistration) 1 else 0)
	}



	/**
	 * Returning 0 declares that the parcel contains no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Deviation> {
		override fun createFromParcel(parcel: Parcel): Deviation {
			return Deviation(parcel)
		}

		override fun newArray(size: Int): Array<Deviation?> {
			return arrayOfNulls(size)
		}

		/**
		 * A null input yields null and an empty input yields an empty list. Every converted
		 * deviation is assigned the same groupId.
		 */
		fun fromServerArray(deviations: List<CollectorServiceOuterClass.Deviation>?, groupId: Long): ArrayList<Deviation>? {
			if (deviations == null) return null
			val list: ArrayList<Deviation> = arrayListOf()
			for (deviation in deviations) {
				list.add(Deviation(deviation, groupId))
			}
			return list
		}

		// Reads the enum through its own Parcelable CREATOR, matching multiPlatform.writeToParcel
		@Throws(NoSuchFieldException::class)
		private fun origin(parcel: Parcel?): DeviationAllowedOrigin {
			// Looks up the static CREATOR field by reflection, which is why get is called with
			// null. If DeviationAllowedOrigin has no such field, getDeclaredField throws
			// NoSuchFieldException.
			val creatorField = DeviationAllowedOrigin::class.java.getDeclaredField("CREATOR")
			// The safe cast yields null both when the field value is null and when it is not a
			// Parcelable.Creator, and either case raises IllegalArgumentException.
			val creator = creatorField.get(null) as? Parcelable.Creator<*> ?: throw IllegalArgumentException(
				"Could not access CREATOR field in class ${DeviationAllowedOrigin::class.simpleName}"
			)
			// Consumes the enum's bytes from the current parcel position, so this call must sit
			// exactly where writeToParcel wrote multiPlatform.
			return creator.createFromParcel(parcel) as DeviationAllowedOrigin
		}
	}
}
