/*
 * Holds optional contact fields that serialize under capitalized names, built either directly or
 * from a server message whose wrapped fields carry a null flag. Rendering turns each present field
 * into a localized "label: value" line, and ordering compares those rendered strings, so sort
 * order follows the app's language.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ContactInformation(@SerialName("FullName") val fullName : String?, @SerialName("Note") val note : String?, @SerialName("Address") val address : Address?, @SerialName("Email") val email : String?, @SerialName("PhoneNumber") val phoneNumber : String?) : Comparable<ContactInformation> {
    /**
     * A wrapped field whose getNull() is true becomes null; otherwise its value is copied, and the
     * address goes through Address's own constructor.
     */
    constructor(serverContactInformation: CollectorServiceOuterClass.ContactInformation)
            : this(fullName = if (serverContactInformation.getFullName().getNull()) null else serverContactInformation.getFullName().value, note = if (serverContactInformation.getNote().getNull()) null else serverContactInformation.getNote().value,
        address = if (serverContactInformation.getAddress().getNull()) null else Address(serverContactInformation.getAddress().value),
        email = if (serverContactInformation.getEmail().getNull()) null else serverContactInformation.getEmail().value,
        phoneNumber = if (serverContactInformation.getPhoneNumber().getNull()) null else serverContactInformation.getPhoneNumber().value)
    /**
     * Null or empty fields add nothing, so a contact with every field blank renders as "".
     */
    override fun toString(): String {
        var output : String = ""
        if (!fullName.isNullOrEmpty())
            output += "${AppContext.appContext!!.getString(R.string.full_name)}: $fullName\n"
        if (!note.isNullOrEmpty())
            output += "${AppContext.appContext!!.getString(R.string.note)}: $note\n"
        if (address != null)
            // Only the address line checks the context; the other lines dereference it with !!.
            if (AppContext.appContext != null)
                output += "${AppContext.appContext!!.getString(R.string.address)}: ${address.toReadableString(AppContext.appContext!!)}\n"
        if (!email.isNullOrEmpty())
            output += "${AppContext.appContext!!.getString(R.string.email)}: $email\n"
        if (!phoneNumber.isNullOrEmpty())
            output += "${AppContext.appContext!!.getString(R.string.phone_number)}: $phoneNumber\n"
        return output
    }

    /**
     * Because it compares rendered text, an empty note and a null note compare as equal.
     */
    override fun compareTo(other: ContactInformation)
            : Int = toString().compareTo(other.toString())
}
