/*
 * Lets Gson read the page's month count as a MembershipLength, rejecting any count that has no
 * matching constant.
 */
package com.quameren.wrapper.firebase.analytics.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads the page's membership length, a number of months, as a [MembershipLength].
 */
class MembershipLengthDeserializer : JsonDeserializer<MembershipLength> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MembershipLength {
        // asString accepts both 3 and "3". A non-numeric value gives null, which matches no
        // constant. So "3" yields THREE_MONTHS, while 2 or "x" throws.
        val months = json.asString.toIntOrNull()
        return MembershipLength.values().firstOrNull { it.membershipLength == months }
            ?: throw JsonParseException("Unknown membership length: $json")
    }
}
