/*
 * Retry button handler: it sets the WebView's loadStatus to "ok" and then calls Main.retryLoad, so
 * the reset is in place before the retry runs.
 */
package app.billing;

import android.view.View;

import com.quameren.wrapper.Main;

import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {
    public final Main main;

    public RetryClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main main = this.main;
        Intrinsics.checkNotNullParameter(main, "this$0");
        main.getWebView().loadStatus = "ok";
        main.retryLoad();
    }
}
