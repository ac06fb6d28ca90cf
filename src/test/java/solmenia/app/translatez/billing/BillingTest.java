/*
 * Drives the upgrade screen and BillingClientLifecycle against the stubs folder's BillingClient,
 * whose catalog fixes the prices and whose purchase flow always ends cancelled, and also calls
 * SignatureVerifier directly. Purchases are signed with a freshly generated RSA key, so none can
 * match the app's licence key and premium must stay off. Billing answers arrive as posted
 * callbacks, which is why waitUntil pumps the main looper.
 */
package solmenia.app.translatez.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.function.BooleanSupplier;

import solmenia.app.translatez.R;
import solmenia.app.translatez.activity.UpgradePremiumActivity;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() {
        ConsentManager.getInstance().setConsent(false);
        // Called with no arguments, this empties the static owned-purchase list, which outlives a
        // single test; tearDown empties it again.
        BillingClient.setOwnedPurchasesForTest();
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedPurchasesForTest();
    }

    @Test
    public void upgradeShowsCatalogPricesAndPurchaseEndsUnpaid() {
        UpgradePremiumActivity activity = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        TextView oneTime = activity.findViewById(R.id.price_one_time_text_view);
        // Prices come back through the main looper, so the text is filled only after waitUntil has
        // pumped it.
        waitUntil(() -> oneTime.getText().toString().equals("$9.99"));

        assertEquals("$9.99", oneTime.getText().toString());
        assertEquals(activity.getString(R.string.x_per_month, "$1.99"),
                ((TextView) activity.findViewById(R.id.price_monthly_text_view)).getText().toString());
        // The $0.99 here is the catalog price of sub.yearly.trial1.
        assertEquals(activity.getString(R.string.x_for_the_first_month, "$0.99"),
                ((TextView) activity.findViewById(R.id.price_trial_text_view)).getText().toString());

        activity.findViewById(R.id.button_one_time).performClick();
        // A condition that never holds makes waitUntil run all 100 rounds, giving the posted
        // cancellation time to reach the activity.
        waitUntil(() -> false);

        // The flow ends with USER_CANCELED, so the screen stays open and premium stays false.
        assertFalse(activity.isFinishing());
        assertFalse(ConsentManager.getInstance().canShowAds());
        assertFalse(MainApplication.getInstance().getBillingClientLifecycle().getPremiumPurchased().getValue());
    }

    @Test
    public void purchasesNeverMakePremiumWithoutTheLicenceKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingClientLifecycle billing = MainApplication.getInstance().getBillingClientLifecycle();
        ConsentManager consent = ConsentManager.getInstance();

        // A purchased entry signed by any other key is refused, as is a pending one.
        BillingClient.setOwnedPurchasesForTest(signedPurchase(keys, Purchase.PurchaseState.PURCHASED),
                signedPurchase(keys, Purchase.PurchaseState.PENDING));
        billing.queryPurchases(false);
        waitUntil(() -> false);
        assertFalse(consent.canShowAds());
        assertFalse(billing.getPremiumPurchased().getValue());
    }

    @Test
    public void signatureCheckRefusesBadSignatureAndMissingKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String otherKey = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        Purchase purchase = signedPurchase(keys, Purchase.PurchaseState.PURCHASED);

        assertFalse(SignatureVerifier.verifyPurchase(otherKey, purchase.getOriginalJson(), purchase.getSignature()));
        // A fixed string that is no signature over this JSON is refused as well.
        assertFalse(SignatureVerifier.verifyPurchase(otherKey, purchase.getOriginalJson(), "bm90IGEgc2lnbmF0dXJl"));
        assertEquals("", SignatureVerifier.getLicenseKey());
        assertFalse(SignatureVerifier.verifyPurchase(SignatureVerifier.getLicenseKey(), purchase.getOriginalJson(),
                purchase.getSignature()));
    }

    private static Purchase signedPurchase(KeyPair keys, int state) throws Exception {
        // The token includes the state, so the purchased and pending entries of the same product
        // get distinct tokens.
        String json = new JSONObject().put("productId", "onetime").put("purchaseToken", "token-" + state)
                .put("purchaseState", state).put("acknowledged", true).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** Runs the main looper while the billing work on background threads goes on (2 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        // Stops as soon as the condition holds, or after 100 rounds of idle plus a 20 ms sleep;
        // the sleep gives background billing threads time to post their results.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing; the caller's asserts then
                // decide.
                return;
            }
        }
        // A last idle runs callbacks posted during the final sleep, and it also runs the looper
        // once when the condition already held before the first round.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
