/*
 * Stand-in for the Airship SDK (com.urbanairship, a hosted push service that no registry here
 * serves): only the members this app calls. Delivering a push, the push service's part, is
 * PushManager.deliverPush.
 */
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {
    public final boolean inProduction;

    private AirshipConfigOptions(boolean inProduction) {
        this.inProduction = inProduction;
    }

    public static final class Builder {
        private boolean inProduction;

        /**
         * Applies the app's airshipconfig.properties asset, when it ships one.
         */
        public Builder applyDefaultProperties(Context context) {
            try (InputStream in = context.getAssets().open("airshipconfig.properties")) {
                Properties properties = new Properties();
                properties.load(in);
                inProduction = Boolean.parseBoolean(properties.getProperty("inProduction"));
            } catch (IOException e) {
                // No asset: the defaults stay.
            }
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(inProduction);
        }
    }
}
