package app.billing;

import android.content.Intent;

import com.quameren.wrapper.BillingActivity;
import com.quameren.wrapper.Main;

import d.o.p;

import h.x.c.j_2;

import app.billing.repository.BillingRepository;
import util.android.CommonHelpers;

/**
 * Observes PaymentState and opens Main, putting the return URL extra that the status selects.
 */
public final class NextActionObserver implements p {
    public final BillingActivity billingActivity;

    public NextActionObserver(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void a(Object obj) {
        BillingActivity billingActivity = this.billingActivity;
        BillingRepository.PaymentState paymentState = (BillingRepository.PaymentState) obj;
        int initState = BillingActivity.initState;
        j_2.e(billingActivity, "this$0");
        // The observed object is only null-checked; status and URL parts are read from static
        // PaymentState fields.
        if (paymentState != null) {
            j_2.k("In triggerNextAction, current next action:", BillingRepository.PaymentState.status);
            int status = BillingRepository.PaymentState.status;
            // Statuses 1 and 2 both take the error path, 3 the success path and 4 the failure
            // path; any other value starts nothing.
            if (status != 1 && status != 2) {
                if (status != 3) {
                    if (status == 4) {
                        Intent failIntent = new Intent(billingActivity, Main.class);
                        if (j_2.a("release", "debug") && j_2.a(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                            failIntent.putExtra("com.quameren.paymentreturnurl", billingActivity.props.getProperty("iabNextUrlFail"));
                        } else {
                            failIntent.putExtra("com.quameren.paymentreturnurl", BillingRepository.PaymentState.paymentExtra);
                        }
                        // Main is started on top; this billing activity is not finished here.
                        billingActivity.startActivity(failIntent);
                    }
                } else {
                    Intent successIntent = new Intent(billingActivity, Main.class);
                    if (j_2.a("release", "debug") && j_2.a(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                        successIntent.putExtra("com.quameren.paymentreturnurl", billingActivity.props.getProperty("iabNextUrlSuccess"));
                    } else {
                        successIntent.putExtra("com.quameren.paymentreturnurl", BillingRepository.PaymentState.paymentExtra);
                    }
                    billingActivity.startActivity(successIntent);
                }
            } else {
                Intent errorIntent = new Intent(billingActivity, Main.class);
                if (j_2.a("release", "debug") && j_2.a(billingActivity.props.getProperty("debugInAppBilling"), "1")) {
                    errorIntent.putExtra("com.quameren.paymentreturnurl", j_2.k(billingActivity.props.getProperty("iabErrorUrlFallback"), BillingRepository.PaymentState.pendingOrderIdQS));
                } else {
                    // The path is "/" + memberLang + fallback + pendingOrderIdQS; append(Object)
                    // writes "null" if the fallback property is missing.
                    errorIntent.putExtra("com.quameren.paymentreturnurl",
                            CommonHelpers.charBuilder('/').append(BillingRepository.PaymentState.memberLang)
                            .append((Object) billingActivity.props.getProperty("iabErrorUrlFallback"))
                            .append(BillingRepository.PaymentState.pendingOrderIdQS)
                            .toString());
                }
                billingActivity.startActivity(errorIntent);
            }
        }
    }
}
