/*
 * Mirrors billing progress in the billing screen's three layouts: loading, content and message.
 * Each handled status shows one layout and hides the other two, so exactly one is visible after a
 * handled status.
 */
package app.billing;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quameren.wrapper.BillingActivity;
import com.quameren.wrapper.singaporelovelinks.R;

import kotlin.jvm.internal.Intrinsics;

import app.billing.repository.BillingRepository;

public final class StateViewObserver implements Observer<BillingRepository.BillingStatus> {
    public final BillingActivity billingActivity;

    public StateViewObserver(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void onChanged(BillingRepository.BillingStatus billingStatus) {
        BillingActivity billingActivity = this.billingActivity;
        Intrinsics.checkNotNullParameter(billingActivity, "this$0");
        // Null emissions and status values other than 1, 2 and 3 leave the views as they were; the
        // status and message come from BillingStatus's static fields.
        if (billingStatus != null) {
            int status = BillingRepository.BillingStatus.status;
            // Status 1: show the loading layout with the current message as its text.
            if (status == 1) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_loading)).setText(BillingRepository.BillingStatus.message);
                billingActivity.loadingLayout.setVisibility(View.VISIBLE);
                billingActivity.contentLayout.setVisibility(View.GONE);
                billingActivity.messageLayout.setVisibility(View.GONE);
            } else if (status == 2) {
                billingActivity.contentLayout.setVisibility(View.VISIBLE);
                billingActivity.loadingLayout.setVisibility(View.GONE);
                billingActivity.messageLayout.setVisibility(View.GONE);
            } else if (status == 3) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_genericmessage)).setText(BillingRepository.BillingStatus.message);
                billingActivity.messageLayout.setVisibility(View.VISIBLE);
                billingActivity.loadingLayout.setVisibility(View.GONE);
                billingActivity.contentLayout.setVisibility(View.GONE);
            }
        }
    }
}
