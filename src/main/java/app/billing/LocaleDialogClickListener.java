/*
 * Dialog button handler for a language prompt: it always dismisses the dialog, and when built with
 * shouldReload true it reloads the WebView at the start page for the resolved language.
 */
package app.billing;

import android.content.DialogInterface;

import com.quameren.wrapper.Main;
import com.quameren.wrapper.MainApplication;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Properties;

public final class LocaleDialogClickListener implements DialogInterface.OnClickListener {
    public final Main main;
    public final boolean shouldReload;

    public LocaleDialogClickListener(boolean shouldReload, Main main) {
        this.shouldReload = shouldReload;
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean shouldReload = this.shouldReload;
        Main main = this.main;
        Intrinsics.checkNotNullParameter(main, "this$0");
        dialogInterface.cancel();
        if (shouldReload) {
            Properties properties = MainApplication.appProperties;
            String language = main.languageResolver.resolveLanguage(Locale.getDefault(), properties);
            // The host is the appServer property and the path is the language code, empty for
            // "en", so "de" loads /de and "en" loads the root path.
            main.getWebView().loadUrl("https://" + properties.getProperty("appServer") + '/' + (Intrinsics.areEqual(language, "en") ? "" : language));
        }
    }
}
