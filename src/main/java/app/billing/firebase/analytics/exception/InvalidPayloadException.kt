package app.billing.firebase.analytics.exception

/** A parsed analytics payload whose values are not valid. */
class InvalidPayloadException(message: String) : Exception(message)
