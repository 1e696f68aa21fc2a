package app.billing.firebase.analytics.bridge

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import app.billing.firebase.analytics.exception.InvalidPayloadException
import app.billing.firebase.analytics.exception.PayloadParsingException
import app.billing.tracking.UserTracker
import com.quameren.wrapper.MainApplication
import com.quameren.wrapper.firebase.analytics.model.Achievement
import com.quameren.wrapper.firebase.analytics.model.AchievementPayload
import com.quameren.wrapper.firebase.analytics.model.CustomEvents
import com.quameren.wrapper.firebase.analytics.model.FirebasePayload
import com.quameren.wrapper.firebase.analytics.model.MembershipGrade
import com.quameren.wrapper.firebase.analytics.model.MembershipLength
import com.quameren.wrapper.firebase.analytics.model.MembershipLengthDeserializer
import com.quameren.wrapper.firebase.analytics.model.Method
import com.quameren.wrapper.firebase.analytics.model.PaymentPayload
import com.quameren.wrapper.firebase.analytics.model.RegistrationPayload
import com.quameren.wrapper.firebase.analytics.model.SignUpMethod
import com.quameren.wrapper.firebase.analytics.model.TrackedUser
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import com.raygun.raygun4android.RaygunClient
import java.util.Currency
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * This class represents a bridge between Firebase Analytics and the Javascript code
 */
class FirebaseAnalyticsBridge(val mContext: Context) {

    /**
     * Taken once when the bridge is constructed and reused for every call.
     */
    val mFirebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * Checks if the provided value is a valid ISO-4217 currency
     *
     * @param currency
     */
    fun isValidCurrency(currency: String?): Boolean {
        val availableCurrencies: Set<Currency> = Currency.getAvailableCurrencies()

        // A null currency fails the length check, so the set is never searched for it.
        return currency?.length == 3 && availableCurrencies.any { it.currencyCode == currency }
    }

    /**
     * Sends the error to Raygun, unless instrumentation tests are running
     *
     * @param type Type of the event
     * @param payload Payload of the event
     * @param e Exception which occured
     */
    fun reportError(type: String, payload: String, e: Exception) {
        val customData: MutableMap<String, String> = mutableMapOf(
            "type" to type,
            "payload" to payload
        )

        // Instrumentation test runs are never sent to Raygun.
        if (!MainApplication.isInstrumentationTestRunner) {
            RaygunClient.send(e, arrayListOf(), customData)
        }
    }

    /**
     * Uses the parsed [FirebasePayload] and passes it through the [toBundle] method
     * and validates it using [validatePayload].
     *
     * Gets raw json and the current type (for example sign_up)
     *
     * @param type Type of the event
     * @param payload Raw JSON Payload
     */
    fun buildBundle(type: String, payload: String): Bundle {
        // Achievement payloads are only parsed, while sign-up and purchase payloads are also
        // validated and may throw InvalidPayloadException.
        val bundle: Bundle = when {
            (type == "sign_up"
                    || type == CustomEvents.SIGN_UP_MALE
                    || type == CustomEvents.SIGN_UP_FEMALE) -> {
                toBundle(
                    validatePayload(
                        parsePayload(payload, RegistrationPayload::class.java)
                    )
                )
            }

            (type == "unlock_achievement") -> {
                toBundle(
                    parsePayload(payload, AchievementPayload::class.java)
                )
            }

            (type == "ecommerce_purchase" || type == "purchase") -> {
                toBundle(
                    validatePayload(
                        parsePayload(payload, PaymentPayload::class.java)
                    )
                )
            }

            else -> Bundle()
        }

        // A purchase needs at least two bundle entries and the other types at least one. Otherwise
        // an empty bundle is returned, which logEvent reports as an error.
        return when {
            (type == "sign_up"
                    || type == CustomEvents.SIGN_UP_MALE
                    || type == CustomEvents.SIGN_UP_FEMALE) -> {
                if (bundle.size() <= 0) Bundle() else bundle
            }

            (type == "unlock_achievement") -> {
                if (bundle.size() <= 0) Bundle() else bundle
            }

            (type == "ecommerce_purchase" || type == "purchase") -> {
                if (bundle.size() < 2) Bundle() else bundle
            }

            else -> Bundle()
        }
    }

    /**
     * Tries to parse the provided [payload] with the correct payload class
     *
     * @param payload Raw JSON payload
     * @param c Payload class, a subclass of FirebasePayload
     */
    fun parsePayload(payload: String, c: Class<*>): FirebasePayload {
        // Any failure, including a result that is not a FirebasePayload, becomes a
        // PayloadParsingException without the original cause.
        return try {
            GsonBuilder().apply {
                registerTypeAdapter(
                    MembershipLength::class.java,
                    MembershipLengthDeserializer()
                )

                serializeNulls()
            }.create().fromJson(payload, c) as FirebasePayload
        } catch (e: Exception) {
            throw PayloadParsingException("Firebase Analytics - Payload Parsing failed")
        }
    }

    /**
     * Builds a Bundle Object which can be passed onto Firebase Analytics
     *
     * @param payload The parsed firebase payload object
     */
    fun toBundle(payload: FirebasePayload): Bundle {
        val bundle: Bundle = Bundle()

        // Bundle keys are the property names. isAccessible lets private properties be read, and
        // values of types not listed below are dropped silently.
        for (property: KProperty1<FirebasePayload, *> in payload.javaClass.kotlin.memberProperties) {
            property.isAccessible = true

            when (val value: Any? = property.get(payload)) {
                is String -> {
                    // Empty strings are left out, so they do not count towards the size checks in
                    // buildBundle.
                    if (value != "") bundle.putString(property.name, value)
                }

                is Achievement, is MembershipGrade -> {
                    bundle.putString(property.name, value.toString())
                }

                is SignUpMethod?, is Method? -> {
                    // A null property of any type matches these nullable checks, so this null
                    // check drops every null value.
                    if (value != null) bundle.putString(property.name, value.toString())
                }

                is MembershipLength -> {
                    bundle.putInt(property.name, value.membershipLength)
                }

                is Double -> {
                    bundle.putDouble(property.name, value)
                }
            }
        }

        return bundle
    }

    /**
     * Validates the received [payload] payload
     *
     * @param payload The parsed payload
     */
    fun validatePayload(payload: FirebasePayload): FirebasePayload {
        when (payload) {
            is PaymentPayload -> {
                // The value must be strictly positive, so zero is rejected.
                val isValidPayment: Boolean = isValidCurrency(payload.currency) && payload.value > 0.0

                if (!isValidPayment) {
                    throw InvalidPayloadException("Firebase Analytics - Payment Payload: currency and value both have to be valid")
                }
            }

            is RegistrationPayload -> {
                // Currency and value are optional for registrations and are checked only when
                // present.
                val isValidRegistration: Boolean = when {
                    payload.currency != null && !isValidCurrency(payload.currency) -> false
                    payload.value != null && !(payload.value > 0.0) -> false
                    else -> true
                }

                if (!isValidRegistration) {
                    throw InvalidPayloadException("Firebase Analytics - Registration Payload: currency and value both have to be valid")
                }
            }
        }

        return payload
    }

    /**
     * Logs an event to Firebase Analytics
     *
     * @param type Type of the event
     * @param payload Payload of the event
     */
    @JavascriptInterface
    fun logEvent(type: String, payload: String): Boolean {
        // Only parsing and validation exceptions are caught here, and any other exception reaches
        // the caller.
        return try {
            val bundle = buildBundle(type, payload)

            // An empty bundle is never logged; it is reported and the call returns false.
            if (bundle.size() > 0) {
                mFirebaseAnalytics.logEvent(type, bundle)
                true
            } else {
                reportError(
                    type,
                    payload,
                    Exception("Firebase Analytics logEvent Bundle was constructed wrongly")
                )
                false
            }
        } catch (e: PayloadParsingException) {
            reportError(type, payload, e)
            false
        } catch (e: InvalidPayloadException) {
            reportError(type, payload, e)
            false
        }
    }

    /**
     * Sets the userId for Firebase Analytics
     *
     * @param value UserId for Firebase Analytics
     */
    @JavascriptInterface
    fun setUserId(value: String) {
        // An empty id is passed as null.
        mFirebaseAnalytics.setUserId(if (value.isNotEmpty()) value else null)
    }

    /**
     * Sets an user property for a user.
     * "age" and "gender" are stored in Firebase Analytics as "user_age" and "user_gender".
     *
     * @param key Field name
     * @param value Value of the field
     */
    @JavascriptInterface
    fun setUserProperty(key: String, value: String): Boolean {
        // Only keys matching a TrackedUser fieldName are accepted; any other key is reported and
        // nothing is set.
        val receivedUserProperty: Boolean = TrackedUser.values().any { it.fieldName == key }

        // Returns true even when the value is empty or not a number, as long as the key is known.
        return if (receivedUserProperty) true.also {
            when (key) {
                "gender" -> if (value.isNotEmpty()) {
                    UserTracker.getInstance().setGender(value)
                }

                "age" -> if (value.isNotEmpty() && value.toIntOrNull() != null) {
                    UserTracker.getInstance().setAge(value.toInt())
                }

                "lang" -> if (value.isNotEmpty()) {
                    UserTracker.getInstance().setLanguage(value)
                }

                "potentialPayingCustomer" -> if (value.isNotEmpty() && value.toIntOrNull() != null) {
                    UserTracker.getInstance().setPotentialPayingCustomer(value.toInt())
                }

                "membergrade" -> if (value.isNotEmpty()) {
                    UserTracker.getInstance().setMemberGrade(value)
                }
            }

            val propertyName: String = when (key) {
                "age" -> "user_age"
                "gender" -> "user_gender"
                else -> key
            }

            // An empty value is passed as null.
            mFirebaseAnalytics.setUserProperty(propertyName, if (value.isNotEmpty()) value else null)
        } else {
            val customData: MutableMap<String, String> = mutableMapOf(
                "field" to key,
                "payload" to value
            )

            if (!MainApplication.isInstrumentationTestRunner) {
                RaygunClient.send(
                    Exception("Firebase Analytics setUserProperty is using a non-existing TrackedUser property"),
                    arrayListOf(),
                    customData
                )
            }
            false
        }
    }
}
