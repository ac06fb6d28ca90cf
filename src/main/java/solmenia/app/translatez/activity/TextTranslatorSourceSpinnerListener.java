/*
 * Forwards item selections from the source-language spinner to the activity's
 * onFromLanguageSelected with every argument unchanged; it holds nothing but the activity
 * reference.
 */
package solmenia.app.translatez.activity;

import com.jaredrummler.materialspinner.MaterialSpinner;

public final class TextTranslatorSourceSpinnerListener implements MaterialSpinner.OnItemSelectedListener {
    public final TextTranslatorActivity activity;

    public TextTranslatorSourceSpinnerListener(TextTranslatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
        this.activity.onFromLanguageSelected(spinner, position, id, item);
    }
}
