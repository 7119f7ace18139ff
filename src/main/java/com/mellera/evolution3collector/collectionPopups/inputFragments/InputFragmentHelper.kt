/*
 * Picks the input fragment for one service input by matching its input type first, then falling
 * back to a GPS-only check and finally a collection-type check. Anything that matches none of
 * these ends in an IllegalArgumentException. The optional productIndex is only forwarded to the
 * RFID-validation and collection fragments.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType

class InputFragmentHelper {
    companion object {

        fun getFragmentForService(
            service: Service,
            inputIndex: Int,
            productIndex: Int? = null
        ): InputTypeClass {

            // Listed types return at once, so the GPS and collection checks below only run for
            // types that fall into the empty else branch.
            when (service.serviceInputs[inputIndex].inputType) {
                ServiceInputType.CHOOSE_PRODUCTS -> {
                    return InputChooseProductFragment(service, inputIndex)
                }
                ServiceInputType.INPUT_STRING, ServiceInputType.INPUT_INTEGER, ServiceInputType.INPUT_DOUBLE -> return InputEnterValueFragment(
                    service,
                    inputIndex
                )
                ServiceInputType.ACKNOWLEDGE -> return InputAcknowledgeFragment(service, inputIndex)
                ServiceInputType.SIGNATURE -> return InputSignatureFragment(service, inputIndex)
                ServiceInputType.INPUT_RFID -> return InputRFIDFragment(service, inputIndex)
                ServiceInputType.INPUT_TIMER -> return TimerInputFragment(service, inputIndex)
                // Besides the collection fragment, this is the only fragment that receives
                // productIndex.
                ServiceInputType.VALIDATE_SERVICE_RFID -> return InputValidateRFIDFragment(service, inputIndex, productIndex)
                else -> {}
            }

            // GPS-only input when GPS registration is allowed but manual registration is not
            if (service.serviceInputs[inputIndex].collectionSettings?.allowGpsRegistration == true &&
                service.serviceInputs[inputIndex].collectionSettings?.allowManualRegistrations != true
            ) {
                // A null allowManualRegistrations counts as not allowed here, because the check is
                // `!= true` rather than `== false`.
                return InputGpsFragment(service, inputIndex)
            }

            if (ServiceInput.isCollectionServiceType(service.serviceInputs[inputIndex].inputType)) {
                return InputCollectionFragment(service, inputIndex, productIndex)
            }

            // Reached when the type is unlisted, the GPS condition fails and the type is not a
            // collection service type.
            throw IllegalArgumentException("Input type not supported")
        }
    }
}
