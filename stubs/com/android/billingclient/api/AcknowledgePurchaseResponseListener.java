// Stand-in for the Google Play Billing Library, not served here: the acknowledgement's answer.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
