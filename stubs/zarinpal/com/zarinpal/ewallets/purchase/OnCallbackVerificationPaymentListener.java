/*
 * Part of the ZarinPal SDK stand-in (see ZarinPal): the answer to a payment verification.
 */
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {
    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
