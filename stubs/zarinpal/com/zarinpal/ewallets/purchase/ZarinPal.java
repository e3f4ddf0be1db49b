/*
 * Stand-in for the ZarinPal purchase SDK (com.zarinpal.ewallets.purchase), a billing service that
 * can't be had here: only the members PaymentPage and RecycleAdapterPayment call. It answers
 * unpaid: a payment request is refused, and a payment return is verified as not paid; with no
 * return data it does nothing.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.net.Uri;

public class ZarinPal {

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    /** Refuses the request: no payment gateway is opened. */
    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener) {
        listener.onCallbackResultPaymentRequest(-1, null, null, null);
    }

    /** Reports the payment the return data names as not paid; no return data, no answer. */
    public void verificationPayment(Uri returnData, OnCallbackVerificationPaymentListener listener) {
        if (returnData == null)
            return;
        listener.onCallbackResultVerificationPayment(false, null, new PaymentRequest());
    }
}
