/*
 * Handles inputs where the user types a value directly: a string, a signed integer or a decimal.
 * onPostCreate throws for any other inputType. setInitValueAndState picks the keyboard type and
 * pre-fills the field from latestRegistration. getRegistration copies the typed text into the
 * registration's input info as it is.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_NULL
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.text.InputType.TYPE_NUMBER_FLAG_SIGNED

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType.INPUT_DOUBLE
import com.mellera.evolution3collector.classes.enums.ServiceInputType.INPUT_INTEGER
import com.mellera.evolution3collector.classes.enums.ServiceInputType.INPUT_STRING

/**
 * The empty primary constructor allows re-creation with no arguments; unlike the collection
 * fragment, this class adds no state of its own to the saved bundle.
 */
class EnterValueInputFragment() : BaseInputFragment() {

    //Secondary constructor for EnterValueInputFragment.
    //Needs service and inputIndex.
    constructor(
        service: Service,
        inputIndex: Int
    ) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onPostCreate() {

        //Throw exception if serviceInput isn't of inputType String, Integer or Decimal.
        if (service.serviceInputs[inputIndex].inputType != INPUT_STRING
            && service.serviceInputs[inputIndex].inputType != INPUT_INTEGER
            && service.serviceInputs[inputIndex].inputType != INPUT_DOUBLE
        )
            // Any type other than string, integer or decimal stops the fragment with the type that
            // was found.
            throw IllegalArgumentException(
                "Wrong inputType, " +
                        "got: ${service.serviceInputs[inputIndex].inputType}, " +
                        "expected on of: [" +
                        "${INPUT_STRING}, " +
                        "${INPUT_INTEGER}," +
                        "${INPUT_DOUBLE}}"
            )
    }

    override fun setInitValueAndState() {
        //Try to set inputType depending on serviceInput
        when (service.serviceInputs[inputIndex].inputType) {
            INPUT_INTEGER -> {
                //Set inputType to signed number if it is integer.
                valueField.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_SIGNED
            }
            INPUT_DOUBLE -> {
                //Set inputType to numberDecimal if it is numberDecimal.
                valueField.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
            }
            INPUT_STRING -> {
                //Set inputType to text if it is String.
                valueField.inputType = TYPE_CLASS_TEXT
            }
            else -> {
                valueField.inputType = TYPE_NULL
            }
        }

        //Set initValue and state depending on registrations.
        val res =
            when {
                latestRegistration == null -> null
                // A registration marked as not done shows an empty field with status 2.
                latestRegistration!!.inputNotDoneInfo != null -> {
                    setStatus(2)
                    ""
                }
                else -> {
                    setStatus(1)
                    // If inputInfo or its input is null, res is null, so status 0 is set below
                    // even though a registration exists.
                    latestRegistration!!.inputInfo?.input
                }
            }

        if (res == null) setStatus(0)
        else valueField.setText(res)

        // The base call runs after the field and status are set.
        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        val res =  super.getRegistration()

        // The text is stored without parsing or checks, so whether it is a valid number rests on
        // the keyboard type set earlier.
        res?.inputInfo = RegistrationInputInfo(
            valueField.text.toString(),
            false
        )

        return res
    }
}
