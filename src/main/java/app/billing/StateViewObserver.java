package app.billing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quameren.wrapper.BillingActivity;
import com.quameren.wrapper.singaporelovelinks.R;

import kotlin.jvm.internal.Intrinsics;

import app.billing.repository.BillingRepository;

/**
 * Each known status leaves exactly one of the loading, content and message layouts visible.
 */
public final class StateViewObserver implements Observer<BillingRepository.BillingStatus> {
    public final BillingActivity billingActivity;

    public StateViewObserver(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void onChanged(BillingRepository.BillingStatus billingStatus) {
        BillingActivity billingActivity = this.billingActivity;
        Intrinsics.checkNotNullParameter(billingActivity, "this$0");
        // The observed object is only null-checked; status and message come from static
        // BillingStatus fields.
        if (billingStatus != null) {
            int status = BillingRepository.BillingStatus.status;
            // 1 is loading with text, 2 is content and 3 is a message with text. Any other status
            // leaves visibility as it was.
            if (status == 1) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_loading)).setText(BillingRepository.BillingStatus.message);
                ViewGroup viewGroup = billingActivity.loadingLayout;
                Intrinsics.checkNotNull(viewGroup);
                viewGroup.setVisibility(View.VISIBLE);
                ViewGroup viewGroup2 = billingActivity.contentLayout;
                Intrinsics.checkNotNull(viewGroup2);
                viewGroup2.setVisibility(View.GONE);
                ViewGroup viewGroup3 = billingActivity.messageLayout;
                Intrinsics.checkNotNull(viewGroup3);
                viewGroup3.setVisibility(View.GONE);
            } else if (status == 2) {
                ViewGroup viewGroup4 = billingActivity.contentLayout;
                Intrinsics.checkNotNull(viewGroup4);
                viewGroup4.setVisibility(View.VISIBLE);
                ViewGroup viewGroup5 = billingActivity.loadingLayout;
                Intrinsics.checkNotNull(viewGroup5);
                viewGroup5.setVisibility(View.GONE);
                ViewGroup viewGroup6 = billingActivity.messageLayout;
                Intrinsics.checkNotNull(viewGroup6);
                viewGroup6.setVisibility(View.GONE);
            } else if (status == 3) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_genericmessage)).setText(BillingRepository.BillingStatus.message);
                ViewGroup viewGroup7 = billingActivity.messageLayout;
                Intrinsics.checkNotNull(viewGroup7);
                viewGroup7.setVisibility(View.VISIBLE);
                ViewGroup viewGroup8 = billingActivity.loadingLayout;
                Intrinsics.checkNotNull(viewGroup8);
                viewGroup8.setVisibility(View.GONE);
                ViewGroup viewGroup9 = billingActivity.contentLayout;
                Intrinsics.checkNotNull(viewGroup9);
                viewGroup9.setVisibility(View.GONE);
            }
        }
    }
}
