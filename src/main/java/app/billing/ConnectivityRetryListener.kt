package app.billing

import android.content.Context
import android.net.ConnectivityManager
import android.view.View

import com.quameren.wrapper.Main

import app.wrapper.core.network.NetworkChecks

class ConnectivityRetryListener(
    private val main: Main
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Check for connectivity before our refresh.
        val connectivityManager: ConnectivityManager =
            main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The status becomes "ok" only when connected. The retry runs either way, so an offline
        // retry can fail again.
        if (NetworkChecks.isConnected(connectivityManager)) {
            // Connectivity restored, mark the state as ok
            main.getConnectionState().status = "ok"
        }
        // Retry loading in any case
        main.retryConnection()
    }
}
