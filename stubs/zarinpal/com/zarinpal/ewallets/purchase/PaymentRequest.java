/*
 * Part of the ZarinPal SDK stand-in (see ZarinPal): what a payment request carries.
 */
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {
    private String merchantID;
    private long amount;
    private String description;
    private String callbackURL;

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }
}
