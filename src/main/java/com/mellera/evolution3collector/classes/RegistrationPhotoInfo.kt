/*
 * Holds the file names of a registration's photos and moves them between parcels, JSON and the
 * server's protobuf photo messages. From the server only the names are kept. Toward the server
 * each name is resolved in the app's temp01 pictures folder, and its bytes are read with retries
 * and attached. removePhotos passes each name to the photo deletion helper.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.protobuf.ByteString
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import se.mellera.loggerandroid.error
import java.io.File

@Serializable
data class RegistrationPhotoInfo(var FileNames : MutableList<String>) : Parcelable {
		
		/**
		 * Reads the single string list that writeToParcel writes, so the two must change together.
		 */
		constructor(parcel: Parcel) : this(parcel.createStringArrayList()!!)
		override fun toString(): String {
				return "FileNames: " + FileNames.joinToString()
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeStringList(FileNames)
		}

		override fun describeContents(): Int {
				return 0
		}
		
		fun removePhotos(context: Context) {
			FileNames.forEach {
				Photo.Factory.safeDeletePhoto(context,it)
			}
		}
		
    companion object CREATOR : Parcelable.Creator<RegistrationPhotoInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationPhotoInfo {
            return RegistrationPhotoInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationPhotoInfo?> {
            return arrayOfNulls(size)
        }
				
				fun fromHuxleyPhotoInfo(serverInput: CollectorServiceOuterClass.NullablePhotoInfo, context: Context): RegistrationPhotoInfo? {
						// A set null flag gives null. Otherwise only each photo's file name is
						// kept, so photos named a.jpg and b.jpg give FileNames [a.jpg, b.jpg].
						val photosInfo = if(serverInput.`null`) null else RegistrationPhotoInfo(serverInput.value.photosList.map {
								it.fileName
						}.toMutableList())
						
						return photosInfo;
				}
				fun toHuxleyNullablePhotoInfo(value: RegistrationPhotoInfo?,context: Context):  CollectorServiceOuterClass.NullablePhotoInfo {
						val builder = CollectorServiceOuterClass.NullablePhotoInfo.newBuilder()
					// A null value is sent as the null flag with no PhotoInfo, which is the case
					// fromHuxleyPhotoInfo maps back to null.
					if(value == null) {
						builder.setNull(true)
					} else {
						builder.setValue(toHuxleyPhotoInfo(value,context))
					}
					
					return builder.build()
				}
				
				private fun toHuxleyPhotoInfo(value: RegistrationPhotoInfo,context: Context): CollectorServiceOuterClass.PhotoInfo {
						val builder = CollectorServiceOuterClass.PhotoInfo.newBuilder()
						
						value.FileNames.forEach {
								
								val photoBuilder = CollectorServiceOuterClass.Photo.newBuilder()
								with(photoBuilder) {
										setFileName(it)
									// Names are resolved inside the temp01 subfolder of the app's
									// external Pictures directory, so stored names must be
									// relative to that folder.
									val filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/temp01")

									setData(ByteString.copyFrom(readBytes(filePath!!.absolutePath + "/" + it)))
								}
								builder.addPhotos(photoBuilder.build())
						}
						
						return builder.build();
				}
				
				// Retries up to 11 times while the file reads as empty
				private fun readBytes(filePath: String) : ByteArray {
						val path = filePath;
								val file = File(path)
						
						var bytes: ByteArray? = null
					
						// A read that throws is logged and counts as one attempt, so the loop
						// moves on instead of failing.
						for (run in 0..10)
						{
								try
								{
										bytes = file.readBytes()
										if (bytes.isNotEmpty())
										{
												break
										}
								}
								catch (e: Throwable)
								{
										error(e)
								}
						}
						// Reached when every attempt threw or read zero bytes. The Crashlytics log
						// records whether the file exists, to tell a missing file from an empty
						// one.
						if (bytes == null || bytes.isEmpty())
						{
								FirebaseCrashlytics.getInstance().log("Error parsing image! File exists: " + file.exists())
								error("The file is empty, 0kb! Path: " + path)
						}
						
						// Never returns null. An unreadable file yields an empty array, which
						// toHuxleyPhotoInfo then sends as empty photo data.
						return bytes ?: byteArrayOf()
				}
				
				/**
				 * Returns true once the write finishes, and false after logging any thrown error.
				 */
				private fun writeBytes(filePath: String, bytes: ByteArray) : Boolean {
						val file = File(filePath)
						
					
						try {
								file.writeBytes(bytes)
								return true;
						}catch (e: Throwable)
            {
                error(e)
            }
						
						return false;
				}
			
				/**
				 * Uses the caller's Json instance, and a null string gives null.
				 */
				fun fromString(value: String?, json: Json): RegistrationPhotoInfo? = value?.let {
						json.decodeFromString(serializer(), it)
				}
		
				fun toString(value: RegistrationPhotoInfo?, json: Json) : String? =
				value?.let {
						json.encodeToString(serializer(), it)
				}
				
				// Function to get the display string
				@JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationPhotoInfo, context: Context) = info.getInformationContent(context)
				/**
				 * Builds the same R_Photo item with the photo_registered label and the yes text,
				 * whatever names the list holds.
				 */
				fun RegistrationPhotoInfo.getInformationContent(context: Context): InformationItem {
						val r = context.getString(R.string.photo_registered)
						val photoRegistered = r
						return InformationItem("R_Photo",photoRegistered,context.getString(R.string.yes))
				}
		}
}
