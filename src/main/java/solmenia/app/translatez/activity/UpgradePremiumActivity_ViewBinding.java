/*
 * Assigns UpgradePremiumActivity's five view fields from the root view after the base binding has
 * run. Each required lookup throws if its id is missing from the layout.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import solmenia.app.translatez.R;

public class UpgradePremiumActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UpgradePremiumActivity target;

  public UpgradePremiumActivity_ViewBinding(UpgradePremiumActivity target, View source) {
    super(target, source);

    this.target = target;

    target.contentLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    // The padding view is looked up without a type check because the field is a plain View.
    target.paddingView = butterknife.internal.Utils.findRequiredView(source, R.id.padding_view, "field 'paddingView'");
    target.priceTrialTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price_trial_text_view, "field 'priceTrialTextView'", TextView.class);
    target.priceMonthlyTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price_monthly_text_view, "field 'priceMonthlyTextView'", TextView.class);
    target.priceOneTimeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price_one_time_text_view, "field 'priceOneTimeTextView'", TextView.class);
  }
}
