package app.billing.firebase.analytics.exception

/** An analytics payload that could not be parsed. */
class PayloadParsingException(message: String) : Exception(message)
