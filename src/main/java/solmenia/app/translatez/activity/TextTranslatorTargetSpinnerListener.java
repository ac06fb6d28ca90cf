/*
 * Forwards item selections from the target-language spinner to the activity's onToLanguageSelected
 * with every argument unchanged; it holds nothing but the activity reference.
 */
package solmenia.app.translatez.activity;

import com.jaredrummler.materialspinner.MaterialSpinner;

public final class TextTranslatorTargetSpinnerListener implements MaterialSpinner.OnItemSelectedListener {
    public final TextTranslatorActivity activity;

    public TextTranslatorTargetSpinnerListener(TextTranslatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
        this.activity.onToLanguageSelected(spinner, position, id, item);
    }
}
