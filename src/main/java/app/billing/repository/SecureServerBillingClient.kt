/*
 * Turns OkHttp's answer to a purchase verification request into exactly one call on callback. An
 * I/O failure goes to onVerificationFailure. A successful response whose body parses into a
 * payload that has a custom payload goes to onVerificationSuccess. Anything else goes to
 * onVerificationError.
 */
package app.billing.repository

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quameren.wrapper.billing.model.VerificationResponsePayload
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import java.io.IOException
import java.util.Properties

/**
 * Hands the app's server's answer to a verification request on to [callback].
 *
 * @param globalProps The app's settings, which name the verification URL
 */
class SecureServerBillingClient(val globalProps: Properties) : Callback {
    /**
     * Must be assigned before the request is enqueued, because both OkHttp methods read it.
     */
    lateinit var callback: VerificationCallback
    val mediaType = "application/json; charset=utf-8".toMediaType()

    override fun onFailure(call: Call, e: IOException) {
        callback.onVerificationFailure(call, e)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val payload = try {
                if (it.isSuccessful) Gson().fromJson(it.body?.string(), VerificationResponsePayload::class.java) else null
            } catch (e: JsonParseException) {
                callback.onVerificationError(call, it, e)
                return
            }
            // Gson ignores Kotlin nullability, so a body without customPayload still parses, with
            // that field null. Such a body, an error status or an empty body each end as an error
            // with no exception.
            if (payload?.customPayload != null) {
                callback.onVerificationSuccess(payload)
            } else {
                callback.onVerificationError(call, it, null)
            }
        }
    }
}
