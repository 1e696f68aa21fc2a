package com.quameren.wrapper

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The site's WebView, which tells whether its last main-frame load failed.
 */
class StatusWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /** "ok", or "error" after a failed main-frame load. */
    @JvmField
    var loadStatus: String = "ok"
}
