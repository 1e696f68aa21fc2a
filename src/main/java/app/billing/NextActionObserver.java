/*
 * Observes payment results and sends the user back to Main with a return URL in the payment return
 * URL extra. Status and URL parts are read from PaymentState's static fields; the observed object
 * only decides, by being non-null, whether anything happens. Statuses 1 and 2 build an error URL,
 * 3 passes the success URL, 4 passes the failure URL, and any other value starts nothing. Each
 * branch prefers a URL from the activity's properties when its debug condition holds.
 */
package app.billing;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.quameren.wrapper.BillingActivity;
import com.quameren.wrapper.Main;

import kotlin.jvm.internal.Intrinsics;

import app.billing.repository.BillingRepository;
import util.android.CommonHelpers;

public final class NextActionObserver implements Observer<BillingRepository.PaymentState> {
    public final BillingActivity billingActivity;

    public NextActionObserver(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void onChanged(BillingRepository.PaymentState paymentState) {
        BillingActivity billingActivity = this.billingActivity;
        Intrinsics.checkNotNullParameter(billingActivity, "this$0");
        // A null emission is ignored, so no screen is opened.
        if (paymentState != null) {
            int status = BillingRepository.PaymentState.status;
            // Statuses 1 and 2 share the error branch further down; 3 and 4 are checked inside.
            if (status != 1 && status != 2) {
                if (status != 3) {
                    if (status == 4) {
                        Intent failIntent = new Intent(billingActivity, Main.class);
                        if (Intrinsics.areEqual("release", "debug") && Intrinsics.areEqual(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                            failIntent.putExtra("com.quameren.paymentreturnurl", billingActivity.props.getProperty("iabNextUrlFail"));
                        } else {
                            // The failure URL is whatever PaymentState.paymentExtra holds; the
                            // same field serves the success case.
                            failIntent.putExtra("com.quameren.paymentreturnurl", BillingRepository.PaymentState.paymentExtra);
                        }
                        billingActivity.startActivity(failIntent);
                    }
                } else {
                    Intent successIntent = new Intent(billingActivity, Main.class);
                    if (Intrinsics.areEqual("release", "debug") && Intrinsics.areEqual(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                        successIntent.putExtra("com.quameren.paymentreturnurl", billingActivity.props.getProperty("iabNextUrlSuccess"));
                    } else {
                        successIntent.putExtra("com.quameren.paymentreturnurl", BillingRepository.PaymentState.paymentExtra);
                    }
                    billingActivity.startActivity(successIntent);
                }
            } else {
                // The error intent builds its own path instead of using paymentExtra, ending in
                // pendingOrderIdQS.
                Intent errorIntent = new Intent(billingActivity, Main.class);
                if (Intrinsics.areEqual("release", "debug") && Intrinsics.areEqual(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                    // Debug form: the iabErrorUrlFallback property followed directly by
                    // pendingOrderIdQS, without the leading slash and language of the other
                    // branch.
                    errorIntent.putExtra("com.quameren.paymentreturnurl", billingActivity.props.getProperty("iabErrorUrlFallback") + BillingRepository.PaymentState.pendingOrderIdQS);
                } else {
                    // The path is "/" + memberLang + fallback + pendingOrderIdQS; append writes
                    // "null" if the fallback property is missing.
                    errorIntent.putExtra("com.quameren.paymentreturnurl",
                            CommonHelpers.charBuilder('/').append(BillingRepository.PaymentState.memberLang)
                            .append(billingActivity.props.getProperty("iabErrorUrlFallback"))
                            .append(BillingRepository.PaymentState.pendingOrderIdQS)
                            .toString());
                }
                // Main is started on top; nothing here finishes the billing activity.
                billingActivity.startActivity(errorIntent);
            }
        }
    }
}
