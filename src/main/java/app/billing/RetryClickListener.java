package app.billing;

import android.view.View;

import com.quameren.wrapper.Main;

import h.x.c.j_2;

public final class RetryClickListener implements View.OnClickListener {
    public final Main main;

    public RetryClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main main = this.main;
        int initState = Main.initState;
        j_2.e(main, "this$0");
        // loadStatus is reset before retryLoad runs, so the retry sees "ok".
        main.getWebView().loadStatus = "ok";
        main.retryLoad();
    }
}
