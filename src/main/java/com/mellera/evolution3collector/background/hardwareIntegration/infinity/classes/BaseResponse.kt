/*
 * An open, serializable response base that maps the JSON keys "Success" and "Message" onto the
 * IBaseResponse fields, with the message optional.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import com.mellera.evolution3collector.repositories.IBaseResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class BaseResponse(
    @SerialName("Success") override val success: Boolean,
    @SerialName("Message") override val message: String? = null
): IBaseResponse
