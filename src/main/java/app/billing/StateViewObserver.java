package app.billing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameren.wrapper.BillingActivity;
import com.quameren.wrapper.singaporelovelinks.R;

import d.o.p;

import h.x.c.j_2;

import app.billing.repository.BillingRepository;

/**
 * Each known status leaves exactly one of the loading, content and message layouts visible.
 */
public final class StateViewObserver implements p {
    public final BillingActivity billingActivity;

    public StateViewObserver(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public final void a(Object obj) {
        BillingActivity billingActivity = this.billingActivity;
        BillingRepository.BillingStatus billingStatus = (BillingRepository.BillingStatus) obj;
        int initState = BillingActivity.initState;
        j_2.e(billingActivity, "this$0");
        // The observed object is only null-checked; status and message come from static
        // BillingStatus fields.
        if (billingStatus != null) {
            j_2.k("In setView, current state:", BillingRepository.BillingStatus.status);
            int status = BillingRepository.BillingStatus.status;
            // 1 is loading with text, 2 is content and 3 is a message with text. Any other status
            // leaves visibility as it was.
            if (status == 1) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_loading)).setText(BillingRepository.BillingStatus.message);
                ViewGroup viewGroup = billingActivity.loadingLayout;
                j_2.c(viewGroup);
                viewGroup.setVisibility(View.VISIBLE);
                ViewGroup viewGroup2 = billingActivity.contentLayout;
                j_2.c(viewGroup2);
                viewGroup2.setVisibility(View.GONE);
                ViewGroup viewGroup3 = billingActivity.messageLayout;
                j_2.c(viewGroup3);
                viewGroup3.setVisibility(View.GONE);
            } else if (status == 2) {
                ViewGroup viewGroup4 = billingActivity.contentLayout;
                j_2.c(viewGroup4);
                viewGroup4.setVisibility(View.VISIBLE);
                ViewGroup viewGroup5 = billingActivity.loadingLayout;
                j_2.c(viewGroup5);
                viewGroup5.setVisibility(View.GONE);
                ViewGroup viewGroup6 = billingActivity.messageLayout;
                j_2.c(viewGroup6);
                viewGroup6.setVisibility(View.GONE);
            } else if (status == 3) {
                ((TextView) billingActivity.findViewById(R.id.activity_billing_txt_genericmessage)).setText(BillingRepository.BillingStatus.message);
                ViewGroup viewGroup7 = billingActivity.messageLayout;
                j_2.c(viewGroup7);
                viewGroup7.setVisibility(View.VISIBLE);
                ViewGroup viewGroup8 = billingActivity.loadingLayout;
                j_2.c(viewGroup8);
                viewGroup8.setVisibility(View.GONE);
                ViewGroup viewGroup9 = billingActivity.contentLayout;
                j_2.c(viewGroup9);
                viewGroup9.setVisibility(View.GONE);
            }
        }
    }
}
