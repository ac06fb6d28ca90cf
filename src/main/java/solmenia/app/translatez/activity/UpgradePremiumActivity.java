/*
 * Full-screen premium purchase screen offering three products, each identified by a SKU string.
 * Price labels first show "..." and are then filled from the billing lifecycle's SKU details, both
 * at creation and whenever its LiveData reports an update. Tapping a product starts the billing
 * flow if its details are loaded; otherwise it triggers a reconnect. The screen closes with
 * RESULT_OK on the close button or when a premium purchase is reported, and ignores Back.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.billing.BillingClientLifecycle;
import solmenia.app.translatez.utils.DimensionUtils;

import java.util.Map;

public class UpgradePremiumActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.content_layout)
    LinearLayout contentLayout;

    @BindView(R.id.padding_view)
    View paddingView;

    @BindView(R.id.price_trial_text_view)
    TextView priceTrialTextView;

    @BindView(R.id.price_monthly_text_view)
    TextView priceMonthlyTextView;

    @BindView(R.id.price_one_time_text_view)
    TextView priceOneTimeTextView;

    private BillingClientLifecycle billingLifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature and fullscreen flag must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);

        billingLifecycle = ((MainApplication) getApplication()).getBillingClientLifecycle();

        adjustPaddingHeight();

        priceOneTimeTextView.setText("...");
        priceMonthlyTextView.setText(getString(R.string.x_per_month, "..."));
        priceTrialTextView.setText(getString(R.string.x_for_the_first_month, "..."));

        // Fills whatever details are already cached. The observers added next cover details that
        // arrive later.
        updatePrices(billingLifecycle.getSkuDetailsMap());

        observeBilling();

        MainApplication.logEvent("upgrade_activity_oncreate", 1.0f);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the close button or a purchase are the only ways out.
        return; //Do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are queried again on each resume, so a purchase completed elsewhere can close
        // the screen through the premium observer.
        billingLifecycle.queryPurchases(false);
    }

    private void closeWithResult() {
        // The result is RESULT_OK whether the user bought something or just closed the screen.
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    private void launchPurchase(String sku) {
        SkuDetails skuDetails = (SkuDetails) billingLifecycle.getSkuDetailsMap().get(sku);
        // Details are missing until the billing service has delivered them. In that case the
        // client reconnects and the user is asked to retry.
        if (skuDetails != null) {
            billingLifecycle.launchBillingFlow(this, skuDetails);
        } else {
            billingLifecycle.connectToPlayBillingService();
            MainApplication.logEvent("zz_launch_billing_failed", 1.0f);
            Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void adjustPaddingHeight() {
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first layout, so the padding is computed once.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                // Height of all views in LinearLayout
                int totalHeight = contentLayout.getMeasuredHeight();

                // Header view height
                int headerViewHeight = (int) DimensionUtils.dpToPx(285f, getApplicationContext());

                // Footer view height
                int footerViewHeight = (int) DimensionUtils.dpToPx(250f, getApplicationContext());

                int navigationBarHeight = 0;
                Resources resources = getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                }

                // For example, a measured height of 2000 px, header 570, footer 500 and navigation
                // bar 96 gives a padding of 834 px.
                int desiredPadding = totalHeight - headerViewHeight - footerViewHeight - navigationBarHeight;

                // Ensure our new height is not too small
                desiredPadding = Math.max(desiredPadding, (int) DimensionUtils.dpToPx(15f, getApplicationContext()));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
                params.height = desiredPadding;
                paddingView.setLayoutParams(params);
            }
        });
    }

    private void updatePrices(Map<String, SkuDetails> skuDetailsMap) {
        // Entries with any other SKU are ignored, and labels with no entry keep the "..."
        // placeholder.
        for (Map.Entry<String, SkuDetails> entry : skuDetailsMap.entrySet()) {
            String sku = entry.getKey();
            SkuDetails skuDetails = entry.getValue();
            switch (sku) {
                case "sub.yearly.trial1":
                    priceTrialTextView.setText(getString(R.string.x_for_the_first_month, skuDetails.getPrice()));
                    break;
                case "sub.monthly":
                    priceMonthlyTextView.setText(getString(R.string.x_per_month, skuDetails.getPrice()));
                    break;
                case "onetime":
                    priceOneTimeTextView.setText(skuDetails.getPrice());
                    break;
            }
        }
    }

    private void observeBilling() {
        billingLifecycle.getSkuDetailsUpdated().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean skuDetailsChanged) {
                updatePrices(billingLifecycle.getSkuDetailsMap());
            }
        });

        billingLifecycle.getPremiumPurchased().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPremiumPurchased) {
                // Only a true value closes the screen. A false report leaves it open.
                if (isPremiumPurchased) {
                    closeWithResult();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every product button passes its SKU to launchPurchase, then logs its analytics event
        // whether or not the flow started.
        switch (view.getId()) {
            case R.id.close_button:
                closeWithResult();
                break;

            case R.id.button_monthly:
                launchPurchase("sub.monthly");
                MainApplication.logEvent("z_tap_button_monthly", 1.0f);
                break;

            case R.id.button_free_trial:
                launchPurchase("sub.yearly.trial1");
                MainApplication.logEvent("button_free_trial", 1.0f);
                break;

            case R.id.button_one_time:
                launchPurchase("onetime");
                MainApplication.logEvent("z_tap_button_onetime", 1.0f);
                break;
        }
    }
}
