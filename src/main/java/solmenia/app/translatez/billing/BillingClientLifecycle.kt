/*
 * Owns one Play Billing client for the app. On ON_CREATE it builds the client and connects, and
 * once setup succeeds it loads product details for the one-time and subscription SKUs and then
 * queries owned purchases. Purchases from a query or from a purchase update go through
 * processPurchases, which keeps only signature-verified PURCHASED items, passes the outcome to
 * ConsentManager and the purchased LiveData, and acknowledges unacknowledged ones. Product details
 * are collected in skuDetailsMap, and skuDetailsLoaded reports when some have arrived. A
 * disconnect triggers a reconnect, and ON_DESTROY ends the connection.
 */
package solmenia.app.translatez.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import solmenia.app.translatez.application.MainApplication
import solmenia.app.translatez.helper.ConsentManager
import solmenia.app.translatez.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillingClientLifecycle private constructor(
    private val application: Application
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned in create. Reading it earlier throws UninitializedPropertyAccessException, which
     * affects queryPurchases, connectToPlayBillingService, destroy and launchBillingFlow.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Starts from ConsentManager's canShowAds value. Every processPurchases run then overwrites it
     * with whether any verified purchase was found, using postValue because that code runs off the
     * main thread.
     */
    @get:JvmName("getPremiumPurchased")
    val purchased = MutableLiveData<Boolean>(
        ConsentManager.getInstance().canShowAds()
    )

    /**
     * Becomes true once any SKU details query returns a non-empty list; nothing here sets it back
     * to false.
     */
    @get:JvmName("getSkuDetailsUpdated")
    val skuDetailsLoaded = MutableLiveData<Boolean>(false)

    /**
     * Keyed by SKU id. Both the INAPP and SUBS callbacks write into it, and a later result for the
     * same id replaces the earlier one.
     */
    val skuDetailsMap: MutableMap<String, SkuDetails> = mutableMapOf()

    /**
     * Each call creates its own Default-dispatcher scope, so the caller returns at once and
     * results arrive later through postValue and main-thread toasts.
     */
    private fun processPurchases(purchases: Set<Purchase>, restore: Boolean = false) {
        val job = Job()
        val coroutineScope = CoroutineScope(job + Dispatchers.Default)

        coroutineScope.launch {
            Logger.log(TAG, "processPurchases called")

            val validPurchases = ArrayList<Purchase>()
            Logger.log(TAG, "processPurchases newBatch content $purchases")
            // Only PURCHASED items with a valid signature count. PENDING ones are logged, and any
            // other state is skipped.
            purchases.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (verifyPurchase(purchase)) {
                        validPurchases.add(purchase)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Logger.log(TAG, "Received a pending purchase of SKU: ${purchase.sku}")
                }
            }
            // An empty set, or one with no verified purchase, clears consent and the purchased
            // flag. So a query that finds nothing overrides an earlier true value.
            if (validPurchases.size == 0) {
                ConsentManager.getInstance().setConsent(false)
                purchased.postValue(false)

                if (restore) {
                    // Toasts must be shown on the main thread, hence the post from the background
                    // coroutine. The restore flag only decides whether the user sees this
                    // feedback.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            application.applicationContext, "No previous purchases were found.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                ConsentManager.getInstance().setConsent(true)
                purchased.postValue(true)

                // Runs after the state has been updated. Acknowledgement failures are only logged
                // by AcknowledgeResponseListener and do not change purchased.
                acknowledgePurchases(validPurchases)

                if (restore) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            application.applicationContext, "All purchases have been restored.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }


    }

    /**
     * Returns immediately and fills skuDetailsMap in the callback. Response code 0 with a null or
     * empty list logs an analytics event instead of setting skuDetailsLoaded; other codes are only
     * logged.
     */
    private fun querySkuDetails(skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList)
            setType(skuType)
        }.build()
        Logger.log(TAG, "querySkuDetailsAsync for $skuType")
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            when (billingResult.responseCode) {
                0 -> {
                    if (skuDetailsList.orEmpty().isNotEmpty()) {
                        skuDetailsList?.forEach { skuDetails ->
                            skuDetailsMap[skuDetails.sku] = skuDetails
                        }

                        skuDetailsLoaded.postValue(true)
                    } else {
                        MainApplication.logEvent("zz_load_price_failed", 1.0f)
                    }
                }
                else -> {
                    Logger.log(TAG, billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * Queries INAPP purchases, and SUBS purchases when the feature check passes, then merges them
     * into one set for processPurchases. The restore flag is passed through to control the toasts.
     */
    fun queryPurchases(restore: Boolean = false) {
        Logger.log(TAG, "queryPurchasesAsync called")
        val purchasesSet = HashSet<Purchase>()
        var result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)


        Logger.log(TAG, "queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}")
        result.purchasesList?.apply {
            purchasesSet.addAll(this)
        }
        // When this check fails or hits a disconnect, only INAPP purchases reach processPurchases.
        // If none of those verify, the purchased flag is set to false.
        if (isSubscriptionSupported()) {
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            result.purchasesList?.apply {
                purchasesSet.addAll(this)
            }
            Logger.log(TAG, "queryPurchasesAsync SUBS results: ${result.purchasesList?.size}")
        }
        processPurchases(purchasesSet, restore)
    }

    /**
     * Called by the client after a purchase flow or other purchase change. Only OK carries
     * purchases to process, and response codes not listed here cause no action.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.also {
                    processPurchases(it.toSet())
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.log(TAG, "onPurchasesUpdated: User canceled the purchase")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.log(TAG, "onPurchasesUpdated: The user already owns this item")
                // An already-owned response means the local state is behind, so a full purchase
                // query resyncs it.
                queryPurchases()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Starts a new connection only if the client is not ready; the outcome arrives in
                // onBillingSetupFinished.
                connectToPlayBillingService()
            }
        }
    }

    /**
     * On success, queries both SKU lists and purchases from a background coroutine. On any other
     * code, nothing is queried and this method makes no retry.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger.log(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val job = Job()
            val coroutineScope = CoroutineScope(job + Dispatchers.Default)

            coroutineScope.launch {
                querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
                querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
                queryPurchases()
            }
        }
    }

    /**
     * Builds the client with this object as the purchase listener, then starts the connection from
     * a background coroutine. It must run before any other member that uses billingClient.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Logger.log(TAG, "ON_CREATE")
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        val job = Job()
        val coroutineScope = CoroutineScope(job + Dispatchers.Default)

        coroutineScope.launch {
            connectToPlayBillingService()
        }
    }

    /**
     * Starts a new connection attempt from a background coroutine every time the service drops.
     */
    override fun onBillingServiceDisconnected() {
        Logger.log(TAG, "onBillingServiceDisconnected")
        val job = Job()
        val coroutineScope = CoroutineScope(job + Dispatchers.Default)

        coroutineScope.launch {
            connectToPlayBillingService()
        }
    }

    /**
     * Ends the connection only if the client is ready. billingClient keeps the closed client until
     * create assigns a new one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Logger.log(TAG, "ON_DESTROY")
        if (billingClient.isReady) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")

            billingClient.endConnection()
        }
    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready. The attempt's result arrives later through onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    fun connectToPlayBillingService(): Boolean {
        Logger.log(TAG, "connectToPlayBillingService")
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Returns true only for OK. A disconnected service triggers a reconnect but still yields false
     * for this call.
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Log.w(TAG, "isSubscriptionSupported() error: ${billingResult.debugMessage}")
        }
        return succeeded
    }

    /**
     * Sends requests only for purchases not yet acknowledged. Each request is asynchronous and
     * reports to the shared AcknowledgeResponseListener.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams, AcknowledgeResponseListener
                )
            }
        }
    }

    /**
     * Checks the purchase's original JSON against its signature using the key from
     * SignatureVerifier. A false result keeps the purchase out of validPurchases.
     */
    private fun verifyPurchase(purchase: Purchase): Boolean {
        val base64Key = SignatureVerifier.getLicenseKey()
        val signedData = purchase.originalJson
        val signature = purchase.signature

        return SignatureVerifier.verifyPurchase(base64Key, signedData, signature)
    }

    /**
     * Opens the Play purchase screen for the given product, and the outcome arrives later in
     * onPurchasesUpdated. A non-zero code logs a failure event. Success logs an event chosen by
     * SKU, and SKUs outside the three listed ids log nothing.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        val billingResult = billingClient.launchBillingFlow(activity, flowParams)
        if (billingResult.responseCode != 0) {
            MainApplication.logEvent("zz_launch_billing_failed", 1.0f)
        } else {
            when (skuDetails.sku) {
                "onetime" -> MainApplication.logEvent("zz_launch_billing_onetime", 1.0f)
                "sub.monthly" -> MainApplication.logEvent("zz_launch_billing_monthly", 1.0f)
                "sub.yearly.trial1" -> MainApplication.logEvent("zz_launch_billing_yearly_trial", 1.0f)
            }
        }
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        /**
         * Volatile together with the synchronized re-check in getInstance ensures only one
         * instance is built, even when called from several threads.
         */
        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Queried as INAPP at setup; the id matches the onetime case in launchBillingFlow.
         */
        private val inAppSkus = listOf<String>(
            "onetime"
        )

        /**
         * Queried as SUBS at setup; both ids match cases in launchBillingFlow's event mapping.
         */
        private val subscriptionSkus = listOf<String>(
            "sub.monthly",
            "sub.yearly.trial1"
        )

        /**
         * Once the instance exists, the app argument passed to later calls is ignored.
         */
        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
    }
}
