/*
 * Logs the debug message of each purchase acknowledgement result that comes back with a non-zero
 * response code.
 */
package solmenia.app.translatez.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import solmenia.app.translatez.utils.Logger

object AcknowledgeResponseListener : AcknowledgePurchaseResponseListener {
    private const val TAG = "BillingLifecycle"

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Zero is the OK response code, so successful acknowledgements produce no log.
        if (billingResult.responseCode != 0) {
            Logger.log(
                TAG,
                "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}"
            )
        }
    }
}
