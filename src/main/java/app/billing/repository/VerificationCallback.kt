package app.billing.repository

import com.quameren.wrapper.billing.model.VerificationResponsePayload
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * Receives the outcome of a purchase verification with the app's server.
 */
interface VerificationCallback {
    /** The server answered with a readable payload. */
    fun onVerificationSuccess(verificationResponse: VerificationResponsePayload)

    /** The server could not be reached. */
    fun onVerificationFailure(call: Call, exception: IOException)

    /** The server answered with an error status or a body that is not a payload. */
    fun onVerificationError(call: Call, response: Response, e: Exception?)
}
