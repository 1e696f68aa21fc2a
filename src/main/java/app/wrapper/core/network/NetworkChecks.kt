package app.wrapper.core.network

import android.net.ConnectivityManager

object NetworkChecks {
    /**
     * Whether the device has a connected network.
     */
    @Suppress("DEPRECATION")
    fun isConnected(connectivityManager: ConnectivityManager): Boolean =
        connectivityManager.activeNetworkInfo?.isConnected == true
}
