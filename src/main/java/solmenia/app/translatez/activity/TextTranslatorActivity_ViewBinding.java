/*
 * Assigns every view field of TextTranslatorActivity by looking up its id in the given root view,
 * after the base class has bound its own fields. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which throws if the id is absent or the view has another type. Binding
 * therefore succeeds only if the layout has all fourteen views.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.view.ActionEditText;

/**
 * Keeps the activity it was bound to as target.
 */
public class TextTranslatorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TextTranslatorActivity target;

  public TextTranslatorActivity_ViewBinding(TextTranslatorActivity target, View source) {
    // The base binding runs first, so views the base activity declares are assigned before these.
    super(target, source);

    this.target = target;

    // The quoted field names only appear in the exception message when a lookup fails.
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fromLanguageSpinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.from_language_spinner, "field 'fromLanguageSpinner'", MaterialSpinner.class);
    target.toLanguageSpinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.to_language_spinner, "field 'toLanguageSpinner'", MaterialSpinner.class);
    target.fromTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.from_text_view, "field 'fromTextView'", TextView.class);
    target.copyFromButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.copy_from_button, "field 'copyFromButton'", ImageButton.class);
    target.shareFromButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.share_from_button, "field 'shareFromButton'", ImageButton.class);
    target.viewFromButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_from_button, "field 'viewFromButton'", ImageButton.class);
    target.toTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.to_text_view, "field 'toTextView'", TextView.class);
    target.copyToButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.copy_to_button, "field 'copyToButton'", ImageButton.class);
    target.shareToButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.share_to_button, "field 'shareToButton'", ImageButton.class);
    target.viewToButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_to_button, "field 'viewToButton'", ImageButton.class);
    target.loadingIndicatorView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.inputLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", RelativeLayout.class);
    // The input field must be an ActionEditText, the type the activity declares for it.
    target.inputEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'inputEditText'", ActionEditText.class);
  }
}
