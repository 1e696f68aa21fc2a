/*
 * Click handler that closes the billing screen: each click calls finish() on the BillingActivity
 * given to the constructor.
 */
package app.billing;

import android.app.Activity;
import android.view.View;

import com.quameren.wrapper.BillingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FinishOnClickListener implements View.OnClickListener {
    public final BillingActivity billingActivity;

    public FinishOnClickListener(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.billingActivity;
        // Fails with an exception on click if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
}
